/*
 * Collects a delivery address, name, phone number and QQ number for a prize redemption and sends
 * them to the server. onCreate reads the gold cost and the item id from the launching intent and
 * wires the confirm button. That button checks the four fields, asks the user to confirm the gold
 * cost, then builds an encoded GET URL for netSend. netSend queues the request on the shared
 * Volley queue and reports the result in a dialog whose button closes the screen. The activity is
 * registered with ActivityStack while it exists, and it reports page start and end to the
 * analytics agent on resume and pause.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiwuContactActivity extends Activity {

	private RequestQueue mqueue;
	private Mapplication mapplication;
	/** actionbar */
	private Button m_return;//名称
	private EditText m_name;//名称
	private EditText m_phone;
	private EditText m_adress;
	private EditText m_qq;
	private Button m_btnque;// 兑换
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiwucontact);
		PushAgent.getInstance(this).onAppStart();
		// gold is used only in the confirmation text; it is 0 when the launching intent carries no
		// such extra.
		int gold = getIntent().getIntExtra("gold", 0);
		// This is final so the nested dialog listener can capture it; it falls back to 404 when
		// the extra is absent.
		final int shiwuID = getIntent().getIntExtra("shiwuID", 404);
		mapplication = (Mapplication) getApplication();
		// This registration is paired with popActivity in onDestroy.
		ActivityStack.getScreenManager().pushActivity(this);
		mqueue = MVolley.getRequestQueue();
		// init must run before the listeners are attached, because it is what assigns m_btnque and
		// m_return.
		init();
		m_btnque.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each value is trimmed, so a field holding only spaces counts as empty in the
				// check below.
				final String adress = m_adress.getText().toString().trim();
				final String name = m_name.getText().toString().trim();
				final String phone = m_phone.getText().toString().trim();
				final String qq = m_qq.getText().toString().trim();
				// All four fields are required; if any is empty, a message dialog is shown and
				// nothing is sent.
				if ((!TextUtils.isEmpty(adress))&&(!TextUtils.isEmpty(name))&&(!TextUtils.isEmpty(phone))&&(!TextUtils.isEmpty(qq))) {
					// The two bounds together accept exactly 11 characters. For example, a
					// 10-character entry fails and marks the phone field with an error. Characters
					// are not checked for being digits.
					if ((phone.length()<=11)&&(phone.length()>=11)) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(ShiwuContactActivity.this) ;  
						dialog.setTitle("提示") ;  
						dialog.setMessage("本次兑换将扣除"+gold+"金币，确定继续吗？") ;  
						dialog.setPositiveButton(
								"确定", 
								new DialogInterface.OnClickListener(){  
									@Override  
									public void onClick(DialogInterface d, int which) {
										try {
											// Each user value is URL-encoded as UTF-8 so that
											// spaces, '&' or Chinese text cannot break the query.
											// The item id and user id are appended as they are. If
											// encoding throws, the catch below only prints the
											// stack trace and no request is queued.
											String url = "http://203.0.113.10:8080/apk8/getmatter?mid="+shiwuID+"&uid="+mapplication.getUserID()+
													"&dri="+URLEncoder.encode(adress,"UTF-8")+"&trn="+URLEncoder.encode(name,"UTF-8")+
													"&pn="+URLEncoder.encode(phone,"UTF-8")+"&qn="+URLEncoder.encode(qq,"UTF-8");
											netSend(url);
										} catch (Exception e) {
										    e.printStackTrace();
										}
									}  
								} 
								);  
						dialog.setNegativeButton("取消", null) ;   
						// The dialog cannot be dismissed from outside; the user must press confirm
						// or cancel, and the null cancel listener just closes it.
						dialog.setCancelable(false);
						dialog.show();  
					}else {
						// The error is shown inline on the phone field, wrapped in black font
						// markup.
						m_phone.setError(Html.fromHtml("<font color=#000000>手机号码错误"));
					}
				} else {
					Config.setMessageDialog(ShiwuContactActivity.this, "提示", "需要输入的内容不能为空", "好的");
				}
			}
		});
		m_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Binds the form views and reuses the action bar return button as the title label.
	 */
	private void init() {
		m_name = (EditText) this.findViewById(R.id.ed_shiwuget_name);
		m_phone = (EditText) this.findViewById(R.id.ed_shiwuget_phone);
		m_adress = (EditText) this.findViewById(R.id.ed_shiwuget_adress);
		m_qq = (EditText) this.findViewById(R.id.ed_shiwuget_qq);
		m_btnque = (Button) this.findViewById(R.id.btn_shiwuget_duihuan);// 兑换
		
		m_return = (Button) this.findViewById(R.id.btn_actionbar_return);
		m_return.setText("联系方式");
	}
	/**
	 * A literal "9" reply means the item is already gone. Any other reply is parsed as JSON with
	 * matter_Name and userName to build the success message. If parsing fails, only a stack trace
	 * is printed, no dialog appears and the screen stays open. Network errors are only logged.
	 */
	private void netSend(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				Log.i("=====", reString);
				if ("9".equals(reString)) {
					setMessageDialog("提示", "sorry...您手速慢了，宝贝被人抢走了", "好吧...");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(reString);
						String matter = jsonObject.getString("matter_Name");
						String username = jsonObject.getString("userName");
						setMessageDialog("提示", "恭喜您，"+username+"！"+matter+"兑换成功！我们将于24小时之内与您联系，么么哒~~", "么么哒~");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
			}
		}); 
		mqueue.add(stringRequest);
	}
	/**显示提示信息*/
	public void setMessageDialog(String title,String message,String btn) {
	    new AlertDialog.Builder(ShiwuContactActivity.this).setTitle(title)
	    .setMessage(message)
	    .setPositiveButton(btn,new  
	        DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {
					finish();
	            }  
	    }).setCancelable(false)
	    .show();  
	}
	@Override
	protected void onDestroy() {
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("Shiwu_contact_Screen");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Shiwu_contact_Screen");
		MobclickAgent.onPause(this);
	}
}
