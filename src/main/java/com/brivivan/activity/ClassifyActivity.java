/*
 * Hosts two pager pages, ClasssifyGameClassifyFragment and ClassifyHotTagFragment, reached either
 * by swiping or by two tab buttons. Both paths swap the btn_classify_down and btn_classify_up
 * backgrounds on the pair. They also give the selected tab text colour rgb(18,160,212) and the
 * other tab rgb(63,63,63). Pressing Back twice within two seconds ends the process. Before exiting
 * it clears and re-saves the task list through Config, deletes a folder under the storage path,
 * hides the floating view held by Mapplication, and calls System.exit. onCreate does not push this
 * activity onto ActivityStack; the push happens only on that exit path.
 */
package com.brivivan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brivivan.R;
import com.brivivan.adapter.ClassifyViewPagerAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.fragment.ClassifyHotTagFragment;
import com.brivivan.fragment.ClasssifyGameClassifyFragment;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager m_mainViewPager;
	private List<Fragment> m_fragments = new ArrayList<Fragment>();
	private Button m_btnGameClassify, m_btnTag;
	/**
	 * Page indices that must match the order in which initViewpager adds the two fragments. They
	 * double as switch labels in onPageSelected and onClick.
	 */
	private final int GAMECLASSIFY = 0;
	private final int CLASSTAG = 1;
	/**
	 * Time in milliseconds of the last Back press that showed the exit toast. Starting at 0 means
	 * the first press always exceeds the 2000 ms window and shows the toast.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_classify);
		PushAgent.getInstance(this).onAppStart();//推送消息
		
		initViewpager();
		initButton();

		// Attached after initButton because the callback reads m_btnGameClassify and m_btnTag,
		// which are null until that method has run.
		m_mainViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int num) {
						switch (num) {
						case GAMECLASSIFY:
							m_btnGameClassify
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_down));
							m_btnTag.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_classify_up));
							m_btnGameClassify.setTextColor(Color.rgb(18, 160, 212));
							m_btnTag.setTextColor(Color.rgb(63, 63, 63));
							break;
						case CLASSTAG:
							m_btnGameClassify
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_up));
							m_btnTag.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_classify_down));
							m_btnTag.setTextColor(Color.rgb(18, 160, 212));
							m_btnGameClassify.setTextColor(Color.rgb(63, 63, 63));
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

	/**
	 * Only the game-classify tab gets its selected text colour here. Both backgrounds and the tag
	 * tab's colour stay as the layout defines them until a tab is chosen or a page is selected.
	 */
	private void initButton() {
		m_btnGameClassify = (Button) findViewById(R.id.btn_classify_gameclassify);
		m_btnTag = (Button) findViewById(R.id.btn_classify_tag);
		m_btnGameClassify.setOnClickListener(this);
		m_btnTag.setOnClickListener(this);
		m_btnGameClassify.setTextColor(Color.rgb(18, 160, 212));
	}

	/**
	 * The list order sets GAMECLASSIFY at 0 and CLASSTAG at 1, and the adapter receives the list
	 * itself. The pager opens on index 0.
	 */
	private void initViewpager() {
		m_mainViewPager = (ViewPager) findViewById(R.id.vp_classify_main);
		m_fragments.add(new ClasssifyGameClassifyFragment());
		m_fragments.add(new ClassifyHotTagFragment());
		m_mainViewPager
				.setAdapter(new ClassifyViewPagerAdapter(
						getSupportFragmentManager(), m_fragments));
		m_mainViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// The pager is moved first and then both buttons are styled directly. A tap on the tab
		// already shown still repaints, even if no page-change callback follows.
		switch (v.getId()) {
		case R.id.btn_classify_gameclassify:
			m_mainViewPager.setCurrentItem(GAMECLASSIFY);
			m_btnGameClassify.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			m_btnTag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_btnGameClassify.setTextColor(Color.rgb(18, 160, 212));
			m_btnTag.setTextColor(Color.rgb(63, 63, 63));
			break;
		case R.id.btn_classify_tag:
			m_mainViewPager.setCurrentItem(CLASSTAG);
			m_btnGameClassify.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_btnTag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			m_btnTag.setTextColor(Color.rgb(18, 160, 212));
			m_btnGameClassify.setTextColor(Color.rgb(63, 63, 63));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a Back key-down is consumed here. Other keys, and the Back key-up, fall through to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Worked case: a press at 10000 ms sets exitTime to 10000. A press at 11500 gives
			// 1500, which is not over 2000, so the app exits. A press at 12500 instead gives 2500,
			// which shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Every cleanup step runs before finish and System.exit(0), since nothing after
				// System.exit runs. The stored task list is cleared first and then saved.
				MobclickAgent.onKillProcess(getApplicationContext());
				//在退出的时候保存安装任务列表
				Config.clearTastList(getApplicationContext());
				Config.saveTastList(getApplicationContext());
				// Pushes this activity onto ActivityStack and then calls the no-argument
				// popActivity, in that order.
				ActivityStack.getScreenManager().pushActivity(ClassifyActivity.this);
				ActivityStack.getScreenManager().popActivity();
				//清空存储路径
				File file = new File(Config.getSDPath() + "/AiMengU/aimengyou/val/");
				// Deletes the contents of the voice-clip folder on external storage on every exit.
				Config.deleteFile(getApplicationContext(), file);
				//删除浮动view
				Mapplication.getInstance().inVisableMoveView();
				finish();
				System.exit(0);
			}
			// Returning true marks the Back press as handled, so the default Back behaviour of
			// finishing the activity does not also run on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pops this instance from ActivityStack before the framework teardown, even though
		// onCreate never pushed it.
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent resume report here pairs with the pause report in onPause, each made
		// after the super call.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
