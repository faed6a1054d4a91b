/*
 * Shows a paged game ranking. onCreateView requests page 1 through netWork, which parses the
 * beans, adds a loading footer, sets a new PaiHangListViewAdapter and installs the item click
 * handler. Later pages go through pagination, which appends to the same m_appBens and notifies the
 * adapter, and it is started from onScrollStateChanged when the list comes to rest with the footer
 * as its last visible row. index holds the next page number, and isEnter allows only one
 * pagination request at a time. A reply of fewer than 10 entries, or the reply "9" for a later
 * page, ends paging and changes the footer.
 */
package com.brivivan.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.adapter.PaiHangListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own scroll listener, so the scroll callbacks drive paging.
 */
public class Paihang_game_Fragment extends Fragment implements AbsListView.OnScrollListener {
	private ListView m_mainListview;
	protected PaiHangListViewAdapter adapter;
	private RequestQueue m_queue;//volley网络队列
	/**
	 * Next page to request; starts at 1 and goes up by one after each parsed reply.
	 */
	private int index = 1;
	private ArrayList<HomeAppBean> m_appBens;
	private ProgressDialog m_progressDialog;
	/**
	 * Adapter position of the last visible row, counting the footer; written by onScroll, read by
	 * onScrollStateChanged.
	 */
	private int visibleLastIndex = 0; // 最后的可视化项索引
	private int visibleItemCount; // 当前窗口可看见项总数
	/**
	 * True while no pagination request is running.
	 */
	private boolean isEnter = true;
	private ProgressBar loadProgressbar;
	private TextView loadTextview;
	/**
	 * Saved in onAttach and used to build the adapter.
	 */
	private Context mContext;
	private Mapplication mapplication;
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_paihang_game, null);
		mapplication = (Mapplication) getActivity().getApplication();
		m_appBens = new ArrayList<HomeAppBean>();
		// 视图重建时列表从第1页重新开始
		index = 1;
		// Reset with index so a rebuilt view can page again.
		isEnter = true;
		m_queue = MVolley.getRequestQueue();
		init(view);
		String url="http://203.0.113.8:8080/apk8/gametop?page="+index;
		netWork(url);
		return view;
	}	
	private void init(View view){
		m_progressDialog = new ProgressDialog(getActivity());
		m_progressDialog.setMessage("拼命加载中...");
		// Only outside taps are blocked; the back key can still cancel the dialog.
		m_progressDialog.setCanceledOnTouchOutside(false);
		m_progressDialog.show();
		m_mainListview = (ListView) view.findViewById(R.id.lv_paihang_game);
		m_mainListview.setOnScrollListener(this);
	}
	/*
	 * 
	 * 网络
	 */
	public void netWork(String url){
		StringRequest request_wr = new StringRequest(url,
				new Response.Listener<String>() {
					// This field initializer runs when netWork builds the listener, so the footer
					// and its two views exist before any reply arrives.
					View v = setFooterView();
					@Override
					public void onResponse(String reString) {
						try {
							JSONArray jsonArray = new JSONArray(reString);
							int iSize = jsonArray.length();
							// Fewer than 10 entries is taken as the last page, so both footer
							// views are hidden.
							if (iSize < 10) {
								// 数据已经全部加载
								loadProgressbar.setVisibility(View.GONE);
								loadTextview.setVisibility(View.GONE);
							}
							for (int i = 0; i < iSize; i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
							    HomeAppBean appBean = new HomeAppBean(); //创建appbean
							    appBean.setAppName(jsonObject.getString("game_title_2"));
							    appBean.setAppSize(jsonObject.getString("game_size"));
								appBean.setAppMessage(jsonObject.getString("type_name"));
								appBean.setAppimageurl(jsonObject.getString("game_img"));
								appBean.setAppID(jsonObject.getInt("game_id"));
								Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
								appBean.setYijuhua(jsonObject.getString("game_test"));
								appBean.setAapTime("下载"+jsonObject.getString("game_down_num"));
								// These four are read as ints; a value that is not an integer
								// throws, and the rest of the page is skipped.
								appBean.setAppAnswer(jsonObject.getInt("da_ti_img"));
								appBean.setAppPackage(jsonObject.getInt("li_bao_img"));
								appBean.setAppTuijian(jsonObject.getInt("recommend"));
								appBean.setAppNum(jsonObject.getInt("xuLieHao"));
								m_appBens.add(appBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Added once per netWork call, after parsing, so the footer sits after the
						// bean rows.
						m_mainListview.addFooterView(v);
						adapter = new PaiHangListViewAdapter(mContext, m_appBens);
						m_mainListview.setAdapter(adapter);
						// After page 1, index is 2, the first page pagination asks for.
						index++;
						//设置listview监听
						m_mainListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								//拿去gameID 获取ID然后跳转到竟App界面
								if(id>=0){
									int gameID= m_appBens.get((int)id).getAppID();
									// The game id goes through the application object, not the
									// intent.
									mapplication.setGameID(gameID);
									startActivity(new Intent(getActivity(),EnterAppsActivity.class));
								}
							}
						});
						m_progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========",error+"");
						// On failure no adapter or footer is set.
						m_progressDialog.dismiss();
					}
				});
		m_queue.add(request_wr);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("paihang_game_Screen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("paihang_game_Screen");
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// E.g. firstVisibleItem 5 with 6 visible rows gives visibleLastIndex 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// 观察用
		Log.i("firstVisibleItem", "" + firstVisibleItem);
		Log.i("visibleItemCount", "" + this.visibleItemCount);
		Log.i("visibleLastIndex", "" + visibleLastIndex);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter counts only bean rows, so the footer's position equals that count: with 10
		// beans, itemsLastIndex is 9 and lastIndex is 10.
		int itemsLastIndex = adapter.getCount() - 1;
		// 加上底部的loadMoreView项
		int lastIndex = itemsLastIndex + 1;
		// 观察用
		Log.i("scrollState", String.valueOf(scrollState));
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE	&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			// Flags the request as running, so more idle events at the footer do not request the
			// same page twice.
			if (isEnter) {
				isEnter = false;
				String url="http://203.0.113.8:8080/apk8/gametop?page="+index;
				pagination(url);
			}
		}
	}
	public View setFooterView() {
		View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.view_loading_iteam, null);// 初始化底部items布局
		loadProgressbar = (ProgressBar) v.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v.findViewById(R.id.tv_all_listview_loading_item);
		return v;
	}
	public void pagination(String url) {
		StringRequest request_wr = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String reString) {
						// After the "9" reply isEnter stays false, so no further page is ever
						// requested.
						if (reString.equals("9")) {
							Log.i("===跳出去了===", reString);
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						} else {
							try {
								JSONArray jsonArray = new JSONArray(reString);
								int iSize = jsonArray.length();
								// Unlike netWork, the text stays visible here with an end message.
								if (iSize < 10) {
									// 数据已经全部加载
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("别翻了真没有了!");
								}
								for (int i = 0; i < iSize; i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									HomeAppBean appBean = new HomeAppBean(); //创建appbean
								    appBean.setAppName(jsonObject.getString("game_title_2"));
								    appBean.setAppSize(jsonObject.getString("game_size"));
									appBean.setAppMessage(jsonObject.getString("type_name"));
									appBean.setAppimageurl(jsonObject.getString("game_img"));
									appBean.setAppID(jsonObject.getInt("game_id"));
									Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
									appBean.setYijuhua(jsonObject.getString("game_test"));
									appBean.setAapTime("下载"+jsonObject.getString("game_down_num"));
									appBean.setAppAnswer(jsonObject.getInt("da_ti_img"));
									appBean.setAppPackage(jsonObject.getInt("li_bao_img"));									
									appBean.setAppTuijian(jsonObject.getInt("recommend"));
									appBean.setAppNum(jsonObject.getInt("xuLieHao"));
									m_appBens.add(appBean);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The adapter holds the same list object, so notifying it is enough to
							// show the appended rows.
							adapter.notifyDataSetChanged();
							index++;
							// Reopens paging only after a reply that was not "9".
							isEnter = true;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========",error+"");
						// Failure reopens paging without changing index, so the next idle stop at
						// the footer asks for the same page again.
						isEnter = true;
					}
				});
		m_queue.add(request_wr);
	}
}
