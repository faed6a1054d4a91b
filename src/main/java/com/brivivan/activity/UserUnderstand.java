/*
 * Shows a fixed notice page whose return button only closes the screen. It registers with
 * ActivityStack on create and removes itself on destroy, and it reports page start and end to
 * Umeng analytics on resume and pause.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivivan.R;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/*
 * 用户须知
 */
public class UserUnderstand extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userunderstand);

        // 友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        //加入堆栈管理
        ActivityStack.getScreenManager().pushActivity(this);

        // The button text is set here at runtime, so it overrides any label set in the layout.
        Button mReturn=(Button) findViewById(R.id.btn_actionbar_return);
        mReturn.setText("金币任务");
        mReturn.setOnClickListener( new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    // 友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the start and end events pair
        // up.
        MobclickAgent.onPageStart("Userunderstand_Screen"); // 统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Userunderstand_Screen");// 保证 onPageEnd 在onPause之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    /**
     * 当activity 不可见时从堆栈中推出
     */
    protected void onDestroy() {
        // Removes the entry that onCreate pushed, so the stack only holds screens that still
        // exist.
        ActivityStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }


}
