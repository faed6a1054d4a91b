/*
 * Builds a gift-exchange screen from one JSON array fetched with Volley: up to four gift slots, a
 * banner image, a scrolling notice, a row of physical items and an audio clip the user can
 * download and play. onCreateView creates the lists and player, binds views through init, then
 * netWork queues the request. Its success callback parses the array by position into mPackageInfo,
 * mShiwuInfos and three strings, then fills the views. The play button toggles between
 * playerAudio's download-then-play task and pausing mPlayer, with isStartAudio as the toggle and
 * isStart marking a running download animation, and onPause cancels the task and resets both
 * flags.
 */
package com.brivivan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.activity.PackageInfoActivity;
import com.brivivan.activity.PackageLotsofActivity;
import com.brivivan.activity.ShiwuInfoActivity;
import com.brivivan.activity.ShiwuWangQjJingXuanActivity;
import com.brivivan.activity.XuniInfoActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.PackageBean;
import com.brivivan.notice.NoticeView;
import com.brivivan.utils.Config;
import com.brivivan.utils.HttpDownloader;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包兑换页面
 */
public class PackageDuiHuanFragment extends Fragment implements View.OnClickListener {

	/** 实物展示 */
	private LinearLayout m_layout_sh;
	/** 通知的滚动条 */
	private LinearLayout m_layout_Gundong;
	/** 装载绑定的tv_package_laizhuawoya动画的布局 */
	private LinearLayout m_layout_animtion;
	/** 展示更多 */
	private Button m_btnpackagelotsof;
	/** 礼包的图片显示 */
	private ImageView m_imagePackage1, m_imagePackage2, m_imagePackage3,
			m_imagePackage4;
	/** 礼包名称 */
	private TextView m_namePackage1, m_namePackage2, m_namePackage3,
			m_namePackage4;
	/** 金币显示 */
	private TextView m_goldPackage1, m_goldPackage2, m_goldPackage3,
			m_goldPackage4;
	/** 往期精选按钮 */
	private Button m_btnWangqi;
	/** 广告显示的图片 */
	private ImageView m_GuangGao;
	/** 播放器按钮 */
	private Button m_btnBofang;
	/** 来抓我动画显示*/
	private TextView m_LaizhuaWo;
	/** 播放机 */
	private MediaPlayer mPlayer;
	/**播放音乐动画 */
	private TranslateAnimation mAnimation;
    /** 是否正在下载并显示动画 */
	private boolean isStart;
	/**根据网络获得数据的容器 */
	private List<PackageBean> mPackageInfo;
	/**
	 * Item entries taken from the tail of the response array, in array order; addShiWu turns each
	 * into one row.
	 */
	private List<PackageBean> mShiwuInfos;
	/**
	 * The four per-slot view lists are filled by init in slot order 1 to 4, so index i in every
	 * list and in mPackageInfo refers to the same gift slot.
	 */
	private List<ImageView> mPackageImageLists;
	private List<TextView> mPackageNameLists;
	private List<TextView> mPackageGoldLists;
	private List<LinearLayout> mPackageLayoutLists;
	/** 获取网络的图片的下载 */
	private ImageLoader mImageLoader;
	/** 存储通知 */
	private String TongzhiString;
	/** 存储广告地址 */
	private String guangGaoString;
	/**存储的音频地址 */
	private String audioString;
	/**礼包布局 */
	private LinearLayout mLayoutPackage1,mLayoutPackage2,mLayoutPackage3,mLayoutPackage4;
	/**
	 * 开启音乐线程
	 */
	private AsyncTask<Void, Void, Integer> mAudioAsyncTask;
	/**
	 * 用来判断是否播放声音
	 */
	private boolean isStartAudio = true;
	/**
	 * 请求队列
	 */
	private RequestQueue mqueue;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The lists must exist before init runs, because init appends the looked-up views to them.
		mqueue = MVolley.getRequestQueue();
		mImageLoader = MVolley.getImageLoader();
		mPackageInfo = new ArrayList<PackageBean>();
		mShiwuInfos = new ArrayList<PackageBean>();
		mPackageNameLists = new ArrayList<TextView>();
		mPackageGoldLists = new ArrayList<TextView>();
		mPackageImageLists = new ArrayList<ImageView>();
		mPackageLayoutLists = new ArrayList<LinearLayout>();
		// One player serves the fragment's whole life; playerAudio sets its data source on each
		// start and relies on the IllegalStateException path when a source is already set.
		mPlayer = new MediaPlayer();
		View view = inflater.inflate(R.layout.fragment_package_duihuan, null);
		init(view);
		// The request is sent each time the view is created, and the callback appends to the lists
		// rather than replacing them.
		netWork("http://203.0.113.10:8080/apk8/fulisy");
		return view;
	}

	/**
	 * 实例化控件
	 */
	private void init(View view) {
		m_layout_animtion=(LinearLayout)view.findViewById(R.id.layout_package_animation);
		m_LaizhuaWo=(TextView)view.findViewById(R.id.tv_package_laizhuawoya);
		m_btnWangqi = (Button) view.findViewById(R.id.btn_package_wangqijingxuan);
		m_btnWangqi.setOnClickListener(this);
		m_GuangGao = (ImageView) view.findViewById(R.id.im_package_guanggao);
		m_btnBofang = (Button) view.findViewById(R.id.btn_package_bofangqi);
		m_btnBofang.setOnClickListener(this);
		m_layout_sh = (LinearLayout) view
				.findViewById(R.id.layout_package_hs);
		m_layout_Gundong = (LinearLayout) view
				.findViewById(R.id.layout_package_gundongtiao);
		m_btnpackagelotsof = (Button) view
				.findViewById(R.id.btn_package_package_lotsof);
		
		// Adding in slot order keeps list index i matched to gift slot i+1.
		m_imagePackage1 = (ImageView) view.findViewById(R.id.im_package_package_1);
		mPackageImageLists.add(m_imagePackage1);
		m_imagePackage2 = (ImageView) view.findViewById(R.id.im_package_package_2);
		mPackageImageLists.add(m_imagePackage2);
		m_imagePackage3 = (ImageView) view.findViewById(R.id.im_package_package_3);
		mPackageImageLists.add(m_imagePackage3);
		m_imagePackage4 = (ImageView) view.findViewById(R.id.im_package_package_4);
		mPackageImageLists.add(m_imagePackage4);
		
		m_namePackage1 = (TextView) view.findViewById(R.id.tv_package_package_name_1);
		mPackageNameLists.add(m_namePackage1);
		m_namePackage2 = (TextView) view.findViewById(R.id.tv_package_package_name_2);
		mPackageNameLists.add(m_namePackage2);
		m_namePackage3 = (TextView) view.findViewById(R.id.tv_package_package_name_3);
		mPackageNameLists.add(m_namePackage3);
		m_namePackage4 = (TextView) view.findViewById(R.id.tv_package_package_name_4);
		mPackageNameLists.add(m_namePackage4);
		
		m_goldPackage1 = (TextView) view.findViewById(R.id.tv_package_package_gold_1);
		mPackageGoldLists.add(m_goldPackage1);
		m_goldPackage2 = (TextView) view.findViewById(R.id.tv_package_package_gold_2);
		mPackageGoldLists.add(m_goldPackage2);
		m_goldPackage3 = (TextView) view.findViewById(R.id.tv_package_package_gold_3);
		mPackageGoldLists.add(m_goldPackage3);
		m_goldPackage4 = (TextView) view.findViewById(R.id.tv_package_package_gold_4);
		mPackageGoldLists.add(m_goldPackage4);
		
		// These four gift buttons are handled in onClick, which reads mPackageInfo at fixed
		// indexes 0 to 3.
		view.findViewById(R.id.btn_package_package1).setOnClickListener(this);
		view.findViewById(R.id.btn_package_package2).setOnClickListener(this);
		view.findViewById(R.id.btn_package_package3).setOnClickListener(this);
		view.findViewById(R.id.btn_package_package4).setOnClickListener(this);
		
		mLayoutPackage1 = (LinearLayout) view.findViewById(R.id.layout_package1);
		mPackageLayoutLists.add(mLayoutPackage1);
		mLayoutPackage2 = (LinearLayout) view.findViewById(R.id.layout_package2);
		mPackageLayoutLists.add(mLayoutPackage2);
		mLayoutPackage3 = (LinearLayout) view.findViewById(R.id.layout_package3);
		mPackageLayoutLists.add(mLayoutPackage3);
		mLayoutPackage4 = (LinearLayout) view.findViewById(R.id.layout_package4);
		mPackageLayoutLists.add(mLayoutPackage4);
		
		// The three virtual-item buttons send the fixed ids 0, 1 and 2 from onClick, not ids from
		// the response.
		view.findViewById(R.id.btn_package_xuni_1).setOnClickListener(this);
		view.findViewById(R.id.btn_package_xuni_2).setOnClickListener(this);
		view.findViewById(R.id.btn_package_xuni_3).setOnClickListener(this);
		view.findViewById(R.id.btn_package_package_lotsof).setOnClickListener(this);
	}

	/**
	 * 添加滚动条
	 */
	public void GunDongTiao(String message) {
		// Each comma-separated piece becomes one notice; "a,b,c" gives three, and String.split
		// drops trailing empty pieces, so "a,b," gives two. The message must not be null.
		String[] msg = message.split(",");
		List<String> list = new ArrayList<String>();
		for (String m : msg) {
			list.add(m);
		}
		NoticeView noticeView = new NoticeView(getActivity(), list);
		noticeView.setPadding(5, 5, 5, 5);
		// Each call adds another NoticeView to the strip, so calling it twice shows two.
		m_layout_Gundong.addView(noticeView);
	}

	/**
	 * 展示实物的方法，并且处理点击事件
	 */
	public void addShiWu() {
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One inflated row per item, added in list order; an empty list adds nothing.
		for (PackageBean bean : mShiwuInfos) {
			View view = mInflater.inflate(R.layout.view_package_shiwu, null);
			TextView name = (TextView) view
					.findViewById(R.id.tv_package_view_shiwu_name);
			ImageView icon = (ImageView) view
					.findViewById(R.id.im_package_view_shiwu_icon);
			name.setText(bean.getName());
			// item_picture is shown while the image loads and again if loading fails.
			ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(icon,
					R.drawable.item_picture, R.drawable.item_picture);
			mImageLoader.get(bean.getImageUrl(), imagelistener);
			// Copying the id into a final local lets each row's listener carry its own item's id.
			final int id = bean.getId();
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 传递该实物的id
					startActivity(new Intent(getActivity(),ShiwuInfoActivity.class).putExtra("shiwuID", id));
				}
			});
			view.setPadding(10, 5, 5, 0);
			m_layout_sh.addView(view);
		}
	}

	/**
	 * 播放声音的方法
	 *  启动播放音乐功能
	 * @param url 音频的下载地址
	 */
	public void playerAudio(final String url) {
		// Cleared on every click; it becomes true only when a missing file leads to the button
		// lock and animation below.
		isStart = false;
		// True means the next click starts playback; false means playback is running or pending,
		// so the click pauses instead.
		if (isStartAudio) {
			// 本地存储播放音频的存储路径
			final String path = Config.getSDPath()
					+ "/AiMengU/aimengyou/val/package.mp3";
			// The file check only decides whether to lock the button and run the animation; the
			// download task below runs whether or not the file exists.
			File mFile = new File(path);
			if (!mFile.exists()) {
				// 如果下载本地没有就进行下载
				// 首先禁用播放功能,防止重复点击出现的bug
				m_btnBofang.setEnabled(false);
				// animationTou creates mAnimation, which onPostExecute and onPause cancel when
				// isStart is true.
				animationTou();
				isStart = true;
			}
			// 更换背景
			m_btnBofang.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_audio_pulsh_click));
			// 启动异步
			mAudioAsyncTask = new AsyncTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					// The download targets the same folder and name as path, and its integer
					// result is only logged.
					HttpDownloader httpDownloader = new HttpDownloader();
					return httpDownloader.downFile(url,
							"/AiMengU/aimengyou/val/", "/package.mp3");
				}

				@Override
				protected void onPostExecute(Integer result) {
					// The infinite animation stops here, after the download finishes, or in onPause
					// when the download is cancelled.
					if (isStart) {
						// 暂停动画
						mAnimation.cancel();
						// 重新启动该按钮
						m_btnBofang.setEnabled(true);
						// Clearing the flag stops onPause from cancelling the animation and
						// re-enabling the button a second time.
						isStart = false;
					}
					//隐藏tv_package_laizhua 来抓我动画
					m_LaizhuaWo.setVisibility(View.GONE);
					Log.i("====语音状态===", "" + result);
					// 设置监听
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// 播放完毕后 更换背景为播放
							m_btnBofang
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_audio_start_click));
							isStartAudio = true;
						}
					});
					try {
						// 设置播放的源的路径
						mPlayer.setDataSource(path);
						mPlayer.prepare();
					} catch (IllegalStateException e) {
						// The player already holds the clip (paused or played to the end), so start
						// below resumes or replays it.
						e.printStackTrace();
					} catch (Exception e) {
						// A failed download or a missing or unplayable file leaves the player
						// unprepared: it is reset for the next click, not started, and the button
						// goes back to play.
						e.printStackTrace();
						// reset returns the player to the idle state so the next setDataSource can
						// succeed.
						mPlayer.reset();
						m_btnBofang.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_audio_start_click));
						isStartAudio = true;
						return;
					}
					// 开始播放
					mPlayer.start();
				}
			};
			// AsyncTask.execute must run on the main thread, and onPostExecute then runs there
			// too, so it can touch the views.
			mAudioAsyncTask.execute();
			// The toggle flips as soon as the task starts, not when playback begins, so the next
			// click takes the pause branch.
			isStartAudio = false;
		} else {
			// Pausing keeps the position; a later click goes through the start branch, where
			// setDataSource throws IllegalStateException and start resumes from there.
			m_btnBofang.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_audio_start_click));
			mPlayer.pause();
			isStartAudio = true;
		}
	}

	/**
	 * 给来抓 音乐娃娃添加动画
	 */
	public void animationTou() {
		m_LaizhuaWo.setVisibility(View.VISIBLE);
		//获取屏幕宽度
		WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The slide distance follows the screen width; at 1080 px wide the view moves 980 px to
		// the right and back.
		final int mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// TranslateAnimation takes pixel offsets from the view's own position: x from 0 to width
		// minus 100, y unchanged.
		mAnimation = new TranslateAnimation(0, mScreenWidth - 100, 0, 0);
		mAnimation.setDuration(1000);// 动画时间
		//无限重复动画
		mAnimation.setRepeatCount(Animation.INFINITE);
		//设置动画的重复方式，反向重复
		mAnimation.setRepeatMode(Animation.REVERSE);
		// startAnimation attaches the animation to the layout; the following start() resets its
		// start time to the next frame.
		m_layout_animtion.startAnimation(mAnimation);
		mAnimation.start();
		//设置动画监听
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			// With infinite repeat the animation never ends by itself, so this runs only after
			// cancel is called in onPostExecute or onPause.
			@Override
			public void onAnimationEnd(Animation animation) {
				//监听动画的结束的时候
				//清除动画
				m_layout_animtion.clearAnimation();
			}
		});
	}

	/**
	 * 显示广告
	 */
	public void showGuangGao(String url) {
		// atest1 is shown while the banner loads and if loading fails.
		ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(
				m_GuangGao, R.drawable.atest1, R.drawable.atest1);
		mImageLoader.get(url, imagelistener);
	}

	/**
	 * 网络的请求的方法
	 */
	private void netWork(String url) {
		Log.i("=====进入方法===", "进入网络方法");
		// 发起一个请求
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					// Kept on the listener so the display loop after the try block can still read
					// the count.
					int packageNumber;

					@Override
					public void onResponse(String reString) {
						Log.i("=====礼包兑换json===", reString);
						try {
							JSONArray jsonArray = new JSONArray(reString);
							// Total element count, used as the end bound of the item loop.
							int j = jsonArray.length();
							// 0:礼包的json数量
							//取出的第一个就是 礼包的数量 数量
							JSONObject jsonObject = jsonArray
									.getJSONObject(0);
							// The array is read by position: index 0 holds the gift count n, 1 to
							// n the gifts, n+1 the banner, n+2 the audio, n+3 the notice and n+4
							// onward the items. With n = 4 and length 10, gifts are 1 to 4, banner
							// 5, audio 6, notice 7 and items 8 and 9.
							packageNumber = jsonObject
									.getInt("Gif_Package_Num");
							for (int i = 1; i < packageNumber + 1; i++) {
								//从1开始遍历礼包数量的数据
								JSONObject jsonObjectPackage = jsonArray
										.getJSONObject(i);
								PackageBean bean = new PackageBean();
								bean.setImageUrl(jsonObjectPackage
										.getString("gift_Img"));
								Log.i("===礼包显示json url===",
										jsonObjectPackage.getString("gift_Img"));
								bean.setName(jsonObjectPackage
										.getString("gift_Name"));
								Log.i("===礼包显示json name===",
										jsonObjectPackage.getString("gift_Name"));
								bean.setId(jsonObjectPackage.getInt("gift_Id"));
								Log.i("===礼包显示json id===",
										""+jsonObjectPackage.getInt("gift_Id"));
								bean.setGold(jsonObjectPackage.getInt("gift_JinBi"));
								Log.i("===礼包显示json gold===",
										""+jsonObjectPackage.getInt("gift_JinBi"));
								mPackageInfo.add(bean);
							}

							// 获取广告数据
							JSONObject jsonObjectGuangGao = jsonArray
									.getJSONObject(packageNumber + 1);
							guangGaoString = jsonObjectGuangGao
									.getString("notice_Drl");
							// A nonzero selection_button shows the past-picks button; zero removes
							// it from the layout.
							if (jsonObjectGuangGao.getInt("selection_button") != 0) {
								m_btnWangqi.setVisibility(View.VISIBLE);
							} else {
								m_btnWangqi.setVisibility(View.GONE);
							}

							// 获取音频的地址
							JSONObject jsonObjectAudion = jsonArray
									.getJSONObject(packageNumber + 2);
							audioString = jsonObjectAudion
									.getString("notice_frequency_drl");
							// An audio address shorter than five characters counts as absent and
							// hides the animated layout; a four-character value hides it and a
							// five-character one shows it.
							if (audioString.length()<5) {
								m_layout_animtion.setVisibility(View.GONE);
							}else {
								m_layout_animtion.setVisibility(View.VISIBLE);
							}

							// 取出的第(n+3)个就是滚动条数据
							JSONObject jsonObjectTongZhi = jsonArray
									.getJSONObject(packageNumber + 3);
							TongzhiString = jsonObjectTongZhi
									.getString("matterMessage");

							// Runs zero times when the array has no elements past the notice,
							// which leaves the item row empty.
							for (int i = packageNumber + 4; i < j; i++) {
								// 取出的第（n+4）个 开始的就是实物数据
								JSONObject jsonObjectShiwu = jsonArray
										.getJSONObject(i);
								PackageBean bean = new PackageBean();
								bean.setImageUrl(jsonObjectShiwu
										.getString("matter_img"));
								bean.setName(jsonObjectShiwu
										.getString("matter_Name"));
								bean.setId(jsonObjectShiwu.getInt("matter_id"));
								mShiwuInfos.add(bean);
							}
						} catch (JSONException e) {
							// Returning here skips every view update, though beans parsed before
							// the failure stay in the lists.
							e.printStackTrace();
							// A malformed or short response leaves nothing complete to show.
							return;
						}
						
						// 礼包展示信息
						for(int i=0;i<packageNumber;i++){
							// Only the first packageNumber slots are filled; any other slot keeps
							// the visibility set in the layout.
							mPackageNameLists.get(i).setText(mPackageInfo.get(i).getName());
							// A gold value of 0 shows "免费" in green (53, 178, 43); a value of 100
							// shows "100金币".
							if (mPackageInfo.get(i).getGold()!=0) {
								mPackageGoldLists.get(i).setText(mPackageInfo.get(i).getGold()+"金币");
							}else {
								mPackageGoldLists.get(i).setText("免费");
								mPackageGoldLists.get(i).setTextColor(Color.rgb(53, 178, 43));
							}
							//展示礼包图片
							ImageLoader.ImageListener imagelisten_2= ImageLoader.getImageListener(mPackageImageLists.get(i),
									R.drawable.item_picture, R.drawable.item_picture);
							mImageLoader.get(mPackageInfo.get(i).getImageUrl(), imagelisten_2);
							// A slot is made visible only once its name, price and image request
							// are in place.
							mPackageLayoutLists.get(i).setVisibility(View.VISIBLE);
						}
						// 展示实物信息,动态添加实物
						addShiWu();
						// 开启滚动条
						GunDongTiao(TongzhiString);
						// 展示广告,设置广告地址
						showGuangGao(guangGaoString);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError veError) {
						// Errors are only logged, so the views keep their layout defaults and the
						// lists stay empty.
						Log.e("==========volley==========", veError + "");
					}
				});
		// 将请求加入全局的请求队列
		stringRequest.setTag(this);
		// The tag set just above lets onDestroy cancel this request through cancelAll.
		mqueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_package_bofangqi:
			//播放音乐的按钮
			playerAudio(audioString);
			break;
		case R.id.btn_package_wangqijingxuan:
			//导入往期精选
			startActivity(new Intent(getActivity(),ShiwuWangQjJingXuanActivity.class));
			break;
		case R.id.btn_package_xuni_1:
			//虚拟的商品展示图片的跳转
			 startActivity(new Intent(getActivity(), XuniInfoActivity.class).putExtra("xuniID", 0));
			break;
		case R.id.btn_package_xuni_2:
			//虚拟的商品展示图片的跳转
			 startActivity(new Intent(getActivity(), XuniInfoActivity.class).putExtra("xuniID", 1));
			break;
		case R.id.btn_package_xuni_3:
			//虚拟的商品展示图片的跳转
			 startActivity(new Intent(getActivity(), XuniInfoActivity.class).putExtra("xuniID", 2));
			break;
		case R.id.btn_package_package_lotsof:
			//展示更多的跳转
			startActivity(new Intent(getActivity(), PackageLotsofActivity.class).putExtra("clicks", "网游礼包兑换"));
			break;
		case R.id.btn_package_package1:
			//展示商品1的跳转
			startActivity(new Intent(getActivity(),PackageInfoActivity.class).putExtra("packageID", mPackageInfo.get(0).getId()));
			break;
		case R.id.btn_package_package2:
			//展示商品2的跳转
			startActivity(new Intent(getActivity(),PackageInfoActivity.class).putExtra("packageID", mPackageInfo.get(1).getId()));
			break;
		case R.id.btn_package_package3:
			//展示商品3的跳转
			startActivity(new Intent(getActivity(),PackageInfoActivity.class).putExtra("packageID", mPackageInfo.get(2).getId()));
			break;
		case R.id.btn_package_package4:
			//展示商品4的跳转
			startActivity(new Intent(getActivity(),PackageInfoActivity.class).putExtra("packageID", mPackageInfo.get(3).getId()));
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// This page name is paired with onPageEnd in onPause so the time spent on the screen is
		// counted.
		MobclickAgent.onPageStart("DuihuanScreen");
	}
	@Override
	public void onPause() {
		Mapplication.getInstance().setStartAudio(false);
		// cancel(true) means onPostExecute will not run, so playback does not start after the page
		// is left. The button lock and animation that onPostExecute would undo are undone here.
		if (mAudioAsyncTask != null) {
			mAudioAsyncTask.cancel(true);
		}
		// isStart is true only while a download started with the animation is still running, and
		// in that case mAnimation has been created.
		if (isStart) {
			mAnimation.cancel();
			m_btnBofang.setEnabled(true);
			isStart = false;
		}
		// The button is set back to play and the toggle reset, so the next click goes through the
		// start branch again.
		if (mPlayer != null) {
			m_btnBofang.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_audio_start_click));
			isStartAudio = true;
			mPlayer.pause();
		}
		MobclickAgent.onPageEnd("DuihuanScreen");
		super.onPause();
	}

	@Override
    public void onDestroy() {
		// A response arriving after this would use the lists nulled below.
		mqueue.cancelAll(this);
		// Clearing and nulling happen after cancelAll, so no queued response callback can reach
		// the list.
		mPackageInfo.clear();
		mPackageInfo = null;
        super.onDestroy();
    }
}
