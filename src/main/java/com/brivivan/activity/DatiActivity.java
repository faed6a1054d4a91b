/*
 * Hosts three swipeable fragment pages under a row of three tab buttons, along with a titled
 * return button, a button that opens the download manager screen and a badge with the current
 * number of download tasks. init looks up and wires the views, then initViewpager builds the
 * pages; the listeners set after that need both. Clicking a tab and swiping both restyle all three
 * tabs through separate but matching branches, so a change to one must be copied to the other. The
 * badge is refreshed from the static task list on every resume and when the download screen
 * returns result code 520.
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
import com.brivivan.adapter.DaTiViewPagerAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.fragment.DaTiHotFragment;
import com.brivivan.fragment.DaTiInedFragment;
import com.brivivan.fragment.DaTiNewFragment;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatiActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * List order sets pager positions, 0 hot, 1 new and 2 ined, which must match the HOT, NEW and
	 * INED constants used in both switch statements.
	 */
	private List<Fragment> m_fragments = new ArrayList<Fragment>();
	private ViewPager m_mainViewPager;
	private Button mbtnHot,mbtnNew,mbtnIned;
	private final int HOT=0,NEW=1,INED=2;
	private Button mBtnReturn;
	private TextView redPoint;
	private Button mBtnDown;
	/**
	 * Cast from getApplication in onCreate, which throws ClassCastException unless the running
	 * application object is a Mapplication.
	 */
	private Mapplication mapplication;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dati);
		PushAgent.getInstance(this).onAppStart();
		mapplication=(Mapplication)getApplication();
		ActivityStack.getScreenManager().pushActivity(this);
		// init must come first, since it assigns mBtnDown and the tab buttons that the listeners
		// below and onPageSelected use.
		init();
		initViewpager();
		
		mBtnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When this screen returns, onActivityResult refreshes the badge, and onResume
				// refreshes it again.
				startActivityForResult(new Intent(getApplicationContext(), ManageDownAndLotsOfActivity.class), 911);
			}
		});
		
		m_mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPageSelected(int num) {
				// The chosen tab gets the down drawable and blue text, the other two the up
				// drawable and grey text; positions outside 0 to 2 change nothing.
				switch (num) {
				case HOT:				
					mbtnHot.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_down));
					mbtnNew.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					mbtnIned.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					mbtnHot.setTextColor(Color.rgb(18, 160, 212));
					mbtnNew.setTextColor(Color.rgb(63, 63, 63));
					mbtnIned.setTextColor(Color.rgb(63, 63, 63));
					break;
				case NEW:				
					mbtnHot.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					mbtnNew.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_down));
					mbtnIned.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					mbtnHot.setTextColor(Color.rgb(63, 63, 63));
					mbtnNew.setTextColor(Color.rgb(18, 160, 212));
					mbtnIned.setTextColor(Color.rgb(63, 63, 63));
					break;
				case INED:				
					mbtnHot.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					mbtnNew.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					mbtnIned.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_down));
					mbtnHot.setTextColor(Color.rgb(63, 63, 63));
					mbtnNew.setTextColor(Color.rgb(63, 63, 63));
					mbtnIned.setTextColor(Color.rgb(18, 160, 212));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {	
			}
		});
	}
	private void init() {
		redPoint=(TextView)findViewById(R.id.redpoint_show_number);
		mBtnReturn=(Button) findViewById(R.id.btn_actionbar_return);
		mBtnReturn.setOnClickListener(this);
		// The title is fixed in code here rather than read from the Intent.
		mBtnReturn.setText("答题赚钱");
		mBtnDown = (Button)findViewById(R.id.btn_actionbar_downing);
		mBtnDown.setVisibility(View.VISIBLE);
		mbtnHot=(Button)findViewById(R.id.btn_datimain_hot);
		mbtnHot.setOnClickListener(this);
		mbtnNew=(Button)findViewById(R.id.btn_datimain_new);
		mbtnNew.setOnClickListener(this);
		mbtnIned=(Button)findViewById(R.id.btn_datimain_ined);
		mbtnIned.setOnClickListener(this);	
		// Only the text colour marks the first tab at start; backgrounds come from the layout
		// until a tab is clicked or a page is selected.
		mbtnHot.setTextColor(Color.rgb(18, 160, 212));
	}

	private void initViewpager() {
		m_mainViewPager=(ViewPager)findViewById(R.id.vp_datimain_);
		DaTiHotFragment hotFragment=new DaTiHotFragment();
		DaTiNewFragment newFragment=new DaTiNewFragment();
		DaTiInedFragment inedFragment=new DaTiInedFragment();
		m_fragments.add(hotFragment);
		m_fragments.add(newFragment);
		m_fragments.add(inedFragment);
		m_mainViewPager.setAdapter(new DaTiViewPagerAdapter(getSupportFragmentManager(),
				m_fragments));
		// Starts on the hot page, matching the tab highlighted in init.
		m_mainViewPager.setCurrentItem(0);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// redPoint was assigned in onCreate, so the badge can be updated before the superclass
		// call.
		isRenwu();//判断下载任务数并将数显示在右上角
		super.onResume();
		// Umeng page tracking under the name Home_dati_Screen; onPause ends the same name, so the
		// two strings must match.
		MobclickAgent.onPageStart("Home_dati_Screen"); //统计页面
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Home_dati_Screen");
		MobclickAgent.onPause(this);
	}
	/**
	 * 判断下载任务数并将数显示在右上角
	 */
	public void isRenwu(){
		// Badge count is the size of the static task list; two tasks show 2 in white, and an empty
		// list leaves the badge as it was.
		List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
    	int donwNumber = stateList.size();
        if (donwNumber > 0) {
            redPoint.setVisibility(View.VISIBLE);
            redPoint.setText(donwNumber + "");
            redPoint.setTextColor(Color.WHITE);
        }
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 520 triggers the refresh, whatever the request code; the work is the
    	// same as in isRenwu.
    	if(resultCode == 520){
        	List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
        	int donwNumber = stateList.size();
            if (donwNumber > 0) {
                redPoint.setVisibility(View.VISIBLE);
                redPoint.setText(donwNumber + "");
                redPoint.setTextColor(Color.WHITE);
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			finish();
			break;

		case R.id.btn_datimain_hot:				
			// Restyles the tabs directly as well as through setCurrentItem, since ViewPager
			// reports no page change when the chosen page is already current; this block must
			// match the NEW and INED cases and onPageSelected.
			mbtnHot.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			mbtnNew.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnIned.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_mainViewPager.setCurrentItem(HOT);
			mbtnHot.setTextColor(Color.rgb(18, 160, 212));
			mbtnNew.setTextColor(Color.rgb(63, 63, 63));
			mbtnIned.setTextColor(Color.rgb(63, 63, 63));
			break;
			
		case R.id.btn_datimain_new:			
			mbtnHot.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnNew.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			mbtnIned.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_mainViewPager.setCurrentItem(NEW);
			mbtnHot.setTextColor(Color.rgb(63, 63, 63));
			mbtnNew.setTextColor(Color.rgb(18, 160, 212));
			mbtnIned.setTextColor(Color.rgb(63, 63, 63));
			break;
		case R.id.btn_datimain_ined:			
			mbtnHot.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnNew.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			mbtnIned.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			m_mainViewPager.setCurrentItem(INED);
			mbtnHot.setTextColor(Color.rgb(63, 63, 63));
			mbtnNew.setTextColor(Color.rgb(63, 63, 63));
			mbtnIned.setTextColor(Color.rgb(18, 160, 212));
			break;
		default:
			break;
		}
	}
	

}
