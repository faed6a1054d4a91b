/*
 * Runs the welcome screen, which loads data for the home screen through a fixed chain of HTTP
 * requests on one shared Volley queue before handing off. onCreate checks the network and calls
 * homeTime, whose answer picks the background. The animation start then fires loginMain and reads
 * the installed apps. loginMain leads to netFirstPic, then netWork, then netUpapps, each calling
 * the next from its success callback. Results collect in the picture and app lists, the static
 * update lists and the application object. A failed step is retried after a delay, and the last
 * step starts the next screen with the two lists and finishes.
 */
package com.brivivan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.activity.MainHomeActivity;
import com.brivivan.activity.MainHomeNetSet;
import com.brivivan.activity.WelcomeActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.bean.HomePcitureBean;
import com.brivivan.bean.MainNetIFBean;
import com.brivivan.bean.ManageAppBean;
import com.brivivan.bean.SoftInfo;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.proguard.C;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页欢迎类并且完成缓存
 * 
 */

public class MainActivity extends Activity {
	private TextView mWelcome, mLoading,mTonzhi;	
	private ImageView mYinzhang;
	// 欢迎页背景编号
	private final int HH = 0;
	/**
	 * HH through ME are background codes, compared in showAnimation with the number the loading
	 * endpoint returns.
	 */
	private final int YZ = 1;
	private final int DL = 2;
	private final int ME = 3;
	private LinearLayout m_animation_welcome;
	private Mapplication mapplication;
	private MainNetIFBean m_netState;
	//首页取图片key
	private ArrayList<HomePcitureBean> urlStrings = new ArrayList<HomePcitureBean>();
	//首页应用集合
	private ArrayList<HomeAppBean> m_appBens = new ArrayList<HomeAppBean>();
	//volley
	private RequestQueue m_queue;
	//update
	public static ArrayList<ManageAppBean> mappInfos;
	/**
	 * Static like mappInfos above, so both outlive this activity. mappInfos is replaced on each
	 * getAppInfo call, while this class only appends to upAppsInfos and never clears it.
	 */
	public static List<SoftInfo> upAppsInfos = new ArrayList<SoftInfo>();
	//友盟
	private PushAgent mPushAgent;
	private FeedbackAgent fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcomehome);

		mPushAgent = PushAgent.getInstance(this);
		//统计
		mPushAgent.onAppStart();
		// onAppStart is reported through the instance fetched with the activity context. The field
		// is then replaced by the instance fetched with the application context, which the enable,
		// disable and alias calls below use.
		mPushAgent = PushAgent.getInstance(getApplicationContext());
		
		mapplication = (Mapplication) getApplication();

		// 获得像素和dp
		int[] dis = Config.getDisplay(this);
		Log.i("====applicationDis===", "height" + dis[1] + "layout" + dis[0]);
		// The cell size comes from the screen width: a third of the width wide, and one and a half
		// times that high. With integer division, a width of 1080 gives 360 by 540.
		int widthX = dis[0] / 3 ;
		int heightY = widthX + widthX / 2;
		mapplication.setWidthDis(widthX);
		mapplication.setHeightDis(heightY);
		//volley
		m_queue = MVolley.getRequestQueue();
		
		// 初始化控件
		m_animation_welcome = (LinearLayout) findViewById(R.id.layout_welcomehome);
		mWelcome = (TextView) findViewById(R.id.tv_welcome_username);
		mLoading = (TextView) findViewById(R.id.tv_welcome_loading);
		mTonzhi = (TextView) findViewById(R.id.tv_welcome_tongzhi);
		mYinzhang = (ImageView) findViewById(R.id.im_welcome_tongzhi);
		//初始化网络状态
		m_netState = Config.netIf(getApplicationContext());
		Log.i("====网络状态====", m_netState.getContent());
		//判断网络状态连接网络
		switch (m_netState.getState()) {
		case 0:
			//无网络跳转
			startActivity(new Intent(MainActivity.this, MainHomeNetSet.class));
			finish();
			break;
		case 1:
			//有网络
			//FeedbackAgent
			fb  = new FeedbackAgent(this);
			fb.sync();
			//推送
			if (Config.getDingYue(getApplicationContext())) {
				mPushAgent.enable();
				String device_token = UmengRegistrar .getRegistrationId(getApplicationContext());
				//推送id
				Log.i("======友盟token===", ""+device_token);
			} else {
				mPushAgent.disable();
			}
			//推送判断
			Log.i("======友盟推送===", ""+mPushAgent.isEnabled());
			//首页时间
			homeTime("http://203.0.113.10:8080/apk8/loading");
			break;
		}

	}

	/**
	 * 
	 * @param time
	 *            动画
	 */
	private void showAnimation(int time) {
		// Codes 0 to 3 each choose their own background; any other value falls to the default.
		switch (time) {
		case HH:
			m_animation_welcome.setBackgroundResource(R.drawable.welcome_hh);
			break;
		case YZ:
			m_animation_welcome.setBackgroundResource(R.drawable.welcome_yz);
			break;
		case DL:
			m_animation_welcome.setBackgroundResource(R.drawable.welcome_dl);
			break;
		case ME:
			m_animation_welcome.setBackgroundResource(R.drawable.welcome_me);
			break;

		default:
			m_animation_welcome.setBackgroundResource(R.drawable.welcome);
			break;
		}
		// The alpha goes from 1 to 1 and never changes, so the animation is only a hook. Its start
		// callback runs once the view begins drawing it and kicks off the loading chain.
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 1f);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (m_netState.getState() != 0) {
					//登陆加载
					String id = Config.getPhoneID(MainActivity.this);
					// loginMain is sent first, but its response is delivered later on the main
					// thread. getAppInfo runs right away, so mappInfos is filled before netWork
					// reads it.
					loginMain("http://203.0.113.10:8080/apk8/yijian?phoneid=" + id);
					//获得应用信息
					getAppInfo();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		m_animation_welcome.setAnimation(alphaAnim);
	}
	
	/**
	 * 获得首页图片地址
	 * 
	 */
	public void netFirstPic(final String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String reString) {
				try {
					JSONArray jsonArray = new JSONArray(reString);
					HomePcitureBean bean = null;
					JSONObject jsonObject = null;
					int iSize = jsonArray.length();
					// Each item becomes one bean appended to urlStrings. If an item fails to
					// parse, the items before it stay and the rest are skipped.
					for (int i = 0; i < iSize; i++) {
						bean = new HomePcitureBean();
						jsonObject = jsonArray.getJSONObject(i);
						bean.setImageUrl(jsonObject.getString("img_dri"));
						bean.setGameId(jsonObject.getInt("game_id"));
						urlStrings.add(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Progress moves on and the chain continues even when parsing failed, so the next
				// screen may get a short or empty picture list.
				mLoading.setText("加载首页图片:3/6");
				//首页应用信息请求
	            netWork("http://203.0.113.10:8080/apk8/sygame");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error+"");
				Toast.makeText(getApplicationContext(), "网络太差了，给你点力量，继续加载！",
						Toast.LENGTH_LONG).show();
				mYinzhang.setVisibility(View.VISIBLE);
				// The same url is requested again after the delay, with the image left visible
				// while the step is pending.
				retryLater(new Runnable() {
					@Override
					public void run() {
						netFirstPic(url);
					}
				});
			}
		});
		m_queue.add(stringRequest);
	}
	
	/**
	 * 
	 * @param url
	 * 第一次注册同时完成缓存
	 */

	public void loginMain(final String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			// These are kept as listener fields so the alias thread below can read the id once
			// onResponse has parsed it.
			private int mUsrID;
			private String username;
			@Override
			public void onResponse(String reString) {
				try {
					JSONObject jsonObject = new JSONObject(reString);
					mapplication.setUserTitle(jsonObject.getString("chenghao"));
					username = jsonObject.getString("userName");
					mapplication.setUserName(username);
					mapplication.setGold(jsonObject.getInt("jinBi"));
					Log.i("第一次注册传递userID", jsonObject.getInt("userId")+"");
					mUsrID = jsonObject.getInt("userId");
					mapplication.setUserID(mUsrID);
					//友盟上传ID
					Log.i("====上传id====", mUsrID+"");
					// The alias call runs on its own thread, off the main thread that Volley
					// delivers responses on. Its failures are only logged.
					Thread t = new Thread(){
						@Override
						public void run() {
							try {
								Log.i("====线程====", "");
								mPushAgent.addAlias(mUsrID+"", "SINA_WEIBO");		
							} catch (C.e e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.run();
						}
					};
					t.start();
					Log.i("====发送了handler====", "");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// These lines run even when parsing failed. In that case the welcome text shows
				// whatever username holds, and the chain still moves on to the pictures.
				mLoading.setText("加载用户信息:2/6");
				mWelcome.setText("欢迎您 " + username);
				//取首页图片地址
				netFirstPic("http://203.0.113.10:8080/apk8/bigimg");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ve) {
				Log.e("==========volley==========", ve+"");
				Toast.makeText(getApplicationContext(), "网络太差了，给你点力量，继续加载！",
						Toast.LENGTH_LONG).show();
				mYinzhang.setVisibility(View.VISIBLE);
				retryLater(new Runnable() {
					@Override
					public void run() {
						loginMain(url);
					}
				});
			}
		});
		m_queue.add(stringRequest);
	}
	
	/**
	 * 首页，网络加载
	 */
	public void netWork(final String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String reString) {
				try {
					JSONArray jsonArray = new JSONArray(reString);
					JSONObject jsonObject = null;
					HomeAppBean appBean = null;
					int iSize = jsonArray.length();
					for (int i = 0; i < iSize; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						appBean = new HomeAppBean();
						appBean.setAppName(jsonObject.getString("game_title_2"));
						appBean.setAppSize(jsonObject.getString("game_size"));
						appBean.setAppMessage(jsonObject.getString("type_name"));
						appBean.setAppimageurl(jsonObject.getString("game_img"));
						appBean.setAppID(jsonObject.getInt("game_id"));
						appBean.setAapTime(jsonObject.getString("game_time"));
						appBean.setYijuhua(jsonObject.getString("game_test"));
						appBean.setAppTuijian(jsonObject.getInt("recommend"));
						appBean.setAppAnswer(jsonObject.getInt("da_ti_img"));
						appBean.setAppPackage(jsonObject.getInt("li_bao_img"));
						m_appBens.add(appBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// getAppInfo filled mappInfos before this response could arrive. Both lists are
				// built in the same order, so the n-th code belongs to the n-th package.
				int j = mappInfos.size();
				List<String> pacakgeList = new ArrayList<String>();
				List<String> codeList = new ArrayList<String>();
				for (int i = 0; i < j; i++) {
					codeList.add(mappInfos.get(i).getAppCode());
					pacakgeList.add(mappInfos.get(i).getAppPackage());
				}
				// List.toString gives "[a, b]"; stripping the brackets and spaces leaves a comma
				// list. For example, packages com.a and com.b become "com.a,com.b", codes 3 and 12
				// become "3,12", and an empty list gives an empty string.
				String appPacakge = pacakgeList.toString();
				String appCode = codeList.toString();
				appPacakge = appPacakge.substring(1, appPacakge.length() - 1).replaceAll(" ", "");
				appCode = appCode.substring(1, appCode.length() - 1).replaceAll(" ", "");
				Log.i("====更新包名===", appPacakge);
				Log.i("====更新code===", appCode);
				mLoading.setText("加载列表信息:4/6");
				netUpapps(" http://203.0.113.10:8080/apk8/phoneupdategame?gpk=" + appPacakge + "&cd=" + appCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error+"");
				Toast.makeText(getApplicationContext(), "网络太差了，给你点力量，继续加载！",
						Toast.LENGTH_LONG).show();
				mYinzhang.setVisibility(View.VISIBLE);
				retryLater(new Runnable() {
					@Override
					public void run() {
						netWork(url);
					}
				});
			}
		});
		m_queue.add(stringRequest);
	}
	
	/**
	 * 
	 * 获得应用pacakge、code信息
	 * 
	 */
	public void getAppInfo() {
		PackageManager m_pManager; 
		m_pManager = getPackageManager();
		//初始化packageinfo集合
		mappInfos = new ArrayList<ManageAppBean>();
		List<PackageInfo> pInfos = Config.getAllApps(this);
		for (int i = 0; i < pInfos.size(); i++) {
			PackageInfo pinfo = pInfos.get(i);		
			ManageAppBean appBean = new ManageAppBean();		
			appBean.setAppPackage(pinfo.packageName);
			appBean.setAppName(m_pManager.getApplicationLabel(pinfo.applicationInfo).toString());
			appBean.setAppImage(m_pManager.getApplicationIcon(pinfo.applicationInfo));
			appBean.setAppVersion(pinfo.versionName);
			// The version code is stored as text because netWork joins it into the update query.
			appBean.setAppCode(pinfo.versionCode+"");
			mappInfos.add(appBean);
		}
	}
	
	/**
	 * 
	 * @param url
	 * 获得更新应用
	 * 
	 */
	public void netUpapps(final String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				mLoading.setText("加载更新数据:5/6");
				// A body under five characters is taken as no updates and not parsed further. A
				// longer body is read as a JSON array of games to update.
				if(reString.length() < 5){
					Config.setUpdataApp(getApplicationContext(), true);
				}
				else{
					Config.setUpdataApp(getApplicationContext(), false);
					//更新列表
					try {
						JSONObject jsonObject  = null;
						SoftInfo info  = null;
						int userId = mapplication.getUserID();
						JSONArray jsonArray = new JSONArray(reString);
						int j = jsonArray.length();
						for (int i = 0; i < j; i++) {
							info = new SoftInfo();
							jsonObject = jsonArray.getJSONObject(i);
							info.setPackageName(jsonObject.getString("game_package_Name"));
							// Each update entry carries the current user id as seq and the game id
							// as pri.
							info.setSeq(userId);
							info.setPri(jsonObject.getInt("game_id"));
							info.setUrl(jsonObject.getString("game_down"));
							info.setAppInfo(jsonObject.getString("game_img"));
							info.setTitle(jsonObject.getString("game_title_2"));
							info.setVer(jsonObject.getString("game_version"));
							
							upAppsInfos.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//跳转，首先进入只要进入了欢迎页就把数据加载完成
				if(Config.getCachedFirstEnter(MainActivity.this)){
					startActivity(new Intent(MainActivity.this, WelcomeActivity.class).putParcelableArrayListExtra("HomeGunDong", urlStrings)
							.putParcelableArrayListExtra("HomeGames", m_appBens));
					Config.setCachedFirstEnter(MainActivity.this, false);
					mLoading.setText("加载完成:6/6");
					finish();
				}
				else{
					startActivity(new Intent(MainActivity.this, MainHomeActivity.class).putParcelableArrayListExtra("HomeGunDong", urlStrings)
							.putParcelableArrayListExtra("HomeGames", m_appBens));
					mLoading.setText("加载完成:6/6");
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error+"");
				Toast.makeText(getApplicationContext(), "网络太差了，给你点力量，继续加载！",
						Toast.LENGTH_LONG).show();
				mYinzhang.setVisibility(View.VISIBLE);
				retryLater(new Runnable() {
					@Override
					public void run() {
						netUpapps(url);
					}
				});
			}
		});
		m_queue.add(stringRequest);
	}
	
	
	/**
	 * 3秒后重试加载链中失败的一步，界面已关闭时不再重试
	 */
	private void retryLater(final Runnable step) {
		// Posting on the image view runs the step on the main thread, where the Volley callbacks
		// also run. Each failure calls retryLater again, so a step keeps retrying every three
		// seconds until it succeeds.
		mYinzhang.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					step.run();
				}
			}
		}, 3000);
	}

	/**
	 * 
	 * @param url
	 * 首页请求时间
	 */
	public void homeTime(final String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String resString) {
				Log.i("======timeNumber===", resString);
				// A numeric body becomes the background code; for example, " 2" trims to 2 and
				// selects DL. Anything else falls back to YZ.
				if(Config.isNumeric(resString.trim())){
					int n = Integer.parseInt(resString.trim());
					showAnimation(n);
				}
				else{
					showAnimation(YZ);
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error+"");
				Toast.makeText(getApplicationContext(), "网络太差了，给你点力量，继续加载！",
						Toast.LENGTH_LONG).show();
				mYinzhang.setVisibility(View.VISIBLE);
				retryLater(new Runnable() {
					@Override
					public void run() {
						homeTime(url);
					}
				});
			}
		});
		m_queue.add(stringRequest);
	}
}
