/*
 * Shows the pages for one category. It reads a category id and a title from the launching Intent
 * and hands the id to two fragments through one argument Bundle. The fragments sit in a ViewPager
 * with two tab buttons, styled with the same drawables and text colours as the other classify
 * screens. A download button opens ManageDownAndLotsOfActivity for a result. A small badge shows
 * the size of DownManagerService.listTask and is refreshed in onResume and again when a result
 * with code 520 arrives. ActivityStack registration follows a create/destroy pairing, and
 * MobclickAgent reporting follows a resume/pause pairing.
 */
package com.brivivan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.adapter.ClassifyViewPagerAdapter;
import com.brivivan.fragment.ClassifyGameClassify_HotDownFragment;
import com.brivivan.fragment.ClassifyGameClassify_HotRecommendedFragment;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyGameClassify_Activity extends FragmentActivity implements
		View.OnClickListener {
	private ViewPager m_mainViewPager;
	private Button m_btnHotTui, m_btnHotDown;
	/**
	 * Argument bundle carrying only the Classify id. The same object is passed to both fragments
	 * in initViewpager, so it must be filled before that call.
	 */
	private Bundle mbundle;
	private List<Fragment> m_fragments = new ArrayList<Fragment>();
	private final int HOTTUI = 0;
	private final int HOTDOWN = 1;
	private long exitTime = 0;
	private Button m_return, mBtnDown;
	private TextView redPoint;// 显示未下载任务数量的小红点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifygameclassify);
		PushAgent.getInstance(this).onAppStart();// 推送消息
		ActivityStack.getScreenManager().pushActivity(this);
		
		// 404 is used when the Intent carries no Classify extra, and it is passed to the fragments
		// unchanged.
		int classID = getIntent().getIntExtra("Classify", 404);
		String title=getIntent().getStringExtra("actionbar");
		mbundle = new Bundle();
		mbundle.putInt("Classify", classID);
		// Order matters here. mbundle is filled before initViewpager attaches it to the fragments,
		// and initButton runs before setText because initButton is what assigns m_return.
		initViewpager();
		initButton();		
		m_return.setText(title);
        
		// The result of this launch comes back through onActivityResult, which checks only the
		// result code, not the request code 911.
		mBtnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开下载管理
				startActivityForResult(new Intent(getApplicationContext(), ManageDownAndLotsOfActivity.class), 911);
			}
		});

		// Attached after initButton, since the callback dereferences m_btnHotTui and m_btnHotDown.
		m_mainViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int num) {
						// The position is matched against HOTTUI and HOTDOWN. With two fragments
						// in the adapter, no other value arrives.
						switch (num) {
						case HOTTUI:
							m_btnHotTui.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_classify_down));
							m_btnHotDown
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_up));
							m_btnHotTui.setTextColor(Color.rgb(18, 160, 212));
							m_btnHotDown.setTextColor(Color.rgb(63, 63, 63));
							break;
						case HOTDOWN:
							m_btnHotTui.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_classify_up));
							m_btnHotDown
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_down));
							m_btnHotDown.setTextColor(Color.rgb(18, 160, 212));
							m_btnHotTui.setTextColor(Color.rgb(63, 63, 63));
							break;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	// 按钮的初始化
	private void initButton() {
		// redPoint is assigned here, in onCreate, so the later badge updates in isRenwu and
		// onActivityResult always find it set. The download button is made visible explicitly in
		// this method.
		redPoint = (TextView) findViewById(R.id.redpoint_show_number);
		mBtnDown = (Button) findViewById(R.id.btn_actionbar_downing);
		mBtnDown.setVisibility(View.VISIBLE);
		m_btnHotTui = (Button) findViewById(R.id.btn_classifygameclassify_hottui);
		m_btnHotDown = (Button) findViewById(R.id.btn_classifygameclassify_hotdown);
		m_btnHotTui.setOnClickListener(this);
		m_btnHotDown.setOnClickListener(this);
		m_return = (Button) findViewById(R.id.btn_actionbar_return);
		m_return.setOnClickListener(this);
		m_btnHotTui.setTextColor(Color.rgb(18, 160, 212));
	}

	// ViewPage的初始化
	private void initViewpager() {
		// Both fragments receive mbundle as arguments before they are added. The list order sets
		// HOTTUI at 0 and HOTDOWN at 1, and the pager opens on index 0.
		m_mainViewPager = (ViewPager) findViewById(R.id.vp_classifygameclassify_);

		ClassifyGameClassify_HotRecommendedFragment hotTuiFragment = new ClassifyGameClassify_HotRecommendedFragment();
		hotTuiFragment.setArguments(mbundle);
		ClassifyGameClassify_HotDownFragment HotDownFragment = new ClassifyGameClassify_HotDownFragment();
		HotDownFragment.setArguments(mbundle);
		m_fragments.add(hotTuiFragment);// 添加页面
		m_fragments.add(HotDownFragment);
		m_mainViewPager.setAdapter(new ClassifyViewPagerAdapter(
				getSupportFragmentManager(), m_fragments));// 加载页面
		m_mainViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// The pager is moved first and the tabs are then styled directly, so the styling holds
		// even if the tapped page was already current.
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			finish();
			break;
		case R.id.btn_classifygameclassify_hottui:
			m_mainViewPager.setCurrentItem(HOTTUI);
			m_btnHotTui.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			m_btnHotDown.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_btnHotTui.setTextColor(Color.rgb(18, 160, 212));
			m_btnHotDown.setTextColor(Color.rgb(63, 63, 63));
			break;
		case R.id.btn_classifygameclassify_hotdown:
			m_mainViewPager.setCurrentItem(HOTDOWN);
			m_btnHotTui.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_btnHotDown.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			m_btnHotDown.setTextColor(Color.rgb(18, 160, 212));
			m_btnHotTui.setTextColor(Color.rgb(63, 63, 63));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this instance from ActivityStack, balancing the push in onCreate.
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// isRenwu runs before super.onResume. redPoint already exists because onCreate always
		// precedes onResume.
		isRenwu();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads the static DownManagerService.listTask and, when it has entries, shows its size on the
	 * badge. For example, three entries show "3" in white. With an empty list the method returns
	 * without touching the badge, so its visibility and text stay as they were.
	 */
	public void isRenwu() {
		List<Map<String, DownAsync>> state = DownManagerService.listTask;
		int donwNumber = state.size();// 返回正在下载的数量
		if (donwNumber > 0) {
			redPoint.setVisibility(View.VISIBLE);
			redPoint.setText("" + donwNumber);
			redPoint.setTextColor(Color.WHITE);
		}
	}

	// 获取当前正在下载的任务数量
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies the same badge update as isRenwu, but only when the result code equals 520. Any
		// other result leaves the badge alone here, and onResume, which follows on return, runs
		// isRenwu anyway.
		if (resultCode == 520) {
			List<Map<String, DownAsync>> state = DownManagerService.listTask;
			int donwNumber = state.size();// 返回正在下载的数量
			if (donwNumber > 0) {
				redPoint.setVisibility(View.VISIBLE);
				redPoint.setText("" + donwNumber);
				redPoint.setTextColor(Color.WHITE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
