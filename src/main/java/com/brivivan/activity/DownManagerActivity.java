/*
 * Shows every pending download in a list and lets the user pause, resume, install or delete each
 * one. On create it asks DownManagerService to drop finished tasks, then binds an adapter to the
 * service's static softList, reading each row's task from the static listTask at the same
 * position. Row buttons call the service directly; deleting removes the entry from softList and
 * posts message 1 to myHandler, which redraws and closes the screen with result 520 once no tasks
 * remain. A receiver registered in onCreate and unregistered in onDestroy redraws the list on a
 * "finish" broadcast.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.bean.SoftInfo;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载管理Activity 下载管理按钮 监听下载按钮 ，刷新Listview 用广播作用与
 */
public class DownManagerActivity extends Activity {

	// 下载界面加载出来的软件信息
	List<SoftInfo> netSoftList;
	/**
	 * Row entry being bound; getView overwrites it for each position, so it only reflects the row
	 * drawn last.
	 */
	public SoftInfo soft;
	private ImageLoader imageLoader;
	// 下载任务列表
	List<Map<String, DownAsync>> taskList;
	private ListView list;
	downAdapater adapater;
	private ProgressDialog pd;
	private PackageBroadcast broadcastReceiver;
	/**
	 * Runs on the main thread, so the dialog and adapter can be touched here; message 1 is sent by
	 * the delete dialog once per entry removed from softList.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1://删除之后执行
					if (pd != null && pd.isShowing() && !isFinishing()) {
						pd.dismiss();
					}
					// Re-reads the service's static lists in case they were replaced; the adapter
					// keeps the list reference it was given at construction.
					netSoftList = DownManagerService.softList;
					taskList = DownManagerService.listTask;
					adapater.notifyDataSetChanged();
					// 如果删除后，任务全无，即自动消失
					if (taskList.size() < 1) {
						Intent data = new Intent();
						setResult(520, data);
						Config.clearTastList(DownManagerActivity.this.getApplicationContext());
						DownManagerActivity.this.finish();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before anything reads DownManagerService.softList or listTask, which are used
		// below without null checks.
		DownManagerService.getInstance(DownManagerActivity.this);
		setContentView(R.layout.activity_manage_downing);
		PushAgent mPush=PushAgent.getInstance(DownManagerActivity.this);
		mPush.onAppStart();
		ActivityStack.getScreenManager().pushActivity(this);
		imageLoader = MVolley.getImageLoader();
		list = (ListView) findViewById(R.id.rf_boutiques_downlist);
		// 反复刷新，清除已完成的任务
		DownManagerService.getInstance(DownManagerActivity.this.getApplicationContext())
				.ClearDownedFinishTask();
		netSoftList = DownManagerService.softList;
		Log.d("debug", " netSoftList size===="+netSoftList.size());
		taskList = DownManagerService.listTask;
		Log.d("debug", " taskList size===="+taskList.size());
		adapater = new downAdapater(DownManagerActivity.this,
				netSoftList);
		list.setAdapter(adapater);
		// 注册更新广播
		broadcastReceiver=new PackageBroadcast();
		IntentFilter filter = new IntentFilter("com.mengyou.downupdata");
		// Must be matched by unregisterReceiver in onDestroy; PackageBroadcast uses adapater,
		// which onDestroy sets to null.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 获得文件的类型
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		// 取得扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		// 按扩展名的类型决定MimeType
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		// 如果无法直接打开，就跳出软件列表给用户选择
		if (end.equals("apk")) {
		} else {
			// Only the APK type is already complete; every other major type gets a wildcard
			// subtype so any app claiming that major type can be offered.
			type += "/*";
		}
		return type;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DownManage_Screen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	protected void onDestroy() {
		// 反复刷新，清除已完成的任务
		DownManagerService.getInstance(DownManagerActivity.this.getApplicationContext()).ClearDownedFinishTask();
		// Unregistering first stops PackageBroadcast from calling notifyDataSetChanged on the
		// adapter nulled just below.
		unregisterReceiver(broadcastReceiver);
		netSoftList = null;
		adapater = null;
		taskList = null;
		list = null;
		setResult(1);
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Closes the delete dialog so it is not left over a paused window; while finishing it is
		// left alone.
		if (pd != null && pd.isShowing() && !isFinishing()) {
			pd.dismiss();
		}
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("DownManage_Screen");
	}

	// 返回键：设置结果后关闭界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event is handled, so one press finishes once; other keys and actions
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent data = new Intent();
			setResult(520, data);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 记录ViewHolder
	 */
	static class DownHolder {
		private ImageView icon;
		private TextView name;
		private TextView allsize;
		private TextView proVal;
		private TextView size;
		private ProgressBar pro;
		private CheckBox btn;

		private TextView install;
		private TextView delete;

	}

	/**
	 * 
	 * 下载管理界面的Adapater，及相关布局
	 * 
	 */
	class downAdapater extends BaseAdapter {
		private Context context = null;
		List<SoftInfo> netSoftList;

		public downAdapater(Context context, List<SoftInfo> softList) {
			this.context = context;
			this.netSoftList = softList;
		}

		// 返回将要显示的List集合数量
		@Override
		public int getCount() {
			return netSoftList.size();
		}

		// 获得某行数据
		@Override
		public Object getItem(int position) {
			return netSoftList.get(position);
		}

		// 获得行号
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 获得View
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Binds one position: softList supplies icon, title and package name, and the
			// DownAsync stored under that package name in listTask at the same position supplies
			// progress, size and pause state. An exception while reading the task returns the row
			// without the toggle, install and delete listeners.
			final DownHolder holder;
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.view_manage_downing_item, parent, false);
				holder = new DownHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.rf_bq_downApp_icon);// 前边图标
				holder.name = (TextView) convertView
						.findViewById(R.id.rf_bq_downApp_name);// 软件名
				holder.pro = (ProgressBar) convertView
						.findViewById(R.id.rf_bq_downApp_progress);// 下载进度条
				holder.proVal = (TextView) convertView
						.findViewById(R.id.rf_bq_downApp_proVal);// 下载进度条旁边文字(百分比)
				holder.size = (TextView) convertView
						.findViewById(R.id.rf_bq_downApp_size);// 进度条下方文字(下载量)

				holder.allsize = (TextView) convertView
						.findViewById(R.id.rf_bq_downApp_allsize);// 总下载量

				holder.btn = (CheckBox) convertView
						.findViewById(R.id.rf_bq_downApp_btn);// 暂停/开始下载按钮
				holder.delete = (TextView) convertView
						.findViewById(R.id.rf_bq_downApp_delete);// 删除

				holder.install = (TextView) convertView
						.findViewById(R.id.rf_bq_downApp_install);// 已有选项，是否安装

				// 设置标记
				convertView.setTag(holder);
			} else {
				// 挖掘视图标记
				holder = (DownHolder) convertView.getTag();
			}
			// 获取一个SoftInfo类对象
			soft = netSoftList.get(position);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.icon,
					R.drawable.item_picture, R.drawable.item_picture);
			// 加载软件图标
			System.out.println(soft.getAppInfo());
			// The app info string is used as the icon URL; item_picture shows while loading and on
			// error.
			imageLoader.get(soft.getAppInfo(), listener);
			// 设置软件名
			holder.name.setText(soft.getTitle());
			final String pkgName = soft.getPackageName();
			// A recycled row still holds the listener of the package it showed before.
			holder.btn.setOnCheckedChangeListener(null);
			try {
				// Assumes listTask and softList hold the same package at the same index; a missing
				// entry leaves da null and the next line throws into the catch.
				final DownAsync da = taskList.get(position).get(pkgName);
				holder.proVal.setText(da.getProVal() + "%");
				holder.pro.setProgress(da.getProVal());
				// Bytes are cut to whole KiB by long division, then divided into MiB and rounded
				// to two decimals: 5767168 bytes gives 5632 KiB, then 5.5, shown as "5.5MB".
				float size = ((float) (Long.valueOf(da.getCountSize()) / 1024 / 1024.0));
				size = (float) (Math.round(size * 100)) / 100;
				holder.allsize.setText(size + "MB");
				
				//初始化DownAsync的变量
				DownAsync.proValMap.put(soft.getPackageName(), holder.proVal);
				DownAsync.listPb.put(soft.getPackageName(), holder.pro);
				DownAsync.jinduMap.put(soft.getPackageName(), holder.size);
				
				// 暂停/开始下载按钮 状态初始化(是否开始)
				if (da.getDownState() == true) {
					holder.btn.setChecked(true);
					Drawable img_update = context.getResources()
							.getDrawable(R.drawable.btn_manage_downing_start);
					holder.btn.setBackgroundDrawable(img_update);

				} else {
					holder.btn.setChecked(false);
					Drawable img_update = context.getResources()
							.getDrawable(R.drawable.btn_manage_downing_push);
					holder.btn.setBackgroundDrawable(img_update);
				}
				// 安装init---如果该软件下载完毕
				if (da.getProVal() == 100) {
					holder.btn.setVisibility(View.GONE);
					holder.install.setVisibility(View.VISIBLE);

				} else {
					holder.btn.setVisibility(View.VISIBLE);
					holder.install.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return convertView;
			}
			// 暂停/开始下载按钮 监听
			// The listener captures this row's package name, so toggling acts on the package shown
			// at bind time.
			holder.btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// 停止下载
						DownManagerService.getInstance(context).executePauseDown(pkgName);
						// 设置btn背景
						Drawable img_update = context.getResources()
								.getDrawable(R.drawable.btn_manage_downing_start);
						holder.btn.setBackgroundDrawable(img_update);

					} else {
						// 继续下载
						DownManagerService.getInstance(context).executeContinueDown(pkgName);
						// 设置btn背景
						Drawable img_update = context.getResources()
								.getDrawable(R.drawable.btn_manage_downing_push);
						holder.btn.setBackgroundDrawable(img_update);

					}
				}

			});
			
			DownAsync.checkMap.put(soft.getPackageName(), holder.btn);
			final String appName = soft.getTitle();
			final String softUrl = soft.getUrl();
			// 安装apk的按钮 监听
			holder.install.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The path comes from the download log row for this package; when it is
						// absent the tap does nothing.
						String path = (String) DatabaseAdapter.getInstance(context).queryDownLog(pkgName).get("path");
						if (path != null) {
							File file = new File(path);
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							// Uses the file URI with the type from getMIMEType, so an APK goes to
							// the app that handles the package-archive type and other files get a
							// choice among apps for their major type.
							intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
							context.startActivity(intent);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			DownAsync.installMap.put(soft.getPackageName(), holder.install);
			// 删除按钮 AlertDialog 进行确认删除
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle("标题")
							.setMessage("删除" + appName + "?")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 显示dialog
											if (pd == null || !pd.isShowing()) {
												if (!isFinishing()) {
													pd = new ProgressDialog(context);
													pd.setMessage("删除中");
													pd.show();
												}
											}
											// 删除
											DownManagerService.getInstance(context).deleteDownTask(pkgName);
											// 数据库清除数据
											DatabaseAdapter.getInstance(context).deleOneDown(softUrl);
											// 只发送一个包名
											Intent intentButton = new Intent("com.mengyou.buttondown");
											intentButton.putExtra("broadcast", pkgName);
											context.sendBroadcast(intentButton);
											// 数据变化(集合删除相应的对象--netList)
											Iterator<SoftInfo> it = DownManagerService.softList.iterator();
											while (it.hasNext()) {
												SoftInfo s = it.next();
												if (s.getPackageName().equals(pkgName)) {
													it.remove();

													myHandler.sendEmptyMessage(1);
												}
											}
										}
									}).show();
				}
			});
			return convertView;
		}
	}
	/**
	 * 收到下载完成的广播后刷新列表
	 */
		public class PackageBroadcast extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
					// The receiver is registered for "com.mengyou.downupdata", and only an extra
					// value of "finish" redraws the list.
					if (intent.getStringExtra("broadcast").equals("finish")) {
						Log.i("====下载管理====","收到了一个更新adaoter的广播");
						adapater.notifyDataSetChanged();
					}
			}
		}

}
