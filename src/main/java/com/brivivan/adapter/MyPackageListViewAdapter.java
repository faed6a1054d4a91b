/*
 * Shows gift packages the user has claimed, with an icon from the shared Volley ImageLoader, the
 * game name, the activation code and the claim time. A copy button passes the code to Config.copy
 * and confirms with a toast. Rows are recycled through a ViewHolder tag. The bean's isShow flag
 * decides whether the package name, the code label and the copy button appear, and every
 * visibility is reset on each bind so a reused row never keeps another item's state.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.bean.MyPackageBean;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;

import java.util.List;

public class MyPackageListViewAdapter extends BaseAdapter {

	private List<MyPackageBean> mpackageBeans;
	private Context mcontext;
	private LayoutInflater minflater;
	// 网络图片Volley
	private ImageLoader imageLoader;

	public MyPackageListViewAdapter(Context context,
			List<MyPackageBean> liBeans) {

		mcontext = context;
		mpackageBeans = liBeans;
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
			convertView = minflater.inflate(R.layout.view_mypackage_listview_item, null);
			vh = new ViewHolder();
			//图标
			vh.icoView = (ImageView) convertView.findViewById(R.id.im_mypacakge_icon);
			//游戏名称
			vh.name = (TextView) convertView.findViewById(R.id.tv_mypackage_name);
			//包名
			vh.pName = (TextView) convertView.findViewById(R.id.tv_mypackage_pckname);
			//激活码
			vh.number = (TextView) convertView.findViewById(R.id.tv_mypackage_number);
		    //激活码标签
			vh.showTextView = (TextView) convertView.findViewById(R.id.tv_mypackage_text_jihuoma);
			//复制
			vh.copy = (Button) convertView.findViewById(R.id.btn_mypackage_copy);
			//领取时间
			vh.time = (TextView) convertView.findViewById(R.id.tv_mypackage_time);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// 图标
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(vh.icoView,
						R.drawable.item_picture, R.drawable.item_picture);

				imageLoader.get(mpackageBeans.get(position).getIcoUrl(), imageListener);

		vh.name.setText(mpackageBeans.get(position).getName());
		
		
		//控制可以点击复制的
		if(mpackageBeans.get(position).isShow()){
			//包名
			vh.pName.setText(mpackageBeans.get(position).getpName());
			vh.pName.setVisibility(View.VISIBLE);
			vh.showTextView.setVisibility(View.VISIBLE);
			vh.copy.setVisibility(View.VISIBLE);
		}else{

			// When hidden, the package name is INVISIBLE so it still takes its space, while the
			// label and button are GONE; pName's text is not rewritten in this branch, so a
			// recycled row keeps the old text, but it cannot be seen.
			vh.pName.setVisibility(View.INVISIBLE);
			vh.showTextView.setVisibility(View.GONE);
			vh.copy.setVisibility(View.GONE);
		}
		
		// Held in a final local so the click listener below copies the code of the row as bound
		// now, not a value read later from the list.
		final String numberString = mpackageBeans.get(position).getNumber();
		vh.number.setText(numberString);
		
		vh.time.setText(mpackageBeans.get(position).getTime());
		
		// The listener is replaced on every bind, so a recycled button copies the current row's
		// code; it is set even when the button is GONE.
		vh.copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Config.copy(numberString, mcontext);
				Toast.makeText(mcontext, "激活码已复制", Toast.LENGTH_SHORT).show();
				
			}
		});
		
		
		return convertView;
	}

	
	
	class ViewHolder{
		
		ImageView icoView;
		TextView name ;
		TextView pName;
		TextView number;
		TextView time;
		TextView showTextView;
		Button   copy;
		
	}
}
