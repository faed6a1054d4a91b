/*
 * Shows a server-supplied list of games in a ListView and loads further pages as the user scrolls
 * to the bottom. Taps open a detail screen or the download manager. onCreate shows a blocking
 * progress dialog and calls network for page 1, which builds beans, attaches the footer and sets
 * the adapter. Later pages go through onScroll, which records the last visible position, and
 * onScrollStateChanged, which calls pagination to append to the same beans list. index holds the
 * next page number, isEnter allows one page request at a time, and the red badge shows the size of
 * DownManagerService.listTask.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.HomeListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoJieActivity extends Activity implements OnScrollListener {

	private ListView mListView;
	private Button mRetrun;
	private Button mBtnDown;
	private TextView redPoint;

	/**
	 * Next page to request; starts at 1, and each handled reply from network or pagination
	 * increments it, so the URL built in onScrollStateChanged asks for the page after the last one
	 * shown.
	 */
	private int index = 1;
	private HomeListViewAdapter adapter;
	private RequestQueue mqueue;
	/**
	 * Backing list of the adapter: network replaces it with a fresh list and pagination appends to
	 * it in place, so the adapter sees new rows after notifyDataSetChanged.
	 */
	private ArrayList<HomeAppBean> beans;
	private Mapplication mapplication;
	private ProgressDialog m_progressDialog = null;

	// ---------底部加载---------
	private TextView loadTextview;
	private ProgressBar loadProgressbar;

	private int visibleLastIndex = 0; // 最后的可见条目的索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Cleared just before pagination is called and set again by its success or error handler.
	 */
	private boolean isEnter = true;
	// --------底部结束--------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pojie);
		PushAgent.getInstance(this).onAppStart();
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕，Dialog不消失(外部区域)
		m_progressDialog.show();
		// Registers this screen on the shared stack; onDestroy pops it, so the two calls stay
		// paired.
		ActivityStack.getScreenManager().pushActivity(this);
		mapplication = (Mapplication) getApplication();
		// Requests added to this queue are tagged with this activity, which lets onDestroy cancel
		// those still pending.
		mqueue = MVolley.getRequestQueue();
		// init must run before network and before the listeners below, since both use the views it
		// looks up.
		init();
		network("http://203.0.113.10:8080/apk8/pojie?page=" + index);
		mRetrun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PoJieActivity.this.finish();
			}
		});
		mBtnDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onActivityResult ignores this request code and checks only for result code 520
				// to refresh the badge.
				startActivityForResult(new Intent(getApplicationContext(),
						ManageDownAndLotsOfActivity.class), 911);
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// ListView wraps the adapter once a footer is added, and that wrapper reports id
				// -1 for the footer row, so this check skips taps on it; positions map straight
				// into beans because no header is added here.
				if (id >= 0) {
					mapplication.setGameID(beans.get(position).getAppID());
					startActivity(new Intent(getApplicationContext(),
							EnterAppsActivity.class));
				}
			}
		});
	}

	/**
	 * Shows the badge with the number of entries in DownManagerService.listTask; with zero entries
	 * it changes nothing. Called from onResume.
	 */
	public void isRenwu() {
		// 下载任务
		List<Map<String, DownAsync>> listTask = DownManagerService.listTask;
		int donwNumber = listTask.size();
		if (donwNumber > 0) {
			redPoint.setVisibility(View.VISIBLE);
			redPoint.setText(donwNumber + "");
			redPoint.setTextColor(Color.WHITE);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same badge update as isRenwu, run only for result code 520.
		if (resultCode == 520) {
			List<Map<String, DownAsync>> listTask = DownManagerService.listTask;
			int donwNumber = listTask.size();
			if (donwNumber > 0) {
				redPoint.setVisibility(View.VISIBLE);
				redPoint.setText(donwNumber + "");
				redPoint.setTextColor(Color.WHITE);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		// Cancels queued requests tagged with this activity so their callbacks do not run against
		// a destroyed screen.
		mqueue.cancelAll(this);
		adapter = null;
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * Binds the badge, action-bar buttons and list, and makes this activity the list's scroll
	 * listener so onScroll and onScrollStateChanged drive paging.
	 */
	private void init() {
		redPoint = ((TextView) findViewById(R.id.redpoint_show_number));
		mRetrun = (Button) findViewById(R.id.btn_actionbar_return);
		mRetrun.setText("破解");
		mBtnDown = (Button) findViewById(R.id.btn_actionbar_downing);
		mBtnDown.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_pojie);
		mListView.setOnScrollListener(this);
	}

	public void network(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			// Inflated when the listener is created, which also sets loadProgressbar and
			// loadTextview used below; the view is attached to the list only after parsing.
			View v = setFooterView();

			@Override
			public void onResponse(String reString) {
				try {
					// A JSONException keeps the items parsed before it, and the adapter is still
					// set below with them.
					beans = new ArrayList<HomeAppBean>();
					JSONArray jsonArray = new JSONArray(reString);
					Log.i("===破解json===", reString);
					int iSize = jsonArray.length();
					// 当原始数据不够十条时底部loading动画隐藏
					if (iSize < 10) {
						loadProgressbar.setVisibility(View.GONE);
						loadTextview.setVisibility(View.GONE);
					}
					for (int i = 0; i < iSize; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HomeAppBean bean = new HomeAppBean();
						bean.setAppName(jsonObject.getString("game_title_2"));
						bean.setAppSize(jsonObject.getString("game_size"));
						bean.setAppMessage(jsonObject.getString("type_name"));
						bean.setAppimageurl(jsonObject.getString("game_img"));
						bean.setAppID(jsonObject.getInt("game_id"));
						bean.setAapTime(jsonObject.getString("game_time"));
						// Display text is a fixed prefix plus the server's download count string.
						bean.setAppDownNumber("下载" + jsonObject.getString("game_down_num"));
						Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
						bean.setYijuhua(jsonObject.getString("game_test"));
						bean.setAppTuijian(jsonObject.getInt("recommend"));// 推荐
						// <!-- 答题 -->
						bean.setAppAnswer(0);
						// <!-- 破包 -->
						bean.setAppPackage(0);
						beans.add(bean);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Footer goes in before setAdapter; it is the extra row onScrollStateChanged
				// treats as the end of the list.
				mListView.addFooterView(v);
				adapter = new HomeListViewAdapter(getApplicationContext(), beans);
				mListView.setAdapter(adapter);
				// Page 1 is handled, so the next pagination call asks for page 2.
				index++;
				m_progressDialog.dismiss();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error + "");
				// The dialog closes but no adapter is set, so onScrollStateChanged returns early
				// and no paging starts.
				m_progressDialog.dismiss();

			}
		});
		request.setTag(this);
		mqueue.add(request);
	}

	@Override
	protected void onResume() {
		isRenwu();
		super.onResume();
		MobclickAgent.onPageStart("home_pojie_Screen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("home_pojie_Screen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算visibleLastIndex , visibleItemCount值
		this.visibleItemCount = visibleItemCount;
		// Example: first visible 7 and 4 visible rows give 10, the footer's position when the
		// adapter holds 10 items.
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
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		Log.i("scrollState", scrollState + "");
		// Fires only when scrolling stops with the footer as the last visible row; with adapter
		// count 10, lastIndex is 10 and onScroll must have set visibleLastIndex to 10.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			// Blocks further page requests until a page has been handled or its request failed;
			// after the "9" reply it stays false, so paging stops.
			if (isEnter) {
				isEnter = false;
				pagination("http://203.0.113.10:8080/apk8/pojie?page=" + index);
			}
		}
	}

	/**
	 * Each call inflates a new footer and repoints loadProgressbar and loadTextview at its
	 * widgets.
	 */
	public View setFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v
				.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v
				.findViewById(R.id.tv_all_listview_loading_item);
		return v;

	}

	public void pagination(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String reString) {

				// 把当前页面的app放进list
				if (reString.equals("9")) {
					// A bare "9" reply shows the end text in the footer; index is not advanced and
					// isEnter is not reset.
					Log.i("===跳出去了===", reString);
					loadProgressbar.setVisibility(View.GONE);
					loadTextview.setText("别翻了真没有了!");
				} else {
					try {
						JSONArray jsonArray = new JSONArray(reString);
						Log.i("===破解json===", reString);
						int iSize = jsonArray.length();
						// 当原始数据不够十条时底部loading动画隐藏
						if (iSize < 10) {
							// A page with fewer than 10 items shows the end text, but isEnter is
							// still reset below, so reaching the footer again requests the next
							// page.
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						}
						for (int i = 0; i < iSize; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HomeAppBean bean = new HomeAppBean();
							bean.setAppName(jsonObject.getString("game_title_2"));
							bean.setAppSize(jsonObject.getString("game_size"));
							bean.setAppMessage(jsonObject.getString("type_name"));
							bean.setAppimageurl(jsonObject.getString("game_img"));
							bean.setAppID(jsonObject.getInt("game_id"));
							bean.setAapTime(jsonObject.getString("game_time"));
							bean.setAppDownNumber("下载" + jsonObject.getString("game_down_num"));
							Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
							bean.setYijuhua(jsonObject.getString("game_test"));
							bean.setAppTuijian(jsonObject.getInt("recommend"));// 推荐
							// <!-- 答题 -->
							bean.setAppAnswer(0);
							// <!-- 破包 -->
							bean.setAppPackage(0);
							// Appends to the list network created, which the adapter already
							// holds.
							beans.add(bean);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 数据改变之后.....
					adapter.notifyDataSetChanged();
					// Advances and unlocks even when parsing failed, so the next scroll asks for
					// the following page.
					index++;
					isEnter = true;
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error + "");
				// index is unchanged, so the next scroll to the footer requests the same page
				// again.
				isEnter = true;

			}
		});
		request.setTag(this);
		mqueue.add(request);

	}
}
