/*
 * Shows two fragment pages, exchange and my package, in a ViewPager, with two buttons acting as
 * tabs. Tapping a button moves the pager and restyles both buttons; swiping runs the same
 * restyling from the page listener, with the selected tab drawn with the pressed background and
 * blue text. Pressing back twice within two seconds exits the whole app: it clears and saves the
 * task list, clears screens from the activity stack, deletes the val folder under the SD path,
 * hides the floating view, then finishes and kills the process. onPause also forwards the pause to
 * the exchange fragment.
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
import com.brivivan.adapter.PackageViewPagerAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.fragment.PackageDuiHuanFragment;
import com.brivivan.fragment.PackageMyPackageFragment;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageActivity extends FragmentActivity implements View.OnClickListener{
	
	private ViewPager m_mainViewPager;
	private Button m_btnDUIHUAN, m_btnMYPackage;
	private List<Fragment> m_fragments = new ArrayList<Fragment>();
	/**
	 * These constants equal the page indexes, which follow the order fragments are added in
	 * initViewpager.
	 */
	private final int DUIHUAN = 0, MYPACKAGE = 1;//在界面上安放两个按钮：“兑换”和“我的礼包”。
	/**
	 * Starting at 0 makes the first back press always fall into the toast branch, since the
	 * current time is far above 2000 ms.
	 */
	private long exitTime = 0;//用来计算两次按下退出按钮的时间间隔
	/**
	 * Kept in a field so onPause can reach the exchange fragment directly.
	 */
	private PackageDuiHuanFragment duiHuanFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_package);
		PushAgent.getInstance(this).onAppStart();
		// The pager is set up before the buttons and the page listener.
		initViewpager();
		initButton();
		
		m_mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int num) {
				switch (num) {
				case DUIHUAN:
					m_btnDUIHUAN.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
					m_btnMYPackage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
					m_btnDUIHUAN.setTextColor(Color.rgb(18, 160, 212));
					m_btnMYPackage.setTextColor(Color.rgb(63, 63, 63));
					break;
				case MYPACKAGE:
					m_btnDUIHUAN.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
					m_btnMYPackage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
					m_btnMYPackage.setTextColor(Color.rgb(18, 160, 212));
					m_btnDUIHUAN.setTextColor(Color.rgb(63, 63, 63));
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
	}
	
	private void initButton() {
		m_btnDUIHUAN = (Button) findViewById(R.id.btn_package_duihuan);
        m_btnMYPackage = (Button) findViewById(R.id.btn_package_mypacakge);
        m_btnDUIHUAN.setOnClickListener(this);
        m_btnMYPackage.setOnClickListener(this);
        // Only the text color of the first tab is set here to match page 0; its background is left
        // as the layout gives it.
        m_btnDUIHUAN.setTextColor(Color.rgb(18, 160, 212));
	}
	
	private void initViewpager() {
		m_mainViewPager = (ViewPager) findViewById(R.id.vp_package_main);
		duiHuanFragment = new PackageDuiHuanFragment();
		m_fragments.add(duiHuanFragment);
        m_fragments.add(new PackageMyPackageFragment());
        m_mainViewPager.setAdapter(new PackageViewPagerAdapter(getSupportFragmentManager(), m_fragments));
        m_mainViewPager.setCurrentItem(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_package_duihuan:
			// Changing the page also fires onPageSelected, which repeats the same styling.
			m_mainViewPager.setCurrentItem(DUIHUAN);
			m_btnDUIHUAN.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
			m_btnMYPackage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnDUIHUAN.setTextColor(Color.rgb(18, 160, 212));
			m_btnMYPackage.setTextColor(Color.rgb(63, 63, 63));
			break;
		case R.id.btn_package_mypacakge:
			m_mainViewPager.setCurrentItem(MYPACKAGE);
			m_btnDUIHUAN.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnMYPackage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
			m_btnMYPackage.setTextColor(Color.rgb(18, 160, 212));
			m_btnDUIHUAN.setTextColor(Color.rgb(63, 63, 63));
			break;
		default:
			break;
		}
		
	}
	
	//两次按下退出按钮以退出程序
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Only the back key down event is handled; every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// Example: a press at time T shows the toast and sets exitTime to T; another press at
			// T+1500 gives 1500, not over 2000, so the app exits, while one at T+2500 shows the
			// toast again and restarts the window.
			if((System.currentTimeMillis() - exitTime)>2000){   //System.currentTimeMillis()无论何时调用，肯定大于2000
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();        
				exitTime = System.currentTimeMillis();   
			} else{
				//1、删除tasklist
				MobclickAgent.onKillProcess(getApplicationContext());
				// The task list is cleared and then saved, so the emptied list is what gets
				// stored.
				Config.clearTastList(this);
				Config.saveTastList(this);
				//2、删除Stack管理的页面
				ActivityStack.getScreenManager().pushActivity(this);
				ActivityStack.getScreenManager().popActivity();
				//3、删除val
				File valPath = new File(Config.getSDPath() + "/AiMengU/aimengyou/val/");
				Config.deleteFile(getApplicationContext(), valPath);
				//4、销毁悬浮窗
				Mapplication.getInstance().inVisableMoveView();
				PackageActivity.this.finish();
				// Ends the process right after finish, so lifecycle callbacks that would normally
				// follow may not run.
				System.exit(0);
			}
			// The key is consumed in both branches, so the first press shows only the toast and
			// does not close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	protected void onPause() {
		// The null check covers a pause that comes before initViewpager has assigned the fragment.
		if(duiHuanFragment != null){
			duiHuanFragment.onPause();
		}
		MobclickAgent.onPause(this); 
		super.onPause();
	}
	
}
