package com.brivivan.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.bean.ManageAppBean;
import com.brivivan.utils.Config;

import java.util.List;

/**
 * Lists installed apps with launch and uninstall buttons. When a removal broadcast arrives, the
 * row of the package that left is dropped.
 */
public class ManageInstallationedListviewAdapter extends BaseAdapter {

	private Context m_context;

	// 包管理
	private PackageManager m_pManager;
	private List<ManageAppBean> m_apps;
	// 布局加载器
	private LayoutInflater m_inflater;

	// 卸载
	private final String ACTION = Intent.ACTION_PACKAGE_REMOVED;
	// 卸载程序的标示
	private int m_index;

	public ManageInstallationedListviewAdapter(Context context,
			List<ManageAppBean> apps, PackageManager pm) {

		m_apps = apps;
		m_context = context;
		m_pManager = pm;

		m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return m_apps.size();
	}

	@Override
	public Object getItem(int position) {
		return m_apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = m_inflater.inflate(
					R.layout.view_manage_installation_item, null);
			viewHolder = new ViewHolder();
			// 软件icon
			viewHolder.appImage = (ImageView) convertView
					.findViewById(R.id.im_manage_installationed_item);

			// 软件名称
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.tv_manage_listview_name);

			// 软件描述信息
			viewHolder.appContent = (TextView) convertView
					.findViewById(R.id.tv_manage_listview_content);

			// 软件版本
			viewHolder.appCode = (TextView) convertView
					.findViewById(R.id.tv_manage_listview_appcode);


			//卸载按钮
			viewHolder.appUninsta = (Button) convertView
					.findViewById(R.id.btn_manage_listview_uninstall);
			//启动按钮
			viewHolder.appUpOrUn = (Button) convertView
					.findViewById(R.id.btn_manage_listview_uporun);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.appImage.setBackgroundDrawable(m_apps.get(position).getAppImage());
		viewHolder.appName.setText(m_apps.get(position).getAppName());
		viewHolder.appCode.setText(m_apps.get(position).getAppVersion());

		// Both listeners are replaced on each bind, so a recycled row's buttons act on its current
		// position and not the one it was built for.
		viewHolder.appUpOrUn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent appIntent = m_pManager
						.getLaunchIntentForPackage(m_apps.get(position).getAppPackage());
				// 没有可启动的界面
				if (appIntent == null) {
					// PackageManager returns a null intent for a package with no launchable
					// activity, and the click then does nothing.
					return;
				}
				m_context.startActivity(appIntent);
			}
		});
		
		viewHolder.appUninsta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 卸载
				Config.uninstall(m_context, m_apps.get(position)
						.getAppPackage());
				// 添加广播
				IntentFilter intentFilter = new IntentFilter();
				// The receiver is registered after the uninstall request. PACKAGE_REMOVED
				// broadcasts carry a package: URI, so the filter needs the "package" data scheme
				// to match them.
				intentFilter.addAction(ACTION);
				intentFilter.addDataScheme("package");
				m_context.registerReceiver(uninstallstionBroadcastReceiver,
						intentFilter);

				// This records the row last chosen for uninstall; the receiver unregisters once that
				// package has left. A later uninstall click on another row overwrites it.
				m_index = position;
			}
		});
		
		
		
		return convertView;
	}
	
	

	
	class ViewHolder{
		
		//本地软件图标
		ImageView appImage;
		TextView  appName;
		//软件描述
		TextView appContent;
		//版本号
		TextView appCode;
		//启动按钮
		Button   appUpOrUn;
		//卸载按钮
		Button appUninsta;
		
	}
	
	/**
	 * On a removal broadcast it removes the row of the package named in the broadcast and
	 * refreshes the list; a package with no row changes nothing. It unregisters itself once the
	 * package last chosen for uninstall has left, keeping m_index on that row as rows before it go.
	 */
	public BroadcastReceiver uninstallstionBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String packageName = intent.getData().getSchemeSpecificPart();
			for (int i = 0; i < m_apps.size(); i++) {
				if (m_apps.get(i).getAppPackage().equals(packageName)) {
					m_apps.remove(i);
					notifyDataSetChanged();
					if (i == m_index) {
						m_context.unregisterReceiver(uninstallstionBroadcastReceiver);
					} else if (i < m_index) {
						m_index--;
					}
					break;
				}
			}
		}
	};

}
