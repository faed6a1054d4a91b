/*
 * Shows an about screen whose only actions are closing itself and opening the Umeng feedback
 * screen. The activity is added to ActivityStack in onCreate and removed in onDestroy. Page
 * analytics start in onResume and end in onPause under the same page name, so each pair must keep
 * matching names and lifecycle placement.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

/**
 * 关于我们
 */
public class AboutWomenActivity extends Activity implements View.OnClickListener {

	private Button mBtnReturn;
	private Button mTiJiao;
	private TextView mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutwomen);
		ActivityStack.getScreenManager().pushActivity(this);
		init();
		PushAgent.getInstance(this).onAppStart(); // 友盟推送
	}

	private void init() {
		mBtnReturn = (Button) findViewById(R.id.btn_actionbar_return);
		// The return button carries the visible label; both buttons use this activity as their
		// click listener, and onClick tells them apart by view ID.
		mBtnReturn.setText("爱梦游小窝");
		mBtnReturn.setOnClickListener(this);
		mTiJiao = (Button) findViewById(R.id.btn_about_fankui);
		mTiJiao.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Aboutwomen_Screen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Aboutwomen_Screen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			finish();
			break;
		case R.id.btn_about_fankui: // 友盟反馈
			// A new FeedbackAgent is built on each tap with this activity as context, and nothing
			// is kept between taps.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;

		default:
			break;
		}
	}
}
