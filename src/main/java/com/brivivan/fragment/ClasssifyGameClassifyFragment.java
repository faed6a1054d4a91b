/*
 * Shows twelve game-category buttons and, when one is tapped, opens ClassifyGameClassify_Activity
 * for that category. onCreateView inflates the layout into m_view. initButton then looks each
 * button up inside it and registers this fragment as their one shared click listener. onClick
 * tells the buttons apart by view id and sends two extras: "Classify", taken from a Constants
 * field, and "actionbar", the category's label text. onResume and onPause bracket the visible
 * period for MobclickAgent page statistics under one page name.
 */
package com.brivivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivivan.Constants;
import com.brivivan.R;
import com.brivivan.activity.ClassifyGameClassify_Activity;
import com.umeng.analytics.MobclickAgent;

/**
 * 分类游戏类型Fragment
 */
public class ClasssifyGameClassifyFragment extends Fragment implements View.OnClickListener {

    // ***********************游戏类型的块块BUTTON*************************

    private Button m_wangyou,                // 网游
            m_jiaose,                        // 角色
            m_celue,                         // 策略
            m_jingying,                      // 经营
            m_jingsu,                        // 竞速
            m_xiuxian,                       // 休闲
            m_dongzuo,                       // 动作
            m_qipai,                         // 棋牌
            m_yizhi,                         // 益智
            m_ertong,                        // 儿童
            m_sheji,                         // 射击
            m_tiyu;                          // 体育

    /**
     * Set in onCreateView before initButton runs; every findViewById in initButton searches this
     * view, so calling initButton any earlier would fail on a null m_view.
     */
    private View m_view; // 当前的Fragment视图


    /**
     * Inflates with a null parent, so layout_* attributes on the layout's root element are not
     * resolved against container; the returned view is attached by the fragment machinery.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        m_view = inflater.inflate(R.layout.fragment_classify_gameclassify,
                null);
        // Must follow the inflate above, since every lookup in initButton reads m_view.
        initButton();
        return m_view;
    }


    // 初始化BUTTON
    private void initButton() {
        // 网游
        m_wangyou = (Button) m_view.findViewById(R.id.btn_gameclassify_wangyou);
        // All twelve buttons register this same fragment as listener, so onClick is the single
        // place that decides what a tap does; a new button needs both a lookup here and a case
        // there.
        m_wangyou.setOnClickListener(this);
        // 角色
        m_jiaose = (Button) m_view.findViewById(R.id.btn_gameclassify_jiaose);
        m_jiaose.setOnClickListener(this);
        // 策略
        m_celue = (Button) m_view.findViewById(R.id.btn_gameclassify_celue);
        m_celue.setOnClickListener(this);
        // 经营
        m_jingying = (Button) m_view.findViewById(R.id.btn_gameclassify_jingying);
        m_jingying.setOnClickListener(this);
        // 竞速
        m_jingsu = (Button) m_view.findViewById(R.id.btn_gameclassify_jingsu);
        m_jingsu.setOnClickListener(this);
        // 休闲
        m_xiuxian = (Button) m_view.findViewById(R.id.btn_gameclassify_xiuxian);
        m_xiuxian.setOnClickListener(this);
        // 动作
        m_dongzuo = (Button) m_view.findViewById(R.id.btn_gameclassify_dongzuo);
        m_dongzuo.setOnClickListener(this);
        // 棋牌
        m_qipai = (Button) m_view.findViewById(R.id.btn_gameclassify_qipai);
        m_qipai.setOnClickListener(this);
        // 益智
        m_yizhi = (Button) m_view.findViewById(R.id.btn_gameclassify_yizhi);
        m_yizhi.setOnClickListener(this);
        // 儿童
        m_ertong = (Button) m_view.findViewById(R.id.btn_gameclassify_ertong);
        m_ertong.setOnClickListener(this);
        // 射击
        m_sheji = (Button) m_view.findViewById(R.id.btn_gameclassify_sheji);
        m_sheji.setOnClickListener(this);
        // 体育
        m_tiyu = (Button) m_view.findViewById(R.id.btn_gameclassify_tiyu);
        m_tiyu.setOnClickListener(this);
    }


    /**
     * 点击事件的重写
     */
    @Override
    public void onClick(View v) {
        // Each case builds an explicit Intent to the same activity and differs only in the two
        // extra values. For example, tapping btn_gameclassify_qipai sends "Classify" =
        // Constants.QIPAI and "actionbar" = "棋牌". Case order does not matter because the ids are
        // distinct.
        switch (v.getId()) {
            case R.id.btn_gameclassify_dongzuo:
                // The extra keys are spelled out separately in every case, so renaming one means
                // changing all twelve cases.
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.DONGZUO).putExtra("actionbar","动作"));
                break;
            case R.id.btn_gameclassify_qipai:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.QIPAI).putExtra("actionbar","棋牌"));
                break;
            case R.id.btn_gameclassify_celue:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.CELUE).putExtra("actionbar","策略"));
                break;
            case R.id.btn_gameclassify_yizhi:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.YIZHI).putExtra("actionbar","益智"));
                break;
            case R.id.btn_gameclassify_wangyou:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.WANGYOU).putExtra("actionbar","网游"));
                break;
            case R.id.btn_gameclassify_tiyu:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.TIYU).putExtra("actionbar","体育"));
                break;
            case R.id.btn_gameclassify_jingsu:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.JINGSU).putExtra("actionbar","竞速"));
                break;
                case R.id.btn_gameclassify_jingying:
                    startActivity(new Intent(getActivity(),
                            ClassifyGameClassify_Activity.class).putExtra(
                            "Classify", Constants.JINGYING).putExtra("actionbar","经营"));
                    break;
            case R.id.btn_gameclassify_sheji:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.SHEJI_).putExtra("actionbar","射击"));
                break;
            case R.id.btn_gameclassify_xiuxian:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.XIUXIAN).putExtra("actionbar","休闲"));
                break;
            case R.id.btn_gameclassify_jiaose:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.JIAOSE).putExtra("actionbar","角色"));
                break;
            case R.id.btn_gameclassify_ertong:
                startActivity(new Intent(getActivity(),
                        ClassifyGameClassify_Activity.class).putExtra(
                        "Classify", Constants.ERTONG).putExtra("actionbar","儿童"));
                break;
            // Any other view id falls through to here and nothing is started.
            default:
                break;
        }

    }


    /**
     * Fragment的生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause; the two strings have to stay
        // identical for the start and end calls to belong to one page.
        MobclickAgent.onPageStart("Gameclassify_main_Screen"); // 统计页面
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs when the fragment leaves the foreground and closes the page period opened in
        // onResume.
        MobclickAgent.onPageEnd("Gameclassify_main_Screen");
    }


}
