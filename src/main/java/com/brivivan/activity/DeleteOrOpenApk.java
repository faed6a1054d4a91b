/*
 * Builds a list view of package files from a download folder under the SD card path, each turned
 * into a GetApkBean through Config and shown by DownedListViewAdapter. All the loading happens
 * once in onCreate; resume and pause only report page views to Umeng, and onDestroy drops the
 * lists and pops the activity from ActivityStack.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.brivivan.R;
import com.brivivan.adapter.DownedListViewAdapter;
import com.brivivan.bean.GetApkBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.brivivan.utils.GetFile;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists package files found in the download directory that DownAsync writes, keeping only those whose package info
 * yields a non-empty name.
 */
public class DeleteOrOpenApk extends Activity{
	private List<String>  apkUrlStrings;
	private List<GetApkBean> apkBeansList;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deleteoropenapk);
		PushAgent.getInstance(this).onAppStart();
		ActivityStack.getScreenManager().pushActivity(this);
		
		init();
		apkBeansList = new ArrayList<GetApkBean>();
		// The path is the SD card root from Config plus a fixed subfolder; the returned file paths
		// are only needed until the beans are built.
		apkUrlStrings = GetFile.getApkFile(Config.getSDPath() + "/AiMengU/aimengyou/download");
		Log.i("=====安装包信息=====", apkUrlStrings.toString()+"数量："+apkUrlStrings.size());
		for(String s : apkUrlStrings){
			GetApkBean apkBean = Config.getApkPackageInfo(s, getApplicationContext());
			// TextUtils.isEmpty also treats a null name as empty, so files whose parsed info has
			// no name are left out of the list.
			if(!TextUtils.isEmpty(apkBean.getNameString())){
				apkBeansList.add(apkBean);
			}
			
		}
		// Cleared once the beans exist, since the adapter only receives apkBeansList.
		apkUrlStrings.clear();
		DownedListViewAdapter diAdapter = new DownedListViewAdapter(apkBeansList, this);
		mListView.setAdapter(diAdapter);
	}
	private void init(){
		mListView = (ListView)findViewById(R.id.lv_deleteoropenapk);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DeleteOrOpenApk_Screen"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DeleteOrOpenApk_Screen");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		apkBeansList = null;apkUrlStrings = null;
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	
	

}
