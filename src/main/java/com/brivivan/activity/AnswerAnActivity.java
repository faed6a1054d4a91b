/*
 * Displays an answer list received through the intent and treats its last entry as a prize, whose
 * name and image are shown above the list. Tapping the prize area opens ShiwuInfoSuijiActivity
 * with that entry's matter ID as "shiwuID". The return button closes the screen.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.adapter.AnswerAnListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.AnswerDaAnBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 答案列表
 */
public class AnswerAnActivity extends Activity implements View.OnClickListener {
	private ListView m_listview;
	private Button m_return;
	private Mapplication mapplication;
	private ImageLoader imageLoader;
	private List<AnswerDaAnBean> m_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterapps_answer_daan);
		PushAgent.getInstance(this).onAppStart(); // 友盟推送
		mapplication = (Mapplication) getApplication();
		ActivityStack.getScreenManager().pushActivity(this);
		// The list arrives as a Parcelable extra under "answer" and must be present and non-empty.
		// The prize index is size minus one: 3 entries give index 2, while an empty list would
		// give -1.
		m_list = getIntent().getParcelableArrayListExtra("answer");
		imageLoader = MVolley.getImageLoader();
		Log.i("====答案===list==", m_list.toString());
		// The last entry is the prize, shown above the list. The adapter always receives the whole
		// list.
		init(m_list.size() - 1);

	}

	/**
	 * i is the prize index. The same entry supplies the prize label and image URL here, and its ID
	 * in onClick.
	 */
	private void init(int i) {
		Log.i("====答案===list==", m_list.get(i).getMatter_Url());
		Log.i("====答案===list==", m_list.get(i).getMatter_Name());
		m_return = (Button) findViewById(R.id.btn_actionbar_return);
		m_return.setOnClickListener(this);
		m_return.setText("答案");
		Log.i("====答案===image", m_list.get(i).getMatter_Url());
		m_listview = (ListView) findViewById(R.id.lv_enterapps_crazyanswer_daan);
		AnswerAnListViewAdapter adapter = new AnswerAnListViewAdapter(getApplicationContext(), m_list);
		Log.i("--------答案list------", m_list.toString());
		m_listview.setAdapter(adapter);
		((TextView) findViewById(R.id.tv_enterapps_answer_prize)).setText(m_list.get(i).getMatter_Name());
		// The item_picture drawable shows while the image loads and also if the load fails. The
		// listener fills the prize ImageView once the bitmap arrives.
		imageLoader.get(m_list.get(i).getMatter_Url(), ImageLoader.getImageListener(
				(ImageView) findViewById(R.id.im_enterapps_answer_prize), R.drawable.item_picture, R.drawable.item_picture));
		findViewById(R.id.layout_enterapps_answer_prize).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			finish();
			break;
		case R.id.layout_enterapps_answer_prize:
			startActivity(new Intent(this, ShiwuInfoSuijiActivity.class).putExtra("shiwuID",
					m_list.get(m_list.size() - 1).getMatter_id()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the list and loader references before the activity is removed from ActivityStack.
		m_list = null;
		imageLoader = null;
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AnswerAnScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnswerAnScreen");
		MobclickAgent.onPause(this);
	}
}
