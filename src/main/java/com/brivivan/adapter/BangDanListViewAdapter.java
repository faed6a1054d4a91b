/*
 * Displays entries with a number badge, avatar, name and one or two text lines, each taken from a
 * bean. getView reuses rows through a ViewHolder kept in the view tag and requests the avatar
 * through the shared Volley loader. It picks a badge background from the number and hides the
 * second line when the bean has none. The maxIndex field persists across calls and records the
 * furthest position bound so far, so only rows reached for the first time play the entry
 * animation; getMaxIndex exposes that value.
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
import com.brivivan.bean.BangDanBean;
import com.brivivan.imageview.CircleImage;
import com.brivivan.utils.MVolley;

import java.util.List;

public class BangDanListViewAdapter extends BaseAdapter{

	// 当前显示的最大index，用来判断是否是新增的行，如果是则播放动画，如果不是则不显示动画效果
	private int maxIndex = 0;
	private List<BangDanBean> mList;
	private Context mContext;
	private LayoutInflater minflater;
	private ImageLoader imageLoader;
	public BangDanListViewAdapter(Context context,List<BangDanBean> list){
		mList = list;
		mContext = context;
		minflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = MVolley.getImageLoader();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = minflater.inflate(R.layout.view_bangdan_item, null);
			viewHolder.number = (TextView) convertView.findViewById(R.id.tv_bangdan_item_num);
			viewHolder.userIcon = (CircleImage) convertView.findViewById(R.id.imc_bangdan_item_usericon);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_bangdan_item_name);
			viewHolder.content1 = (TextView) convertView.findViewById(R.id.tv_bangdan_item_content1);
			viewHolder.content2 = (TextView) convertView.findViewById(R.id.tv_bangdan_item_content2);
			
			convertView.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.userIcon, R.drawable.item_picture, R.drawable.item_picture);
		imageLoader.get(mList.get(position).getIcon(), listener);
		
		int num = mList.get(position).getNumber();
		// Numbers 1, 2 and 3 each get their own badge drawable, and any other number, including 0
		// or a negative, falls to the fourth badge. The text is the number itself in every case.
		switch (num) {
		case 1:
			viewHolder.number.setText(""+num);
			viewHolder.number.setBackgroundResource(R.drawable.bangdan_number1);
			break;
		case 2:
			viewHolder.number.setText(""+num);
			viewHolder.number.setBackgroundResource(R.drawable.bangdan_number2);
			break;
		case 3:
			viewHolder.number.setText(""+num);
			viewHolder.number.setBackgroundResource(R.drawable.bangdan_number3);
			break;

		default:
			viewHolder.number.setText(""+num);
			viewHolder.number.setBackgroundResource(R.drawable.bangdan_number4);
			break;
		}
		viewHolder.userName.setText(mList.get(position).getName());
		viewHolder.content1.setText(mList.get(position).getContent1());
		
		if (mList.get(position).getContent2() != null) {
			String content2 = mList.get(position).getContent2();
			Log.i("======榜单 论坛======", content2);
			// A recycled row may come from one whose second line was hidden, so it is shown again.
			viewHolder.content2.setVisibility(View.VISIBLE);
			// One specific title text is swapped for another before display; any other value is
			// shown unchanged.
			if (content2.equals("称号:停尸")) {
				viewHolder.content2.setText("称号:木头人");
			}else {
				viewHolder.content2.setText(content2);
			}
		}else {
			// GONE rather than INVISIBLE, so the row collapses to a single text line when there is
			// no second value.
			viewHolder.content2.setVisibility(View.GONE);
		}
		
		// maxIndex starts at 0, so position 0 never animates. Binding positions 0, 1, 2 and 3
		// animates 1, 2 and 3, and scrolling back to 2 animates nothing because 2 is not above 3.
		if (position > maxIndex) {
			maxIndex = position;
			Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.animation_listview);
			myAnim.setDuration(500);
			convertView.setAnimation(myAnim);
		}
		
		return convertView;
	}
	public int getMaxIndex() {
        return maxIndex;
    }
	
	class ViewHolder{
		private TextView number;
		private CircleImage userIcon;
		private TextView userName;
		private TextView content1;
		private TextView content2;
	}

}
