/*
 * Feeds a list of user comments that shows at most the four newest entries of the given list.
 * getCount caps the row count, and getView maps each visible row onto the tail of the list. It
 * then binds the comment text, starts an avatar fetch through the shared Volley image loader, and
 * attaches an animation to every row it binds.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.bean.DanMuBean;
import com.brivivan.imageview.CircleImage;
import com.brivivan.utils.MVolley;

import java.util.List;

public class AutoMoveListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DanMuBean> mData;
	private static final int MAX_SHOW_COUNT = 4; // 最多显示数量
	private Context mContext;
	private ImageLoader mImageLoader;

	public AutoMoveListViewAdapter(Context context, List<DanMuBean> data) {

		this.mData = data;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoader = MVolley.getImageLoader();
	}

	public int getCount() {
		int count = mData.size();
		if (count > MAX_SHOW_COUNT) {
			count = MAX_SHOW_COUNT;
		}
		return count;
	}

	public DanMuBean getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int count = mData.size();
		// 只显示最后 MAX_SHOW_COUNT 条
		if (count > MAX_SHOW_COUNT) {
			// Shifts the row onto the tail of the list: with 10 entries, row 0 becomes index 6 and
			// row 3 becomes index 9, so newly appended entries push the oldest out of view; with
			// four or fewer entries the position is used unchanged.
			position = count - (MAX_SHOW_COUNT - position);
		}
		String str = mData.get(position).getUserContent();
		String image = mData.get(position).getUserIcon();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.auto_move_listview_item2,null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_danmu_userpinglun);
			holder.im = (CircleImage) convertView.findViewById(R.id.im_danmu_usericon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(str);
		Log.i("===弹幕头像===", image);
		
		// The listener shows the placeholder while the image loads or if loading fails, and the
		// fetched image once the loader delivers it for this URL.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.im, R.drawable.item_picture, R.drawable.item_picture);
		mImageLoader.get(image, listener);
		
		//动画
		Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.animation_danmu);
		// The animation is set on every bind, including recycled views, so each row replays it
		// whenever it is bound again.
		convertView.setAnimation(myAnim);
		
		return convertView;
	}

	class ViewHolder {
		private TextView tv;
		private CircleImage im;
	}

}
