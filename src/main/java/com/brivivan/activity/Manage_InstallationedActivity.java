/*
 * Lists installed-app entries in a ListView, reading them from the static MainActivity.mappInfos
 * list and falling back to an empty list when that is null.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import com.brivivan.MainActivity;
import com.brivivan.R;
import com.brivivan.adapter.ManageInstallationedListviewAdapter;
import com.brivivan.bean.ManageAppBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class Manage_InstallationedActivity extends Activity {

	private ListView m_listview_installation;
	private PackageManager m_pManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_installationed);
		PushAgent.getInstance(this).onAppStart();
		m_pManager = this.getPackageManager();
        List<ManageAppBean> appBeans = new ArrayList<ManageAppBean>();  
        // The static list itself, not a copy, is assigned here when present; otherwise the adapter
        // receives an empty list and the view shows no rows.
        if(MainActivity.mappInfos != null){
        	appBeans = MainActivity.mappInfos;  
        }
        m_listview_installation = (ListView) findViewById(R.id.lv_manage_installationed);
        // The adapter receives the package manager along with the entries.
        ManageInstallationedListviewAdapter adapter = new ManageInstallationedListviewAdapter(this, appBeans, m_pManager);
        m_listview_installation.setAdapter(adapter);
	}
	protected void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so the analytics page
		// session is paired.
		MobclickAgent.onPageStart("Manage_install_Screen");
		MobclickAgent.onResume(this); 
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Manage_install_Screen");
		MobclickAgent.onPause(this); 
	}
	
}
