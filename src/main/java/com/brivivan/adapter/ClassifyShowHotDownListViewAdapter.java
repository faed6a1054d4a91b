/*
 * Lists app entries from beans, each row showing an icon, name, description, size, a time text and
 * a one-line tagline. Two badge views appear only when the bean's package or answer flag is
 * non-zero. getView caches the row's views in a ViewHolder stored as the view tag and loads the
 * icon through the shared Volley loader. It tracks the furthest position bound in maxIndex, so the
 * entry animation plays only for rows reached for the first time.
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

public class ClassifyShowHotDownListViewAdapter extends BaseAdapter{

	// 当前显示的最大index，用来判断是否是新增的行，如果是则播放动画，如果不是则不显示动画效果
	private int maxIndex = 0;
	
	private List<HomeAppBean> m_appMsgs;
	private Context m_context;
	private LayoutInflater m_inflater;
	private ImageLoader imageLoader;
	public ClassifyShowHotDownListViewAdapter(Context context,  List<HomeAppBean> appMsg) {
		m_context = context;
		m_appMsgs = appMsg;
		this.m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			viewHolder.appDownnumber = (TextView) view.findViewById(R.id.tv_home_listview_time);
			viewHolder.appYijuhua = (TextView) view.findViewById(R.id.tv_home_yijuhua);
			viewHolder.appLibao = (TextView) view.findViewById(R.id.im_libao);
			viewHolder.appDati = (TextView) view.findViewById(R.id.im_dati);
			view.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Each bind issues a new image request for the row's URL; the listener shows the
		// placeholder until the image arrives, and again if loading fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.appImage, R.drawable.item_picture, R.drawable.item_picture);
		imageLoader.get(m_appMsgs.get(position).getAppimageurl(), listener);
		
		viewHolder.appName.setText(m_appMsgs.get(position).getAppName());
		viewHolder.appMessage.setText(m_appMsgs.get(position).getAppMessage());
		viewHolder.appSize.setText(m_appMsgs.get(position).getAppSize());
		viewHolder.appDownnumber.setText(m_appMsgs.get(position).getAapTime());
		viewHolder.appYijuhua.setText(m_appMsgs.get(position).getYijuhua());
		
		// INVISIBLE keeps the badge's space, so rows with and without the badge keep the same
		// layout. Each branch sets visibility explicitly, so a recycled row never carries over the
		// previous bean's badge.
		if (m_appMsgs.get(position).getAppPackage() != 0) {
			viewHolder.appLibao.setVisibility(View.VISIBLE);
		}else {
			viewHolder.appLibao.setVisibility(View.INVISIBLE);
		}
		
		if (m_appMsgs.get(position).getAppAnswer() != 0) {
			viewHolder.appDati.setVisibility(View.VISIBLE);
		}else {
			viewHolder.appDati.setVisibility(View.INVISIBLE);
		}
		
		/**
	     * 第一次显示的时候，position只是显示在屏幕上的子项的数量，慢慢下拉就会刷新
	     * 子项的position
	     */
	    if (position > maxIndex) {
	        maxIndex = position;
	        Animation myAnim = AnimationUtils.loadAnimation(m_context, R.anim.animation_listview);
	        myAnim.setDuration(500);
	        view.setAnimation(myAnim);
        }
	   
		return view;
	}
	/**
	 * Returns the highest position bound so far, starting at 0.
	 */
	public int getMaxIndex() {
        return maxIndex;
    }

	class ViewHolder{
		ImageView appImage;
		TextView appName;
		TextView appMessage;
		TextView appSize;
		TextView appDownnumber;
		TextView appYijuhua;
		TextView appLibao;
		TextView appDati;
	}
}
