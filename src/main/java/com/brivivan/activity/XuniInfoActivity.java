/*
 * Lets the user trade gold coins for QQ coins or mobile credit, picking the offer from the
 * "xuniID" intent extra. onCreate wires the views through init, relabels them with setContent,
 * shows a blocking progress dialog and starts network to load the gold balance, and the dialog
 * closes when that request succeeds or fails. Confirming an exchange sends one request through
 * netSuccess, whose reply dialog finishes the activity. Every request is tagged with this activity
 * so onDestroy can cancel whatever is still pending.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.application.Mapplication;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class XuniInfoActivity extends Activity {
	
	/**
	 * Values compared against the "xuniID" extra to choose the labels and the exchange request.
	 */
	private static final int QB=0;
	private static final int YIDONG=1;
	private static final int LIANTONG=2;
	
	private TextView m_mygold;
	private RadioGroup m_chose;
	private Button m_return,m_queding;
	private EditText m_editGet;
	/**
	 * Sent as the "qtp"/"pt" amount choice; the radio listener sets 1, 2 or 3, and with no radio
	 * checked it keeps its initial value 1.
	 */
	private int state=YIDONG;
	/**
	 * Carrier code sent as "plx"; set only in the two phone branches.
	 */
	private int serNumber;
	private Mapplication mapplication;
	private ProgressDialog m_dialog;
	private RequestQueue mqueue;
	
	private TextView m_title1,m_gold1,m_title2,m_gold2,m_title3,m_gold3,m_please;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuniinfo);

		PushAgent.getInstance(this).onAppStart();

		// Not cancelable, so it stays up until a callback in network cancels it.
		m_dialog=new ProgressDialog(this);
		m_dialog.setMessage("拼命加载中...");
		m_dialog.setCancelable(false);
		m_dialog.show();
		
		ActivityStack.getScreenManager().pushActivity(this);
		
		mapplication=(Mapplication)getApplication();
		mqueue=MVolley.getRequestQueue();
		// A missing extra gives 404, which matches no case, so the labels keep their layout text
		// and the confirm button's switch sends nothing.
		final int xuniID=getIntent().getIntExtra("xuniID", 404);
		
		init();
		//给级金币赋值
		network("http://203.0.113.10:8080/apk8/qqmessage?uid="+mapplication.getUserID());

		switch (xuniID) {
		case QB:
			setContent("Q币兑换", "请输入QQ号", 
					"5Q币", "4900金币", 
					"10Q币", "9600金币", 
					"50Q币", "47000金币", 
					"请输入您的QQ号码");
			break;
		case YIDONG:
			setContent("移动话费兑换", "请输入手机号", 
					"10元", "9650金币", 
					"20元", "19200金币", 
					"50元", "47500金币", 
					"请输入您的手机号码");
			serNumber=10086;
			break;
		case LIANTONG:							
			setContent("联通话费兑换", "请输入手机号", 
					"10元", "9650金币", 
					"20元", "19200金币", 
					"50元", "47500金币", 
					"请输入您的手机号码");
			serNumber=10010;
			break;
		default:
			break;
		}
		// Maps each radio id to the amount index 1, 2 or 3 in the same order as the three offer
		// rows.
		m_chose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.radio_5qb:							
					state=1;
					break;
				case R.id.radio_10qb:
					state=2;
					break;
				case R.id.radio_50qb:
					state=3;
					break;
				}			}
		});
		m_return.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_queding.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The trimmed text is checked here only for emptiness; the dialog below reads it
				// again when it builds the request.
				String number=m_editGet.getText().toString().trim();
				if(TextUtils.isEmpty(number))
						Config.setMessageDialog(XuniInfoActivity.this, "注意", "输入号码不能为空", "确定");
				else
					new AlertDialog.Builder(XuniInfoActivity.this)
					.setTitle("提示")
					.setMessage("确定要兑换此物品?")
					.setPositiveButton("必须的", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The QQ branch sends the number as entered, while both phone branches
							// first require exactly 11 characters.
							switch (xuniID) {
							case QB:							
								netSuccess("http://203.0.113.10:8080/apk8/getqq?uid="+mapplication.getUserID()
										+"&qtp="+state+"&qn="+Uri.encode(m_editGet.getText().toString().trim()));															
								break;
							case YIDONG:
								Log.i("=====", ""+m_editGet.getText().toString().trim().length());
								// Any trimmed length other than 11 gets the format warning, so a
								// 10-character entry is rejected and no request is sent.
								if(m_editGet.getText().toString().trim().length()<11||m_editGet.getText().toString().trim().length()>11)
										Config.setMessageDialog(XuniInfoActivity.this, "提示", "电话号码格式错误", "确定");
								else
									netSuccess("http://203.0.113.10:8080/apk8/getphone?uid="+mapplication.getUserID()
											+"&plx="+serNumber+"&pt="+state+"&pn="+Uri.encode(m_editGet.getText().toString().trim()));
								break;
							case LIANTONG:  
								if(m_editGet.getText().toString().trim().length()<11||m_editGet.getText().toString().trim().length()>11)
									Config.setMessageDialog(XuniInfoActivity.this, "提示", "电话号码格式错误", "确定");
									else
									netSuccess("http://203.0.113.10:8080/apk8/getphone?uid="+mapplication.getUserID()
											+"&plx="+serNumber+"&pt="+state+"&pn="+Uri.encode(m_editGet.getText().toString().trim()));
																	
								break;
							}
						}
					})
					.setNegativeButton("我再想想", null)
					.setCancelable(false).show();
				}
		});
	}

	//初始化控件
	private void init(){
		m_mygold=(TextView)findViewById(R.id.tv_xuni_mygold);
		m_chose=(RadioGroup)findViewById(R.id.radioGroup_xuni);
		m_return=(Button)findViewById(R.id.btn_actionbar_return);
		m_queding=(Button)findViewById(R.id.btn_xuni_duihuan);
		m_editGet=(EditText)findViewById(R.id.ed_xuni_qq);
		m_title1=(TextView)findViewById(R.id.tv_xuni_title_0);
		m_gold1=(TextView)findViewById(R.id.tv_xuni_gold_0);
		m_title2=(TextView)findViewById(R.id.tv_xuni_title_1);
		m_gold2=(TextView)findViewById(R.id.tv_xuni_gold_1);
		m_title3=(TextView)findViewById(R.id.tv_xuni_title_2);
		m_gold3=(TextView)findViewById(R.id.tv_xuni_gold_2);
		m_please=(TextView)findViewById(R.id.tv_xuni_pleaseenter);
	}
	
	
	//根据传递过来的状态值更改控件文本 
	public void setContent(String actionbarBtnString,String edittextHintString,
			String title1,String gold1,
			String title2,String gold2,
			String title3,String gold3,
			String pleaseString){
		// The return button's text doubles as the page title for the chosen exchange type.
		m_return.setText(actionbarBtnString);
		m_editGet.setHint(edittextHintString);
		m_title1.setText(title1);
		m_gold1.setText(gold1);
		m_title2.setText(title2);
		m_gold2.setText(gold2);
		m_title3.setText(title3);
		m_gold3.setText(gold3);
		m_please.setText(pleaseString);
	}
	
	//从网络获取我的金币数
	private void network(String url){
		// The StringRequest is built with only a URL and listeners, so it is issued as a GET.
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				try {
					JSONObject object=new JSONObject(reString);
					// Expects a JSON object with an integer "jinBi"; if parsing fails, the balance
					// text is left unchanged.
					m_mygold.setText(object.getInt("jinBi")+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the dialog closes even when the reply is not valid
				// JSON.
				m_dialog.cancel();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error+"");
				m_dialog.cancel();
			}
		});
		request.setTag(this);
		mqueue.add(request);
	}
	
	
	//提交兑换结果
	private void netSuccess(String url){
		// Sends the exchange request; the reply decides which dialog is shown.
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String reString) {
				// Only the exact body "0" counts as not enough gold, and any other body is
				// reported as success.
				if(reString.equals("0")){
					setMessageDialog("提示", "抱歉，您的金币不足!答题、下载、吐槽都可以赚取金币哦，攒足金币再来吧!", "好吧");
				}else{
					setMessageDialog("提示", "兑换成功，么么哒~~", "么么哒~~");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error+"");
			}
		});
		request.setTag(this);
		mqueue.add(request);
	}
	
	/**
	 * Shows a dialog that cannot be dismissed except through its button, which closes the
	 * activity.
	 */
	public void setMessageDialog(String title,String message,String btn){
		new AlertDialog.Builder(XuniInfoActivity.this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(btn,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		})
		.setCancelable(false).show();
	}

	@Override
	protected void onDestroy() {
		// Drops any queued request tagged with this activity so no listener runs after destroy.
		mqueue.cancelAll(this);
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking here is matched by the page-end and pause calls in onPause.
		MobclickAgent.onPageStart("xuni_info_Screen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("xuni_info_Screen");
		MobclickAgent.onPause(this);
	}
	
	
}
