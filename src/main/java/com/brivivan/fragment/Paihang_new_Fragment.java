/*
 * Shows a paged list of games in a ListView, loading page 1 when the view is created and later
 * pages when the user scrolls to the footer row. netWork fetches the first page as a JSON array,
 * fills m_appBens with HomeAppBean objects, then attaches the footer, a new adapter and item
 * clicks; pagination appends later pages to the same list and notifies that adapter. index holds
 * the next page to request and isEnter gates paging, both shared by the two request paths and the
 * scroll callbacks. The footer's progress bar and text are hidden or changed when a page comes
 * back short or the server answers "9".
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
 *	排行最新的fragment
 */
public class Paihang_new_Fragment extends Fragment implements AbsListView.OnScrollListener {
	private RequestQueue m_queue;
	/**
	 * Backs the adapter; every page is appended to this one list, and item clicks index into it.
	 */
	private ArrayList<HomeAppBean> m_appBens ;
	/**ListView */
	private ListView m_mainListview;
	private ProgressDialog m_progressDialog;
	private Context mContext;
	private Mapplication mapplication;
	protected PaiHangListViewAdapter adapter;
	/**
	 * Next page number to request; starts at 1 and rises by one after each page that is handled.
	 */
	private int index = 1;
	/**
	 * Position of the last row on screen, counting the footer; written by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private  int visibleLastIndex = 0;
	private int visibleItemCount;
	private boolean isEnter = true;
	/**
	 * Views inside the current footer, set by setFooterView and changed when the list runs out.
	 */
	private ProgressBar loadProgressbar;
	private TextView loadTextview;
	@Override
	public void onAttach(Activity activity) {
		mContext= activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paihang_new, null);
		mapplication = (Mapplication) getActivity().getApplication();
		m_appBens = new ArrayList<HomeAppBean>() ;
		// A recreated view starts the list again from page 1.
		index = 1;
		isEnter = true;
		m_queue = MVolley.getRequestQueue();
		init(view);
		netWork("http://203.0.113.10:8080/apk8/fastestgametop?page=" + index);
		return view;
	}
	private void init(View view) {
		m_progressDialog = new ProgressDialog(getActivity()); 
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);
		// Shown before the first request; only the netWork listeners dismiss it.
		m_progressDialog.show();
		m_mainListview = (ListView) view.findViewById(R.id.lv_paihang_new);
		m_mainListview.setOnScrollListener(this);
	}
	   public void netWork(String url) {
			StringRequest request = new StringRequest(url,new Response.Listener<String>() {
				// Built when netWork creates this listener, so the footer views and their fields
				// exist before any response arrives.
				View v = setFooterView();
						@Override
						public void onResponse(String reString) {
							try {
								JSONArray jsonArray = new JSONArray(reString);
								int iSize = jsonArray.length();
								// Fewer than ten entries means there is only one page, e.g. 7
								// entries hide both footer views since nothing more will load.
								if(iSize <10) {
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setVisibility(View.GONE);
						
								}
								// Each JSON object becomes one HomeAppBean; a missing key or bad
								// JSON throws, is caught below, and rows parsed before it stay in
								// the list.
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
							// Runs even after a parse error, so the footer and adapter are set
							// whatever came back; the footer is added before setAdapter.
							m_mainListview.addFooterView(v); 
							adapter = new PaiHangListViewAdapter(mContext, m_appBens);
							m_mainListview.setAdapter(adapter);
							// Page 1 is done, so the next request asks for page 2.
							index ++; 
							m_mainListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
												// The list's wrapping adapter reports footer rows
												// with an id of -1, so this skips the footer; other
												// ids are used directly as indexes into m_appBens.
												if(id >= 0) {
												int gameID =    m_appBens.get((int)id).getAppID();
												// The chosen game id travels through the application
												// object, not the Intent, before EnterAppsActivity
												// opens.
												mapplication.setGameID(gameID);
												startActivity(new Intent(getActivity(),EnterAppsActivity.class));
												}
							
									}
								});     
							// The loading dialog opened in init is closed here, after the first
							// page arrives, or in onErrorResponse when the request fails.
							m_progressDialog.dismiss();
						}
					}, new Response.ErrorListener() {
						    @Override
							public void onErrorResponse(VolleyError error) {
								Log.e("==========volley==========", String.valueOf(error));
								m_progressDialog.dismiss();
							}
					});
			m_queue.add(request);
		}
	   
		    @Override
	    public void onResume() {
	        super.onResume();
	        // onPageStart and onPageEnd use the same page name so the analytics agent can pair
	        // them.
	        MobclickAgent.onPageStart("paihang_new_Screen"); 
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("paihang_new_Screen");
	    }
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			  this.visibleItemCount = visibleItemCount; 
		      // Example: first visible row 5 with 6 rows visible gives 10.
		      visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		      Log.i("firstVisibleItem", firstVisibleItem +"");
		      Log.i("visibleItemCount", this.visibleItemCount +"");
		      Log.i("visibleLastIndex", visibleLastIndex +"");
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
	        // With 10 items the footer sits at position 10, so lastIndex is the footer's position
	        // and paging starts only when scrolling stops with the footer as the last visible row.
	        int itemsLastIndex = adapter.getCount() - 1;   
	        int lastIndex = itemsLastIndex + 1;   
	        Log.i("scrollState", scrollState +"");
	        if (scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& visibleLastIndex == lastIndex) {   
	          Log.i("LOADMORE", "loading...");   
	      
	          // isEnter allows only one page request at a time. It is set back to true after a
	          // page response other than "9", or after a failed request so a later scroll retries.
	          if(isEnter){
	        	  isEnter = false;
	        	  pagination("http://203.0.113.10:8080/apk8/fastestgametop?page=" + index);
	          }  
	        }  
		   
		}
	    /**
	     * Inflates a new footer row and points loadProgressbar and loadTextview at its views,
	     * replacing any earlier ones.
	     */
	    public View setFooterView() {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.view_loading_iteam, null);
			loadProgressbar = (ProgressBar)v.findViewById(R.id.pb_all_listview_loading_item);
			loadTextview = (TextView)v.findViewById(R.id.tv_all_listview_loading_item);
            return v;
		}
		public void pagination(String url) {
			StringRequest request = new StringRequest(url,new Response.Listener<String>() {
							@Override
							public void onResponse(String reString) {
								// A body of exactly "9" ends paging: the footer shows the end
								// text, index is not advanced and isEnter stays false, so no later
								// scroll sends another request.
								if(reString.equals("9")) {
									Log.i("===跳出去了===", reString);
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("别翻了真没有了!");
								}else {
									  
								try {
									JSONArray jsonArray = new JSONArray(reString);
									int iSize = jsonArray.length();
									// A short page, e.g. 4 entries, is the last one: the progress
									// bar hides and the end text shows, but those rows are still
									// added.
									if(iSize <10) {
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
								   // The adapter made in netWork holds m_appBens, so notifying it
								   // shows the rows just appended.
								   adapter.notifyDataSetChanged();
								   index ++; 
								   isEnter = true;
						          
						         }
							}
						}, new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("==========volley==========", String.valueOf(error));
								// Only the gate reopens; index is unchanged, so the next scroll to
								// the footer asks for the same page again.
								isEnter = true;
							}
						});
				m_queue.add(request);
		}
}
