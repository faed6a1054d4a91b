/*
 * Hosts four tab screens (home, classify, package, manage) in a TabHost and switches between them
 * from a bottom RadioGroup. The two parcelable lists it receives in its launching intent are
 * passed on unchanged to the home tab's intent. A receiver for the "com.mengyou.package" action
 * switches to the package tab; it is registered in onCreate and unregistered in onDestroy. The
 * user icon is fetched in two steps: netGetUserIcon reads an image URL from JSON, then
 * initUserIcon loads it with the shared ImageLoader and makes it open ManageActivity.
 */
package com.brivivan.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.bean.HomePcitureBean;
import com.brivivan.imageview.CircleImage;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
@SuppressWarnings("deprecation")
public class MainHomeActivity extends TabActivity {
	private static final String TAB_HOME = "home";
	private static final String TAB_CLASSIFY = "classify";
	private static final String TAB_PACKAGE = "package";
	/**
	 * The tag is only used through this constant, so its exact text matters only in that addTab
	 * and setCurrentTabByTag must use the same value.
	 */
	private static final String TAB_MANAGE = " manage";
	private TabHost m_tabHost;
	private RadioButton mRadioButtonHome;
	private RadioButton mRadioButtonPackage;
	private PackageBroadcast broadcastReceiver;
	private  CircleImage mUserIcon; 
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private ImageView mRedPoint;
	private ArrayList<HomePcitureBean> urls;
	private ArrayList<HomeAppBean> games;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		PushAgent.getInstance(this).onAppStart();
		mImageLoader = MVolley.getImageLoader();
		mQueue = MVolley.getRequestQueue();
		// The lists are not read here, only forwarded to HomeActivity; either one is null if the
		// launching intent lacks that extra.
		urls = getIntent().getParcelableArrayListExtra("HomeGunDong");
		games = getIntent().getParcelableArrayListExtra("HomeGames");
		
		broadcastReceiver = new PackageBroadcast();
		IntentFilter filter = new IntentFilter("com.mengyou.package");   
		this.registerReceiver(broadcastReceiver, filter);
		
		clickSearch();  //跳转搜索页面
		//点击logo重新加载主页
		ImageView logoBtn = (ImageView) findViewById(R.id.im_btn_main_logo);
		logoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_tabHost.setCurrentTabByTag(TAB_HOME);
				mRadioButtonHome.setChecked(true);
				
			}
		});
		//获取用户头像的URL地址
		netGetUserIcon("http://203.0.113.10:8080/apk8/yijian?phoneid=" + Config.getPhoneID(this));
		m_tabHost = (TabHost) findViewById(android.R.id.tabhost);
		mRadioButtonPackage = (RadioButton) findViewById(R.id.rb_package);
		mRadioButtonHome = (RadioButton) findViewById(R.id.rb_home);
       
		mRedPoint = (ImageView) findViewById(R.id.im_repoint_main);
		// Tabs whose content is an Intent need setup with the LocalActivityManager, so this call
		// must come before any addTab.
		m_tabHost.setup(getLocalActivityManager()); //初始化TabHost
		//给TabHost 添加4个tab，并设置tab 的id+ 标签+ 内容
		m_tabHost.addTab(m_tabHost
				.newTabSpec(TAB_HOME)
				.setIndicator(TAB_HOME)
				.setContent(
						new Intent(getApplicationContext(),HomeActivity.class).putParcelableArrayListExtra("HomeGunDong", urls)
								.putParcelableArrayListExtra("HomeGames", games)));
		m_tabHost.addTab(m_tabHost
				.newTabSpec(TAB_CLASSIFY)
				.setIndicator(TAB_CLASSIFY)
				.setContent(new Intent(getApplicationContext(),
						ClassifyActivity.class)));
		m_tabHost.addTab(m_tabHost
				.newTabSpec(TAB_PACKAGE)
				.setIndicator(TAB_PACKAGE)
				.setContent(new Intent(getApplicationContext(),
						PackageActivity.class)));
		m_tabHost.addTab(m_tabHost
				.newTabSpec(TAB_MANAGE)
				.setIndicator(TAB_MANAGE)
				.setContent(new Intent(getApplicationContext(),ZhuBoMainActivity.class)));
	
		//底边的按键
		RadioGroup mainRadioGroup = (RadioGroup) findViewById(R.id.rg_bottom_tab_main);
		// 绑定一个匿名监听器
		mainRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup rgGroup, int checkID) {
						// 切换时4中基本模式
						switch (checkID) {
						case R.id.rb_home:
							// 启动第一个tab
							m_tabHost.setCurrentTabByTag(TAB_HOME);			
							break;
						case R.id.rb_package:
							m_tabHost.setCurrentTabByTag(TAB_PACKAGE);
							break;
						case R.id.rb_manage:
							m_tabHost.setCurrentTabByTag(TAB_MANAGE);
							// Opening the manage tab hides the red point on the main screen and
							// stores true through Config.setOneRedPoint.
							mRedPoint.setVisibility(View.GONE);
							Config.setOneRedPoint(getApplicationContext(), true);
							break;
						case R.id.rb_classify:
							// 启动第二个tab
							m_tabHost.setCurrentTabByTag(TAB_CLASSIFY);
							break;
						default:
							break;
						}
					}
		});
		
	}
	

	//通过网络得到地址
	private void netGetUserIcon(String url) {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String reString) {
						String icon = ""; 
						try {
							// The body must be a JSON object with a "userImg" string. On a parse
							// error it is only logged, so the icon is neither loaded nor made
							// clickable.
							JSONObject json = new JSONObject(reString);
							icon = json.getString("userImg");
							initUserIcon(icon);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		mQueue.add(request);
		
	}
	
	 /*
     * 单击ActionBar中的search按键。
     * 
     */
    private void clickSearch(){
 		View searchBtn = findViewById(R.id.btn_actionbar_search);
 		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
 				startActivity(new Intent(getApplicationContext(), ActionBarSearchActivity.class));
 			}
 		});
 		
 	}
	
	/**
	 * 广播类
	 */
	public class PackageBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checking the radio button also fires the group listener if it was not already
			// checked, which selects the same tab; setCurrentTabByTag then covers the case where
			// it was already checked.
			if("package".equals(intent.getStringExtra("broadcast"))){
				mRadioButtonPackage.setChecked(true);
				m_tabHost.setCurrentTabByTag(TAB_PACKAGE);
			} else if("manage".equals(intent.getStringExtra("broadcast"))){
			}
			
		}
		
	}

	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化用户头像
	 */

	public void initUserIcon(String urlString) {
		mUserIcon = (CircleImage) findViewById(R.id.im_actionbar_user_icon);
		// item_picture is shown while the image loads and also if loading fails.
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mUserIcon,
				R.drawable.item_picture, R.drawable.item_picture);
		mImageLoader.get(urlString, imageListener);
		
		mUserIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(),
						ManageActivity.class));
			}
		});
	}

}
