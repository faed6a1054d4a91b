/*
 * Binds home-screen app beans to rows showing an icon fetched through the shared Volley
 * ImageLoader, name, description, size, download count and a one-line blurb, plus three tag
 * badges. getView recycles rows through a ViewHolder tag and sets every field on each bind,
 * including badge visibility, so a reused row never keeps a previous app's state. The maxIndex
 * counter, readable through getMaxIndex, records the furthest position bound so far, so only rows
 * reached for the first time play the entry animation.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.MVolley;

import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {

	private Context m_context;
	private LayoutInflater m_inflater;
	private List<HomeAppBean> m_appMsgs;
	private ImageLoader imageLoader;
	
	//动画标示
	private int maxIndex = 0;

	public HomeListViewAdapter(Context context, List<HomeAppBean> appMsg) {

		m_context = context;
		m_appMsgs = appMsg;
		m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = MVolley.getImageLoader();
	}

	@Override
	public int getCount() {
		return m_appMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return m_appMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = m_inflater.inflate(
					R.layout.view_listeview_home_item, null);

			viewHolder.appImage = (ImageView) convertView
					.findViewById(R.id.im_listview_home_item);
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.tv_home_listview_name);
			viewHolder.appMessage = (TextView) convertView
					.findViewById(R.id.tv_home_listview_content);
			viewHolder.appSize = (TextView) convertView
					.findViewById(R.id.tv_home_listview_content_size);
			viewHolder.appTmie = (TextView) convertView
					.findViewById(R.id.tv_home_listview_time);
			viewHolder.appTuijian = (ImageView) convertView
					.findViewById(R.id.im_tuijian);
			viewHolder.appPacakge = (TextView) convertView
					.findViewById(R.id.im_libao);
			viewHolder.appAnswer = (TextView) convertView
					.findViewById(R.id.im_dati);
			viewHolder.appYijuhua = (TextView) convertView
					.findViewById(R.id.tv_home_yijuhua);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener shows item_picture while the image loads and also if loading fails, then
		// replaces it with the downloaded bitmap.
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.appImage,
				R.drawable.item_picture, R.drawable.item_picture);

		imageLoader.get(m_appMsgs.get(position).getAppimageurl(),
				imageListener);

		viewHolder.appName.setText(m_appMsgs.get(position).getAppName());
		viewHolder.appMessage.setText(m_appMsgs.get(position).getAppMessage());
		viewHolder.appSize.setText(m_appMsgs.get(position).getAppSize());
		// The field named appTmie displays the download count, not a time.
		viewHolder.appTmie.setText(m_appMsgs.get(position).getAppDownNumber());
		viewHolder.appYijuhua.setText(m_appMsgs.get(position).getYijuhua());
		/**
		 * 显示推荐、答题、礼包标签
		 */
		if (m_appMsgs.get(position).getAppTuijian() != 0) {

			viewHolder.appTuijian.setVisibility(View.VISIBLE);
		} else {

			viewHolder.appTuijian.setVisibility(View.GONE);
		}

		// The recommendation badge above is removed with GONE, while the gift and quiz badges use
		// INVISIBLE, so their space stays reserved and the row keeps its shape.
		if (m_appMsgs.get(position).getAppPackage() != 0) {

			viewHolder.appPacakge.setVisibility(View.VISIBLE);
		} else {

			viewHolder.appPacakge.setVisibility(View.INVISIBLE);
		}

		if (m_appMsgs.get(position).getAppAnswer() != 0) {

			viewHolder.appAnswer.setVisibility(View.VISIBLE);
		} else {

			viewHolder.appAnswer.setVisibility(View.INVISIBLE);
		}
		
		
		
		// Because maxIndex starts at 0 and the test is strict, row 0 never animates; first
		// reaching row 5 animates it once and sets maxIndex to 5, and scrolling back over rows 0
		// to 5 plays nothing.
		if (position > maxIndex) {

			maxIndex = position;

			Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.animation_listview);
			// The duration set here overrides whatever the animation resource declares, fixing
			// each entry animation to 500 ms.
			anim.setDuration(500);
			convertView.setAnimation(anim);
		}

		return convertView;

	}
	
	public int getMaxIndex() {
		return maxIndex;
	}

	class ViewHolder {

		ImageView appImage;
		TextView appName, appMessage;
		TextView appSize, appTmie, appYijuhua;
		ImageView appTuijian;
		TextView appPacakge;
		TextView appAnswer;
	}
}
