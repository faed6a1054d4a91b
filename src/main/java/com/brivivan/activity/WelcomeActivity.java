/*
 * Shows three welcome pages in a ViewPager and waits for the start button on the last page. It
 * receives two parcelable lists from the launching intent, passes them unchanged to
 * MainHomeActivity when the button is pressed, and then finishes.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brivivan.R;
import com.brivivan.adapter.WelcomeAdapter;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.bean.HomePcitureBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {
    private ViewPager myViewPager; // 滑动viewpager
    private Button m_startButton; // 开始界面的button
    private List<View> list; // viewpager的页面
    private ArrayList<HomePcitureBean> urls;//滚动图片网址

    private ArrayList<HomeAppBean> games;//首页的最新最热，排行版

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_welcome);

        // 友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();



        //接收启动页面传的值
        urls = getIntent().getParcelableArrayListExtra("HomeGunDong");

        //接收启动页传的值
        games = getIntent().getParcelableArrayListExtra("HomeGames");
        // Called after both lists are read, so the button's click handler can forward them.
        initViewPager();

    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        myViewPager = (ViewPager) findViewById(R.id.viewpager_welcome);
        list = new ArrayList<View>();


        LayoutInflater inflater = getLayoutInflater();
        // The third page is kept in its own variable because the start button is looked up in it,
        // not in the activity, since pager pages are inflated without a parent.
        View view3=inflater.inflate(R.layout.view_welcomeview3, null);

        list.add(inflater.inflate(R.layout.view_welcomeview1, null));
        list.add(inflater.inflate(R.layout.view_welcomeview2, null));
        list.add(view3);
        // The page order in the list sets the swipe order: the two plain pages first, then the
        // page with the button.
        myViewPager.setAdapter(new WelcomeAdapter(list));

        m_startButton=(Button) view3.findViewById(R.id.btn_welcome_to_home);// 跳转按钮
        m_startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WelcomeActivity.this, MainHomeActivity.class);//跳到主页
                // If the launching intent lacked these extras, the fields are null and null is
                // passed on.
                intent.putParcelableArrayListExtra("HomeGunDong",urls);//滚动图片
                intent.putParcelableArrayListExtra("HomeGames",games);// 装游戏应用类apps
                startActivity(intent);
                // Finishing here keeps the welcome pages out of the back stack, so Back from the
                // home screen does not return to them.
                WelcomeActivity.this.finish();
            }
        });
    }
    // 友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("welcome_Screen"); // 统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("welcome_Screen");// 保证 onPageEnd 在onPause之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }



}
