/*
 * Shows a paged feed of items fetched as JSON arrays from a server, loading more when the user
 * scrolls to the end of the list and opening a detail screen when an item is tapped. onCreate
 * fetches page 1 through netList, which adds the loading footer and creates the adapter. Later
 * pages go through pagination, which adds to the same mList and refreshes the adapter. The field
 * index holds the next page number and isEnter blocks overlapping page requests. The back key
 * needs two presses within two seconds to close the app.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.ZhuBoMainListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.ZhuBoMainBean;
import com.brivivan.bean.ZhuBoMainHeadBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuBoMainActivity extends Activity implements AbsListView.OnScrollListener{

	private TextView loadTextview;
	private ProgressBar loadProgressbar;
	private ListView mListView;
	/**
	 * Row count reported by the last onScroll call.
	 */
	private int visibleItemCount;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;
	/**
	 * Next page to request, starting at 1; it goes up by one after each page that gets a response.
	 */
	private int index = 1;
	/**
	 * Position of the last row on screen, set by onScroll and compared with the footer's position
	 * in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	/**
	 * False while a page request is in flight, so scrolling can't send the same page twice.
	 */
	private boolean isEnter = true;
	private ZhuBoMainListViewAdapter adapter;
	private List<ZhuBoMainHeadBean> mHeadList;
	private List<ZhuBoMainBean> mList;
	private ImageLoader mImageLoader;
	private LinearLayout mLayoutHead;
	private int[] zan = new int[4];
	private RequestQueue mQueue;
	private ProgressDialog m_progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_zhubomain);
		
		// The dialog stays up until the first page response or error dismisses it; onDestroy
		// dismisses it too if the screen closes first.
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);
		m_progressDialog.show();
		ActivityStack.getScreenManager().pushActivity(this);
		PushAgent.getInstance(this).onAppStart();
		mQueue = MVolley.getRequestQueue();
		mImageLoader = MVolley.getImageLoader();
		// onDestroy later sets this view's visibility again from the Config flag.
		Mapplication.getInstance().inVisableMoveView();
		mList = new ArrayList<>();
		mHeadList = new ArrayList<>();
		init();
		setListener();
		netList("http://203.0.113.10:8080/apk8/teammessage?page="+index);
	}
	
	private void setListener(){
		mListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Rows built from a ListView footer get id -1, so this skips the loading footer, which
			// has no entry in mList.
			if (id >= 0) {
				startActivity(new Intent(getApplicationContext(),
					ZhuBoXiangQingActivity.class)
				.putExtra("wenzhangID",
						mList.get(position).getBackgroundID())
				.putExtra("wenzhangContents",
						mList.get(position).getTitle())
				.putExtra("wenzhangPic",
						mList.get(position).getImageBackgournd()));
			}
		}
	});
}

	/**
	 * 组件初始化
	 */
	private void init() {
		mListView = (ListView) findViewById(R.id.lv_zhubo_main);
		mListView.setOnScrollListener(this);

	}
	
	public void netList(String url){
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
		       // This field is set up when the listener is built, which happens before the request
		       // is queued, so loadProgressbar and loadTextview exist before any response arrives.
		       View v = setFooterView();
				@Override
				public void onResponse(String reString) {
					try {
						JSONArray jsonArray = new JSONArray(reString);
						int count = jsonArray.length();
						// A page with fewer than 10 entries is taken as the last one, so the
						// loading footer is hidden.
						if (count < 10) {
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setVisibility(View.GONE);
						}
						for (int i = 0; i < count; i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							ZhuBoMainBean bean = new ZhuBoMainBean();
							bean.setImageBackgournd(object.getString("message_Img"));
							bean.setUserIcon(object.getString("team_Img"));
							bean.setBackgroundID(object.getInt("message_Id"));
							bean.setIconID(object.getInt("team_Id"));
							bean.setTitle(object.getString("message_Title"));
							bean.setReadNum(object.getString("read_Message_Num"));
							bean.setName(object.getString("team_Name"));
							mList.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

						// The footer is added before setAdapter and only on the first load, so it
						// stays after the adapter's last row.
						mListView.addFooterView(v);
						adapter = new ZhuBoMainListViewAdapter(
								getApplicationContext(), mList);
						mListView.setAdapter(adapter);
						// Moves on to page 2 for the first pagination call.
						index ++;
						m_progressDialog.dismiss();
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// After an error the adapter stays null, so onScrollStateChanged returns early
					// and no more pages load.
					Log.e("==========volley==========", "" + error);
					m_progressDialog.dismiss();
				}
			});
			mQueue.add(request);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("zhubo_main_Screen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("zhubo_main_Screen");
		MobclickAgent.onPause(this);

	}
	
	@Override
	protected void onDestroy() {
		if (Config.getMoveImageView(getApplicationContext())) {
			Mapplication.getInstance().showMoveView();
		} else {
			Mapplication.getInstance().inVisableMoveView();
		}
		m_progressDialog.dismiss();
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: with rows 5 to 10 on screen, firstVisibleItem is 5 and visibleItemCount is 6,
		// so visibleLastIndex is 10.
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
		// lastIndex is the position just past the adapter's last item, where the footer sits; with
		// 10 items it is 10, so loading starts only once the footer is on screen and the scroll
		// has stopped.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		Log.i("scrollState", scrollState + "");
		if (scrollState == SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			if (isEnter) {
				isEnter = false;
				pagination("http://203.0.113.10:8080/apk8/teammessage?page="+index);
			}
		}
	}

	public View setFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent leaves the layout params unset until the ListView adds the
		// view as a footer.
		View v = inflater.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v
				.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v
				.findViewById(R.id.tv_all_listview_loading_item);
		return v;
	}
	
	public void pagination(String url){
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
						// When the body is exactly "9", the end text is shown and isEnter stays
						// false, so no more page requests are sent.
						if(reString.equals("9")){
							Log.i("===跳出去了===", reString);
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						}else {
							try {
								JSONArray jsonArray = new JSONArray(reString);
								Log.i("===破解json===", reString);
								int iSize = jsonArray.length();
								// A short page marks the end; its rows are still added below.
								if (iSize < 10) {
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("别翻了真没有了!");
								}
								for (int i = 0; i < iSize; i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									ZhuBoMainBean bean = new ZhuBoMainBean();
									bean.setImageBackgournd(object.getString("message_Img"));
									bean.setUserIcon(object.getString("team_Img"));
									bean.setBackgroundID(object.getInt("message_Id"));
									bean.setIconID(object.getInt("team_Id"));
									bean.setTitle(object.getString("message_Title"));
									bean.setReadNum(object.getString("read_Message_Num"));
									bean.setName(object.getString("team_Name"));
									mList.add(bean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
								adapter.notifyDataSetChanged();
								index++;
								// isEnter is reset on both the success and error paths, so the
								// next scroll to the footer can retry or go on.
								isEnter = true;
							}
						
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("==========volley==========", "" + error);
							isEnter = true;
						}
					});
			mQueue.add(request);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press, or one more than 2000 ms after the last hint, shows the hint and
			// resets the timer. A second press inside that window exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MobclickAgent.onKillProcess(getApplicationContext());
				Config.clearTastList(this);
				Config.saveTastList(this);
				ActivityStack.getScreenManager().pushActivity(
						ZhuBoMainActivity.this);
				ActivityStack.getScreenManager().popActivity();
				// Deletes a folder on external storage before exiting.
				File file = new File(Config.getSDPath() + "/AiMengU/aimengyou/val/");
				Config.deleteFile(getApplicationContext(), file);
				Mapplication.getInstance().inVisableMoveView();
				finish();
				// The process ends after finish(), so onDestroy may not run and the code above
				// does the cleanup itself.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
