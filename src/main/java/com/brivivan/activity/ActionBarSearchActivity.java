/*
 * A game search screen that fills the list with names as soon as it opens. After that, every text
 * change queries the server with the URL-encoded input and replaces the list. Each response builds
 * a name list and an ID list in the same order, so a tapped row's position picks the matching game
 * ID. That ID is stored on the application object before EnterAppsActivity starts. The search
 * button instead hands the trimmed text to SearchAppsActivity as the "search" extra. All requests
 * go through the shared Volley queue from MVolley.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.application.Mapplication;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionBarSearchActivity extends Activity {
	private RequestQueue m_queue;
	private EditText m_content;
	private Button m_bt_cancle, m_bt_serche;
	private Mapplication mapplication;

	private ListView lv_btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_search);
		PushAgent.getInstance(this).onAppStart(); // 友盟推送
		mapplication = (Mapplication) getApplication();
		ActivityStack.getScreenManager().pushActivity(this);
		// Requests added to this queue run asynchronously, and Volley delivers their listener
		// callbacks on the main thread, so touching the views inside them is allowed.
		m_queue = MVolley.getRequestQueue();
		setViewID();
		setAvtion();
		Log.i("===搜索页面==", "1");
		// The first request sends an empty game name and page 1, so the list is filled before any
		// typing.
		network("http://203.0.113.10:8080/apk8/findallname?gamename=&page=1");
		Log.i("===搜索页面==", "2");
		m_bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_bt_serche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = m_content.getText().toString().trim();
				startActivity(new Intent(ActionBarSearchActivity.this,
						SearchAppsActivity.class).putExtra("search", content));
			}
		});

	}

	/**
	 * The name and ID lists for this request are fields of its listener, so only this one response
	 * fills them.
	 */
	private void network(String string) {
		StringRequest request = new StringRequest(string,
				new Response.Listener<String>() {

					List<String> nameList = new ArrayList<String>();
					List<Integer> gameId = new ArrayList<Integer>();

					@Override
					public void onResponse(String reString) {
						Log.i("====搜索===", reString);
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(reString);
							int length = jsonArray.length();

							// The loop starts at index 1, so element 0 of the array is never
							// listed. Names and IDs are appended together, so array element i
							// lands at position i-1 of both lists.
							for (int i = 1; i < length; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								nameList.add(object.getString("game_title_2"));
								gameId.add(object.getInt("game_id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getApplicationContext(),
								android.R.layout.simple_expandable_list_item_1,
								nameList);
						lv_btn_search.setAdapter(adapter);
						lv_btn_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// Position indexes gameId directly; this works because both lists
								// grew in lockstep.
								mapplication.setGameID(gameId.get(position));
								startActivity(new Intent(
										ActionBarSearchActivity.this,
										EnterAppsActivity.class));
							}
						});
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========", "" + error);
					}
				});
		m_queue.add(request);
	}

	private void setAvtion() {

		// Fires on every change, including deletions down to an empty field, so one request goes
		// out per keystroke. Responses can finish in any order, and whichever arrives last fills
		// the list.
		m_content.addTextChangedListener(new TextWatcher() {
			private String encodedText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Encoding keeps spaces and non-ASCII input valid in the query string; for
					// example "a b" becomes "a+b".
					encodedText = URLEncoder.encode(s + "", "UTF-8");// 转码
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.i("===================", "" + encodedText);
				netWorrk("http://203.0.113.10:8080/apk8/findnames?gamename="
						+ encodedText);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void setViewID() {
		m_content = (EditText) findViewById(R.id.ed_actionbar_search);
		m_content.setTextColor(Color.BLACK);
		m_bt_cancle = (Button) findViewById(R.id.bt_actionbar_search_cancel);
		m_bt_serche = (Button) findViewById(R.id.bt_actionbar_search_search);
		lv_btn_search = (ListView) findViewById(R.id.lv_actionbar_search);
	}

	/**
	 * Unlike network, the lists here are new locals on each call. Each text change therefore gets
	 * its own pair, and an older response cannot add rows to a newer list.
	 */
	private void netWorrk(String url) {
		final List<String> gameName = new ArrayList<String>();
		final List<Integer> gameID = new ArrayList<Integer>();
		Log.i("==============", "网络请求中");
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
						Log.i("==============", reString);
						// Any body shorter than 10 characters, such as an empty array "[]" (2
						// characters), counts as no match. It shows a blank row followed by a hint
						// row, and no IDs are added.
						if (reString.length() < 10) {

							gameName.add("");
							gameName.add("☞ 抱歉!未找到相关内容");

						} else {
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(reString);
								int length = jsonArray.length();
								// This loop starts at 0, so every returned element is listed.
								for (int i = 0; i < length; i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									gameName.add(object
											.getString("game_title_2"));
									gameID.add(object.getInt("game_id"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getApplicationContext(),
								android.R.layout.simple_expandable_list_item_1,
								gameName);
						lv_btn_search.setAdapter(adapter);
						lv_btn_search
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// 占位行与提示行不可点击
										if (gameName.get(position).equals("☞ 抱歉!未找到相关内容") || gameName.get(position).equals("")) {
											
										}else {
											// Reached only for result rows. In the no-match case
											// gameID stays empty, so indexing it for the blank row
											// or the hint row would throw.
											mapplication.setGameID(gameID
													.get(position));
											startActivity(new Intent(
													ActionBarSearchActivity.this,
													EnterAppsActivity.class));
										}
										
									}
								});

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError ve) {
						Log.e("==========volley==========", "" + ve);
					}
				});
		m_queue.add(request);
	}

	@Override
	protected void onDestroy() {
		// Popping here matches the push in onCreate, so the stack no longer holds the finished
		// screen.
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearcheScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearcheScreen");
		MobclickAgent.onPause(this);
	}
}
