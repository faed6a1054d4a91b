/*
 * Shows a paged list of answer entries fetched as JSON arrays from one endpoint, and loads more
 * when the list is scrolled to its footer. onCreateView requests page 1 through netWork, whose
 * response sets up the footer, adapter and item clicks once. Later pages come from
 * onScrollStateChanged calling pagination, which appends to the same m_appBens list and refreshes
 * the adapter. The fields index (next page number), isEnter (request gate), adapter and the
 * footer's progress bar and text are shared by both paths. pagination is never reached before the
 * first response, because onScrollStateChanged returns while adapter is null.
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
import com.brivivan.adapter.ClassifyShowHotDownListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *          <b><font size="4">项目名称：</font></b><font size="4">ApK8</font>
 *          <br>
 *          <b><font size="4">包名：</font></b><font size="4">com.brivivan.fragment
 *          </font> <br>
 *          <b><font size="4">文件名：</font></b><font size="4">DaTiNewFragment.
 *          java</font> <br>
 *          <b><font size="4">类的描述：</font></b><font size=4>答题新页面  </font>
 */
public class DaTiNewFragment extends Fragment implements AbsListView.OnScrollListener {
	private ListView m_mainListview;
	private ProgressDialog m_progressDialog;
	/**
	 * Backing list for the adapter; both response handlers append to it, and item clicks index
	 * into it.
	 */
	private ArrayList<HomeAppBean> m_appBens;
	private RequestQueue m_queue;
	protected ClassifyShowHotDownListViewAdapter adapter;
	private Context mContext;
	private ProgressBar loadProgressbar;
	private TextView loadTextview;
	/**
	 * Number of the next page to request; it starts at 1 and rises by one after each handled page,
	 * while a failed page request leaves it unchanged.
	 */
	private int index = 1;
	private int visibleItemCount;
	private Mapplication mapplication;
	/**
	 * Position of the last visible row, updated by onScroll and compared with the footer position
	 * when scrolling stops.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Blocks duplicate page requests. It is cleared when a page request is sent and set again
	 * after a page response other than "9" has been handled or the request has failed.
	 */
	private boolean isEnter = true;
	
	@Override
	public void onAttach(Activity activity) {
		// Kept for building the adapter inside the response handler.
		this.mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_datimain_new, null);
		mapplication = (Mapplication) getActivity().getApplication();
		// Reset on each view creation so a recreated view starts again from page 1 with an empty
		// list and an open gate.
		m_appBens = new ArrayList<HomeAppBean>();
		index = 1;
		isEnter = true;
		m_queue = MVolley.getRequestQueue();
		init(view);
		netWork("http://203.0.113.10:8080/apk8/newanswertop?page=" + index);
		return view;
	}
	
	private void init(View view) {
		// Shown here and dismissed at the end of the first page's response handler, or when that
		// request fails.
		m_progressDialog = new ProgressDialog(getActivity());// 启动等待的东西
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);// 表示黑色区域是否可点击
		m_progressDialog.show();
		m_mainListview = (ListView) view.findViewById(R.id.lv_datimain_new);
		m_mainListview.setOnScrollListener(this);
	}
	
	public void netWork(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			// Initialized when the listener object is created, during netWork and before the
			// request is queued, so the footer and the loadProgressbar and loadTextview fields
			// exist before any response arrives; setFooterView needs getActivity() to be non-null
			// at that moment.
			View v = setFooterView();
			
			@Override
			public void onResponse(String reString) {
				// Skips the response if the fragment is no longer attached, since the handler
				// touches views and starts an activity.
				if (getActivity() == null) {
					return;
				}
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(reString);
					int iSize = jsonArray.length();
					// Fewer than 10 entries is taken as the last page, so the footer's spinner and
					// text are hidden straight away.
					if (iSize < 10) {
						loadProgressbar.setVisibility(View.GONE);
						loadTextview.setVisibility(View.GONE);
					}
					// Each object must hold every key read below; a missing key or wrong type
					// throws, ending the loop with the entries parsed so far kept, and the view
					// setup after the catch still runs.
					for (int i = 0; i < iSize; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HomeAppBean appBean = new HomeAppBean();
						appBean.setAppName(jsonObject.getString("game_title_2"));
						appBean.setAppSize(jsonObject.getString("game_size"));
						appBean.setAppMessage(jsonObject.getString("type_name"));
						appBean.setAppimageurl(jsonObject.getString("game_img"));
						appBean.setAppID(jsonObject.getInt("game_id"));
						Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
						appBean.setYijuhua(jsonObject.getString("game_test"));
						appBean.setAapTime("答题" + jsonObject.getString("dati_Num"));
						m_appBens.add(appBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The footer goes after the last entry row, which is the position
				// onScrollStateChanged watches for.
				m_mainListview.addFooterView(v);
				adapter = new ClassifyShowHotDownListViewAdapter(mContext,m_appBens);
				m_mainListview.setAdapter(adapter);
				// The next request made by pagination asks for page 2.
				index++;
				m_mainListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Footer rows report an id of -1 through the list's wrapping adapter and
						// are ignored; otherwise the id is used directly as an index into
						// m_appBens.
						if (id >= 0) {
							int gameID = m_appBens.get((int) id).getAppID();
							// The chosen game's id reaches the next screen through the application
							// object, not the intent.
							mapplication.setGameID(gameID);
							startActivity(new Intent(getActivity(),EnterAppsActivity.class).putExtra("isTiaozhuan", 1));
						}
					}
				});
				m_progressDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				if (getActivity() == null) {
					return;
				}
				// On a failed first page the adapter stays null, so onScrollStateChanged never
				// requests further pages for this view.
				m_progressDialog.dismiss();
			}
		});
		m_queue.add(request);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟添加
		MobclickAgent.onPageStart("DatiMain_New_Screen");
	}
	
	@Override
	public void onPause() {
		// onPageStart and onPageEnd are paired across resume and pause so the analytics library
		// times this screen under one name.
		super.onPause();
		// 友盟结束添加
		MobclickAgent.onPageEnd("DatiMain_New_Screen");
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible row 5 with 6 rows on screen gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		Log.i("firstVisibleItem", firstVisibleItem + "");
		Log.i("visibleItemCount", this.visibleItemCount + "");
		Log.i("visibleLastIndex", visibleLastIndex + "");
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null) {
			return;
		}
		int itemsLastIndex = adapter.getCount() - 1;
		// lastIndex equals adapter.getCount(), one past the last entry row, where the footer sits;
		// with 10 entries the footer is row 10, so paging starts when scrolling stops with row 10
		// as the last visible one.
		int lastIndex = itemsLastIndex + 1;
		Log.i("scrollState", scrollState + "");
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& (visibleLastIndex == lastIndex)) {
			Log.i("LOADMORE", "loading...");
			// The gate keeps repeated idle events from sending a second request for the same page
			// while one is in flight.
			if (isEnter) {
				isEnter = false;
				pagination("http://203.0.113.10:8080/apk8/newanswertop?page=" + index);
			}
		}
	}
	/**
	 * 设置listview的脚view
	 * 
	 * @return 脚View
	 * 
	 */
	public View setFooterView() {
		// Inflates a fresh footer and repoints loadProgressbar and loadTextview at its children,
		// so each call replaces the views both response handlers update.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v.findViewById(R.id.tv_all_listview_loading_item);
		return v;
	}
	/**
	 * @param url
	 *            分页url
	 */
	public void pagination(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				// A body of exactly "9" means no more pages and is not parsed. isEnter stays false
				// here, so no further page requests are sent until the view is created again.
				if (reString.equals("9")) {
					Log.i("===跳出去了===", reString);
					loadProgressbar.setVisibility(View.GONE);
					loadTextview.setText("别翻了真没有了!");
				} else {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(reString);
						int iSize = jsonArray.length();
						// A short page marks the end in the footer, but isEnter is still set to
						// true below, so reaching the footer again requests the following page.
						if (iSize < 10) {
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						}
						for (int i = 0; i < iSize; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HomeAppBean appBean = new HomeAppBean();
							appBean.setAppName(jsonObject.getString("game_title_2"));
							appBean.setAppSize(jsonObject.getString("game_size"));
							appBean.setAppMessage(jsonObject.getString("type_name"));
							appBean.setAppimageurl(jsonObject.getString("game_img"));
							appBean.setAppID(jsonObject.getInt("game_id"));
							Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
							appBean.setYijuhua(jsonObject.getString("game_test"));
							appBean.setAapTime("答题"+ jsonObject.getString("dati_Num"));
							m_appBens.add(appBean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The adapter was built over m_appBens, so appending and notifying shows the
					// new rows without building a new adapter.
					adapter.notifyDataSetChanged();
					index++;
					isEnter = true;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				// Reopens the gate with index unchanged, so the next idle scroll at the footer
				// asks for the same page again.
				isEnter = true;
			}
		});
		m_queue.add(request);
	}
}
