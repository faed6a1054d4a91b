/*
 * Lists package files from beans, showing each one's icon, name and version with buttons to open
 * or delete it. getView reuses rows through a ViewHolder tag and reattaches both click listeners
 * on every bind, so each listener captures the row's current position. Deleting asks for
 * confirmation first. It then removes the file, drops the matching task from the download manager
 * service, removes the bean from the shared list and refreshes the list view.
 */
package com.brivivan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.bean.GetApkBean;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.Config;

import java.io.File;
import java.util.List;

public class DownedListViewAdapter extends BaseAdapter{

	private List<GetApkBean> mApkBeans;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public DownedListViewAdapter(List<GetApkBean> apkBeans, Context context) {
		
		mApkBeans = apkBeans;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		
		return mApkBeans.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mApkBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (view == null) {
			
			viewHolder = new ViewHolder();
			
			view = mInflater.inflate(R.layout.view_manage_down_package_item, null);
			viewHolder.icon = (ImageView) view.findViewById(R.id.im_manage_package_icon);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_manage_package_gamename);
			viewHolder.version = (TextView) view.findViewById(R.id.tv_manage_package_gameversion);
			viewHolder.btnOpen = (Button) view.findViewById(R.id.btn_manage_package_openfile);
			viewHolder.btnDelete = (Button) view.findViewById(R.id.btn_manage_package_deletefile);
			
			view.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Sets the bean's Drawable as the view background rather than its image; this deprecated
		// call is why the method suppresses deprecation warnings.
		viewHolder.icon.setBackgroundDrawable(mApkBeans.get(position).getIcon());
		viewHolder.name.setText(mApkBeans.get(position).getNameString());
		viewHolder.version.setText(mApkBeans.get(position).getVersionString());
		
		// A new listener is set on each bind, replacing the one from the row's previous position,
		// so a tap on a recycled row acts on the bean it now shows.
		viewHolder.btnOpen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Config.openFile(mContext, mApkBeans.get(position).getPathString());
			}
		});
		
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new AlertDialog.Builder(mContext).setTitle("提示")
						.setMessage("确定删除此安装包?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The file path and package name are read before remove(position), which
						// shifts later beans down, so afterwards the index would point at another
						// entry.
						File file = new File(mApkBeans.get(position).getPathString());
						Config.deleteFile(mContext, file);
						
						DownManagerService.getInstance(mContext).deleteDownTask(mApkBeans.get(position).getPackageNameString());
						
						mApkBeans.remove(position);
						
						notifyDataSetChanged();
						
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		return view;
	}

	class ViewHolder{
		
		ImageView icon;
		TextView name;
		TextView version;
		Button btnOpen;
		Button btnDelete;
	}
}
