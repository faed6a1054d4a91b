/*
 * Lists gift packages page by page and opens PackageInfoActivity for a tapped row. network loads
 * page 1 behind a progress dialog and builds the footer, adapter and list. onScroll records the
 * last visible position. Once the list stops at the footer, onScrollStateChanged calls pagination
 * for the next page. index names the next page to fetch, and isEnter allows only one pagination
 * request at a time. Both loaders append parsed rows to the shared packageBeans. A reply of "9",
 * or one with fewer than 10 rows, ends the loading.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.PackageLotsofListViewAdapter;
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

/**
 * 礼包更多页面
 * 
 */
public class PackageLotsofActivity extends Activity implements AbsListView.OnScrollListener {
	/** 请求队列 **/
	private RequestQueue mqueue;
	private ListView m_listview;
	private ProgressDialog m_dialog;
	private Button m_btnreturn;
	/** 礼包数据集 **/
	private List<PackageBean> packageBeans;
	/** 数据适配器 **/
	protected PackageLotsofListViewAdapter adapter;
	/** 应用名称 **/
	private String mtitle;
	/** 上啦刷新轮子 **/
	private ProgressBar loadProgressbar;
	/** 上啦刷新文本信息 **/
	private TextView loadTextview;
	/** 上啦分页 **/
	private int index = 1;
	/** 当前窗口最后可见项的位置 **/
	private int visibleLastIndex = 0;
	/** 当前页显示项数 **/
	private int visibleItemCount;
	/**
	 * True while no page request is pending. It is cleared before pagination and restored on that
	 * request's success or error, but not on a "9" reply, so after such a reply no further page is
	 * requested.
	 */
	private boolean isEnter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagelotsof);
		PushAgent.getInstance(this).onAppStart();
		m_dialog = new ProgressDialog(this);
		m_dialog.setMessage("拼命加载中...");
		m_dialog.setCancelable(false);
		m_dialog.show();
		ActivityStack.getScreenManager().pushActivity(this);// Activity管理类添加
		mqueue = MVolley.getRequestQueue();
		packageBeans = new ArrayList<PackageBean>();
		// The title is read before init, because init puts it on the back button.
		mtitle = this.getIntent().getStringExtra("clicks");
		init();
		// index is 1 here, so this fetches the first page.
		network("http://203.0.113.1:8080/apk8/findallgifs?page=" + index);
		m_btnreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageLotsofActivity.this.finish();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footer rows added with addFooterView report a negative id, so tapping the footer
				// does not index past packageBeans.
				if (id >= 0) {
					startActivity(new Intent(PackageLotsofActivity.this, PackageInfoActivity.class).putExtra(
							"packageID", packageBeans.get(position).getId()));
				}
			}
		});
	}

	private void init() {
		m_btnreturn = (Button) findViewById(R.id.btn_actionbar_return);
		m_btnreturn.setText(mtitle);
		m_listview = (ListView) findViewById(R.id.lv_common_view);
		m_listview.setOnScrollListener(this);
	}

	/** 网络解析 **/
	private void network(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			// This initializer runs when network builds the listener, before any reply arrives. So
			// loadProgressbar and loadTextview already exist when onResponse touches them, and v
			// becomes the footer.
			View v = setFooterView();

			@Override
			public void onResponse(String reString) {
				Log.i("=======礼包更多json===", reString);
				// On "9" no adapter is ever set, so onScrollStateChanged keeps returning early and
				// no paging happens.
				if (reString.equals("9")) {
					loadProgressbar.setVisibility(View.GONE);
					loadTextview.setVisibility(View.GONE);
					m_dialog.cancel();
				} else {
					try {
						JSONArray jsonArray = new JSONArray(reString);
						int j = jsonArray.length();
						// Fewer than 10 rows, e.g. 7, means this is the last page, so the footer's
						// spinner and text are hidden.
						if (j < 10) {
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setVisibility(View.GONE);
						}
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
					// The footer and the adapter are created only here, after the first page has
					// loaded.
					m_listview.addFooterView(v);
					adapter = new PackageLotsofListViewAdapter(PackageLotsofActivity.this, packageBeans);
					m_listview.setAdapter(adapter);
					// After the first page index becomes 2, the page pagination asks for next.
					index++;
					m_dialog.cancel();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				m_dialog.cancel();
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
		MobclickAgent.onPageStart("Package_lotsof_Screen"); // 手动统计页面(比如一个Activity)
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Package_lotsof_Screen"); // 手动统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 保存可显示视图的数量
		this.visibleItemCount = visibleItemCount;
		// 保存当前窗口最后可见项的位置
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		Log.i("firstVisibleItem", firstVisibleItem + "");
		Log.i("visibleItemCount", visibleItemCount + "");
		Log.i("visibleLastIndex", visibleLastIndex + "");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list may scroll before the first page arrives; returning here avoids reading a null
		// adapter.
		if (adapter == null) {
			return;
		}
		// 适配器数据最后一项的位置
		int itemsLastIndex = adapter.getCount() - 1;
		// 加上footerView之后的最后一项位置
		int lastIndex = itemsLastIndex + 1;

		// mode=0停滑，1触摸滑动，2惯性滑动
		Log.i("scrollState", scrollState + "");

		// The next page loads only when scrolling has stopped and the footer is the last visible
		// row.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			if (isEnter) {
				isEnter = false;
				pagination("http://203.0.113.1:8080/apk8/findallgifs?page=" + index);
			}
		}
	}

	/**
	 * 加载更多的时候添加FooterView
	 */
	public View setFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated without a parent; addFooterView attaches it later.
		View v = inflater.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v.findViewById(R.id.tv_all_listview_loading_item);
		return v;
	}

	/**
	 * 加载更多分页数据
	 */
	public void pagination(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				// On the end reply the spinner is hidden and end text shown. isEnter stays false,
				// so no more requests are made.
				if (reString.equals("9")) {
					Log.i("===跳出去了===", reString);
					loadProgressbar.setVisibility(View.GONE);
					loadTextview.setText("别翻了真没有了!");
				} else {
					try {
						JSONArray jsonArray = new JSONArray(reString);
						int j = jsonArray.length();
						// A short page ends paging here, but isEnter is still reset below, so
						// scrolling to the footer again can request a further page.
						if (j < 10) {
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						}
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
					// The list already uses this adapter and packageBeans was changed in place, so
					// a notify is enough to show the new rows.
					adapter.notifyDataSetChanged();
					index++;
					isEnter = true;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				// Restoring the flag lets the next stop at the footer retry the same index.
				isEnter = true;
			}
		});
		mqueue.add(request);
	}
}
