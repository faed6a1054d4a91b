/*
 * Binds gift-package beans to rows showing the game name, the package name, a gold price, the
 * remaining count and an icon from the shared Volley ImageLoader. Rows are recycled through a
 * ViewHolder tag, and each field, including the price colour, is set on every bind.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.bean.PackageBean;
import com.brivivan.utils.MVolley;

import java.util.List;

public class PackageLotsofListViewAdapter extends BaseAdapter {

	private Context mcontext;
	private LayoutInflater minflater;
	// 网络图片Volley
	private ImageLoader imageLoader;
	private List<PackageBean> mpackageBeans;

	public PackageLotsofListViewAdapter(Context context,
			List<PackageBean> beans) {

		mcontext = context;
		mpackageBeans = beans;
		minflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = MVolley.getImageLoader();
	}

	@Override
	public int getCount() {
		return mpackageBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return mpackageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		
		if(convertView == null){
			
			vh = new ViewHolder();
			convertView = minflater.inflate(
					R.layout.view_packagelotsof_listview_item, null);
			//游戏名称
			vh.gamename = (TextView) convertView.findViewById(R.id.tv_packagelotstof_gamename);
			//礼包名称
			vh.packagename = (TextView) convertView.findViewById(R.id.tv_packagelotsof_packagename);
			//礼包金币
			vh.gold = (TextView) convertView.findViewById(R.id.tv_packagelotsof_gold);
			//剩余数量
			vh.how = (TextView) convertView.findViewById(R.id.tv_packagelotsof_how);
			//ico
			vh.ico = (ImageView) convertView.findViewById(R.id.im_packagelotsof_listview_item);
			
			convertView.setTag(vh);
		}else{
			
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.gamename.setText(mpackageBeans.get(position).getName());
		vh.packagename.setText(mpackageBeans.get(position).getPackageName());
		// A gold value of 0 means free: 30 shows "30金币" in orange (230, 81, 0), while 0 shows "免费"
		// in green (53, 178, 43). Both branches set the colour, so a recycled row never keeps the
		// other one.
		if(mpackageBeans.get(position).getGold() != 0){
			
			vh.gold.setText(mpackageBeans.get(position).getGold()+"金币");
			vh.gold.setTextColor(Color.rgb(230, 81, 0));
		}else{
			
			vh.gold.setText("免费");
			vh.gold.setTextColor(Color.rgb(53, 178, 43));
		}
		int num  = mpackageBeans.get(position).getHow();
		// Counts of zero or below all print as 剩余:0, so a bean reporting -2 shows 0 rather than a
		// negative stock.
		if(num>0){
			vh.how.setText("剩余:"+num);
			
		}else {
			vh.how.setText("剩余:0");
		}
		
		// 图标
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(vh.ico,
				R.drawable.item_picture, R.drawable.item_picture);

		// The icon request comes last; item_picture shows while the icon loads and also if loading
		// fails.
		imageLoader.get(mpackageBeans.get(position).getImageUrl(),
				imageListener);
		
		return convertView;
	}

	
	
	class ViewHolder{
		
		TextView gamename;
		TextView packagename;
		TextView gold;
		TextView how;
		ImageView ico;
		
		
		
	}
}
