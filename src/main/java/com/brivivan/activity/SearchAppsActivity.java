/*
 * Shows search results for the "search" intent extra in a ListView, with the same scroll-to-bottom
 * paging as the other list screen. onCreate URL-encodes the term into mGamename and calls network
 * for page 1. In each reply, element 0 is a status object whose "no" field decides whether a
 * header text is added and the footer hidden, and elements from 1 on become rows. Later pages go
 * from onScrollStateChanged to pagination, which appends to beans and advances index, while
 * isEnter keeps to one page request at a time.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppsActivity extends Activity implements OnScrollListener {

	private ListView mListview;
	/**
	 * Replaced by network and appended by pagination; item clicks index into it by row id.
	 */
	protected ArrayList<HomeAppBean> beans;
	private Mapplication mapplication;
	private HomeListViewAdapter adapter;
	private Button mbtnReturn, mBtnDown;
	private RequestQueue mqueue;
	private String mGamename;
	private ProgressDialog m_progressDialog = null;

	// ---------底部加载---------
	private TextView loadTextview;
	private ProgressBar loadProgressbar;
	/**
	 * Next page number shared by the network and pagination URLs; each handled reply increments
	 * it.
	 */
	private int index = 1;
	private int visibleLastIndex = 0; // 最后的可见条目的索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Cleared before pagination is called and restored by its success or error handler; a "9"
	 * reply leaves it false.
	 */
	private boolean isEnter = true;

	// ----------底部结束---------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchapps);
		PushAgent.getInstance(this).onAppStart();
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕，Dialog不消失(外部区域)
		m_progressDialog.show();
		mapplication = (Mapplication) getApplication();
		ActivityStack.getScreenManager().pushActivity(this);
		mqueue = MVolley.getRequestQueue();
		init();
		Intent intent = getIntent();
		String search = intent.getStringExtra("search");
		// Concatenating with "" turns a missing extra into the text "null" before encoding; the
		// encoded term stays in mGamename so later page URLs reuse it.
		try {
			// search参数会出现特殊字符才需要这一行

			mGamename = URLEncoder.encode("" + search, "UTF-8");
			// =============网咯请求================
			network("http://203.0.113.10:8080/apk8/findallname?gamename=" + mGamename + "&page=" + index);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mbtnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (id >= 0) {
					// Indexes beans by row id, which relies on the adapter's getItemId giving the
					// list index; the wrapper ListView adds for header and footer reports -1 for
					// those rows, and the check above skips them.
					int gameid = beans.get((int)id).getAppID();
					mapplication.setGameID(gameid);
					startActivity(new Intent(SearchAppsActivity.this, EnterAppsActivity.class));
				}

			}
		});
	}

	private void init() {

		mbtnReturn = ((Button) findViewById(R.id.btn_actionbar_return));
		mbtnReturn.setText("搜索列表");
		mListview = (ListView) findViewById(R.id.lv_searchapp);
		mListview.setOnScrollListener(this);// 设置底部加载监听
	}

	@Override
	protected void onDestroy() {
		// Pops the entry onCreate pushed onto the shared stack.
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void network(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			// Inflated with the listener, which sets the footer widget fields used below; attached
			// only after parsing.
			View v = setFooterView();

			@Override
			public void onResponse(String reString) {
				Log.i("===搜索==", reString);
				// Rows start at array element 1 because element 0 carries the "no" status.
				beans = new ArrayList<HomeAppBean>();
				try {
					JSONArray jsonArray = new JSONArray(reString);
					int iSize = jsonArray.length();
					// 当原始数据不够十条时底部loading动画隐藏
					if (iSize < 10) {
						loadProgressbar.setVisibility(View.GONE);
						loadTextview.setVisibility(View.GONE);
					}
					// An empty array throws here; the catch leaves beans empty and the adapter is
					// still set below.
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					int isSearch = jsonObj.getInt("no");
					// A "no" of 0 adds a centered header text and hides the footer; the header
					// goes in before setAdapter, like the footer.
					if(isSearch == 0){  //是否有相关软件
						LinearLayout LL = new LinearLayout(getApplicationContext());
						TextView tv = new TextView(getApplicationContext());
						tv.setTextColor(Color.rgb(117, 117, 117));
						tv.setTextSize(16);
						tv.setText("大 家 都 在 搜");
						LL.setGravity(Gravity.CENTER);
						LL.addView(tv);
						mListview.addHeaderView(LL);// 添加listview头部
						v.setVisibility(View.GONE);//隐藏底部加载
					}
					// iSize counts the status element, so the check above is against rows plus
					// one: a reply of a status and 3 items gives iSize 4, which hides the footer
					// widgets.
					for (int i = 1; i < iSize; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HomeAppBean bean = new HomeAppBean();
						bean.setAppName(jsonObject.getString("game_title_2"));
						bean.setAppSize(jsonObject.getString("game_size"));
						bean.setAppMessage(jsonObject.getString("type_name"));
						bean.setAppimageurl(jsonObject.getString("game_img"));
						bean.setAppID(jsonObject.getInt("game_id"));
						bean.setYijuhua(jsonObject.getString("game_test"));
						beans.add(bean);
					}
					Log.i("===搜索json 数量==", beans.size() + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mListview.addFooterView(v);// 添加底部视图 必须在setadapter前
				adapter = new HomeListViewAdapter(SearchAppsActivity.this, beans);
				mListview.setAdapter(adapter);
				// Page 1 is handled, so the next pagination call asks for page 2.
				index++;
				m_progressDialog.dismiss();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error + "");
				// The dialog closes without an adapter being set, so onScrollStateChanged returns
				// early and no paging starts.
				m_progressDialog.dismiss();
			}
		});
		mqueue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("in_search_Screen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("in_search_Screen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 计算visibleLastIndex , visibleItemCount值
		this.visibleItemCount = visibleItemCount;
		// Example: first visible 5 and 6 visible rows give 10.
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
		// Requests more only when scrolling stops at position adapter.getCount(), the footer's
		// position when no header was added.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			if (isEnter) {
				isEnter = false;
				// Reuses the term encoded in onCreate.
				pagination("http://203.0.113.10:8080/apk8/findallname?gamename=" + mGamename + "&page=" + index);
			}
		}
	}

	/**
	 * Each call inflates a new footer and repoints loadProgressbar and loadTextview at it.
	 */
	public View setFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v.findViewById(R.id.tv_all_listview_loading_item);
		return v;

	}

	public void pagination(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String reString) {
				// 把当前页面的app放进list
				if (reString.equals("9")) {
					// A bare "9" reply shows the end text; index is not advanced and isEnter stays
					// false.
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
							// A short page shows the end text, yet isEnter is reset below, so
							// paging can continue.
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						}
						// Skips element 0 of each page, as network does.
						for (int i = 1; i < iSize; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HomeAppBean bean = new HomeAppBean();
							bean.setAppName(jsonObject.getString("game_title_2"));
							bean.setAppSize(jsonObject.getString("game_size"));
							bean.setAppMessage(jsonObject.getString("type_name"));
							bean.setAppimageurl(jsonObject.getString("game_img"));
							bean.setAppID(jsonObject.getInt("game_id"));
							bean.setYijuhua(jsonObject.getString("game_test"));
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
		mqueue.add(request);

	}
}
