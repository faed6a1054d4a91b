/*
 * Lists apps with the shared app item layout, showing an icon, name, description, size, an
 * answer-count line and a tagline. Three badges are driven by the bean's tuijian, package and
 * answer flags being non-zero. getView reuses rows through a ViewHolder kept in the view tag and
 * requests each icon through the shared Volley image loader. Unlike the numbered and app-category
 * lists, it keeps no position state and plays no animation.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.MVolley;

import java.util.List;

public class DaTiListViewAdapter extends BaseAdapter{

	private List<HomeAppBean> m_appMsgs;
	private Context m_context;
	private LayoutInflater m_inflater;
	private ImageLoader imageLoader;
	/**
	 * The list is kept by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public DaTiListViewAdapter(Context context,  List<HomeAppBean> appMsg) {
		m_context = context;
		m_appMsgs = appMsg;
		this.m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			
			view = m_inflater.inflate(R.layout.view_listeview_home_item, null);
			viewHolder.appImage = (ImageView) view.findViewById(R.id.im_listview_home_item);
			viewHolder.appName = (TextView) view.findViewById(R.id.tv_home_listview_name);
			viewHolder.appMessage = (TextView) view.findViewById(R.id.tv_home_listview_content);
			viewHolder.appSize = (TextView) view.findViewById(R.id.tv_home_listview_content_size);
			viewHolder.appTmie = (TextView) view.findViewById(R.id.tv_home_listview_time);
			viewHolder.appTuijian = (ImageView) view.findViewById(R.id.im_tuijian);
			viewHolder.appPacakge = (TextView) view.findViewById(R.id.im_libao);
			viewHolder.appAnswer = (TextView) view.findViewById(R.id.im_dati);
			viewHolder.appYijuhua = (TextView) view.findViewById(R.id.tv_home_yijuhua);
			view.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The same placeholder drawable serves for both the loading state and the failure state of
		// the icon request.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.appImage, R.drawable.item_picture, R.drawable.item_picture);
		imageLoader.get(m_appMsgs.get(position).getAppimageurl(), listener);
		
		viewHolder.appName.setText(m_appMsgs.get(position).getAppName());
		viewHolder.appMessage.setText(m_appMsgs.get(position).getAppMessage());
		viewHolder.appSize.setText(m_appMsgs.get(position).getAppSize());
		// The time slot is reused for the answer count, formatted as 答题N次; for example, a count of
		// 12 gives 答题12次.
		viewHolder.appTmie.setText("答题" +m_appMsgs.get(position).getAnswerNumber()+"次");
		viewHolder.appYijuhua.setText(m_appMsgs.get(position).getYijuhua());
		
		// GONE removes hidden badges from the layout entirely, so the remaining badges close up.
		// Every flag is set both ways, so a recycled row never keeps a previous bean's badge.
		if (m_appMsgs.get(position).getAppTuijian() != 0) {
			viewHolder.appTuijian.setVisibility(View.VISIBLE);
		}else {
			viewHolder.appTuijian.setVisibility(View.GONE);
		}
		
		if (m_appMsgs.get(position).getAppPackage() != 0) {
			viewHolder.appPacakge.setVisibility(View.VISIBLE);
		}else {
			viewHolder.appPacakge.setVisibility(View.GONE);
		}
		
		if (m_appMsgs.get(position).getAppAnswer() != 0) {
			viewHolder.appAnswer.setVisibility(View.VISIBLE);
		}else {
			viewHolder.appAnswer.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder{
		ImageView appImage;
		TextView appName;
		TextView appMessage;
		TextView appSize;
		TextView appTmie;
		ImageView appTuijian;
		TextView appYijuhua;
		TextView appPacakge;
		TextView appAnswer;
		
	}
}
