/*
 * Lists update entries from the shared MainActivity.upAppsInfos and shows a badge with the number
 * of download tasks in DownManagerService.listTask. The badge count is refreshed in onResume and
 * again when ManageDownAndLotsOfActivity returns result code 520. The download button opens that
 * screen with request code 911, which is not checked when the result arrives.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.MainActivity;
import com.brivivan.R;
import com.brivivan.adapter.ManageUpAppsListViewAdapter;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Map;

/*
 * 更新
 */
public class UpAppsActivity extends Activity {
    private Button mBtnReturn, mbtnDown; // 返回按钮,下载按钮
    /**
     * Bound to the same view id as mShowNumber, so both fields refer to one badge view.
     */
    private TextView redPoint;  //下载滑条红点
    private TextView mShowNumber;//下载时的数字
    private ListView mListview; // 显示的主要ListView


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upapps);

        // 友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        //加入堆栈管理
        ActivityStack.getScreenManager().pushActivity(this);

        init();

        // 获取适配器

        ManageUpAppsListViewAdapter adapter = new ManageUpAppsListViewAdapter(
                getApplicationContext(), MainActivity.upAppsInfos);
        // The adapter gets the shared list directly, so its contents depend on whatever
        // MainActivity has stored there.
        mListview.setAdapter(adapter);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mbtnDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(),
                        ManageDownAndLotsOfActivity.class), 911);
            }
        });


    }

    private void init() {

        redPoint = (TextView) findViewById(R.id.redpoint_show_number);
        mBtnReturn = (Button) findViewById(R.id.btn_actionbar_return);

        mBtnReturn.setText("更新");
        mListview = (ListView) findViewById(R.id.lv_upapps_listview);
        mbtnDown = (Button) findViewById(R.id.btn_actionbar_downing);

        mbtnDown.setVisibility(View.VISIBLE);// 下载按钮显示
        mShowNumber = (TextView) findViewById(R.id.redpoint_show_number);
    }

    /**
     * 当activity 不可见时从堆栈中推出
     */
    protected void onDestroy() {
        ActivityStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    protected void onResume() {
        // Runs on every resume, so returning from any screen recounts the tasks; a count of zero
        // leaves the badge as it was.
        isRenwu(); // 判断是否有任务下载，否则不显示下载
        super.onResume();
        MobclickAgent.onPageStart("updata_Screen"); // 统计页面
        MobclickAgent.onResume(this);
    }


    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("update_Screen");// 保证 onPageEnd 在onPause
        // 之前调用,
        // 因为 onPause
        // 中会保存信息
        MobclickAgent.onPause(this);
    }

    /**
     * 判断下载滑条是否有任务
     */
    public void isRenwu() {
        List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
        int donwNumber = stateList.size();
        // Example: with 3 entries in listTask, the badge becomes visible and shows "3" in white.
        if (donwNumber > 0) {
            redPoint.setVisibility(View.VISIBLE);
            redPoint.setText(donwNumber + "");
            redPoint.setTextColor(Color.WHITE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so a 520 result from any launched screen refreshes the
        // badge the same way as isRenwu().
        if (resultCode == 520) {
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
