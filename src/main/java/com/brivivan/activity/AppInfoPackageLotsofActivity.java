/*
 * Lists the gift packages available for the current game and opens PackageInfoActivity for the
 * tapped one. onCreate shows a non-cancelable loading dialog, reads the title from the "clicks"
 * extra, binds the views and sends one request. Its response fills packageBeans, attaches the
 * adapter and closes the dialog. The same packageBeans list backs both the adapter and the
 * item-click lookup, so a row position is also the list index.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.PackageLotsofListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.PackageBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoPackageLotsofActivity extends Activity {

	
	private Button m_btnreturn;
	private ListView m_listview;
	/**
	 * Shared by the adapter and the click handler, so its order must match the rows shown.
	 */
	private List<PackageBean> packageBeans;
	private String mtitle;

	private RequestQueue mqueue;
	private Mapplication mapplication;
	private ProgressDialog m_dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagelotsof);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		m_dialog=new ProgressDialog(this);
		m_dialog.setMessage("拼命加载中...");
		m_dialog.setCancelable(false);
		m_dialog.show();
		mqueue = MVolley.getRequestQueue();
		mapplication = (Mapplication) getApplication();
		ActivityStack.getScreenManager().pushActivity(this);
		packageBeans = new ArrayList<PackageBean>();
		// Must be read before init, which puts it on the return button.
		mtitle = getIntent().getStringExtra("clicks");

		// init runs before the listeners below, because they are attached to the views it finds.
		init();
		network("http://203.0.113.1:8080/apk8/giftgamepackage?gid="+mapplication.getGameID());

		m_btnreturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppInfoPackageLotsofActivity.this.finish();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Uses the row position as an index into packageBeans and passes that entry's
				// gift_Id as packageID.
				startActivity(new Intent(getApplicationContext(),PackageInfoActivity.class).putExtra("packageID", packageBeans.get(position).getId()));
			}
		});

	}

	private void init() {
		m_btnreturn = (Button) findViewById(R.id.btn_actionbar_return);
		m_btnreturn.setText(mtitle);
		m_listview = (ListView) findViewById(R.id.lv_common_view);
	}
	
	private void network(String url) {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
						// Every object needs all six keys with matching types. A missing key or a
						// non-integer value throws and stops parsing at that element.
						try {
							JSONArray jsonArray = new JSONArray(reString);
							int j = jsonArray.length();
							for (int i = 0; i < j; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								PackageBean bean = new PackageBean();
								bean.setName(object.getString("game_Name"));
								bean.setGold(object.getInt("gift_JinBi"));
								bean.setHow(object.getInt("gift_Sum_Num"));
								bean.setId(object.getInt("gift_Id"));
								bean.setImageUrl(object.getString("gift_Img"));
								bean.setPackageName(object.getString("gift_Name"));
								packageBeans.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// This sits outside the try, so the adapter is set and the dialog closed
						// even after a parse error, showing only the entries parsed so far. An
						// empty list shows no rows.
						PackageLotsofListViewAdapter adapter = new PackageLotsofListViewAdapter(
								getApplicationContext(), packageBeans);
						m_listview.setAdapter(adapter);
						m_dialog.cancel();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the dialog closes and the list is left without an adapter.
						Log.e("==========volley==========", "" + error);
						m_dialog.cancel();
					}
				});
		mqueue.add(request);
	}

	@Override
	protected void onDestroy() {
		// Balances the push in onCreate.
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	// 友盟统计
	@Override
	protected void onResume() {
		// Page tracking pairs onPageStart here with onPageEnd in onPause under the same name.
		super.onResume();
		MobclickAgent.onPageStart("PackageLotsScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PackageLotsScreen");
		MobclickAgent.onPause(this);
	}

}
