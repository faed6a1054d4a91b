/*
 * Shows a hot-topic list fetched once when the view is created: each element of the JSON array
 * becomes a PaihangHotBean with image url, id and name, and the list is shown through a new
 * PaiHang_Hot_ListViewAdapter built with the context saved in onAttach.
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
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.PaiHang_Hot_ListViewAdapter;
import com.brivivan.bean.PaihangHotBean;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paihang_hot_Fragment extends Fragment{
	private RequestQueue mqueue;//volley网络队列
	/**
	 * Created fresh in onCreateView, so a rebuilt view starts empty before its request returns.
	 */
	private List<PaihangHotBean> mList;
	private ListView mListView;
	private Context mContext;
	@Override
	public void onAttach(Activity activity) {
		mContext=activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_paihang_hot, null);
		mqueue = MVolley.getRequestQueue();
		mList=new ArrayList<PaihangHotBean>();
		init(view);
		String url="http://203.0.113.8:8080/apk8/gametopall";
		netWork(url);
		return view;
	}
	private void init(View view){
		mListView=(ListView)view.findViewById(R.id.lv_paihang_hot);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visible stretch counts as one page view.
		MobclickAgent.onPageStart("Paihang_hot_Screen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Paihang_hot_Screen");
	}
	public void netWork(String url){
		StringRequest request_wr = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
						Log.i("====热门榜单===json内容==", reString);
						try {
							JSONArray jsonArray=new JSONArray(reString);
							int size=jsonArray.length();
							JSONObject jsonObject;
							// Every element is parsed as an entry; there is no metadata element at
							// the end here.
							for(int i=0;i<size;i++){
								jsonObject=jsonArray.getJSONObject(i);
								PaihangHotBean bean=new PaihangHotBean();
								bean.setImageurl(jsonObject.getString("add_Zhuti_Img"));
								bean.setId(jsonObject.getString("add_Zhuti_Id"));
								bean.setName(jsonObject.getString("add_Zhuti_Name"));
								mList.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Set even when the list is empty, which leaves the view with no rows.
						PaiHang_Hot_ListViewAdapter adapter=new PaiHang_Hot_ListViewAdapter(mContext, mList);
						mListView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure no adapter is set and nothing is retried.
						Log.e("==========volley==========",error+"");
					}
				});
		mqueue.add(request_wr);
	}
}
