/*
 * Shows a ranking screen with three tabs, each a fragment in a ViewPager, kept in step with a
 * RadioGroup so that swiping or tapping selects the same tab and colours its label. onCreate must
 * call init before initViewpager because the pager is looked up in init. A title-bar button opens
 * the download manager for a result. The red badge shows the size of DownManagerService.listTask
 * on each resume and when that screen returns result code 520. The activity registers itself with
 * ActivityStack on create and removes itself on destroy.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.adapter.ClassifyViewPagerAdapter;
import com.brivivan.fragment.Paihang_game_Fragment;
import com.brivivan.fragment.Paihang_hot_Fragment;
import com.brivivan.fragment.Paihang_new_Fragment;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行界面填充Fragment上
 */
public class PaiHangActivity extends FragmentActivity
{

	/**
	 * Holds the game, hot and new fragments at pager indices 0, 1 and 2; the radio and page
	 * listeners below hard-code the same indices, so the order here must match them.
	 */
	private ArrayList<Fragment> m_fragments_paihang;
	private RadioButton mRadionButton_game;
	private RadioButton mRadionButton_hot;
	private RadioButton mRadionButton_new;
	private RadioGroup mRadionGroup;
	private ViewPager mViewpager;
	private Button mBtnReturn;
	private Button mBtnDown;
	/**
	 * Badge over the download button showing the number of download tasks; only isRenwu and
	 * onActivityResult change it.
	 */
	private TextView redPoint;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihang);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Paired with popActivity in onDestroy, so the shared stack holds this screen only while
		// it exists.
		ActivityStack.getScreenManager().pushActivity(this);
		init();
		initViewpager();
		mBtnDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request code 911 is not checked in onActivityResult; only the result code
				// decides whether the badge is refreshed.
				startActivityForResult(new Intent(getApplicationContext(), ManageDownAndLotsOfActivity.class),911);
			}
		});
		// Tapping a tab moves the pager and paints the chosen label rgb(18, 160, 212) and the
		// other two black; e.g. checking rb_paihang_hot shows page 1.
		mRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.rb_paihang_game:
					mViewpager.setCurrentItem(0);
					mRadionButton_game.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_hot.setTextColor(Color.BLACK);
					mRadionButton_new.setTextColor(Color.BLACK);
					break;

				case R.id.rb_paihang_hot:
					mViewpager.setCurrentItem(1);
					mRadionButton_hot.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_game.setTextColor(Color.BLACK);
					mRadionButton_new.setTextColor(Color.BLACK);
					break;

				case R.id.rb_paihang_new:
					mViewpager.setCurrentItem(2);
					mRadionButton_new.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_game.setTextColor(Color.BLACK);
					mRadionButton_hot.setTextColor(Color.BLACK);
					break;

				default:
					break;
				}
			}
		});

		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int num)
			{
				switch (num)
				{
				case 0:
					// Checking the button also fires the RadioGroup listener above, which sets the
					// same page and colours again, so both paths end in the same state.
					mRadionButton_game.setChecked(true);
					mRadionButton_game.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_hot.setTextColor(Color.BLACK);
					mRadionButton_new.setTextColor(Color.BLACK);
					break;

				case 1:
					mRadionButton_hot.setChecked(true);
					mRadionButton_hot.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_game.setTextColor(Color.BLACK);
					mRadionButton_new.setTextColor(Color.BLACK);
					break;

				case 2:
					mRadionButton_new.setChecked(true);
					mViewpager.setCurrentItem(2);
					mRadionButton_new.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_game.setTextColor(Color.BLACK);
					mRadionButton_hot.setTextColor(Color.BLACK);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});
		mBtnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		ActivityStack.getScreenManager().popActivity(this);
		m_fragments_paihang = null;
		super.onDestroy();
	}

	private void initViewpager()
	{
		m_fragments_paihang = new ArrayList<Fragment>();
		m_fragments_paihang.add(new Paihang_game_Fragment());
		m_fragments_paihang.add(new Paihang_hot_Fragment());
		m_fragments_paihang.add(new Paihang_new_Fragment());
		mViewpager.setAdapter(new ClassifyViewPagerAdapter(
				getSupportFragmentManager(), m_fragments_paihang));
		// Starts on the game tab; the listeners are attached only after this returns, so this call
		// recolours no label.
		mViewpager.setCurrentItem(0);
	}

	private void init()
	{
		redPoint = (TextView) findViewById(R.id.redpoint_show_number);
		mBtnReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mBtnReturn.setText("排行");
		mBtnDown = (Button) findViewById(R.id.btn_actionbar_downing);
		mBtnDown.setVisibility(View.VISIBLE);
		mRadionGroup = (RadioGroup) findViewById(R.id.rg_paihang__main);
		mRadionButton_game = (RadioButton) findViewById(R.id.rb_paihang_game);
		mRadionButton_hot = (RadioButton) findViewById(R.id.rb_paihang_hot);
		mRadionButton_new = (RadioButton) findViewById(R.id.rb_paihang_new);
		mViewpager = (ViewPager) findViewById(R.id.vp_paihang);
	}
	
	
	@Override
	protected void onResume()
	{
		// Runs before super.onResume so the badge reflects the shared task list each time the
		// screen comes back to the front.
		isRenwu();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
	/**
	 * Reads the shared static task list and, when it holds e.g. 3 entries, shows the badge with
	 * the text "3" in white; with 0 entries the badge's visibility is left as it was.
	 */
	public void isRenwu()
	{
		List<Map<String, DownAsync>> stateList = DownManagerService.listTask;

		int donwNumber = stateList.size();

		if (donwNumber > 0)
		{
			redPoint.setVisibility(View.VISIBLE);
			redPoint.setText("" + donwNumber);
			redPoint.setTextColor(Color.WHITE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 520 triggers the same badge update as isRenwu; any other result code leaves
		// the badge unchanged.
		if (resultCode == 520)
		{
			List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
			int donwNumber = stateList.size();

			if (donwNumber > 0)
			{
				redPoint.setVisibility(View.VISIBLE);
				redPoint.setText("" + donwNumber);
				redPoint.setTextColor(Color.WHITE);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
