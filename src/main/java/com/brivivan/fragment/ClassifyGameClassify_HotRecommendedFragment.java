/*
 * Shows a paged list of games for one category, received through the fragment arguments, and loads
 * more pages as the user scrolls. onCreateView queues page 1 through netWork, which parses the
 * JSON array into m_appBens, adds the loading footer, sets the adapter and dismisses the progress
 * dialog. After that, onScroll records the last visible row and onScrollStateChanged calls
 * pagination when the list comes to rest on the footer. pagination appends rows and calls
 * notifyDataSetChanged on the same adapter. The index and isEnter fields hold the paging state
 * that these callbacks share.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.adapter.ClassifyShowListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 页面：分类：游戏：分类：最新推荐
 *
 */
public class ClassifyGameClassify_HotRecommendedFragment extends Fragment implements AbsListView.OnScrollListener {

	private ListView	 m_mainListview;																 // 主视图
	private ArrayList<HomeAppBean>	 m_appBens;																 //数据信息
	protected ClassifyShowListViewAdapter adapter;    														 //listview适配器
	private Button 		 m_return;    																	//返回按钮
	private RequestQueue m_queue;
	private Mapplication mapplication;																    //全局变量
	private Context mContext;
	private ProgressDialog m_progressDialog;

	private	 ProgressBar loadProgressbar;		//进度条
	private	 TextView loadTextview;				//数据底部TextView
	/**
	 * Number of the next page to request; it is incremented only after a page's response has been
	 * handled.
	 */
	private int index = 1;  																			//请求数据的页面数
	/**
	 * Position of the last visible row, counting the footer, as last reported by onScroll.
	 */
	private int visibleLastIndex = 0;   																//最后的可视项索引
	private int visibleItemCount;       																// 当前窗口可见项总数

    private int classID;                                                                               //接收的类别

	/*
	 * 是否重新加载，true:重新加载
	 * */
	private boolean isEnter = true;
	@Override
	
	public void onAttach(Activity activity) {  
		// This activity is kept as the context for building the list adapter in netWork.
		mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // The arguments must contain an int under "Classify", or getArguments() returns null and
        // this line fails; that int selects the category in every page URL.
        classID= getArguments().getInt("Classify");
		View view = inflater.inflate(R.layout.fragment_classify_gameclassify_hotrecommended, null);
		mapplication = (Mapplication)getActivity().getApplication();
		m_appBens = new ArrayList<HomeAppBean>();
		// Both the page counter and the request gate are reset, because a recreated view starts
		// over from page 1 with an empty list.
		index = 1;
		isEnter = true;
		m_queue = MVolley.getRequestQueue();
		init(view);
		netWork("http://203.0.113.10:8080/apk8/uploadss?fenlei="+classID+"&page="+index);   // 传参数 ，获取请求数据
        
		return view;
		
	}

	private void init(View view)
	{
		m_progressDialog=new ProgressDialog(this.getActivity());
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);
		 // The dialog stays up until the first page's response, or its failure, dismisses it.
		 m_progressDialog.show();
		
		m_mainListview = (ListView)view.findViewById(R.id.lv_Classifyshow_view);		
		m_mainListview.setOnScrollListener(this);   														//listview滚动事件监听器
	}
	// 解析数据
	public void netWork(String url) {
		// Building this listener runs setFooterView at once, on the calling thread, so
		// loadProgressbar and loadTextview are set before any response or scroll callback reads
		// them.
		StringRequest mRequest = new StringRequest(url,
				new Response.Listener<String>() {
	                View v=setFooterView();
					@Override
					public void onResponse(String reString) {
						// A response may arrive after the fragment has left its activity; the
						// callback then returns and leaves the views untouched.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONArray jsonArray = new JSONArray(reString);
							int iSize = jsonArray.length();
							// A first page with fewer than 10 entries means there is nothing more
							// to load, so the whole footer content is hidden; for example, 7
							// entries hide both footer widgets.
							if(iSize <10 ||reString.equals("9"))
							{
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setVisibility(View.GONE);
							}
							for (int i = 0; i < iSize; i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);

								HomeAppBean bean = new HomeAppBean();
								// 名字
								bean.setAppName(jsonObject.getString("game_title_2"));
								// 大小
								bean.setAppSize(jsonObject.getString("game_size"));
								// 描述
								bean.setAppMessage(jsonObject.getString("type_name"));
								// 图片url
								bean.setAppimageurl(jsonObject.getString("game_img"));
								// ID
								bean.setAppID(jsonObject.getInt("game_id"));
								//设置时间
								bean.setAapTime(jsonObject.getString("game_time"));
								Log.i("===首页解析啊啊啊啊啊===",jsonObject.getString("game_test"));
								//设置一句话
								bean.setYijuhua(jsonObject.getString("game_test"));
								//设置答题
								bean.setAppAnswer(jsonObject.getInt("da_ti_img"));
								//设置礼包
								bean.setAppPackage(jsonObject.getInt("li_bao_img"));
								
								m_appBens.add(bean);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						m_mainListview.addFooterView(v);
						adapter = new ClassifyShowListViewAdapter(mContext, m_appBens);
						m_mainListview.setAdapter(adapter);
						// After page 1 is handled the counter becomes 2, the page that the first
						// scroll to the footer asks for.
						index++;
						m_mainListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Rows added with addFooterView report an id of -1, so taps on the
								// footer are ignored, and a data row's id is its index in
								// m_appBens.
								if(id>=0)
								{
									int gameID = m_appBens.get((int)id).getAppID();
									// The chosen game's id is stored on the application object
									// before EnterAppsActivity starts.
									mapplication.setGameID(gameID);
									startActivity(new Intent(getActivity(),EnterAppsActivity.class));
								}

							}
						});
						m_progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("==========volley==========", "" + volleyError);
						if (getActivity() == null) {
							return;
						}
						// On failure only the dialog is dismissed; no adapter or footer is set, so
						// onScrollStateChanged keeps returning early and no further page can be
						// requested.
						m_progressDialog.dismiss();
					}
				});

		m_queue.add(mRequest);

	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Starts analytics timing for this page; onPause ends it under the same name, so the two
		// names must stay equal.
		MobclickAgent.onPageStart("Classify_hotrecommended_Screen");	
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		MobclickAgent.onPageEnd("Classify_hotrecommended_Screen");

	}

	// 滚动监听

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.visibleItemCount=visibleItemCount;
		// Worked example: firstVisibleItem 5 with 6 visible rows gives 5 + 6 - 1 = 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount-1;     // 最后一项的索引
		Log.i("firstVisibleItem", ""+firstVisibleItem);
		Log.i("visibleItemCount", ""+visibleItemCount);
		Log.i("visibleLastIndex", ""+visibleLastIndex);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 首次数据尚未加载完成时没有适配器
		if (adapter == null) {
			return;
		}
		int itemsLastIndex = adapter.getCount()-1;                                                   //数据集最后一项的索引
		// The footer comes after all data rows, so its position equals the adapter's count; with
		// 10 games the footer sits at position 10.
		int lastIndex = itemsLastIndex+1;                                                           //加上底部视图的索引
		Log.i("scrollState", ""+scrollState);
		// A page is requested only when scrolling has stopped and the footer is the last visible
		// row; with 10 games that needs visibleLastIndex == 10.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex)
		{
			Log.i("LOADMORE", "loading...");
			// isEnter lets only one page request run at a time. A page response other than "9", or
			// a failed request, sets it back to true.
			if(isEnter){
				isEnter=false;
	            pagination("http://203.0.113.10:8080/apk8/uploadss?fenlei="+classID+"&page="+index);
			}
		}
	}
	// 底部布局
	public View setFooterView()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The footer holds a progress bar and a text line, which netWork and pagination change to
		// show that loading is over.
		View v = inflater.inflate(R.layout.view_loading_iteam, null);
		/*
		 * 获取进度条和下方的文字
		 */
		loadProgressbar = (ProgressBar) v.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview  = (TextView) v.findViewById(R.id.tv_all_listview_loading_item);
		return v;
	}
	
	
	public void pagination(String url) {
		StringRequest mRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
						// A body of "9" is taken as the end marker: the footer shows the end text,
						// and isEnter stays false, so no later scroll sends another request.
						if(reString.equals("9")){
							Log.i("===跳出去了===",reString);
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
							return;
						}
						else{
							try {
								JSONArray jsonArray = new JSONArray(reString);
								int iSize = jsonArray.length();
								// A short page shows the end text, but its rows are still appended
								// and isEnter is still reset below, so later scrolls can still
								// request the next page.
								if(iSize <10)
								{
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("别翻了真没有了!");
								}
								for (int i = 0; i < iSize; i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);

									HomeAppBean bean = new HomeAppBean();
									// 名字
									bean.setAppName(jsonObject.getString("game_title_2"));
									// 大小
									bean.setAppSize(jsonObject.getString("game_size"));
									// 描述
									bean.setAppMessage(jsonObject.getString("type_name"));
									// 图片url
									bean.setAppimageurl(jsonObject.getString("game_img"));
									// ID
									bean.setAppID(jsonObject.getInt("game_id"));
									//设置时间
									bean.setAapTime(jsonObject.getString("game_time"));
									Log.i("===首页解析啊啊啊啊啊===",jsonObject.getString("game_test"));
									//设置一句话
									bean.setYijuhua(jsonObject.getString("game_test"));
									//设置答题
									bean.setAppAnswer(jsonObject.getInt("da_ti_img"));
									//设置礼包
									bean.setAppPackage(jsonObject.getInt("li_bao_img"));
									
									m_appBens.add(bean);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The existing adapter is refreshed rather than replaced, so the
							// scroll position is kept when rows are appended.
							adapter.notifyDataSetChanged();
							index++;
							isEnter=true;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("==========volley==========", "" + volleyError);
						// index stays the same here, so the next idle scroll onto the footer asks
						// for the same page again.
						isEnter=true;
					}
				});

		m_queue.add(mRequest);

	}
}
