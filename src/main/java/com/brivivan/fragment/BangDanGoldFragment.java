/*
 * Shows a gold ranking list with the signed-in user's own entry as the list header. onCreateView
 * starts a chain of requests: netGetGeren fills the shared genren bean, then requests page 1 of
 * the ranking through netGetBangdan. That response attaches the header, a loading footer and an
 * adapter over danBeans. Later pages come from pagination, which onScrollStateChanged triggers
 * when the footer row comes into view; they are appended to the same danBeans list. The index,
 * isEnter and visibleLastIndex fields are shared between the scroll callbacks and the response
 * listeners.
 */
package com.brivivan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.BangDanListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.BangDanBean;
import com.brivivan.imageview.CircleImage;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币榜单fragment </br>
 */
public class BangDanGoldFragment extends Fragment implements AbsListView.OnScrollListener {

	private RequestQueue mqueue;//Volley请求队列
	private ListView mListView;
	/**
	 * Backing list handed to the adapter in netGetBangdan; pagination appends to this same
	 * instance and then calls notifyDataSetChanged, so the adapter sees the new rows without being
	 * rebuilt.
	 */
	private List<BangDanBean> danBeans=new ArrayList<BangDanBean>();
	/**
	 * The user's own ranking entry, filled by netGetGeren and read by setHead; its fields stay
	 * null if that response cannot be parsed.
	 */
	private BangDanBean genren=new BangDanBean();
	private BangDanListViewAdapter adapter;
	private ImageLoader imageLoader;
	private Context mContext;
	private Mapplication mapplication;
	/**
	 * Next ranking page to request; netGetBangdan loads page 1, and each handled page response
	 * raises it by one.
	 */
	private int index=1;
	private ProgressBar loadProgressbar;
	private TextView loadTextview;
	private View mHead;
	/**
	 * Set in onScroll to the list position of the last visible row, counting header and footer
	 * rows.
	 */
	private int visibleLastIndex=0;//最后一个可见的item
	private int visibleItemCount;//当前屏幕可见item总数
	/**
	 * Gate for load-more requests: true while no page request is pending.
	 */
	private boolean isEnter=true;
	
	@Override
	public void onAttach(Activity activity) {
		// Kept for building the adapter and the footer inflater, which both run in response
		// callbacks after attach.
		mContext=activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//初始化请求队列
		mqueue=MVolley.getRequestQueue();
		imageLoader=MVolley.getImageLoader();
		mapplication=(Mapplication)getActivity().getApplication();
		View view=inflater.inflate(R.layout.fragment_bangdan_gold, null);
		// Header view inflated here, but filled and added to the list only after both requests
		// have answered.
		mHead=inflater.inflate(R.layout.view_bangdan_geren_info, null);
		mListView=(ListView)view.findViewById(R.id.lv_bangdan_gold);
		mListView.setOnScrollListener(this);
		// A recreated view starts the list again from page 1.
		danBeans=new ArrayList<BangDanBean>();
		index=1;
		isEnter=true;
		// Only the personal-entry request is sent here; its listener sends the first ranking page,
		// so genren is filled before the list is built.
		netGetGeren("http://203.0.113.10:8080/apk8/myjinbitop?uid="+mapplication.getUserID());
		return view;
	}
	/**
	 * 设置列表头部信息
	 */
	private View setHead(View v){
		// Fills the header's views from genren. It is called with mHead, so the view filled is
		// also the one returned. The third and fourth content lines are hidden, leaving the name
		// and the jinBi and xuLieHao values.
		CircleImage imageView=(CircleImage)v.findViewById(R.id.imc_bangdan_geren_icon);
		TextView nameText=(TextView)v.findViewById(R.id.tv_bangdan_geren_name);
		TextView contentText1=(TextView)v.findViewById(R.id.tv_bangdan_geren_content1);
		TextView contentText2=(TextView)v.findViewById(R.id.tv_bangdan_geren_content2);
		TextView contentText3=(TextView)v.findViewById(R.id.tv_bangdan_geren_content3);
		TextView contentText4=(TextView)v.findViewById(R.id.tv_bangdan_geren_content4);
		
		// The listener shows item_picture both while the image loads and if the image request
		// fails.
		ImageLoader.ImageListener imageListener=ImageLoader.getImageListener(imageView, 
				R.drawable.item_picture, R.drawable.item_picture);
		// With no personal entry (empty response) there is no icon url, and the default picture stays.
		if(genren.getIcon()!=null){
			imageLoader.get(genren.getIcon(), imageListener);
		}
		nameText.setText(genren.getName());
		contentText1.setText(genren.getContent1());
		contentText2.setText(genren.getContent2());
		contentText3.setVisibility(View.GONE);
		contentText4.setVisibility(View.GONE);
		return mHead;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics agent records time spent on this
		// page.
		MobclickAgent.onPageStart("Bangdan_gold_Screen");//统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Bangdan_gold_Screen");//统计页面
	}
	/**
	 * 发送请求获取排行榜信息
	 */
	private void netGetBangdan(String url){
		StringRequest  request=new StringRequest(
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String reString) {
						Log.i("===获取信息===", reString);
						try {
							JSONArray jsonArray=new JSONArray(reString);
							if(reString.equals("9")){
								Log.i("===跳出去了===", reString);
								loadProgressbar.setVisibility(View.GONE);
								loadTextview.setVisibility(View.GONE);
								return;
							}else {
								int len=jsonArray.length();
								// Each array element becomes one ranking row; a JSONException
								// stops the loop, and rows parsed before it stay in danBeans.
								for (int i = 0; i < len; i++) {
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									BangDanBean bBean=new BangDanBean();
									bBean.setName(jsonObject.getString("userName"));
									bBean.setIcon(jsonObject.getString("userImg"));
									bBean.setContent1(jsonObject.getString("jinBi"));
									bBean.setNumber(jsonObject.getInt("xuLieHao"));
									danBeans.add(bBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after parsing whether or not it succeeded, so the header, footer
						// and adapter are set up once per first-page response. setFooterView also
						// assigns loadProgressbar and loadTextview, which pagination later
						// changes.
						mListView.addHeaderView(setHead(mHead));
						mListView.addFooterView(setFooterView());
						adapter=new BangDanListViewAdapter(mContext, danBeans);
						mListView.setAdapter(adapter);
						// Page 1 is done, so the first scroll load asks for page 2.
						index++;
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========", ""+error);
					}
				});
		mqueue.add(request);
	}
	/**
	 * 获取个人排行信息，随后请求排行榜
	 */
	private void netGetGeren(String url){
		StringRequest  request=new StringRequest(
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String reString) {
						Log.i("===个人===", reString);
						try {
							JSONArray jsonArray=new JSONArray(reString);
							JSONObject jsonObject=jsonArray.getJSONObject(0);
							genren.setName(jsonObject.getString("userName"));
							genren.setIcon(jsonObject.getString("userImg"));
							genren.setContent1(jsonObject.getString("jinBi"));
							genren.setContent2(jsonObject.getString("xuLieHao"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sent even when parsing fails; the header then shows empty text and the
						// default picture. index is still 1 here after onCreateView.
						netGetBangdan("http://203.0.113.10:8080/apk8/jinbitop?page="+index);
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the ranking request is never sent, so the list gets no
						// header, footer or adapter.
						Log.e("==========volley==========", ""+error);
					}
				});
		mqueue.add(request);
	}
	
	/**
	 * OnScrollListener接口实现
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount=visibleItemCount;
		// Example: first visible row 5 with 7 rows on screen gives 5 + 7 - 1 = 11.
		visibleLastIndex=firstVisibleItem+visibleItemCount-1;
		
		Log.i("firstVisibleItem", ""+firstVisibleItem);
		Log.i("visibleItemCount", ""+this.visibleItemCount);
		Log.i("visibleLastIndex", ""+visibleLastIndex);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex=adapter.getCount()-1;
		// Adds one for the header and one for the footer, so this is the footer's position.
		// Example: 10 adapter rows sit at positions 1–10 behind the header at 0, and the footer is
		// at 9 + 2 = 11; a load starts when scrolling stops with position 11 as the last visible
		// row.
		int lastIndex=itemsLastIndex+2;
		Log.i("scrollState", ""+scrollState);
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex==lastIndex){
			Log.i("LOADMORE", "loading...");
			// Keeps one page request in flight at a time. The flag is reset after a page is
			// appended, or after a failed request so a later scroll retries.
			if(isEnter){
				isEnter=false;
				pagination("http://203.0.113.10:8080/apk8/jinbitop?page="+index);
			}
		}
	}

	/**
	 * 创建底部加载视图
	 */
	public View setFooterView(){
		LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
						Log.i("===分页===", reString);
						// Paging ends on a "9" reply or once the reply is for a page beyond 6.
						// index is raised only after a page is appended, so here it still equals
						// the page just requested; pages 2–6 are the last ones appended after page
						// 1. isEnter stays false in this branch, so no further page requests are
						// sent.
						if(reString.equals("9") || index>6){
							Log.i("===跳出去了===", reString);
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("本排名仅显示前50名哦，冲刺哟~");
						}else {
							try {
								JSONArray jsonArray=new JSONArray(reString);
								int len=jsonArray.length();
								// A page with fewer than 10 rows is taken as the last one; its
								// rows are still appended below, and the footer switches to its
								// end message.
								if(len<10){
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("本排名仅显示前50名哦，冲刺哟~");
								}
								for (int i = 0; i < len; i++) {
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									BangDanBean bBean=new BangDanBean();
									bBean.setName(jsonObject.getString("userName"));
									bBean.setIcon(jsonObject.getString("userImg"));
									bBean.setContent1(jsonObject.getString("jinBi"));
									bBean.setNumber(jsonObject.getInt("xuLieHao"));
									danBeans.add(bBean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The adapter wraps danBeans, so notifying it is enough to show the
							// appended rows.
							adapter.notifyDataSetChanged();
							index++;
							isEnter=true;
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("==========volley==========", ""+error);
						// Reopens the gate without raising index, so the next scroll to the footer
						// requests the same page again.
						isEnter=true;
					}
				});
		mqueue.add(request);
	}
}
