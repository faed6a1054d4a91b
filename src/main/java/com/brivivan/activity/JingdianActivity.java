/*
 * Shows a paged list of apps loaded as JSON from the server, with a footer row that acts as the
 * load-more indicator. onCreate requests page 1 through network(), which builds beans, adds the
 * footer, creates the adapter and dismisses the loading dialog. Later pages come from
 * pagination(), started by onScrollStateChanged when scrolling stops with the footer as the last
 * visible row. pagination() appends to the same beans list and notifies the adapter. index holds
 * the next page number and isEnter blocks overlapping page requests; the red badge shows the size
 * of DownManagerService.listTask on resume and after the download screen returns 520.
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

/**
 * 经典页面
 */
public class JingdianActivity extends Activity implements AbsListView.OnScrollListener{
	
	private Button mRetrun;
	private Button mBtnDown;
	private ListView mListView;
	/**
	 * Next page number to request; it starts at 1 and is incremented after the first-page response
	 * and after each later page response whose body is not "9".
	 */
	private int index = 1;
	private HomeListViewAdapter adapter;
	/**
	 * network() replaces this with a new list on each response; pagination() appends to it and
	 * then calls notifyDataSetChanged on the adapter constructed with it, so a page must never
	 * arrive before network() has set it.
	 */
	private ArrayList<HomeAppBean> beans;
	private int visibleItemCount;
	/**
	 * Position of the last row on screen, counting the footer, kept current by onScroll and
	 * compared with the footer position in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private RequestQueue mqueue;
	/**
	 * Both footer widgets are assigned by setFooterView(), which runs while network() builds its
	 * listener, so they are set before any response handler uses them.
	 */
	private ProgressBar loadProgressbar;
	private TextView loadTextview;
	private Mapplication mapplication;
	/**
	 * Allows only one pagination request at a time. It is cleared before a request and set back to
	 * true at the end of a non-"9" page response or when a page request fails.
	 */
	private boolean isEnter = true;
	private TextView redPoint;
	

	//初始化进度条
	private ProgressDialog m_progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingdian);
		PushAgent.getInstance(this).onAppStart();
		m_progressDialog = new ProgressDialog(JingdianActivity.this);
        m_progressDialog.setMessage("拼命加载中...");
        m_progressDialog.setCanceledOnTouchOutside(false);
		// The dialog is dismissed at the end of the first page's response, or when that request fails.
		m_progressDialog.show();
		ActivityStack.getScreenManager().pushActivity(this);
		mapplication = (Mapplication) getApplication();
		mqueue = MVolley.getRequestQueue();
		init();
		
		// The URL carries index, which is 1 here, so the first request is always for page 1.
		network("http://203.0.113.10:8080/apk8/jingdian?page="+index);
		
		//按键
		mRetrun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mBtnDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 911 is not checked in onActivityResult; only the result code
				// decides whether the badge is refreshed.
				startActivityForResult(new Intent(getApplicationContext(), ManageDownAndLotsOfActivity.class),911);
			}
		});
		//列表点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the footer row gives a negative id in ListView, so this check keeps the
				// footer from indexing into beans.
				if (id >= 0) {
					mapplication.setGameID(beans.get(position).getAppID());
					startActivity(new Intent(getApplicationContext(),
							EnterAppsActivity.class));

				}
			}

			
		});
		


	}
	private void init() {
		//小红点
		redPoint = (TextView) findViewById(R.id.redpoint_show_number);
		
		mRetrun = (Button) findViewById(R.id.btn_actionbar_return);
		mRetrun.setText("经典");
		mBtnDown = (Button) findViewById(R.id.btn_actionbar_downing);
		mBtnDown.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_jingdian);
		mListView.setOnScrollListener(this);
	}

	
	/**
	 * 请求json数据
	 * @param url
	 */
	public void network(String url) {

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					
					// This field initializer runs when the listener object is created inside
					// network(), before the request is queued, so the footer view exists before
					// the response arrives.
					View v = setFooterView();

					public void onResponse(String reString) {
						beans = new ArrayList<HomeAppBean>();
						try {
							JSONArray jsonArray = new JSONArray(reString);
							Log.i("===经典json===", reString);
							int iSize = jsonArray.length();
							
							// Fewer than 10 items means this is the only page; for example, 7
							// items hide the spinner and the text, leaving an empty footer.
							if (iSize < 10) {	
								loadProgressbar.setVisibility(View.GONE);
								loadTextview.setVisibility(View.GONE);
								}
							for (int i = 0; i < iSize; i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								HomeAppBean appBean = new HomeAppBean();
								appBean.setAppName(jsonObject
										.getString("game_title_2"));
								appBean.setAppSize(jsonObject
										.getString("game_size"));
								appBean.setAppMessage(jsonObject
										.getString("type_name"));
								appBean.setAppimageurl(jsonObject
										.getString("game_img"));
								appBean.setAppID(jsonObject.getInt("game_id"));
								appBean.setAapTime(jsonObject
										.getString("game_time"));
								appBean.setAppDownNumber("下载"+jsonObject
										.getString("game_down_num"));
								Log.i("===首页解析啊啊啊啊啊===", jsonObject
										.getString("game_test"));
								appBean.setYijuhua(jsonObject
										.getString("game_test"));
								appBean.setAppTuijian(jsonObject
										.getInt("recommend"));
								appBean.setAppAnswer(jsonObject
										.getInt("da_ti_img"));
								appBean.setAppPackage(0);
								beans.add(appBean);
							}

						} catch (JSONException e) {
							// A malformed body or a missing key is only logged; the items parsed
							// before the failure stay in beans and the adapter is still built from
							// them.
							e.printStackTrace();
						}
						
						// The footer is added before setAdapter, which older ListView versions
						// require, and it adds one row after the adapter's items that
						// onScrollStateChanged counts.
						mListView.addFooterView(v);
						adapter = new HomeListViewAdapter(
								getApplicationContext(), beans);
						mListView.setAdapter(adapter);
						// After the first page, index becomes 2, so the first scroll-triggered
						// pagination asks for page 2.
						index++;
						m_progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========",error+"");
						// On failure no adapter is created, so onScrollStateChanged returns early
						// and the list can never page.
						m_progressDialog.dismiss();
					}
				});
		mqueue.add(request);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getScreenManager().popActivity(this);	
		super.onDestroy();
	}
	

	@Override
	protected void onResume() {
		// The badge is refreshed on every return to this screen, since downloads may have been
		// added or finished elsewhere.
		isRenwu();
		super.onResume();
		MobclickAgent.onPageStart("Home_jingdian_Screen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Home_jingdian_Screen");  // 保证 onPageEnd 在 onPause 之前调用
	    MobclickAgent.onPause(this);
		
	}
	
	//通知栏小红点
		public void isRenwu(){
			List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
			int donwNumber = stateList.size();
			// The badge is only shown and updated when at least one task exists; this method does
			// not hide it when the count falls to zero.
			if (donwNumber > 0) {
				redPoint.setVisibility(View.VISIBLE);
				redPoint.setText(donwNumber + "");
				redPoint.setTextColor(Color.WHITE);
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 520 is the result code that triggers the same badge refresh as isRenwu(), using the
			// current size of listTask.
			if(resultCode == 520){
				List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
				int donwNumber = stateList.size();
				if (donwNumber > 0) {
					redPoint.setVisibility(View.VISIBLE);
					redPoint.setText(donwNumber + "");
					redPoint.setTextColor(Color.WHITE);
					}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		//滚动条加载更多－setOnScrollListener
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.visibleItemCount = visibleItemCount;
			// For example, firstVisibleItem 5 with visibleItemCount 6 gives visibleLastIndex 10.
			visibleLastIndex = firstVisibleItem + visibleItemCount-1;
			Log.i("firstVisibleItem", ""+firstVisibleItem);
			Log.i("visibleItemCount", ""+this.visibleItemCount);
			Log.i("visibleLastIndex", ""+visibleLastIndex);
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Nothing to page until the first page's response has created the adapter.
			if (adapter == null) {
				return;
			}
			// With 10 items, itemsLastIndex is 9 and lastIndex is 10, which is the footer's
			// position. A page loads only when the list is idle and the footer is the last visible
			// row.
			int itemsLastIndex = adapter.getCount() -1; //数据集最后一项的索引
	        int lastIndex = itemsLastIndex + 1;             //加上底部的操作布局所占的1项
	        Log.i("scrollState", ""+scrollState);
			//SCROLL_STATE_FLING 用户在手指离开屏幕之前，由于用力的滑了一下,SCROLL_STATE_IDLE 惯性滑动停止,SCROLL_STATE_TOUCH_SCROLL  表示正在滚动
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
				Log.i("LOADMORE", "loading...");
				// The flag is cleared before the request so repeated idle events at the footer do
				// not queue the same page twice.
				if(isEnter){
					isEnter = false;
					//加载数据代码
					pagination("http://203.0.113.10:8080/apk8/jingdian?page="+index);
				}
			}
			
		}
		//加载更多view
		public View setFooterView(){
			///初始化loading加载更多界面
			View v =  ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_loading_iteam, null);
			// These fields are overwritten each time network() runs, so they always refer to the
			// footer of the latest network() call.
			loadProgressbar = (ProgressBar)v.findViewById(R.id.pb_all_listview_loading_item);  
			loadTextview = (TextView)v.findViewById(R.id.tv_all_listview_loading_item);
			return v;
		}
		
		/**
		 * 下拉加载更多
		 * 
		 * @param url
		 */
		public void pagination(String url) {

			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						
						public void onResponse(String reString) {

							// A body of exactly "9" ends paging: the spinner is hidden, the end
							// text is shown, and isEnter stays false, so later scrolls request
							// nothing.
							if(reString.equals("9")){
								Log.i("===跳出去了===", reString);
								loadProgressbar.setVisibility(View.GONE);
								loadTextview.setText("别翻了真没有了");
							}else{
							try {
								JSONArray jsonArray = new JSONArray(reString);
								Log.i("===破解json===", reString);
								int iSize = jsonArray.length();
								
								// A short page, for example 4 items, is treated as the last one.
								// Its items are still appended, and the footer shows the end text.
								if (iSize < 10) {	
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("到底别翻了真没有了");
									}
								for (int i = 0; i < iSize; i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									HomeAppBean appBean = new HomeAppBean();
									appBean.setAppName(jsonObject
											.getString("game_title_2"));
									appBean.setAppSize(jsonObject
											.getString("game_size"));
									appBean.setAppMessage(jsonObject
											.getString("type_name"));
									appBean.setAppimageurl(jsonObject
											.getString("game_img"));
									appBean.setAppID(jsonObject.getInt("game_id"));
									appBean.setAapTime(jsonObject
											.getString("game_time"));
									appBean.setAppDownNumber("下载"+jsonObject
											.getString("game_down_num"));
									Log.i("===首页解析啊啊啊啊啊===", jsonObject
											.getString("game_test"));
									appBean.setYijuhua(jsonObject
											.getString("game_test"));
									appBean.setAppTuijian(jsonObject
											.getInt("recommend"));
									appBean.setAppAnswer(jsonObject
											.getInt("da_ti_img"));
									appBean.setAppPackage(0);
									beans.add(appBean);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// The adapter is notified and index advanced even after a JSON error,
							// so a malformed page is skipped rather than retried.
							adapter.notifyDataSetChanged();
							index++;
							isEnter = true;
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							Log.e("==========volley==========",error+"");
							// index is not advanced here, so the next idle scroll at the footer
							// asks for the same page again.
							isEnter = true;
						}
					});
			mqueue.add(request);
		}
}
