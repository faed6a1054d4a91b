/*
 * Lists apps with an update available, each with an icon loaded through the shared Volley
 * ImageLoader, a title, a version and an update button. Rows are recycled through a ViewHolder
 * tag. Pressing update queues the download with DownManagerService, records the entry through
 * DatabaseAdapter and shows a toast. It then removes the row from the list passed to the
 * constructor, so the caller's list shrinks as well.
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
import com.brivivan.bean.SoftInfo;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.MVolley;

import java.util.List;

public class ManageUpAppsListViewAdapter extends BaseAdapter{

    private List<SoftInfo> minfos ;
    private Context  mcontext;
    private LayoutInflater minflater;
    private ImageLoader imageLoader;

    public ManageUpAppsListViewAdapter(Context context ,List<SoftInfo> infos){
    	
    	this.mcontext = context;
    	this.minfos = infos;
    
    	minflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = MVolley.getImageLoader();
    	
    }
    
	public int getCount() {
		return minfos.size();
	}
	
	
	public Object getItem(int position) {
		return minfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		if(convertView == null){
			
			vh = new ViewHolder();
			convertView = minflater.inflate(R.layout.view_upapps_item, null);
			
			vh.icon = (ImageView) convertView.findViewById(R.id.im_upapps_icon);
			vh.appName =(TextView) convertView.findViewById(R.id.tv_upapps_appname);
			vh.appVersion = (TextView) convertView.findViewById(R.id.tv_upapps_appversion);
			vh.btnUpButton = (Button) convertView.findViewById(R.id.btn_upapps_updata);
			
			
			convertView.setTag(vh);
		}else{
			
			vh = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(vh.icon,
				R.drawable.item_picture, R.drawable.item_picture);

		// getAppInfo supplies the icon URL here; the placeholder item_picture stays in place while
		// loading and when loading fails.
		imageLoader.get(minfos.get(position).getAppInfo(),
				imageListener);

		vh.appName.setText(minfos.get(position).getTitle());
		vh.appVersion.setText(minfos.get(position).getVer());
		// A new listener is set on each bind, so a recycled button acts on the position bound
		// last, captured through the final parameter.
		vh.btnUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//下载管理中添加一个
				DownManagerService.getInstance(mcontext).executeStartDownFile(minfos.get(position));
				//本地缓存
				DatabaseAdapter.getInstance(mcontext).addOneBoutique(minfos.get(position));
				Toast.makeText(mcontext, "已更新在下载管理中", Toast.LENGTH_SHORT).show();
				//刷新
				minfos.remove(position);
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	
	class ViewHolder{
		
		//本地软件图标
		ImageView icon;
		//本地应用名称
		TextView appName;
		//应用版本号
		TextView appVersion;
		//更新按钮
		Button   btnUpButton;
		
	}

}
