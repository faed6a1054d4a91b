/*
 * Shown when there is no network connection. One button opens network settings through
 * Config.setNetworkMethod. The other checks Config.netIf and, when its state is non-zero, starts
 * MainActivity again and closes this screen; otherwise it shows a toast. Umeng page timing is
 * started in onResume and ended in onPause.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brivivan.MainActivity;
import com.brivivan.R;
import com.brivivan.bean.MainNetIFBean;
import com.brivivan.utils.Config;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MainHomeNetSet extends Activity {
	
	private Button setNet;
	private Button ShuaNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainhomenetset);
		PushAgent.getInstance(this).onAppStart();
		
		Button searchBtn = (Button) findViewById(R.id.btn_actionbar_search);
 		
 		// The search button in the shared action bar layout is hidden on this screen.
 		searchBtn.setVisibility(View.GONE);
		
		setNet = (Button) findViewById(R.id.btn_no_net_setnet);

		ShuaNet = (Button) findViewById(R.id.btn_no_net_shuaxinnet);

		setNet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.setNetworkMethod(getApplicationContext());
				
			}
		});
		
		ShuaNet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainNetIFBean netIF = Config.netIf(getApplicationContext());
				// A state of 0 is treated as no connection, so the user stays here until a check
				// returns any other value.
				if(netIF.getState() != 0){
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "请先设置网络", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	
}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NO_net_Screen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPageEnd("NO_net_Screen");  // 保证 onPageEnd 在 onPause 之前调用
	    MobclickAgent.onPause(this);
		
	}
}
