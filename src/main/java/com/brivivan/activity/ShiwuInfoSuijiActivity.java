/*
 * A second item detail screen built on the same layout, using fewer of its views. It fetches the
 * item once in onCreate and shows its image, price, description, name, total count and the user's
 * gold. The redeem button goes straight to the server with no local remaining-count check, and an
 * "ok" reply opens ShiwuContactActivity with the price and id. The return button sends a broadcast
 * and then calls ActivityStack's no-argument popActivity instead of finish.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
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

public class ShiwuInfoSuijiActivity extends Activity implements View.OnClickListener {
	// 注意广播
	public static final String ACTION_INTENT_TEST = "com.mengyou.package";
	
	private RequestQueue mqueue;
	private Mapplication mapplication;
	private ProgressDialog m_dialog;
	/** actionbar */
	private Button m_return;//名称
	private ImageLoader imageLoader;
	private ImageView m_image;
	private TextView m_name;//名字
	private TextView m_how;//几人
	private TextView m_content;//内容
	private TextView m_duihuan;//兑换价
	private TextView m_mygold;//我的金币
	private Button m_btnHuan;// 兑换
	private int m_duihuan_gold;
	private int mshiwuID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiwuinfo);
		PushAgent.getInstance(this).onAppStart();
		// The loading dialog cannot be cancelled; only network's success or error callback closes
		// it.
		m_dialog = new ProgressDialog(this);
		m_dialog.setMessage("拼命加载中...");
		m_dialog.setCancelable(false);
		m_dialog.show();
		mapplication = (Mapplication) getApplication();
		mqueue = MVolley.getRequestQueue();
		imageLoader = MVolley.getImageLoader();
		ActivityStack.getScreenManager().pushActivity(this);
		// The id falls back to 404 when the extra is absent.
		mshiwuID = getIntent().getIntExtra("shiwuID", 404);
		init();
		// The item is fetched only here, so the values are not refreshed when the user comes back
		// to this screen.
		network("http://203.0.113.10:8080/apk8/matter?mid="+mshiwuID+"&uid="+mapplication.getUserID());
	}
	private void init() {
		m_return = (Button) this.findViewById(R.id.btn_actionbar_return);
		m_return.setOnClickListener(this);
		
		m_mygold = (TextView) this.findViewById(R.id.tv_shiwuinfo_mygold);
		m_image = (ImageView) this.findViewById(R.id.im_shiwuinfo_show);
		m_duihuan = (TextView) this.findViewById(R.id.tv_shiwuinfo_duihuanjia);
		m_how = (TextView) this.findViewById(R.id.tv_shiwuinfo_how);
		m_btnHuan = (Button) this.findViewById(R.id.btn_shiwu_duihuan);
		m_btnHuan.setOnClickListener(this);
		m_name = (TextView) this.findViewById(R.id.tv_shiwuinfo_name);
		m_content = (TextView) this.findViewById(R.id.tv_shiwuinfo_content);
	}
	/**
	 * Fills the views from the item JSON and stores the price for netDuiHuan. The loading dialog
	 * is closed after a reply of any kind.
	 */
	private void network(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				try {
					JSONObject jsonObject = new JSONObject(reString);
					// The item-picture drawable is shown while the image loads and if loading
					// fails.
					ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(m_image, R.drawable.item_picture,
							R.drawable.item_picture);
					imageLoader.get(jsonObject.getString("matter_big_img"), imageListener);
					m_duihuan_gold = jsonObject.getInt("matter_convert_jinbi");
					m_duihuan.setText(m_duihuan_gold+"金币");
					m_content.setText(jsonObject.getString("matter_message"));
					String name = jsonObject.getString("matter_Name");
					m_name.setText(name);
					m_return.setText(name);
					// Only the total count is shown here; this screen does not read or store the
					// remaining count.
					m_how.setText(jsonObject.getInt("matter_sum_num")+"");
					m_mygold.setText(jsonObject.getInt("jinBi")+"金币");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs outside the try, so a parse failure still closes the loading dialog.
				m_dialog.cancel();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", ""+error);
				m_dialog.cancel();
			}
		}); 
		mqueue.add(stringRequest);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_actionbar_return:
				// The broadcast carries the action ACTION_INTENT_TEST and the extra "broadcast"
				// set to "package". Only receivers registered for that action get it.
				Intent intent = new Intent(ACTION_INTENT_TEST);
				intent.putExtra("broadcast", "package");
				sendBroadcast(intent);
				ActivityStack.getScreenManager().popActivity();
				break;
			case R.id.btn_shiwu_duihuan:
				// No remaining-count check is made here; the server reply alone decides the
				// outcome.
				String url = "http://203.0.113.10:8080/apk8/duihuan?mid="+mshiwuID+"&uid="+mapplication.getUserID();
				netDuiHuan(url);
				break;
			default:
				break;
		}
	}
	/**
	 * Only the exact reply "ok" opens the contact screen; any other reply shows the
	 * not-enough-gold message. Network errors are only logged.
	 */
	private void netDuiHuan(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				Log.i("=====", reString);
				if (reString.equals("ok")) {
					// The price comes from the last loaded response and is 0 if the load has not
					// finished.
					startActivity(new Intent(ShiwuInfoSuijiActivity.this,ShiwuContactActivity.class)
							.putExtra("gold", m_duihuan_gold)
							.putExtra("shiwuID", mshiwuID));
				} else {
					Config.setMessageDialog(ShiwuInfoSuijiActivity.this, "提示", "对不起，您的金币数量不足，不能购买", "唉~~");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", ""+error);
			}
		}); 
		mqueue.add(stringRequest);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Shiwu_suiji_Screen");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Shiwu_suiji_Screen");
		MobclickAgent.onPause(this);
	}
}
