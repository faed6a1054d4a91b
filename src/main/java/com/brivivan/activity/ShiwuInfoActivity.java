/*
 * Shows the details of one redeemable item and lets the user start redeeming it. The item id comes
 * from the launching intent. Every onResume fetches the item and the user's gold again through
 * network, which fills the views, stores the price and remaining count in fields, and closes the
 * loading dialog. The redeem button checks the stored remaining count, then netDuiHuan asks the
 * server. An "ok" reply opens ShiwuContactActivity with the price and id; any other reply offers a
 * link to UserUnderstand. The activity stays registered with ActivityStack from onCreate to
 * onDestroy.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class ShiwuInfoActivity extends Activity implements View.OnClickListener {
	
	private RequestQueue mqueue;
	private Mapplication mapplication;
	private ProgressDialog m_dialog;
	/** actionbar */
	private Button m_return;//名称
	/**
	 * The shared loader from MVolley is used for both item images.
	 */
	private ImageLoader imageLoader;
	private ImageView m_image;
	private TextView m_name;//名字
	private TextView m_how;//几人
	private TextView m_howName;//里面的人名
	private TextView m_content;//内容
	private TextView m_duihuan;//兑换价
	private TextView m_mygold;//我的金币
	private ImageView m_image_xiao;//小名称旁的图片
	private TextView m_time;
	private Button m_btnHuan;// 兑换
	/**
	 * This holds the remaining count from the last response and stays 0 until one arrives.
	 * Pressing redeem before the data loads therefore shows the "all given out" message.
	 */
	private int finishNumber;
	/**
	 * The price is passed on to the contact screen, which shows it in its confirmation dialog.
	 */
	private int m_duihuan_gold;
	private int mshiwuID;
	private TextView mtvHowGold;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiwuinfo);
		PushAgent.getInstance(this).onAppStart();
		// The loading dialog cannot be cancelled. Only the success or error callback in network
		// closes it. It is shown only here, while network runs on every resume.
		m_dialog = new ProgressDialog(this);
		m_dialog.setMessage("拼命加载中...");
		m_dialog.setCancelable(false);
		m_dialog.show();
		ActivityStack.getScreenManager().pushActivity(this);
		mapplication = (Mapplication) getApplication();
		mqueue = MVolley.getRequestQueue();
		imageLoader = MVolley.getImageLoader();
		// The id falls back to 404 when the extra is absent. It is reused in both the detail URL
		// and the redeem URL.
		mshiwuID = getIntent().getIntExtra("shiwuID", 404);
		// init must run first, because mtvHowGold is assigned inside it.
		init();
		mtvHowGold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ShiwuInfoActivity.this.getApplicationContext(),UserUnderstand.class));
			}
		});
	}
	
	private void init() {
		mtvHowGold = (TextView) this.findViewById(R.id.tv_shiwu_howgold);
		// Underlining makes this text look like a link; tapping it opens UserUnderstand.
		mtvHowGold.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		m_image_xiao = (ImageView) this.findViewById(R.id.im_shiwuinfo_show_xiao);
		m_time = (TextView) this.findViewById(R.id.tv_shiwuinfo_time);
		
		m_return = (Button) this.findViewById(R.id.btn_actionbar_return);
		m_return.setOnClickListener(this);
		
		m_mygold = (TextView) this.findViewById(R.id.tv_shiwuinfo_mygold);
		m_image = (ImageView) this.findViewById(R.id.im_shiwuinfo_show);
		
		// The large image is made square, three times getWidthDis on each side. For example, a
		// value of 120 gives a 360 by 360 view.
		ViewGroup.LayoutParams lp = m_image.getLayoutParams();
		lp.width = mapplication.getWidthDis()*3;
		lp.height = mapplication.getWidthDis()*3;
		m_image.setLayoutParams(lp);
		
		m_duihuan = (TextView) this.findViewById(R.id.tv_shiwuinfo_duihuanjia);
		m_how = (TextView) this.findViewById(R.id.tv_shiwuinfo_how);
		m_howName = (TextView) this.findViewById(R.id.tv_shiwuinfo_howname);
		m_btnHuan = (Button) this.findViewById(R.id.btn_shiwu_duihuan);
		m_btnHuan.setOnClickListener(this);
		m_name = (TextView) this.findViewById(R.id.tv_shiwuinfo_name);
		
		m_content = (TextView) this.findViewById(R.id.tv_shiwuinfo_content);
	}
	
	/**
	 * Fetches the item record and fills the screen from its JSON fields. A successful parse stores
	 * m_duihuan_gold and finishNumber, which onClick and netDuiHuan read later.
	 */
	private void network(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				try {
					JSONObject jsonObject = new JSONObject(reString);
					Log.i("===隐藏数==", jsonObject.getInt("timeout")+"");
					// A timeout value of 0 hides the count, the name list and the redeem button.
					// Any other value leaves their visibility unchanged.
					if(jsonObject.getInt("timeout")==0){
						m_howName.setVisibility(View.GONE);
						m_btnHuan.setVisibility(View.GONE);
						m_how.setVisibility(View.GONE);
					}
					
					// Both image views load the same matter_big_img URL. The user-image drawable
					// is shown while loading and on error.
					ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(m_image_xiao, R.drawable.manage_userimage,
							R.drawable.manage_userimage);
					imageLoader.get(jsonObject.getString("matter_big_img"), imageListener);
					
					ImageLoader.ImageListener imageListenerBig = ImageLoader.getImageListener(m_image, R.drawable.manage_userimage,
							R.drawable.manage_userimage);
					imageLoader.get(jsonObject.getString("matter_big_img"), imageListenerBig);
					
					m_duihuan_gold = jsonObject.getInt("matter_convert_jinbi");
					m_duihuan.setText(m_duihuan_gold+"金币");
					m_content.setText(jsonObject.getString("matter_message"));
					String name = jsonObject.getString("matter_Name");
					m_name.setText(name);
					m_return.setText(name);
					
					// This value is stored for the redeem check and shown against the total. For
					// example, 3 remaining of 10 displays as "3/10".
					finishNumber = jsonObject.getInt("matter_Residue_Num");
					m_how.setText(finishNumber+"/"+jsonObject.getInt("matter_sum_num"));
					
					// The value must split on "-" into at least six parts. Parts four to six are
					// joined and a fixed midnight time is added, so "p-q-r-x-y-z" shows as "x-y-z
					// 00:00:00".
					String[] time_Fen = jsonObject.getString("matter_time_all").split("-");
					String time = time_Fen[3]+"-"+time_Fen[4]+"-"+time_Fen[5]+"  00:00:00";
					m_time.setText(time);
					Log.i("===时间====", time);
					m_mygold.setText(jsonObject.getInt("jinBi")+"金币");
					Log.i("===金币====", jsonObject.getInt("jinBi")+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs outside the try, so the loading dialog closes whether or not parsing
				// succeeded.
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
				finish();
				break;
			case R.id.btn_shiwu_duihuan:
				// This check uses the count from the last load; the server reply in netDuiHuan
				// still decides the outcome.
				if (finishNumber>0) {
					String url = "http://203.0.113.10:8080/apk8/duihuan?mid="+mshiwuID+"&uid="+mapplication.getUserID();
					netDuiHuan(url);
				} else {
					Config.setMessageDialog(ShiwuInfoActivity.this, "提示", "抱歉，此物品已领完", "好吧...");
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Only the exact reply "ok" continues to the contact screen, carrying the price and item id.
	 * Every other reply is shown as not enough gold. Network errors are only logged, and the user
	 * sees nothing.
	 */
	private void netDuiHuan(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				Log.i("=====", reString);
				if (reString.equals("ok")) {
					startActivity(new Intent(ShiwuInfoActivity.this,ShiwuContactActivity.class)
							.putExtra("gold", m_duihuan_gold)
							.putExtra("shiwuID", mshiwuID));
				} else {
					new AlertDialog.Builder(ShiwuInfoActivity.this).setTitle("提示").setMessage("抱歉，您的金币不足！答题、下载、吐槽都可以赚取金币哦，攒足金币再来吧！")
					.setPositiveButton("好吧...", null).setNegativeButton("马上赚金币", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							startActivity(new Intent(getApplicationContext(),UserUnderstand.class));
						}
					}).setCancelable(false).show();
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
	protected void onDestroy() {
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// The fetch happens on every resume, so returning from the contact screen refreshes the
		// remaining count and the gold shown.
		network("http://203.0.113.10:8080/apk8/matter?mid="+mshiwuID+"&uid="+mapplication.getUserID());
		super.onResume();
		MobclickAgent.onPageStart("Shiwu_info_Screen");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Shiwu_info_Screen");
		MobclickAgent.onPause(this);
	}
}
