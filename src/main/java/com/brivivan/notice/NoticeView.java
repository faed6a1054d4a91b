/*
 * Custom linear layout that shows a list of notice strings one at a time in an animated
 * ViewFlipper. Construction inflates the flipper layout and starts flipping at once. A handler
 * message posted with a three-second delay then fills the flipper with one single-line,
 * end-ellipsized TextView per string. The delay matters because init runs before the constructor
 * stores the caller's list, so by the time the message arrives, mContent holds that list rather
 * than the empty one set during inflation.
 */
package com.brivivan.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivivan.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeView extends LinearLayout {
	private static final String TAG = "LILITH";
	private Context mContext;
	private View scrollTitleView;
	private ViewFlipper viewFlipper;
	private List<String> mContent;
	private Intent intent;

	public NoticeView(Context context, AttributeSet attrs, List<String> strings) {
		super(context, attrs);
		this.mContext = context;
		init();
		mContent = strings;
	}

	public NoticeView(Context context, List<String> strings) {
		super(context);
		this.mContext = context;
		init();
		mContent = strings;
	}

	/**
	 * Created by a field initializer, which runs right after the super call, so it already exists
	 * when init posts the message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				bindNotices();
				break;
			}
		}
	};

	protected void bindNotices() {
		// Clearing first means a repeated bind replaces the notices instead of adding copies of
		// them.
		viewFlipper.removeAllViews();
		for (String c : mContent) {
			TextView textView = new TextView(mContext);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setText(c);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewFlipper.addView(textView, lp);
		}
	}

	private void init() {
		bindLinearLayout();
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, 3000);
	}

	public void bindLinearLayout() {
		scrollTitleView = LayoutInflater.from(mContext).inflate(
				R.layout.view_notice, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(scrollTitleView, layoutParams);
		viewFlipper = (ViewFlipper) scrollTitleView
				.findViewById(R.id.flipper_scrollTitle);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.animation_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.animation_out));
		// Flipping starts while the flipper is still empty; its first children appear when
		// bindNotices runs.
		viewFlipper.startFlipping();
		mContent = new ArrayList<String>();
	}

	class NoticeTitleOnClickListener implements OnClickListener {
		private Context context;
		private String titleid;

		public NoticeTitleOnClickListener(Context context, String whichText) {
			this.context = context;
			this.titleid = whichText;
		}

		@Override
		public void onClick(View v) {

		}

	}

}
