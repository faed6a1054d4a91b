/*
 * Shows three child activities as swipeable pages of a ViewPager, with three radio buttons acting
 * as tabs and kept in step with the pager both ways. Each child is started through a
 * LocalActivityManager and its window's decor view becomes one page. Picking a tab moves the
 * pager, and swiping a page checks the matching button; both paths color the selected tab blue and
 * the other two black. The local manager must exist and have dispatchCreate called before the
 * pages are built. The resume, pause and destroy callbacks are forwarded to it so the embedded
 * activities follow this one's lifecycle.
 */
package com.brivivan.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivivan.R;
import com.brivivan.adapter.ManageDownViewPagerAdapter;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ManageDownAndLotsOfActivity extends FragmentActivity{
	private ViewPager mViewpager;//ViewPager实现左右滑动
	private RadioGroup mRadionGroup;//和ViewPager联合实现左右滑动
	private RadioButton mRadionButton_downing;//正在下载
	private RadioButton mRadionButton_ined;//已安装
	private RadioButton mRadionButton_downed;//下载数量
	/**
	 * Holds the decor views of the three embedded activities, in page order, for the pager
	 * adapter.
	 */
	private ArrayList<View> mActivityView;//存放Activity
	/**
	 * Owns the embedded activities; it is created in onCreate and used until onDestroy.
	 */
	private LocalActivityManager manager;
	private Button mBtnReturn;//返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_managedownandlotsof);
		PushAgent.getInstance(this).onAppStart();
		// Registers this screen with the shared activity stack; onDestroy removes it again.
		ActivityStack.getScreenManager().pushActivity(this);
		manager = new LocalActivityManager(this, true);  
        // Restores embedded activity state from the saved bundle, and must run before
        // initViewpager starts any child through the manager.
        manager.dispatchCreate(savedInstanceState);  
        // init fills the view fields that initViewpager and the listeners below use, so it must
        // run first.
        init();
        initViewpager();
        
        //1.点击RadionButton使viewpager相对应的界面改变
        mRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids map to the page order built in initViewpager: downing 0, installed 1,
				// downed 2.
				switch(checkedId){
				case R.id.rb_managedown_downing:
					mViewpager.setCurrentItem(0);
					mRadionButton_downing.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_ined.setTextColor(Color.BLACK);
					mRadionButton_downed.setTextColor(Color.BLACK);
					break;
					
				case R.id.rb_managedown_ined:
					mViewpager.setCurrentItem(1);
					mRadionButton_ined.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_downing.setTextColor(Color.BLACK);
					mRadionButton_downed.setTextColor(Color.BLACK);
					break;
					
				case R.id.rb_managedown_downed:
					mViewpager.setCurrentItem(2);
					mRadionButton_downed.setTextColor(Color.rgb(18, 160, 212));
					mRadionButton_ined.setTextColor(Color.BLACK);
					mRadionButton_downing.setTextColor(Color.BLACK);
					break;
					// Ids outside the three tabs are ignored, leaving the pager and colors
					// unchanged.
					default:break;
				
				}
			}
		});
        //2.滑动ViewPager使RadionButton改变
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int num) {
				// Checking a button here also fires the radio group listener, which then sets the
				// pager to the page it is already on.
				switch(num){
				case 0:mRadionButton_downing.setChecked(true);
						mRadionButton_downing.setTextColor(Color.rgb(18, 160, 212));
						mRadionButton_ined.setTextColor(Color.BLACK);
						mRadionButton_downed.setTextColor(Color.BLACK);
					break;
				case 1:mRadionButton_ined.setChecked(true);
						mRadionButton_ined.setTextColor(Color.rgb(18, 160, 212));
						mRadionButton_downing.setTextColor(Color.BLACK);
						mRadionButton_downed.setTextColor(Color.BLACK);
					break;
				case 2:mRadionButton_downed.setChecked(true);
						mViewpager.setCurrentItem(2);
						mRadionButton_downed.setTextColor(Color.rgb(18, 160, 212));
						mRadionButton_downing.setTextColor(Color.BLACK);
						mRadionButton_ined.setTextColor(Color.BLACK);
					break;
				
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
       mBtnReturn.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// Returns the fixed result code 520 with an empty intent to whichever activity started
			// this one for a result.
			ManageDownAndLotsOfActivity.this.setResult(520, data);
			ManageDownAndLotsOfActivity.this.finish();
		}
       });
	}
	@Override
	protected void onDestroy() {
		ActivityStack.getScreenManager().popActivity(this);
		// Passes the finishing flag on so the embedded activities are destroyed the same way as
		// this one.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	//初始化Viewpager
	private void initViewpager() {
		mActivityView = new ArrayList<View>();// 定义一个ArrayList用于存放activity化为View的对象
		// Each id is the manager's key for that child, and the order of these adds fixes the page
		// indexes.
		mActivityView.add(getView("downing", new Intent(getApplicationContext(), DownManagerActivity.class)) );  
		mActivityView.add(getView("ined",new Intent(getApplicationContext(), Manage_InstallationedActivity.class)));	
		mActivityView.add(getView("downed", new Intent(getApplicationContext(), DeleteOrOpenApk.class)));
		mViewpager.setAdapter(new ManageDownViewPagerAdapter(mActivityView));
		mViewpager.setCurrentItem(0);
	}
	private View getView(String id, Intent intent) {  
	    // startActivity returns the child's Window, and its decor view is the child's root view,
	    // which serves as the page.
	    return manager.startActivity(id, intent).getDecorView();  
	}
	//初始化组件
	private void init() {
		mBtnReturn = (Button)findViewById(R.id.btn_actionbar_return);
		// The return button also carries the screen title as its text.
		mBtnReturn.setText("下载管理");
		mRadionGroup = (RadioGroup)findViewById(R.id.rg_managedown_main);
		mRadionButton_downing = (RadioButton)findViewById(R.id.rb_managedown_downing);
		mRadionButton_ined = (RadioButton)findViewById(R.id.rb_managedown_ined);
		mRadionButton_downed =(RadioButton)findViewById(R.id.rb_managedown_downed);
		mViewpager = (ViewPager)findViewById(R.id.vp_managedown);
	}
	protected void onResume() {
		super.onResume();
		// Resumes the embedded activities along with this one.
		manager.dispatchResume();
		MobclickAgent.onResume(this); 
	}
	protected void onPause() {
		super.onPause();
		// Pauses the embedded activities, passing whether this activity is finishing.
		manager.dispatchPause(isFinishing());
		MobclickAgent.onPause(this); 
	}
}
