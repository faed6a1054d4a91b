/*
 * Lets the user start an answer round for the game whose id is stored in the application object.
 * onCreateView fetches that game's answer sessions into m_listterm through netWork and wires two
 * controls. One is a link that broadcasts ACTION_INTENT_TEST and pops the current activity. The
 * other is a start button whose behaviour depends on whether the fetch has filled the list, and
 * which reads and extends the application's getMaps list as a per-game start count.
 */
package com.brivivan.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.activity.AnswerTiActivity;
import com.brivivan.activity.DatiActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.AnswerDaTiTimeBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *          <b><font size="4">项目名称：</font></b><font size="4">ApK8</font>
 *          <br>
 *          <b><font size="4">包名：</font></b><font size="4">com.brivivan.fragment
 *          </font> <br>
 *          <b><font size="4">文件名：</font></b><font size="4">
 *          EnterAppsCrazyAnswerFragment.java</font> <br>
 *          <b><font size="4">类的描述：</font></b><font size=4>
 *          游戏页面  内部疯狂答题一  </font>
 */
public class EnterAppsCrazyAnswerFragment extends Fragment {
	private TextView m_goLook;
	private ListView m_listview;
	private Button mBtn_dati;//开始答题
	/**
	 * Broadcast action sent when the go-look link is tapped, with the extra "broadcast" set to
	 * "package".
	 */
	public static final String ACTION_INTENT_TEST = "com.mengyou.package";
	/**
	 * Filled only by netWork's response and only its first entry is used; it is created with the
	 * fragment and never cleared, so a recreated view appends the sessions again.
	 */
	private List<AnswerDaTiTimeBean> m_listterm = new ArrayList<AnswerDaTiTimeBean>();
	private RequestQueue m_queue;
	private Mapplication mapplication;
	/**
	 * Counter for the start button: 1 plus the number of times the current game id appears in the
	 * application's list, reset to 1 after each click.
	 */
	private int answerNumber = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mapplication = (Mapplication) getActivity().getApplication();
		m_queue = MVolley.getRequestQueue();
		View view = inflater.inflate(
				R.layout.fragment_enterapps_crazyanswer,
				null);
		init(view);
		netWork("http://203.0.113.10:8080/apk8/answerbydate?gid="
				+ mapplication.getGameID());
		m_goLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACTION_INTENT_TEST);
				intent.putExtra("broadcast", "package");
				getActivity().sendBroadcast(intent);
				// After the broadcast, the top activity is removed through the shared activity
				// stack.
				ActivityStack.getScreenManager().popActivity();
			}
		});
		mBtn_dati.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list means no sessions have arrived yet, the server sent "9", or the
				// request failed; the else branch then opens DatiActivity and finishes this
				// activity.
				if(m_listterm.size() >=1){
					int gameID = mapplication.getGameID();
					List<Integer> maps = mapplication.getMaps();
					int size = maps.size();	
					// Example: if the game id appears twice, answerNumber reaches 3, the start is
					// allowed and the id is added a third time; on the next click the third match
					// makes it 4, the loop breaks and the toast is shown instead.
					for(int i=0;i<size;i++){
						if(maps.get(i).equals(gameID)){
							answerNumber++;
							if(answerNumber > 3){
								break;
							}
						}
					}
					if(answerNumber > 3){
						Toast.makeText(getActivity(), "嘿嘿!你小子想刷金币吧，直接扼杀在摇篮里!", Toast.LENGTH_SHORT).show();
					}else{
						// Recording the id before starting counts this start toward the limit.
						mapplication.addMaps(gameID);
						startActivity(new Intent(getActivity(),
								AnswerTiActivity.class).putExtra(
										"AnswerID",
										m_listterm.get(0).getTimeID()));
					}
					// Reset so the next click counts from scratch.
					answerNumber = 1;
				}else{
					startActivity(new Intent(getActivity(),
							DatiActivity.class));
					getActivity().finish();
				}
			}
		});
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	private void init(View view) {
		m_goLook = (TextView) view.findViewById(R.id.tv_crazyanswer_go_look);
		m_goLook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mBtn_dati = (Button) view.findViewById(R.id.btn_creazyanswer_startanswer);
	}
	
	public void netWork(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				// A body of exactly "9" leaves the list empty without parsing.
				if (!reString.equals("9")) {
					try {
						JSONArray jsonArray = new JSONArray(reString);
						int j = jsonArray.length();
						// A JSONException on any entry ends the loop, keeping the sessions parsed
						// before it.
						for (int i = 0; i < j; i++) {
							AnswerDaTiTimeBean timeBean = new AnswerDaTiTimeBean();
							JSONObject object = jsonArray.getJSONObject(i);
							timeBean.setTimeString(object
									.getString("dati_jiqi_name"));
							timeBean.setTimeID(object.getInt("dati_jiqi_id"));
							m_listterm.add(timeBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError veError) {
				// Failures are only logged, so the list stays empty and the start button takes its
				// else branch.
				Log.e("==========volley==========", "" + veError);
			}
		});
		m_queue.add(request);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟添加
		MobclickAgent.onPageStart("CrazyAnswerScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 友盟结束添加
		MobclickAgent.onPageEnd("CrazyAnswerScreen");
	}
}
