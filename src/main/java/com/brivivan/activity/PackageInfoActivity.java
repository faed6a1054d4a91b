/*
 * Shows one gift package's details and lets the user claim or copy its activation code. onCreate
 * shows a progress dialog the user cannot cancel and binds the views in init. network then
 * requests the package by the intent's packageID and the current user ID, fills the views from the
 * reply and closes the dialog. If the reply already holds a code, the button label becomes 复制, and
 * onClick then copies CDK_string instead of calling netGetPackage to claim a code. CDK_string is
 * shared by both reply handlers and onClick.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.application.Mapplication;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 礼包详细页面
 * 
 */
public class PackageInfoActivity extends Activity implements View.OnClickListener {
	/** 请求队列 **/
	private RequestQueue mqueue;
	/** 图片加载器 **/
	private ImageLoader mImageLoader;
	/** 使用帮助文本 **/
	private TextView mUse;
	/**
	 * Shows the start and end time joined by 至.
	 */
	private TextView mDate;
	/**
	 * Shows the gift_Qu_Fu value.
	 */
	private TextView mShiyong;
	/** 获取按钮 **/
	private Button mbtnGet;
	/** BACK按钮 **/
	private Button mReturn;
	/** 使用说明文本 **/
	private TextView mContent;
	/** 供剩多少 **/
	private TextView mHow;
	/** 礼包价格文本 **/
	private TextView mGold;
	/** 礼包名字座标 **/
	private TextView mPackageName;
	/**
	 * Shows 激活码: plus the code, or 激活码已领完 when a claim reply is too short.
	 */
	private TextView m_CDK;
	/** 进度等待显示 **/
	private ProgressDialog m_dialog;
	/** 获取到的礼包ID **/
	private int pakcageID;
	private int mPackageID;
	/** 礼包图标 **/
	private ImageView mImageIcon;
	/**
	 * Set from code_Num by either reply handler and read by the copy branch of onClick, so it
	 * stays null until one of them succeeds.
	 */
	private String CDK_string;
	private Mapplication mapplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packageinfo);
		PushAgent.getInstance(this).onAppStart();
		m_dialog = new ProgressDialog(this);
		m_dialog.setMessage("拼命加载中...");
		m_dialog.setCancelable(false);
		// Only the success or error callback of network closes this dialog.
		m_dialog.show();
		// Paired with popActivity in onDestroy.
		ActivityStack.getScreenManager().pushActivity(this);// Activity管理类添加
		// 获得全局管理实例
		mapplication = (Mapplication) getApplication();
		mqueue = MVolley.getRequestQueue();
		mImageLoader = MVolley.getImageLoader();
		// If the extra is missing, the fallback 404 is sent as gft unchanged.
		pakcageID = this.getIntent().getIntExtra("packageID", 404);
		init();
		// init must run first, because the reply handler writes to the views it binds.
		network("http://203.0.113.1:8080/apk8/gifpackage?gft=" + pakcageID + "&uid=" + mapplication.getUserID());
	}

	/**
	 * 初始化
	 */
	private void init() {
		mImageIcon = (ImageView) findViewById(R.id.im_packageinfo_icon);
		mPackageName = (TextView) findViewById(R.id.tv_packageinfo_name);
		mGold = (TextView) findViewById(R.id.tv_packageinfo_gold);
		mHow = (TextView) findViewById(R.id.tv_packageinfo_how);
		mbtnGet = (Button) findViewById(R.id.btn_packageinfo_get);
		mbtnGet.setOnClickListener(this);
		mShiyong = (TextView) findViewById(R.id.tv_packageinfo_shiyong);
		mDate = (TextView) findViewById(R.id.tv_packageinfo_data);
		mContent = (TextView) findViewById(R.id.tv_packageinfo_content);
		mUse = (TextView) findViewById(R.id.tv_packageinfo_use);
		mReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mReturn.setOnClickListener(this);
		m_CDK = (TextView) findViewById(R.id.tv_packageinfo_number);
	}

	private void network(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				try {
					Log.i("=============", "json" + reString);
					Log.i("=============", "json");
					JSONArray jsonArray = new JSONArray(reString);
					Log.i("=============", "json enter");
					int j = jsonArray.length();
					Log.i("=============", "json" + j);
					// The reply is an array. With fewer than 2 elements, index 0 holds only the
					// gift details. With 2 or more, index 0 carries code_Num and index 1 the
					// details, meaning this user already holds a code.
					if (j < 2) {
						JSONObject object = jsonArray.getJSONObject(0);
						ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mImageIcon,
								R.drawable.item_picture, R.drawable.item_picture);
						mImageLoader.get(object.getString("gift_Img"), imageListener);
						mPackageID = object.getInt("gift_Id");
						String name = object.getString("gift_Name");
						mPackageName.setText(name);
						mReturn.setText(name);
						// A price of 0 shows 免费 in green; a price of 50 shows 50金币.
						if (object.getInt("gift_JinBi") != 0) {
							mGold.setText(object.getInt("gift_JinBi") + "金币");
						} else {
							mGold.setText("免费");
							mGold.setTextColor(Color.rgb(53, 178, 43));
						}
						mContent.setText(object.getString("gift_Message"));
						int packageNumber = object.getInt("gift_Sum_Num");
						// A count of 1 is shown as 剩余:0, and any other count as is, e.g. 3 gives
						// 剩余:3. The code branch below shows the count unchanged.
						if (packageNumber == 1) {
							mHow.setText("剩余:0");
						} else {
							mHow.setText("剩余:" + packageNumber);
						}
						mShiyong.setText(object.getString("gift_Qu_Fu"));
						mDate.setText(object.getString("gift_Time") + " 至 " + object.getString("gift_End_Time"));
						mUse.setText(object.getString("gift_FactSheet"));
					} else {
						JSONObject objectCDK = jsonArray.getJSONObject(0);
						CDK_string = objectCDK.getString("code_Num");
						m_CDK.setText("激活码:" + CDK_string);
						JSONObject object = jsonArray.getJSONObject(1);
						ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mImageIcon,
								R.drawable.item_picture, R.drawable.item_picture);
						mImageLoader.get(object.getString("gift_Img"), imageListener);
						mPackageID = object.getInt("gift_Id");
						String name = object.getString("gift_Name");
						mPackageName.setText(name);
						mReturn.setText(name);
						if (object.getInt("gift_JinBi") != 0) {
							mGold.setText(object.getInt("gift_JinBi") + "金币");
						} else {
							mGold.setText("免费");
							mGold.setTextColor(Color.rgb(53, 178, 43));
						}
						mContent.setText(object.getString("gift_Message"));
						mHow.setText("剩余:" + object.getInt("gift_Sum_Num"));
						mShiyong.setText(object.getString("gift_Qu_Fu"));
						mDate.setText(object.getString("gift_Time") + " 至 " + object.getString("gift_End_Time"));
						mUse.setText(object.getString("gift_FactSheet"));
						// From now on, clicking the button copies the code rather than claiming
						// one.
						mbtnGet.setText("复制");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the catch as well, so a malformed reply still closes the dialog.
				m_dialog.cancel();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				// Closing the dialog here keeps a failed request from blocking the screen.
				m_dialog.cancel();
			}
		});
		mqueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			this.finish();
			break;

		case R.id.btn_packageinfo_get:
			// Compares the button's current label: 领取 claims a code, and any other text, such as
			// the 复制 set once a code arrives, copies it.
			if (mbtnGet.getText().equals("领取")) {
				// The claim uses pakcageID from the intent, the same value that loaded the page.
				netGetPackage("http://203.0.113.1:8080/apk8/gfpackageget?gft=" + pakcageID + "&uid="
						+ mapplication.getUserID());
			} else {
				Log.i("==========", CDK_string);
				// Hands CDK_string to Config.copy; the toast then confirms to the user.
				Config.copy(CDK_string, this);
				Toast.makeText(this, "已复制礼包激活码", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/** 领取礼包 **/
	private void netGetPackage(String url) {
		// Claims a code without showing the progress dialog. On success the label becomes 复制, so
		// the next click copies the code.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				// A reply shorter than 5 characters counts as no codes left. The button label is
				// not changed, so another click sends the claim again.
				if (reString.length() < 5) {
					m_CDK.setText("激活码已领完");
				} else {
					try {
						JSONObject object = new JSONObject(reString);
						CDK_string = object.getString("code_Num");
						Log.i("======", reString);
						m_CDK.setText("激活码:" + object.getString("code_Num"));
						mbtnGet.setText("复制");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
			}
		});
		mqueue.add(request);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getScreenManager().popActivity(this);// Activity管理类移除
		super.onDestroy();
	}

	/** 统计 **/
	@Override
	protected void onResume() {
		super.onResume();
		// The page start here is paired with onPageEnd in onPause for the same page name.
		MobclickAgent.onPageStart("Package_info_Screen"); // 手动统计页面(比如一个Activity)
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Package_info_Screen"); // 手动统计页面
		MobclickAgent.onPause(this);
	}
}
