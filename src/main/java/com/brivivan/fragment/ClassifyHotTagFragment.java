/*
 * Shows a panel of game-category tag buttons and, when one is tapped, opens
 * ClassifyHotTag_Activity for that category. onCreateView hands off to init, which inflates the
 * tag layout and registers this fragment as the one click listener for every button. onClick then
 * turns the clicked view id into a tag constant from Constants plus a Chinese display title, and
 * sends both as Intent extras. onResume and onPause bracket the fragment's visible time with Umeng
 * page-analytics calls under one shared page name.
 */
package com.brivivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.Constants;
import com.brivivan.R;
import com.brivivan.activity.ClassifyHotTag_Activity;
import com.umeng.analytics.MobclickAgent;

/**
 * 热门标签
 *
 */
public class ClassifyHotTagFragment extends Fragment implements View.OnClickListener {

	/**
	 * Builds the view from scratch each time the fragment creates its UI. Neither container nor
	 * savedInstanceState is used, so no earlier view state is restored and the layout is inflated
	 * without a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return init(inflater);
	}

	/**
	 * Inflates fragment_classify_tag and wires up the buttons. Each findViewById result is used
	 * without a null check, so every id below must exist in that layout; if one is missing,
	 * setOnClickListener is called on null and view creation fails with a NullPointerException.
	 */
	private View init(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_classify_tag, null);

		// The fragment itself is the shared listener for every button, and onClick tells them
		// apart by view id. Adding a tag therefore takes two matching edits: a registration line
		// here and a case in onClick. A button that is registered but has no case is silently
		// ignored.
		view.findViewById(R.id.btn_hottag_jieji).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_xiaochu).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_hengbang).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_huochairen).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_gedou).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_jiqiren).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_renzhe).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_zhandouji).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_jujishou).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_qiangzhan).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_jiangshi).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_tanke).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_sheji).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_saiche).setOnClickListener(this);
		// Same registration as the lines around it, only wrapped across two lines.
		view.findViewById(R.id.btn_hottag_jixianyundong).setOnClickListener(
				this);
		view.findViewById(R.id.btn_hottag_motuo).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_qiulei).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_paoku).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_zhonglipingheng).setOnClickListener(
				this);
		view.findViewById(R.id.btn_hottag_tiaoyue).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_yinyue).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_jiemi).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_pintu).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_datiyouxi).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_migong).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_paopaolong).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_lianliankan).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_zhaocha).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_doudizhu).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_majiang).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_zhipai).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_qilei).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_tafangyouxi).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_zhanzheng).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_diguo).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_yingshiyouxi).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_yingxiong).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_yangcheng).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_chaoren).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_dongman).setOnClickListener(this);
		view.findViewById(R.id.btn_hottag_kapai).setOnClickListener(this);

		// The view is returned unattached because inflate received a null parent. The Fragment
		// framework adds it to the container passed to onCreateView.
		return view;
	}

	/**
	 * Each case builds an explicit Intent to ClassifyHotTag_Activity with two extras.
	 * "ClassifyHotTag" carries the Constants value that selects the category, and "actionbar"
	 * carries the title text. For example, tapping btn_hottag_tanke starts the activity with
	 * Constants.TANKE and the title 坦克. The key strings must match the ones the receiving activity
	 * reads.
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's resource id. Because each id matches at most one case,
		// the order of the cases does not matter and need not follow the registration order in
		// init.
		switch (v.getId()) {

		// The Intent is built from getActivity(), so it relies on the fragment being attached when
		// the click arrives. The extras are chained straight onto the Intent before it is passed
		// to startActivity.
		case R.id.btn_hottag_jieji:// 街机
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.JIEJI).putExtra("actionbar", "街机"));
			break;
		case R.id.btn_hottag_hengbang:// 横版
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.HENGBAN).putExtra("actionbar", "横版"));
			break;
		case R.id.btn_hottag_huochairen:// 火柴人
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.HUOCHAIREN).putExtra("actionbar", "火柴人"));
			break;
		case R.id.btn_hottag_gedou:// 格斗
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.GEDOU).putExtra("actionbar", "格斗"));
			break;
		case R.id.btn_hottag_jiqiren:// 机器人
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.JIQIREN).putExtra("actionbar", "机器人"));
			break;
		case R.id.btn_hottag_renzhe:// 忍者
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.RENZHE).putExtra("actionbar", "忍者"));
			break;
		case R.id.btn_hottag_zhandouji:// 战斗机
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.ZHANDOUJI).putExtra("actionbar", "战斗机"));
			break;
		case R.id.btn_hottag_jujishou:// 狙击手
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.JUJISHOU).putExtra("actionbar", "狙击手"));
			break;
		case R.id.btn_hottag_qiangzhan:// 枪战
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.QIANGZHAN).putExtra("actionbar", "枪战"));
			break;
		case R.id.btn_hottag_jiangshi:// 僵尸
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.JIANGSHI).putExtra("actionbar", "僵尸"));
			break;
		case R.id.btn_hottag_tanke:// 坦克
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.TANKE).putExtra("actionbar", "坦克"));
			break;
		case R.id.btn_hottag_sheji:// 射击
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.SHEJI).putExtra("actionbar", "射击"));
			break;
		case R.id.btn_hottag_saiche:// 赛车
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.SAICHE).putExtra("actionbar", "赛车"));
			break;
		// The title string may be longer than two characters. It is passed through unchanged as
		// the action bar text.
		case R.id.btn_hottag_jixianyundong:// 极限运动
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.JIXIANYUNDONG).putExtra("actionbar", "极限运动"));
			break;
		case R.id.btn_hottag_motuo:// 摩托
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.MOTUO).putExtra("actionbar", "摩托"));
			break;
		case R.id.btn_hottag_qiulei:// 球类
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.QIULEI).putExtra("actionbar", "球类"));
			break;
		case R.id.btn_hottag_paoku:// 跑酷
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.PAOKU).putExtra("actionbar", "跑酷"));
			break;
		case R.id.btn_hottag_zhonglipingheng:// 重力平衡
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.ZHONGLIPINGHENG).putExtra("actionbar", "重力平衡"));
			break;
		case R.id.btn_hottag_tiaoyue:// 跳跃
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.TIAOYUE).putExtra("actionbar", "跳跃"));
			break;
		case R.id.btn_hottag_yinyue:// 音乐
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.YINYUE).putExtra("actionbar", "音乐"));
			break;
		case R.id.btn_hottag_jiemi:// 解谜
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.JIEMI).putExtra("actionbar", "解谜"));
			break;
		case R.id.btn_hottag_pintu:// 拼图
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.PINTU).putExtra("actionbar", "拼图"));
			break;
		case R.id.btn_hottag_datiyouxi:// 答题游戏
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.DATIYOUXI).putExtra("actionbar", "答题游戏"));
			break;
		case R.id.btn_hottag_migong:// 迷宫
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.MIGONG).putExtra("actionbar", "迷宫"));
			break;
		case R.id.btn_hottag_paopaolong:// 泡泡龙
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.PAOPAOLONG).putExtra("actionbar", "泡泡龙"));
			break;
		case R.id.btn_hottag_lianliankan:// 连连看
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.LIANLIANKAN).putExtra("actionbar", "连连看"));
			break;
		case R.id.btn_hottag_zhaocha:// 找茬
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.ZHAOCHA).putExtra("actionbar", "找茬"));
			break;
		case R.id.btn_hottag_doudizhu:// 斗地主
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.DOUDIZHU).putExtra("actionbar", "斗地主"));
			break;
		case R.id.btn_hottag_majiang:// 麻将
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.MAJIANG).putExtra("actionbar", "麻将"));
			break;
		case R.id.btn_hottag_zhipai:// 纸牌
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.ZHIPAI).putExtra("actionbar", "纸牌"));
			break;
		// The 消除 button is registered second in init but handled here, further down the switch.
		// This is harmless, since matching is by id and not by position.
		case R.id.btn_hottag_xiaochu:// 消除
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.XIAOCHU).putExtra("actionbar", "消除"));
			break;
		case R.id.btn_hottag_qilei:// 棋类
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.QILEI).putExtra("actionbar", "棋类"));
			break;
		case R.id.btn_hottag_tafangyouxi:// 塔防游戏
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.TAFANGYOUXI).putExtra("actionbar", "塔防游戏"));
			break;
		case R.id.btn_hottag_zhanzheng:// 战争
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.ZHANZHENG).putExtra("actionbar", "战争"));
			break;
		case R.id.btn_hottag_diguo:// 帝国
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.DIGUO).putExtra("actionbar", "帝国"));
			break;
		case R.id.btn_hottag_yingshiyouxi:// 影视游戏
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.YINGSHIYOUXI).putExtra("actionbar", "影视游戏"));
			break;
		case R.id.btn_hottag_yingxiong:// 英雄
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.YINGXIONG).putExtra("actionbar", "英雄"));
			break;
		case R.id.btn_hottag_yangcheng:// 养成
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.YANGCHENG).putExtra("actionbar", "养成"));
			break;
		case R.id.btn_hottag_chaoren:// 超人
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.CHAOREN).putExtra("actionbar", "超人"));
			break;
		case R.id.btn_hottag_dongman:// 动漫
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.DONGMAN).putExtra("actionbar", "动漫"));
			break;
		case R.id.btn_hottag_kapai:// 卡牌
			startActivity(new Intent(getActivity(), ClassifyHotTag_Activity.class)
					.putExtra("ClassifyHotTag", Constants.KAPAI).putExtra("actionbar", "卡牌"));
			break;
		// Ids with no case fall through here and nothing happens: no activity starts and no error
		// is raised.
		default:
			break;
		}
	}

	/**
	 * Starts Umeng page tracking each time the fragment becomes visible, after the superclass has
	 * resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause. The two strings must stay
		// identical so that each start is paired with its end and the time on this screen is
		// recorded as one page view.
		MobclickAgent.onPageStart("Hottag_main_Screen"); // 统计页面
	}

	/**
	 * Ends the page tracking begun in onResume. Because Fragment onResume and onPause calls
	 * alternate, each visible stretch of the fragment yields one start and one end.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// This is called after super.onPause(), mirroring onResume, where onPageStart is called
		// after super.onResume().
		MobclickAgent.onPageEnd("Hottag_main_Screen");
	}
}
