/*
 * Shows three swipeable pages in a ViewPager: BangDanGoldFragment, BangDanAnswerFragment and
 * BangDanForumFragment. Three buttons act as tabs for them. A tap moves the pager to its page, and
 * a swipe fires onPageSelected. On both paths the chosen button gets the btn_classify_down
 * background and the other two get btn_classify_up, so the two switch blocks must be changed
 * together. The activity adds itself to ActivityStack on creation, removes itself on destroy, and
 * reports resume and pause to MobclickAgent.
 */
package com.brivivan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.brivivan.R;
import com.brivivan.adapter.ClassifyViewPagerAdapter;
import com.brivivan.fragment.BangDanAnswerFragment;
import com.brivivan.fragment.BangDanForumFragment;
import com.brivivan.fragment.BangDanGoldFragment;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class BangDanActivity extends FragmentActivity implements
		View.OnClickListener {
	private ViewPager m_mainViewPager;
	private List<Fragment> m_fragments = new ArrayList<Fragment>();
	private Button mbtnGold, mbtnAnswer, mbtnForum;
	/**
	 * Page indices. Each must equal the position at which initViewpager adds the matching
	 * fragment. They can serve as case labels because final fields set to constant values are
	 * compile-time constants.
	 */
	private final int GOLD = 0;
	private final int ANSWER = 1;
	private final int FORUM = 2;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdan);
		PushAgent.getInstance(this).onAppStart();
		ActivityStack.getScreenManager().pushActivity(this);

		// initViewpager runs before initButton, and the page listener is attached only after both.
		// The listener dereferences the button fields that initButton assigns, so attaching it
		// earlier risks a null dereference.
		initViewpager();
		initButton();

		m_mainViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int num) {
						// The position is matched against GOLD, ANSWER and FORUM. With exactly
						// three fragments in the adapter, no other position can arrive, so there
						// is no default branch.
						switch (num) {
						case GOLD:
							mbtnGold.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_classify_down));
							mbtnAnswer
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_up));
							mbtnForum
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_up));
							break;
						case ANSWER:
							mbtnGold.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_classify_up));
							mbtnAnswer
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_down));
							mbtnForum
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_up));
							break;
						case FORUM:
							m_mainViewPager.setCurrentItem(FORUM);
							mbtnGold.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_classify_up));
							mbtnAnswer
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_up));
							mbtnForum
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_classify_down));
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
	 * Looks up the action-bar return button and the three tab buttons and sends all four clicks to
	 * onClick. It replaces the return button's label with a fixed string. The initial tab
	 * backgrounds are left as the layout defines them.
	 */
	private void initButton() {
		Button mbtnReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mbtnReturn.setOnClickListener(this);
		mbtnReturn.setText("状元榜");
		mbtnGold = (Button) findViewById(R.id.btn_bangdan_gold);
		mbtnAnswer = (Button) findViewById(R.id.btn_bangdan_answer);
		mbtnForum = (Button) findViewById(R.id.btn_bangdan_forum);
		mbtnGold.setOnClickListener(this);
		mbtnAnswer.setOnClickListener(this);
		mbtnForum.setOnClickListener(this);
	}

	/**
	 * The adapter is given m_fragments itself, so the order of the add calls fixes which page sits
	 * at each index. Adding a page means adding a constant and a button case in the same order.
	 * The pager starts at index 0, the GOLD page.
	 */
	private void initViewpager() {
		m_mainViewPager = (ViewPager) findViewById(R.id.vp_bangdan_main);
		m_fragments.add(new BangDanGoldFragment());
		m_fragments.add(new BangDanAnswerFragment());
		m_fragments.add(new BangDanForumFragment());
		m_mainViewPager.setAdapter(new ClassifyViewPagerAdapter(
				getSupportFragmentManager(), m_fragments));
		m_mainViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks move the pager and then set the backgrounds directly. This keeps the styling
		// right even when the tapped page is already current and the pager reports no page change.
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			finish();
			break;
		case R.id.btn_bangdan_gold:
			m_mainViewPager.setCurrentItem(GOLD);
			mbtnGold.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			mbtnAnswer.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnForum.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			break;
		case R.id.btn_bangdan_answer:
			m_mainViewPager.setCurrentItem(ANSWER);
			mbtnGold.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnAnswer.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			mbtnForum.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			break;
		case R.id.btn_bangdan_forum:
			m_mainViewPager.setCurrentItem(FORUM);
			mbtnGold.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnAnswer.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnForum.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this instance from ActivityStack before the framework teardown, balancing the
		// push made in onCreate.
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Each MobclickAgent report follows its super call, and every resume report is paired with
		// the pause report in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
