/*
 * Shows one article in a WebView and, when the server reports one, an audio clip with play/pause
 * and seek controls. onCreate reads the article id, title and image from the Intent and builds the
 * page URL from the id. It then binds the views through init() and wires the back, share and
 * comment buttons. Last, it sends a Volley request for the audio info and loads the page. The
 * audio response fills audioURl, which the play button needs before the Player can start, and the
 * lifecycle callbacks pause the Player in onPause and stop it in onDestroy.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.Constants;
import com.brivivan.R;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.ZhuBoPingLunBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.brivivan.utils.Player;
import com.brivivan.utils.ServerSetting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuBoXiangQingActivity extends Activity {
	private RequestQueue mQueue;
	private LayoutInflater mInflater;
	private ProgressDialog m_dialog;
	private int mWenZhangID;
	private String mTitle;
	private String mPicBackground;
	private String wenZhangUrl;
	private String audioURl;
	private WebView mWebMessage;
	private Button mReturn;

	private LinearLayout layoutActionBarZhuBo;
	private FrameLayout layoutActionBarOther;
	//文章详情的分享和评论按钮
	private Button btnFenxiang;
	private Button btnPinglun;
	private List<ZhuBoPingLunBean> mPingLunBeans;
	private ProgressDialog m_progressDialog;
	private LinearLayout mLayoutImages;
	private ImageLoader mImageLoader;
	private LinearLayout mLayoutAudio;
	private Button mBtnAudioPlay;
	private final int TRUE = 0x0001;
	private final int FALSE = 0x0000;
	private boolean isScroll = false;
	protected String MessageString;

	private boolean isStartAudio = true;
	private Player player;
	private SeekBar mSeekBar;
	private TextView mShowTime;

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuboxiangqing);
		// When the Intent has no "wenzhangID" extra the id falls back to 99999, and that value
		// still goes into the page URL, the audio request and the comment screen.
		mWenZhangID = getIntent().getIntExtra("wenzhangID", 99999);
		mTitle = getIntent().getStringExtra("wenzhangContents");
		mPicBackground = getIntent().getStringExtra("wenzhangPic");

		// The same URL is loaded into the WebView and used as the share target link, so the shared
		// link and the shown page always match.
		wenZhangUrl = "http://203.0.113.10/html/message_" + mWenZhangID + ".html";

		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPingLunBeans = new ArrayList<ZhuBoPingLunBean>();

		mQueue = MVolley.getRequestQueue();
		mImageLoader = MVolley.getImageLoader();

		// Pushed onto ActivityStack here and popped in onDestroy, so the two calls must stay
		// paired.
		ActivityStack.getScreenManager().pushActivity(ZhuBoXiangQingActivity.this);
		PushAgent mPush = PushAgent.getInstance(this);
		mPush.onAppStart();
		// init() must run before the listeners below because it assigns mReturn, btnFenxiang,
		// btnPinglun and mBtnAudioPlay; setting listeners earlier would hit null fields.
		init();

		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each click rebuilds the share content from mTitle, mPicBackground and wenZhangUrl. It
		// registers a moments variant and a friend variant, then a plain text plus image fallback,
		// and opens the share panel.
		btnFenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 设置朋友圈分享内容
				CircleShareContent circleMedia = new CircleShareContent();
				UMImage localImage = new UMImage(ZhuBoXiangQingActivity.this.getApplicationContext(), mPicBackground);
				// 设置分享文字
				circleMedia.setTitle(mTitle);
				circleMedia.setShareContent(mTitle);
				// 设置分享图片
				circleMedia.setShareImage(localImage);
				// 设置点击分享内容的跳转链接
				circleMedia.setTargetUrl(wenZhangUrl);

				mController.setShareMedia(circleMedia);

				// 设置微信好友分享的内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setTitle(mTitle);
				weixinContent.setShareContent(mTitle);
				weixinContent.setTargetUrl(wenZhangUrl);
				weixinContent.setShareImage(localImage);
				mController.setShareMedia(weixinContent);

				// The text-only content joins the title and the page URL, so targets without a
				// link field still carry the address.
				mController.setShareContent(mTitle + "查看地址:" + wenZhangUrl);
				mController.setShareMedia(new UMImage(ZhuBoXiangQingActivity.this, mPicBackground));

				mController.openShare(ZhuBoXiangQingActivity.this, false);
			}
		});

		btnPinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the article id is passed on; the comment screen loads its own data from it.
				startActivity(new Intent(getApplicationContext(), ZhuBoPingLunActivity.class).putExtra("wenzhangID", mWenZhangID));
			}
		});

		// The audio info request is queued before the page load starts, and its response arrives
		// later on the main thread. Only then are audioURl and the audio layout's visibility set.
		netWork("http://203.0.113.10:8080/apk8/teammessagepensonal?meid=" + mWenZhangID);
		setWebView(wenZhangUrl);
		mBtnAudioPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// firstPlay stays true until a URL is present, so a tap before the audio response,
				// or after the server reported no audio, does nothing. On the first real play the
				// button is disabled and shows the pause icon. Later taps ask the MediaPlayer
				// whether it is playing and toggle between pause and play.
				if (firstPlay) {
					if (audioURl != null) {
						player.playUrl(audioURl);
						mBtnAudioPlay.setEnabled(false);
						mBtnAudioPlay.setBackgroundResource(R.drawable.skb_zhuboxiangqing_pause);
						firstPlay = false;
					}
				} else {
					if (player.mediaPlayer.isPlaying()) {
						mBtnAudioPlay.setBackgroundResource(R.drawable.skb_zhuboxiangqing_play);
						player.pause();
					} else {
						mBtnAudioPlay.setBackgroundResource(R.drawable.skb_zhuboxiangqing_pause);
						player.play();
					}
				}
			}
		});
	}

	/**
	 * Configures the WebView and loads url2 after passing it through ServerSetting.rewrite.
	 * JavaScript and automatic window opening are on and file access is off. A fixed User-Agent
	 * string lets the page tell that it runs inside this app.
	 */
	private void setWebView(String url2) {
		mWebMessage.clearCache(true);
		mWebMessage.getSettings().setJavaScriptEnabled(true);
		// 启用webview对flash插件的支持，注意：这个flash插件需要在Android系统上额外安装
		mWebMessage.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 允许JavaScript自动打开窗口
		mWebMessage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 不允许webview对文件的操作
		mWebMessage.getSettings().setAllowFileAccess(false);
		mWebMessage.setWebChromeClient(new WebChromeClient());
		// 滚动条覆盖在内容上
		mWebMessage.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebMessage.setWebViewClient(new WebViewClient());
		// 指定MyApp标识到webView的User-Agent里，指定这个标识后，在网页端可以判断是谁在调用webView
		mWebMessage.getSettings().setUserAgentString("MyAppAiMengYou");
		// This client replaces the plain WebViewClient set just above. Its onPageFinished makes
		// the WebView visible, so the page is revealed only after it has loaded.
		mWebMessage.setWebViewClient(new WebViewClient() {
			// 页面开始
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			// 页面加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					mWebMessage.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPageFinished(view, url);
			}

		});
		
		mWebMessage.getSettings().setDefaultTextEncodingName("UTF-8");
		// Overview mode together with a wide viewport scales the page to fit the screen width.
		mWebMessage.getSettings().setLoadWithOverviewMode(true);
		mWebMessage.getSettings().setUseWideViewPort(true);
		mWebMessage.loadUrl(ServerSetting.rewrite(url2));
	}
	
	/**
	 * Clears the application's start-audio flag and stops the Player before popping the activity
	 * from ActivityStack. player is created in init(), so this relies on onCreate having
	 * completed.
	 */
	protected void onDestroy() {
		Mapplication.getInstance().setStartAudio(false);
		player.stop();
		mPingLunBeans = null;
		ActivityStack.getScreenManager().popActivity(ZhuBoXiangQingActivity.this);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Builds the Player from the seek bar, time label and button, so the Player drives those
	 * views. Also swaps the shared action bar: the generic one is hidden and the variant with
	 * share and comment buttons is shown.
	 */
	private void init() {
		mLayoutAudio = (LinearLayout) findViewById(R.id.layout_zhuboxiangqing_audio);
		mSeekBar = (SeekBar) findViewById(R.id.skb_zhuboxiangqing_audio);
		mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		mBtnAudioPlay = (Button) findViewById(R.id.btn_zhuboxiangqing_audio);
		mShowTime = (TextView) findViewById(R.id.tv_zhuboxiangqing_time);
		player = new Player(mSeekBar, mShowTime, mBtnAudioPlay);
		layoutActionBarOther = (FrameLayout) findViewById(R.id.layout_actionbar_other);
		layoutActionBarOther.setVisibility(View.GONE);

		layoutActionBarZhuBo = (LinearLayout) findViewById(R.id.layout_actionbar_other_zhuboxiangqing);
		layoutActionBarZhuBo.setVisibility(View.VISIBLE);

		btnFenxiang = (Button) findViewById(R.id.btn_actionbar_other_fenxiang);
		btnPinglun = (Button) findViewById(R.id.btn_actionbar_other_pinglun);
		mWebMessage = (WebView) findViewById(R.id.web_zhubo_xiangqing);
		mReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mReturn.setText("内容详情");
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("zhubo_xiangqing_Screen");
		MobclickAgent.onResume(this);
	};

	/**
	 * Pausing also resets the button to the play icon, so after returning isPlaying is false and
	 * the next tap takes the play branch.
	 */
	protected void onPause() {
		player.pause();
		mBtnAudioPlay.setBackgroundResource(R.drawable.skb_zhuboxiangqing_play);
		super.onPause();
		MobclickAgent.onPageEnd("zhubo_xiangqing_Screen");
		MobclickAgent.onPause(this);
	};

	private boolean firstPlay = true;
	/**
	 * Expects a JSON array whose first object has an integer "yesOrNO". A value of 1 shows the
	 * audio layout and stores "message_Frequency" as the audio URL; any other value hides the
	 * layout. A malformed body or missing key is caught and printed, leaving the layout and
	 * audioURl unchanged.
	 */
	private void netWork(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				try {
					JSONObject objectMessage = new JSONArray(reString).getJSONObject(0);
					if (objectMessage.getInt("yesOrNO") == 1) {
						mLayoutAudio.setVisibility(View.VISIBLE);
						audioURl = objectMessage.getString("message_Frequency");
					} else {
						mLayoutAudio.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error + "");
			}
		});
		mQueue.add(request);
	}

	/**
	 * Reads the response body as an integer status code. Constants.SUCCESS clears mPingLunBeans
	 * and shows a pending-review toast, Constants.EORRY shows a failure toast, and any other code
	 * does nothing.
	 */
	private void netSendMessage(String url) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				int rq = Integer.parseInt(reString);
				switch (rq) {
				case Constants.SUCCESS:
					mPingLunBeans.clear();
					Log.i("=====评论清楚成功====", "oh yeah");
					Toast.makeText(getApplicationContext(), "评论成功,正在审核中...", Toast.LENGTH_SHORT).show();
					break;
				case Constants.EORRY:
					Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", error + "");
			}
		});
		mQueue.add(request);
	}

	// 用于进度条的拖动
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Converts bar units to milliseconds of the current track. With max 100, a 200000 ms
			// track and progress 25, the target is 25 * 200000 / 100 = 50000 ms. The
			// multiplication comes first so integer division does not round small progress down to
			// zero.
			this.progress = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			player.mediaPlayer.seekTo(progress);
		}

	}
}
