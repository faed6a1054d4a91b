/*
 * Shows two fragment pages for one tag in a ViewPager. A pair of tab buttons is kept in step with
 * the current page, an action-bar button opens the download manager screen, and a badge shows the
 * number of download tasks. onCreate reads the tag id and title from the launching Intent and puts
 * the id in a Bundle that both page fragments receive as arguments, then wires the pager and
 * buttons. Tab clicks and page swipes both restyle the tabs through separate branches, so the two
 * paths must stay alike. The badge is refreshed from the static task list on each resume and when
 * the download screen returns result code 520.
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
import com.brivivan.fragment.ClassifyHotTag_HotDownFragment;
import com.brivivan.fragment.ClassifyHotTag_HotRecommendedFragment;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyHotTag_Activity extends FragmentActivity implements View.OnClickListener {
	/**
	 * List order fixes the pager positions: index 0 is the recommended fragment and index 1 the
	 * download fragment, matching HOTTUI and HOTDOWN.
	 */
	private List<Fragment> m_fragments = new ArrayList<Fragment>();
	private ViewPager m_mainViewPager;
	private Button m_btnHotTui,m_btnHotDown,m_return;
	private final int HOTTUI=0,HOTDOWN=1;
	/**
	 * Arguments given to both fragments; it must be filled before initViewpager runs, since that
	 * method hands this same object to each fragment.
	 */
	private Bundle mbundle;
	private TextView redPoint;
	private Button mBtnDown;
	private long exitTime = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifyhottag);
		PushAgent.getInstance(this).onAppStart();
		ActivityStack.getScreenManager().pushActivity(this);

		// Falls back to 404 when the Intent carries no ClassifyHotTag extra; the value is passed
		// on unchanged to the fragments.
		int tagID=getIntent().getIntExtra("ClassifyHotTag", 404);
		String actionbar=getIntent().getStringExtra("actionbar");
		mbundle=new Bundle();
		mbundle.putInt("ClassifyHotTag", tagID);
		
		initViewpager();
		initButton();
		// m_return is only assigned in initButton, so this line must stay after that call.
		m_return.setText(actionbar);
		
		mBtnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult does not check request code 911; only the result code decides
				// whether the badge is refreshed.
				startActivityForResult(new Intent(getApplicationContext(), ManageDownAndLotsOfActivity.class), 911);
			}
		});
		
		m_mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPageSelected(int num) {
				// The selected tab gets the down drawable and blue text, the other the up drawable
				// and grey text; any position other than 0 or 1 changes nothing.
				switch (num) {
				case HOTTUI:				
					m_btnHotTui.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_down));
					m_btnHotDown.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					m_btnHotTui.setTextColor(Color.rgb(18, 160, 212));
					m_btnHotDown.setTextColor(Color.rgb(63, 63, 63));
					break;
				case HOTDOWN:				
					m_btnHotTui.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_up));
					m_btnHotDown.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_classify_down));
					m_btnHotDown.setTextColor(Color.rgb(18, 160, 212));
					m_btnHotTui.setTextColor(Color.rgb(63, 63, 63));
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
	private void initButton() {
		redPoint=(TextView)findViewById(R.id.redpoint_show_number);
		mBtnDown = (Button)findViewById(R.id.btn_actionbar_downing);
		mBtnDown.setVisibility(View.VISIBLE);
		m_btnHotTui=(Button)findViewById(R.id.btn_classifyhottag_hottui);
		m_btnHotDown=(Button)findViewById(R.id.btn_classifyhottag_hotdown);
		
		m_btnHotTui.setOnClickListener(this);
		m_btnHotDown.setOnClickListener(this);
		
		m_return=(Button)findViewById(R.id.btn_actionbar_return);
		m_return.setOnClickListener(this);
		
		// Only the text colour marks the starting tab; its background comes from the layout until
		// a tab is clicked or a page is selected.
		m_btnHotTui.setTextColor(Color.rgb(18, 160, 212));
	}

	private void initViewpager() {
		m_mainViewPager=(ViewPager)findViewById(R.id.vp_classifyhottag_);
		
		ClassifyHotTag_HotRecommendedFragment hotTui=new ClassifyHotTag_HotRecommendedFragment();
		hotTui.setArguments(mbundle);
		
		ClassifyHotTag_HotDownFragment hotDown=new ClassifyHotTag_HotDownFragment();
		hotDown.setArguments(mbundle);

		m_fragments.add(hotTui);
		m_fragments.add(hotDown);
		
		m_mainViewPager.setAdapter(new ClassifyViewPagerAdapter(getSupportFragmentManager(),
				m_fragments));
		// Starts on the recommended page, matching the tab highlighted in initButton.
		m_mainViewPager.setCurrentItem(0);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			finish();
			break;

		case R.id.btn_classifyhottag_hottui:				
			// The tabs are styled here as well as in onPageSelected because ViewPager reports no
			// page change when setCurrentItem targets the page already shown; keep both blocks in
			// step.
			m_mainViewPager.setCurrentItem(HOTTUI);
			m_btnHotTui.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			m_btnHotDown.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_btnHotTui.setTextColor(Color.rgb(18, 160, 212));
			m_btnHotDown.setTextColor(Color.rgb(63, 63, 63));
			break;
			
		case R.id.btn_classifyhottag_hotdown:			
			m_mainViewPager.setCurrentItem(HOTDOWN);
			m_btnHotTui.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_up));
			m_btnHotDown.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_classify_down));
			m_btnHotDown.setTextColor(Color.rgb(18, 160, 212));
			m_btnHotTui.setTextColor(Color.rgb(63, 63, 63));
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Removes this screen from the shared ActivityStack that onCreate pushed it onto.
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		isRenwu();//判断下载任务数并将数显示在右上角
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 判断下载任务数并将数显示在右上角
	 */
	public void isRenwu(){
		// Badge count is the size of the static task list in DownManagerService; with 3 entries
		// the badge shows 3 in white, and an empty list leaves the badge untouched.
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
    	// Same update as isRenwu, done only for result code 520 whatever the request code was.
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
	

}
