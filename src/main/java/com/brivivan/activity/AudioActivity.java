/*
 * Plays the video at the address passed in the "vadioAdress" extra as soon as the screen is
 * created, with a MediaController attached for pause and seek. The activity stays registered in
 * ActivityStack from onCreate to onDestroy, and it reports page and session time to MobclickAgent
 * only between onResume and onPause.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivivan.R;
import com.brivivan.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 视频播放: plays the game's video from its network address (String extra "vadioAdress"), with
 * the platform's playback controls.
 */
public class AudioActivity extends Activity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        ActivityStack.getScreenManager().pushActivity(this);
        PushAgent.getInstance(this).onAppStart(); // 友盟推送
        String vadioAdress = getIntent().getStringExtra("vadioAdress");
        mVideoView = (VideoView) findViewById(R.id.vv_audio);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(vadioAdress));
        // Playback is requested before the stream is ready; VideoView starts it once preparation
        // completes.
        mVideoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Audio_Screen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Audio_Screen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the shared stack before super.onDestroy, as a pair to the
        // push in onCreate.
        ActivityStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
