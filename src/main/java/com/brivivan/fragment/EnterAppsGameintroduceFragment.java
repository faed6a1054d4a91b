/*
 * Shows the details of one game from three fragment arguments: the game bean under "xiangqing",
 * related games under "about" and screenshot URLs under "jietu". onCreateView sets up a
 * MediaPlayer and then calls init to bind views and register this fragment as their click
 * listener. It then sets up the speaker animation and calls setAppMessages, which fills the texts,
 * images and buttons and calls setImageHeightOrWidth to build the screenshot strip. Tapping a
 * related game or a left or right button stores that game's id on the application object, finishes
 * the host activity and starts EnterAppsActivity again. The speaker button downloads an audio clip
 * in an AsyncTask and plays it, and onPause and onDestroy stop playback.
 */
package com.brivivan.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.brivivan.R;
import com.brivivan.activity.AppInfoPackageLotsofActivity;
import com.brivivan.activity.AudioActivity;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.activity.EnterAppsShowPictureActivity;
import com.brivivan.activity.ZhuBoGeRenActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.AboutGameBean;
import com.brivivan.bean.EnterAppsBean;
import com.brivivan.imageview.CircleImage;
import com.brivivan.utils.Config;
import com.brivivan.utils.HttpDownloader;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情片段
 */
public class EnterAppsGameintroduceFragment extends Fragment implements
		OnClickListener {
	private ImageView m_appIco;
	private TextView m_appName, m_appClassify, m_appTime, m_appVersion,
			m_appSize, m_appLanguage, m_appFirmware, m_appIntroduce;
	private ImageView m_aboutGame1, m_aboutGame2, m_aboutGame3, m_aboutGame4;
	private ViewPager m_vpGameIntroduce;
	private TextView m_aboutName1, m_aboutName2, m_aboutName3, m_aboutName4;
	private LinearLayout m_layout_btnGame1, m_layout_btnGame2,
			m_layout_btnGame3, m_layout_btnGame4,m_ShowPicture,m_layoutShowPackage;
	private NetworkImageView mimageView;
	private CircleImage m_touxiang;
	private HorizontalScrollView m_horizontalScrollView;
	private Button btnLeftNext, btnRightNext,m_getPackage;
	private ImageLoader mImageLoader;
	private FrameLayout mlayout;
	private final int PAGE_NUMBER = 3;
	/**
	 * Frame animation taken from the speaker button's background in animationBoFang. It starts
	 * when playback starts and stops on completion, on pause and in onDestroy.
	 */
	private AnimationDrawable AniDraw;
	private MediaPlayer mPlayer;
	private Button mbtn_laba;
	/**
	 * Set by setImageHeightOrWidth to true for any screenshot mode other than 1, and passed to the
	 * picture viewer along with the tapped index.
	 */
	private boolean isFanzhuan=false;
	private boolean isAlive=true;

	/**
	 * Holds only the latest download-and-play task. Each tap while nothing is playing replaces it,
	 * so onDestroy can cancel only the most recent one.
	 */
	private AsyncTask<Void, Void, Integer> mAsyncTaskAudio;

	private EnterAppsBean m_enterAppsBean;
	private ArrayList<AboutGameBean> m_aboutGameBeans;
	private Context mContext;
	private ArrayList<String> showPicturesUrl;
	private Mapplication mapplication;
	private String mAduioString;
	/**
	 * Ids of the neighbouring games, kept as strings and parsed with Integer.parseInt on click; a
	 * non-numeric id throws NumberFormatException there.
	 */
	private String mLeftId, mRightId;
    private  ProgressDialog m_dialog;  
	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreateView, so mContext is set before setImageHeightOrWidth
		// builds its views and intents with it.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enterapps_gameintroduce,
				null);
		mImageLoader = MVolley.getImageLoader();
		// All three arguments must be present. setAppMessages reads indexes 0 to 3 of this list,
		// so fewer than four related games throws IndexOutOfBoundsException.
		m_aboutGameBeans = getArguments().getParcelableArrayList("about");// 拿到关联游戏的集合
		this.mapplication = (Mapplication) this.getActivity().getApplication();
		// 游戏截图
		this.showPicturesUrl = getArguments().getStringArrayList("jietu");
		// 点击声音播放完成效果
		mPlayer = new MediaPlayer();
		// When a clip ends, the speaker animation stops and the button falls back to a static
		// icon.
		mPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (AniDraw != null) {
					AniDraw.stop();
				}
				mbtn_laba.setBackgroundResource(R.drawable.yinpin3);
			}
		});
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				AniDraw.start();

			}
		});
		// Order matters here: init binds mbtn_laba, which animationBoFang needs, and every view
		// that setAppMessages fills.
		init(view);
		animationBoFang();
		// The strip's params object is changed in place before the view is first laid out, so its
		// height becomes the application's display height.
		LayoutParams lp = m_ShowPicture.getLayoutParams();
		lp.height = mapplication.getHeightDis();
		// Must be assigned before setAppMessages, because setImageHeightOrWidth reads this field
		// rather than the bean parameter.
		m_enterAppsBean = getArguments().getParcelable("xiangqing");
		setAppMessages(m_enterAppsBean, m_aboutGameBeans);
		return view;
	}

	/**
	 * 填充游戏详情数据的方法
	 **/
	private void setAppMessages(final EnterAppsBean appsBean,
			ArrayList<AboutGameBean> aboutGameBean) {
		// 动态添加滚动条图片

		Log.i("=====游戏截图====", "" + appsBean.getImageHeightOrWidth());
		// The screenshot strip is built first, before the buttons and texts are filled.
		setImageHeightOrWidth(appsBean.getImageHeightOrWidth());

		// 设置左右按钮
		mLeftId = appsBean.getLeftApp();
		mRightId = appsBean.getRightapp();
		// The left id is checked first: an empty left id hides the left button, and the right
		// button shows only if the right id is non-empty.
		if (TextUtils.isEmpty(mLeftId)) {

			btnRightNext.setVisibility(TextUtils.isEmpty(mRightId) ? View.GONE : View.VISIBLE);
			btnLeftNext.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(mRightId)) {
			btnRightNext.setVisibility(View.GONE);
			btnLeftNext.setVisibility(View.VISIBLE);
		} else {
			btnLeftNext.setVisibility(View.VISIBLE);
			btnRightNext.setVisibility(View.VISIBLE);
		}

		//设置头像（和判断语音是否存在）
		if(appsBean.getIsAudio()!=0){
			mbtn_laba.setVisibility(View.VISIBLE);
			m_touxiang.setVisibility(View.VISIBLE);
			ImageListener imageListener = ImageLoader.getImageListener(
					m_touxiang, R.drawable.item_picture,
					R.drawable.item_picture);
			mImageLoader.get(appsBean.getUserIcon(), imageListener);
			m_touxiang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),ZhuBoGeRenActivity.class).putExtra("gerenID", appsBean.getUserIconID()));//进入主播个人中心
					
				}
			});
		}else{
			mbtn_laba.setVisibility(View.GONE);
			m_touxiang.setVisibility(View.GONE);
		}
		//判断游戏是否有礼包
		if(appsBean.getAppIsPackage()!=0){
			m_layoutShowPackage.setVisibility(View.VISIBLE);
		}else{
			m_layoutShowPackage.setVisibility(View.GONE);
		}
		// 填充详情
		m_appClassify.setText(appsBean.getAppClassify());
		m_appTime.setText(appsBean.getAppTime());
		m_appVersion.setText(appsBean.getAppVersion());
		m_appSize.setText(appsBean.getAppSize());
		m_appLanguage.setText(appsBean.getAppLanguage());
		// The firmware text view receives the download count.
		m_appFirmware.setText(appsBean.getDownNumber());
		// The server text carries a literal backslash followed by n; each such pair becomes a real
		// line break, so "A\nB" shows as two lines.
		String introduce = appsBean.getAppIntroduce().replace("\\n", "\n");
		m_appIntroduce.setText(introduce);
		Log.i("=====游戏详情介绍=====", appsBean.getAppIntroduce());
		// 游戏关联

		// 关于游戏-1
		ImageListener listenerabout1 = ImageLoader.getImageListener(
				m_aboutGame1, R.drawable.atest1, R.drawable.atest1);
		// Only the first four related games are shown, each image loaded with atest1 as
		// placeholder and error image.
		mImageLoader.get(aboutGameBean.get(0).getImageurlString(),
				listenerabout1);
		// 关于游戏-2
		ImageListener listenerabout2 = ImageLoader.getImageListener(
				m_aboutGame2, R.drawable.atest1, R.drawable.atest1);
		mImageLoader.get(aboutGameBean.get(1).getImageurlString(),
				listenerabout2);
		// 关于游戏-3
		ImageListener listenerabout3 = ImageLoader.getImageListener(
				m_aboutGame3, R.drawable.atest1, R.drawable.atest1);
		mImageLoader.get(aboutGameBean.get(2).getImageurlString(),
				listenerabout3);
		// 关于游戏-4
		ImageListener listenerabout4 = ImageLoader.getImageListener(
				m_aboutGame4, R.drawable.atest1, R.drawable.atest1);
		mImageLoader.get(aboutGameBean.get(3).getImageurlString(),
				listenerabout4);
		m_aboutName1.setText(aboutGameBean.get(0).getAppNameString());
		m_aboutName2.setText(aboutGameBean.get(1).getAppNameString());
		m_aboutName3.setText(aboutGameBean.get(2).getAppNameString());
		m_aboutName4.setText(aboutGameBean.get(3).getAppNameString());
	}

	// 动画图片旋转
	public void animationTou() {
		// Spins the avatar while the audio downloads; the linear interpolator keeps the speed
		// constant, and onPostExecute clears it.
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animation_xuanzhuan);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		m_touxiang.startAnimation(operatingAnim);
	}

	// 动画播放动画
	public void animationBoFang() {
		// The new drawable is replaced straight away by the button's background. The cast needs
		// yinpin_animation_lishunan to be a frame animation, or it throws ClassCastException.
		AniDraw = new AnimationDrawable();
		mbtn_laba.setBackgroundResource(R.drawable.yinpin_animation_lishunan);
				AniDraw = (AnimationDrawable) mbtn_laba.getBackground();
	}

	// 初始化控件
	private void init(View view) {
		// Binds the views and makes this fragment the click listener for the arrows, package
		// button, speaker and the four related-game rows.
		this.btnLeftNext = (Button) view
				.findViewById(R.id.btn_enterapps_leftapp);
		this.btnLeftNext.setOnClickListener(this);
		this.btnRightNext = (Button) view
				.findViewById(R.id.btn_enterapps_rightapp);
		this.btnRightNext.setOnClickListener(this);
		this.m_ShowPicture = (LinearLayout)view.findViewById(R.id.layout_enterapps_showpicture);
		this.mlayout = (FrameLayout) view.findViewById(R.id.layout_enter_framelayout);
		this.m_touxiang = (CircleImage) view.findViewById(R.id.im_enterapps_touxiang);
		m_touxiang.setOnClickListener(this);
		this.m_horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.hs_enterapps_showpicture);
		this.m_appClassify = (TextView) view
				.findViewById(R.id.tv_gameintroduce_appcontent);
		this.m_appTime = (TextView) view
				.findViewById(R.id.tv_gameintroduce_time);
		this.m_appVersion = (TextView) view
				.findViewById(R.id.tv_gameintroduce_gameversion);
		this.m_appSize = (TextView) view
				.findViewById(R.id.tv_gameintroduce_gamesize);
		this.m_appLanguage = (TextView) view
				.findViewById(R.id.tv_gameintroduce_language);
		this.m_appFirmware = (TextView) view
				.findViewById(R.id.tv_gameintroduce_firmware);
		this.m_appIntroduce = (TextView) view
				.findViewById(R.id.tv_gameintroduce_gameintroduce);
		// 关联游戏设置
		// 关联游戏图片

		this.m_aboutGame1 = (ImageView) view
				.findViewById(R.id.im_enterapps_aboutgame1);
		this.m_aboutGame2 = (ImageView) view
				.findViewById(R.id.im_enterapps_aboutgame2);
		this.m_aboutGame3 = (ImageView) view
				.findViewById(R.id.im_enterapps_aboutgame3);
		this.m_aboutGame4 = (ImageView) view
				.findViewById(R.id.im_enterapps_aboutgame4);
		// 关联游戏游戏名
		this.m_aboutName1 = (TextView) view
				.findViewById(R.id.tv_enterapps_aboutgame1);
		this.m_aboutName2 = (TextView) view
				.findViewById(R.id.tv_enterapps_aboutgame2);
		this.m_aboutName3 = (TextView) view
				.findViewById(R.id.tv_enterapps_aboutgame3);
		this.m_aboutName4 = (TextView) view
				.findViewById(R.id.tv_enterapps_aboutgame4);

		// 点击关联游戏-1
		this.m_layout_btnGame1 = (LinearLayout) view
				.findViewById(R.id.layout_btn_aboutgame1);
		m_layout_btnGame1.setOnClickListener(this);
		// 点击关联游戏-2
		this.m_layout_btnGame2 = (LinearLayout) view
				.findViewById(R.id.layout_btn_aboutgame2);
		m_layout_btnGame2.setOnClickListener(this);
		// 点击关联游戏-3
		this.m_layout_btnGame3 = (LinearLayout) view
				.findViewById(R.id.layout_btn_aboutgame3);
		m_layout_btnGame3.setOnClickListener(this);
		// 点击关联游戏-4
		this.m_layout_btnGame4 = (LinearLayout) view
				.findViewById(R.id.layout_btn_aboutgame4);
		m_layout_btnGame4.setOnClickListener(this);
		
		//点击获取游戏礼包
		this.m_getPackage = (Button) view.findViewById(R.id.btn_enterapp_package);
		m_getPackage.setOnClickListener(this);
		this.m_layoutShowPackage = (LinearLayout) view.findViewById(R.id.layout_showpackage);
		//点击声音录播放器
		this.mbtn_laba= (Button) view.findViewById(R.id.btn_gameintroduce_laba);
		mbtn_laba.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enterapp_package:
			//点击游戏礼包
			startActivity(new Intent(getActivity(),AppInfoPackageLotsofActivity.class).putExtra("clicks", m_enterAppsBean.getAppName()+"礼包"));
			break;
		case R.id.btn_gameintroduce_laba:
			//点击喇叭播放游戏语音
			if (mPlayer.isPlaying()) {
				//判断喇叭在播放才会停止
				mPlayer.pause();
				AniDraw.stop();
			}else{
			//进行线程下载音频
			animationTou();
			// Each tap downloads the same URL again to the same file before playing it.
			mAsyncTaskAudio = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					HttpDownloader downloader = new HttpDownloader();
					// downFile's integer result is only logged in onPostExecute and does not
					// decide whether playback is tried.
					return downloader.downFile(m_enterAppsBean.getAudio(),
							"/AiMengU/aimengyou/val/", "/" + m_enterAppsBean.getAppName() + ".mp3");
				}

				@Override
				protected void onPostExecute(Integer result) {
					m_touxiang.clearAnimation();
					Log.i("====语音状态===", result + "");
					// This path must match the directory and file name given to downFile, joined
					// under Config.getSDPath.
					String path = Config.getSDPath()
							+ "/AiMengU/aimengyou/val/"
							+ m_enterAppsBean.getAppName() + ".mp3";
					try {
						mPlayer.setDataSource(path);
						mPlayer.prepare();
					} catch (IllegalStateException e) {
						// The player already holds the clip (paused or played to the end), so start
						// below resumes or replays it.
						e.printStackTrace();
					} catch (Exception e) {
						// A failed download or a missing or unplayable file leaves the player
						// unprepared: it is reset for the next tap and not started.
						e.printStackTrace();
						mPlayer.reset();
						return;
					}
					// Reached after a successful prepare or after the IllegalStateException
					// branch.
					AniDraw.start();
					mPlayer.start();
				}

				
			};mAsyncTaskAudio.execute();}
			break;
		case R.id.layout_btn_aboutgame1:
			// 第一个的关联游戏点击
			mapplication.setGameID(m_aboutGameBeans.get(0).getAppGameId());
			getActivity().finish();
			startActivity(new Intent(getActivity(), EnterAppsActivity.class));

			break;
		case R.id.layout_btn_aboutgame2:
			// 第二个的关联游戏点击
			mapplication.setGameID(m_aboutGameBeans.get(1).getAppGameId());
			getActivity().finish();
			startActivity(new Intent(getActivity(), EnterAppsActivity.class));

			break;
		case R.id.layout_btn_aboutgame3:
			// 第三个的关联游戏点击
			mapplication.setGameID(m_aboutGameBeans.get(2).getAppGameId());
			getActivity().finish();
			startActivity(new Intent(getActivity(), EnterAppsActivity.class));

			break;
		case R.id.layout_btn_aboutgame4:
			// 第四个的关联游戏点击
			mapplication.setGameID(m_aboutGameBeans.get(3).getAppGameId());
			getActivity().finish();
			startActivity(new Intent(getActivity(), EnterAppsActivity.class));

			break;
		case R.id.btn_enterapps_leftapp:
			// The left and right ids are parsed only here. These buttons are visible only when
			// their id is non-empty, so an empty id is never parsed.
			mapplication.setGameID(Integer.parseInt(mLeftId));
			getActivity().finish();
			startActivity(new Intent(getActivity(), EnterAppsActivity.class));
			break;
		case R.id.btn_enterapps_rightapp:
			mapplication.setGameID(Integer.parseInt(mRightId));
			getActivity().finish();
			startActivity(new Intent(getActivity(), EnterAppsActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		 // Clearing isAlive first stops any screenshot tiles still being added.
		 isAlive=false;
		// Clears the application's audio flag so the rest of the app sees that no clip is playing
		// from this screen.
		mapplication.setStartAudio(false);
		if (mAsyncTaskAudio != null) {
			// cancel(true) interrupts a running download. A cancelled task skips onPostExecute, so
			// playback never starts after destroy.
			mAsyncTaskAudio.cancel(true);
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
		if (AniDraw != null) {
			AniDraw.stop();
			AniDraw = null;
			mbtn_laba.clearAnimation();
			mbtn_laba.destroyDrawingCache();
		}
		// 释放资源

		showPicturesUrl = null;
		m_appName = null;
		m_appIco = null;
		m_appClassify = null;
		m_appTime = null;
		m_appVersion = null;
		m_appSize = null;
		m_appLanguage = null;
		m_appFirmware = null;
		m_appIntroduce = null;
		m_aboutGame1 = null;
		m_aboutGame2 = null;
		m_aboutGame3 = null;
		m_aboutGame4 = null;
		m_aboutName1 = null;
		m_aboutName2 = null;
		m_aboutName3 = null;
		m_aboutName4 = null;
		m_layout_btnGame1 = null;
		m_layout_btnGame2 = null;
		m_layout_btnGame3 = null;
		m_layout_btnGame4 = null;
		m_layoutShowPackage = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GameIntroduceScreen");
	}

	@Override
	public void onPause() {
		// The guard checks only mPlayer; AniDraw is assumed non-null because animationBoFang sets
		// it in onCreateView.
		if (mPlayer != null) {
			mPlayer.pause();
			AniDraw.stop();
		}
		MobclickAgent.onPageEnd("GameIntroduceScreen");

		super.onPause();
	}

	/**
	 * 动态添加滚动条图片
	 **/
	private void setImageHeightOrWidth(int heightOrWidth) {
		int width, height;
		int layout = 0;
		// Mode 1 gives tiles the width and height of the display. Any other value gives tiles one
		// and a half heights wide: for a height of 400, layout = 400 + 200 = 600, so the tiles are
		// 600 by 400.
		if (heightOrWidth != 1) {
			isFanzhuan=true;
			height = mapplication.getHeightDis();
			layout = mapplication.getHeightDis() + height / 2;
			width = layout;
		} else {
			 isFanzhuan=false;
			width = mapplication.getWidthDis();
			height = mapplication.getHeightDis();
			layout = width;
		}
		Log.i("====params===", "height" + height + "layout" + layout);

		// Only the first half of the URLs becomes tiles. For example, 7 URLs give subList(0, 3),
		// which is three tiles, and 0 or 1 URL gives none.
		int count = showPicturesUrl.size();
		List<String> list = showPicturesUrl.subList(0, count / 2);
		int size = 0;
		if (list != null) {
			size = list.size();

		}
		//当是视频时添加视频播放按钮在首位
		if(m_enterAppsBean.getIsVadio()!=0){
			LinearLayout.LayoutParams paramsVadio = new LinearLayout.LayoutParams(height, height);
			ImageView vadioView = new ImageView(mContext);
			vadioView.setBackgroundResource(R.drawable.vadio);
			m_ShowPicture.addView(vadioView, paramsVadio);
			vadioView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				startActivity(new Intent(mContext,AudioActivity.class).putExtra("vadioAdress", m_enterAppsBean.getVadioAdress()));
					
				}
			});
		}
		// One params object, layout wide and height tall, is shared by every screenshot tile.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				layout, height);
		// Once onDestroy clears isAlive, the loop stops adding tiles.
		for (int i = 0; i < size&&isAlive; i++) {
			mimageView = new NetworkImageView(mContext);
			mimageView.setDefaultImageResId(R.drawable.gamepicture_cached);
			mimageView.setErrorImageResId(R.drawable.gamepicture_cached);
			mimageView.setImageUrl(list.get(i), mImageLoader);
			mimageView.setScaleType(ScaleType.FIT_XY);
			mimageView.setPadding(3, 0, 3, 0);
			// The loop index is captured so the viewer opens at the tapped picture.
			final int numberpicture = i;
			mimageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The viewer receives the whole URL list, not only the first half shown here.
					startActivity(new Intent(getActivity(), EnterAppsShowPictureActivity.class).putExtra("numberpicture", numberpicture).putExtra("isFanzhuan", isFanzhuan).putStringArrayListExtra("jietu", showPicturesUrl));
					
				}
			});
			m_ShowPicture.addView(mimageView, params);
			// The field is used only as a scratch holder and is cleared once each tile has been
			// added.
			mimageView = null;
		}

	}

	

	
}
