/*
 * Shows one category's hot-download game list, loaded page by page. onCreateView reads the
 * category id from the fragment arguments, shows a progress dialog and requests page 1 through
 * netWork. That response builds the adapter over m_appBens and adds a loading footer. It also
 * wires item clicks to store the chosen game id in the application object and open
 * EnterAppsActivity. When scrolling stops with the footer in view, pagination fetches the next
 * page and appends it to the same m_appBens list. The index, isEnter and visibleLastIndex fields
 * are shared between the scroll callbacks and the response listeners.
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
 * 分类地碎片二级页面(热门下载)
 */
public class ClassifyGameClassify_HotDownFragment extends Fragment implements AbsListView.OnScrollListener {
	private ProgressDialog m_progressDialog;
	private RequestQueue m_queue;//Volley请求队列
	private ListView m_mainListview;
	//应用列表数据信息
	private ArrayList<HomeAppBean>  m_appBens;
	protected ClassifyShowHotDownListViewAdapter adapter;
	private Mapplication mapplication;
	private Context mContext;
	private TextView loadTextview;
	private ProgressBar loadProgressbar;
	/**
	 * Next page to request; starts at 1, and each handled page response raises it by one.
	 */
	private int index=1;//分页标志参数
	private int visibleLastIndex=0;//最后一个可见的item
	private int visibleItemCount;//当前屏幕可见item总数
	/**
	 * Gate for load-more requests: true while no page request is pending.
	 */
	private boolean isEnter=true;
	/**
	 * Category id read from the "Classify" argument and sent as fenlei on every page request.
	 */
	private int classID;
	
	@Override
	public void onAttach(Activity activity) {
		mContext=activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_classify_gameclassify_hotdown, null);
		// The arguments bundle must be set and carry an int under "Classify"; with no bundle,
		// getArguments() returns null and this call throws.
		classID=getArguments().getInt("Classify");
		mapplication=(Mapplication)getActivity().getApplication();
		// Each new view starts again from an empty list at page 1 with the gate open.
		m_appBens=new ArrayList<HomeAppBean>();
		index=1;
		isEnter=true;
		//初始化volley请求队列
		m_queue=MVolley.getRequestQueue();
		init(view);
		netWork("http://203.0.113.10:8080/apk8/hotxiazai?fenlei="+classID+"&page="+index);
		return view;
	}
	/**
	 * 初始化进度条控件
	 */
	private void init(View view){
		//初始化进度条
		m_progressDialog =new ProgressDialog(getActivity());
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);
		// The dialog stays up until the first page response is handled or its request fails,
		// because it is dismissed only in those two listeners.
		m_progressDialog.show();
		
		m_mainListview=(ListView)view.findViewById(R.id.lv_Classifyshow_view);
		m_mainListview.setOnScrollListener(this);
	}
	/**
	 * 发送请求获取数据
	 */
	public void netWork(String url){
		StringRequest  request=new StringRequest(
				url,
				new Response.Listener<String>() {
					// This anonymous-class field is initialised when netWork builds the listener,
					// before the request is queued. As a result loadProgressbar and loadTextview
					// are assigned before any response arrives, and getActivity() must be non-null
					// at that moment.
					View v=setFooterView();
					@Override
					public void onResponse(String reString) {
						// The fragment may be detached by the time the reply arrives; then no view
						// is touched, and the progress dialog is not dismissed here.
						if(getActivity()==null){
							return;
						}
						try {
							JSONArray jsonArray=new JSONArray(reString);
							int iSize=jsonArray.length();
							// A first page with fewer than 10 items is the only page, so the
							// footer's spinner and text are hidden.
							if(iSize<10 || reString.equals("9")){
								loadProgressbar.setVisibility(View.GONE);
								loadTextview.setVisibility(View.GONE);
							}
							for (int i = 0; i < iSize; i++) {
								JSONObject appObj=jsonArray.getJSONObject(i);
								HomeAppBean appBean=new HomeAppBean();
								appBean.setAppName(appObj.getString("game_title_2"));
								appBean.setAppSize(appObj.getString("game_size"));
								appBean.setAppMessage(appObj.getString("type_name"));
								appBean.setAppimageurl(appObj.getString("game_img"));
								appBean.setAppID(appObj.getInt("game_id"));
								Log.i("===首页解析啊啊啊啊啊===", appObj.getString("game_test"));
								appBean.setYijuhua(appObj.getString("game_test"));
								appBean.setAapTime("下载"+appObj.getString("game_down_num"));
								appBean.setAppAnswer(appObj.getInt("da_ti_img"));
								appBean.setAppPackage(appObj.getInt("li_bao_img"));
								m_appBens.add(appBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The footer is added before setAdapter, as ListView on releases before
						// KitKat requires.
						m_mainListview.addFooterView(v);
						adapter=new ClassifyShowHotDownListViewAdapter(mContext,m_appBens);
						m_mainListview.setAdapter(adapter);
						// Page 1 is handled, so the first scroll load asks for page 2.
						index++;
						//响应listview点击事件
						m_mainListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// The footer row reports id -1 through the list's header/footer
								// wrapper, so this check skips it. For data rows, the id is used
								// as an index into m_appBens.
								if(id>=0){
									int gameID=m_appBens.get((int)id).getAppID();
									// The chosen game id is stored on the application object; the
									// Intent carries no extras.
									mapplication.setGameID(gameID);
									startActivity(new Intent(getActivity(), EnterAppsActivity.class));
								}
							}
						});
						// Dismissed only after the list is fully set up, so the dialog covers the
						// whole first load.
						m_progressDialog.dismiss();
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========", ""+error);
						if(getActivity()==null){
							return;
						}
						m_progressDialog.dismiss();
					}
				});
		m_queue.add(request);
	}
	

    @Override
	public void onResume() {
		super.onResume();
        // Paired with onPageEnd in onPause, so the analytics agent records time spent on this
        // page.
        MobclickAgent.onPageStart("GameClassify_hotdown_Screen"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("GameClassify_hotdown_Screen"); 
	}
	
	/**
	 * OnScrollListener接口实现
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount=visibleItemCount;
		// Example: first visible row 3 with 8 rows on screen gives 3 + 8 - 1 = 10.
		visibleLastIndex=firstVisibleItem+visibleItemCount-1;
		
		Log.i("firstVisibleItem", ""+firstVisibleItem);
		Log.i("visibleItemCount", ""+this.visibleItemCount);
		Log.i("visibleLastIndex", ""+visibleLastIndex);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events can arrive before the first page response has created the adapter; without
		// this check, getCount would be called on null.
		if(adapter==null){
			return;
		}
		int itemsLastIndex=adapter.getCount()-1;
		// The list has a footer but no header, so the footer sits right after the last data row.
		// Example: 10 items at positions 0–9 put the footer at 10, and a load starts when
		// scrolling stops with position 10 as the last visible row.
		int lastIndex=itemsLastIndex+1;
		Log.i("scrollState", ""+scrollState);
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex==lastIndex){
			Log.i("LOADMORE", "loading...");
			// Allows only one page request at a time. The flag is reset when a page response is
			// appended or the request fails.
			if(isEnter){
				isEnter=false;
				pagination("http://203.0.113.10:8080/apk8/hotxiazai?fenlei="+classID+"&page="+index);
			}
		}
	}

	/**
	 * 创建底部加载视图
	 */
	public View setFooterView(){
		// Uses the hosting activity's inflater and stores the footer's spinner and text in the
		// fields that netWork and pagination change.
		LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar=(ProgressBar)view.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview=(TextView)view.findViewById(R.id.tv_all_listview_loading_item);
		return view;
	}

    /**
     * 加载分页
     */
    public void pagination(String url) {
        StringRequest  request=new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reString) {
                        // The "9" response ends paging. isEnter is not reset, so scrolling sends
                        // no more requests until the view is created again.
                        if(reString.equals("9")){
                            Log.i("===跳出去了===", reString);
                            loadProgressbar.setVisibility(View.GONE);
                            loadTextview.setText("别翻了真没有了!");
                        }else {
                            try {
                                JSONArray jsonArray=new JSONArray(reString);
                                int iSize=jsonArray.length();
                                // A page with fewer than 10 items is taken as the last; its items
                                // are still appended, and the footer switches to its end message.
                                // isEnter is reset below, so a later scroll to the footer can
                                // still request the next page.
                                if(iSize<10){
                                    loadProgressbar.setVisibility(View.GONE);
                                    loadTextview.setText("别翻了真没有了!");
                                }
                                for (int i = 0; i < iSize; i++) {
                                    JSONObject appObj=jsonArray.getJSONObject(i);
                                    HomeAppBean appBean=new HomeAppBean();
                                    appBean.setAppName(appObj.getString("game_title_2"));
                                    appBean.setAppSize(appObj.getString("game_size"));
                                    appBean.setAppMessage(appObj.getString("type_name"));
                                    appBean.setAppimageurl(appObj.getString("game_img"));
                                    appBean.setAppID(appObj.getInt("game_id"));
                                    Log.i("===首页解析啊啊啊啊啊===", appObj.getString("game_test"));
                                    appBean.setYijuhua(appObj.getString("game_test"));
                                    appBean.setAapTime("下载"+appObj.getString("game_down_num"));
                                    appBean.setAppAnswer(appObj.getInt("da_ti_img"));
                                    appBean.setAppPackage(appObj.getInt("li_bao_img"));
                                    m_appBens.add(appBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // m_appBens is the adapter's list, so notifying is enough to show the
                            // appended items.
                            adapter.notifyDataSetChanged();
                            index++;
                            isEnter=true;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("==========volley==========", "" + error);
                        // Reopens the gate without raising index, so the next scroll to the footer
                        // requests the same page again.
                        isEnter=true;
                    }
                });
        m_queue.add(request);
    }
}
