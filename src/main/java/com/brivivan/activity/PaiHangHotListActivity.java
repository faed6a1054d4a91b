/*
 * Lists the games of one ranking topic and loads further pages when the user stops scrolling at
 * the end of the list. onCreate reads the topic title and id from the Intent and calls netWork for
 * page 1, which builds the footer, adapter and item click handler. Later pages go through
 * onScrollStateChanged and pagination, which append to the shared m_appBens list and advance
 * index. onScroll records the last visible position that onScrollStateChanged compares with the
 * footer's position. The download badge logic matches the ranking tab screen.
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
import com.brivivan.adapter.PaiHangListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行专题的游戏列表，滑到底部时分页加载
 */
public class PaiHangHotListActivity extends Activity implements
		AbsListView.OnScrollListener
{
	/**
	 * Stays null until the first page arrives; onScrollStateChanged returns early while it is
	 * null, so no further page is requested if the first request fails.
	 */
	protected PaiHangListViewAdapter adapter;
	private ArrayList<HomeAppBean> m_appBens;
	private ProgressDialog m_progressDialog;
	private ListView m_mainListview;
	private Integer mId;
	/**
	 * Next page number to request; starts at 1 and rises by one after each reply that is not the
	 * "9" end marker.
	 */
	private int index = 1;
	private RequestQueue m_queue;
	private Button mBtnReturn;
	private Button mBtnDown;
	private TextView loadTextview;
	private ProgressBar loadProgressbar;
	/**
	 * Position of the last row on screen, written by onScroll and compared with the footer's
	 * position in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private boolean isEnter = true;
	private Mapplication mapplication;
	private TextView redPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihang_hot);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mapplication = (Mapplication) getApplication();
		String title = getIntent().getStringExtra("paihangName");
		String hotID = getIntent().getStringExtra("paihangHotID");
		// Integer.valueOf throws NumberFormatException if the paihangHotID extra is missing or not
		// a number, which ends onCreate.
		mId = Integer.valueOf(hotID);
		m_appBens = new ArrayList<HomeAppBean>();
		m_queue = MVolley.getRequestQueue();
		init();
		String pathUrl = "http://203.0.113.10:8080/apk8/topictop?page="
				+ index + "&tpd=" + mId;
		netWork(pathUrl);
		mBtnDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(getApplicationContext(),
						ManageDownAndLotsOfActivity.class), 911);
			}
		});
		mBtnReturn.setText(title);
		
		mBtnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void init()
	{
		redPoint = (TextView) findViewById(R.id.redpoint_show_number);
		mBtnReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mBtnDown = (Button) findViewById(R.id.btn_actionbar_downing);
		mBtnDown.setVisibility(View.VISIBLE);
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);
		// Dismissed in the first request's success or error listener.
		m_progressDialog.show();
		m_mainListview = (ListView) findViewById(R.id.lv_paihang_hot_activity);
		m_mainListview.setOnScrollListener(this);
	}

	/**
	 * Handles only the first page: unlike pagination it attaches the footer and creates the
	 * adapter, so a second call would add another footer and replace the adapter.
	 */
	public void netWork(String pathUrl)
	{
		StringRequest request = new StringRequest(pathUrl,
				new Response.Listener<String>()
				{
					// Initialised when the listener object is built, inside netWork and before the
					// request is queued, so loadProgressbar and loadTextview are set before any
					// reply or scroll callback uses them.
					View v = setFooterView();

					@Override
					public void onResponse(String reString)
					{
						// A missing key or malformed JSON stops the loop, but items parsed before
						// it stay in m_appBens and the list is still shown.
						try
						{
							JSONArray jsonArray = new JSONArray(reString);
							int iSize = jsonArray.length();
							// A page of fewer than 10 entries is treated as the last one, so the
							// footer's spinner and text are hidden; e.g. 7 items hides both.
							if (iSize < 10)
							{
								loadProgressbar.setVisibility(View.GONE);
								loadTextview.setVisibility(View.GONE);

							}
							for (int i = 0; i < iSize; i++)
							{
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
								Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
								appBean.setYijuhua(jsonObject.getString("game_test"));
								appBean.setAapTime("下载"+jsonObject.getString("game_down_num"));
								appBean.setAppAnswer(jsonObject.getInt("da_ti_img"));
								appBean.setAppPackage(jsonObject.getInt("li_bao_img"));
								appBean.setAppTuijian(jsonObject.getInt("recommend"));
								appBean.setAppNum(jsonObject.getInt("xuLieHao"));
								m_appBens.add(appBean);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// The footer is added before setAdapter and sits at position
						// m_appBens.size(), the position onScrollStateChanged waits for.
						m_mainListview.addFooterView(v);
						adapter = new PaiHangListViewAdapter(
								getApplicationContext(), m_appBens);
						m_mainListview.setAdapter(adapter);
						index++;
						m_mainListview
								.setOnItemClickListener(new AdapterView.OnItemClickListener()
								{
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id)
									{
										// Footer rows report a negative id through ListView's
										// wrapping adapter and are skipped; other ids index
										// m_appBens directly, so the adapter must report each
										// row's position as its id.
										if(id>=0){
									int gameID	=m_appBens.get((int)id).getAppID();
									// The game id is handed over through the application object,
									// not through Intent extras.
									mapplication.setGameID(gameID);
									startActivity(new Intent(getApplicationContext(),EnterAppsActivity.class));
										}
										
									}
								});
						m_progressDialog.dismiss();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						Log.e("==========volley==========", "" + error);
						m_progressDialog.dismiss();
					}
				});
		m_queue.add(request);
	}

	@Override
	public void onResume()
	{
		isRenwu();
		super.onResume();
		// The page name must match the onPageEnd call in onPause so the two calls pair up.
		MobclickAgent.onPageStart("paihang_game_Screen");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("paihang_game_Screen");
	}
	
	public void isRenwu()
	{
		List<Map<String, DownAsync>> stateList = DownManagerService.listTask;

		int donwNumber = stateList.size();

		if (donwNumber > 0)
		{
			redPoint.setVisibility(View.VISIBLE);
			redPoint.setText("" + donwNumber);
			redPoint.setTextColor(Color.WHITE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Same badge update as isRenwu, run only when the download manager screen returns result
		// code 520.
		if (resultCode == 520)
		{
			List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
			int donwNumber = stateList.size();

			if (donwNumber > 0)
			{
				redPoint.setVisibility(View.VISIBLE);
				redPoint.setText("" + donwNumber);
				redPoint.setTextColor(Color.WHITE);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * @param view
	 *            表现在用户的视图实例
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		this.visibleItemCount = visibleItemCount;
		// E.g. firstVisibleItem 5 and visibleItemCount 6 give 10, the last fully or partly visible
		// position.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		Log.i("firstVisibleItem", "" + firstVisibleItem);
		Log.i("visibleItemCount", "" + this.visibleItemCount);
		Log.i("visibleLastIndex", "" + visibleLastIndex);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (adapter == null)
		{
			return;
		}
		// With 10 loaded games, itemsLastIndex is 9 and lastIndex is 10, the footer's position, so
		// a page loads only when scrolling stops with the footer as the last visible row.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		Log.i("scrollState", "" + scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex)
		{
			Log.i("LOADMORE", "loading...");
			// isEnter lets only one page request run at a time. It is set back to true after a reply
			// other than "9" or a network error, so after "9" no more pages are requested.
			if (isEnter)
			{
				isEnter = false;

				String pathUrl = "http://203.0.113.10:8080/apk8/topictop?page="
						+ index + "&tpd=" + mId;
				pagination(pathUrl);
			}

		}
	}

	/**
	 * 创建底部的“正在加载”条目
	 * 
	 * @return view
	 */
	public View setFooterView()
	{
		// Inflates the loading footer and keeps its spinner and text in fields so both response
		// handlers can hide the spinner or change the text.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v
				.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v
				.findViewById(R.id.tv_all_listview_loading_item);

		return v;
	}

	/**
	 * Appends one more page to m_appBens and refreshes the existing adapter; it relies on netWork
	 * having created the adapter and footer.
	 */
	public void pagination(String url)
	{
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String reString)
					{

						// A reply of exactly "9" is taken to mean there are no more pages; the
						// footer then shows the end text and index is not advanced.
						if (reString.equals("9"))
						{
							Log.i("===跳出去了===", reString);
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");

						}
						else
						{
							try
							{
								JSONArray jsonArray = new JSONArray(reString);

								int iSize = jsonArray.length();
								// A short page shows the end text too, but isEnter is still reset
								// below, so scrolling to the footer again requests the next page.
								if (iSize < 10)
								{
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("别翻了真没有了!");
								}

								for (int i = 0; i < iSize; i++)
								{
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
									appBean.setAppID(jsonObject
											.getInt("game_id"));
									Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
									appBean.setYijuhua(jsonObject.getString("game_test"));
									appBean.setAapTime("下载"+jsonObject.getString("game_down_num"));
									appBean.setAppAnswer(jsonObject.getInt("da_ti_img"));
									appBean.setAppPackage(jsonObject.getInt("li_bao_img"));
									appBean.setAppTuijian(jsonObject.getInt("recommend"));
									appBean.setAppNum(jsonObject.getInt("xuLieHao"));
									m_appBens.add(appBean);
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							// Runs even when parsing stopped part way, so any items added before
							// the error appear.
							adapter.notifyDataSetChanged();
							index++;
							isEnter = true;
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						Log.e("==========volley==========", "" + error);
						isEnter = true;
					}
				});
		m_queue.add(request);
	}
}
