/*
 * Lists an article's comments page by page and loads more as the user scrolls. onCreate shows a
 * progress dialog and requests page 1 through netWork. netWork parses the JSON array into
 * ZhuBoPingLunBean entries, attaches the loading footer and the adapter, and advances index. After
 * that, when scrolling stops with the footer as the last visible row, onScrollStateChanged calls
 * pagination for the next page, which appends to the same mBeans list and refreshes the adapter.
 * The isEnter flag keeps at most one page request in flight, and every request is tagged with the
 * activity so onDestroy can cancel it.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.ZhuBoXiangQingPingLunAlotsOfListViewAdapter;
import com.brivivan.bean.ZhuBoPingLunBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuBoXiangQingPingLunLosOfActivity extends Activity implements AbsListView.OnScrollListener {
	private ListView mListView;
	private RequestQueue mQueue;
	private Button mReturn;
	private List<ZhuBoPingLunBean> mBeans;
	protected ZhuBoXiangQingPingLunAlotsOfListViewAdapter adapter;
	private ProgressDialog m_progressDialog;
	private int mWenZhangID;
	/**
	 * The next page number to request, starting at 1; each successful load increments it.
	 */
	private int index = 1;
	private int visibleLastIndex = 0;
	/**
	 * True while no page request is pending; it gates pagination.
	 */
	private boolean isEnter = true;
	private ProgressBar loadProgressbar;
	private TextView loadTextview;
	private int visibleItemCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuboxiangqingpinglunalotsof);
		m_progressDialog = new ProgressDialog(ZhuBoXiangQingPingLunLosOfActivity.this);
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);
		m_progressDialog.show();
		ActivityStack.getScreenManager().pushActivity(ZhuBoXiangQingPingLunLosOfActivity.this);
		PushAgent mPush = PushAgent.getInstance(this);
		mPush.onAppStart();
		mQueue = MVolley.getRequestQueue();
		mWenZhangID = getIntent().getIntExtra("wenzhangID", 999999);
		mBeans = new ArrayList<ZhuBoPingLunBean>();
		init();
		netWork("http://203.0.113.10:8080/apk8/morebbsmessage?meid=" + mWenZhangID + "&page=" + index);
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.lv_zhubo_xiangqing_pinglun_alotsof);
		mListView.setOnScrollListener(this);
		mReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mReturn.setText("评论");
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("zhubo_pinglun_Screen");
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("zhubo_pinglun_Screen");
		MobclickAgent.onPause(this);
	};

	protected void onDestroy() {
		// Cancels every request tagged with this activity, so no response handler runs against the
		// destroyed screen's views.
		mQueue.cancelAll(this);
		mBeans = null;
		ActivityStack.getScreenManager().popActivity(ZhuBoXiangQingPingLunLosOfActivity.this);
		super.onDestroy();
	}

	/**
	 * The listener's field initializer calls setFooterView() when the listener is created, which
	 * happens when netWork runs rather than when the response arrives. This sets loadProgressbar
	 * and loadTextview before any response and before pagination can use them.
	 */
	private void netWork(String url) {
		//访问数据
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {View v = setFooterView();
			@Override
			public void onResponse(String reString) {
				Log.i("======评论1页===", reString);
				// A body of "9" means there are no comments, so the footer widgets are hidden. The
				// JSON parse below then throws and is caught, so the footer and an empty adapter
				// are still attached.
				if (reString.equals("9")) {
					loadProgressbar.setVisibility(View.GONE);
					loadTextview.setVisibility(View.GONE);
				}
				try {
					JSONArray jsonArray = new JSONArray(reString);
					int j = jsonArray.length();
					// Fewer than ten entries means this is the only page, so the loading indicator
					// and its text are hidden.
					if (j < 10) {
						loadProgressbar.setVisibility(View.GONE);
						loadTextview.setVisibility(View.GONE);
					}
					for (int i = 0; i < j; i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						ZhuBoPingLunBean bean = new ZhuBoPingLunBean();
						bean.setName(object.getString("userName"));
						bean.setIcon(object.getString("userImg"));
						bean.setContent(object.getString("teamBBs_Content"));
						bean.setTime(object.getString("teamBBs_CreateTime"));
						bean.setLou(object.getString("teamBBs_Floor"));
						mBeans.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The footer is added before setAdapter, which ListView on older Android versions
				// requires.
				mListView.addFooterView(v);
				adapter = new ZhuBoXiangQingPingLunAlotsOfListViewAdapter(getApplicationContext(), mBeans);
				mListView.setAdapter(adapter);
				// index becomes 2 even if parsing failed, so the next load-more asks for page 2.
				index++;
				m_progressDialog.dismiss();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error + "");
				m_progressDialog.dismiss();
			}
		});
		request.setTag(this);
		mQueue.add(request);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 记录最后一个可见项的位置
		this.visibleItemCount = visibleItemCount;
		// Example: with 5 as the first visible position and 6 visible rows, the last visible index
		// is 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		Log.i("firstVisibleItem", "" + firstVisibleItem);
		Log.i("visibleItemCount", "" + this.visibleItemCount);
		Log.i("visibleLastIndex", "" + visibleLastIndex);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null) {
			return;
		}
		// lastIndex equals adapter.getCount(), the position of the footer after the comment rows.
		// With 10 comments, rows 0 to 9 are comments and the footer is 10, so loading starts only
		// when scrolling stops with the footer as the last visible row.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		Log.i("scrollState", "" + scrollState);
		if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			// isEnter is cleared before the request and set back only by pagination's success or
			// error path. This stops repeated idle events from requesting the same page twice.
			if(isEnter){
				isEnter = false;
				pagination("http://203.0.113.10:8080/apk8/morebbsmessage?meid=" + mWenZhangID + "&page=" + index);
			}
			
		}
	}

	/**
	 * Inflates the loading footer row and keeps its progress bar and text view in fields so both
	 * loaders can hide or change them. Each call makes a new view and reassigns those fields.
	 */
	public View setFooterView() {
		View v = (View) (LayoutInflater.from(ZhuBoXiangQingPingLunLosOfActivity.this)).inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v.findViewById(R.id.tv_all_listview_loading_item);
		return v;
	}

	public void pagination(String url) {
		//访问数据
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				// "9" means there are no more pages, so the indicator is hidden and the text says
				// so. isEnter stays false and index is not advanced, so no further page is
				// requested.
				if (reString.equals("9")) {
					Log.i("===跳出去了===", reString);
					loadProgressbar.setVisibility(View.GONE);
					loadTextview.setText("别翻了真没有了!");
				} else {
					try {
						JSONArray jsonArray = new JSONArray(reString);
						Log.i("===破解json===", reString);
						int iSize = jsonArray.length();
						// A short page is treated as the last one, but its rows are still appended
						// below.
						if (iSize < 10) {
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						}
						for (int i = 0; i < iSize; i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							ZhuBoPingLunBean bean = new ZhuBoPingLunBean();
							bean.setName(object.getString("userName"));
							bean.setIcon(object.getString("userImg"));
							bean.setContent(object.getString("teamBBs_Content"));
							bean.setTime(object.getString("teamBBs_CreateTime"));
							bean.setLou(object.getString("teamBBs_Floor"));
							mBeans.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The existing adapter is refreshed rather than replaced, which keeps the
					// list's scroll position.
					adapter.notifyDataSetChanged();
					index++;
					isEnter = true;
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error + "");
				// Resetting isEnter on error lets the next idle scroll at the footer retry the
				// same page, since index was not advanced.
				isEnter = true;
			}
		});
		request.setTag(this);
		mQueue.add(request);
	}
}
