/*
 * Shows the detail screen for one game, whose id comes from the application object. onCreate finds
 * the views, registers a broadcast receiver and sends one Volley request. The response fills a
 * SoftInfo download descriptor and an EnterAppsBean, then builds a three-page ViewPager. The
 * start, pause/resume and delete controls act on DownManagerService's static task list and on
 * DownAsync's static progress and speed maps, all keyed by the package name, which here is the
 * game id as text. The red badge is recounted after each download action, each broadcast and each
 * return from the download manager screen.
 */
package com.brivivan.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.adapter.EnterAppsViewPagerAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.AboutGameBean;
import com.brivivan.bean.EnterAppsBean;
import com.brivivan.bean.SoftInfo;
import com.brivivan.fragment.EnterAppsCrazyAnswerFragment;
import com.brivivan.fragment.EnterAppsForumFragment;
import com.brivivan.fragment.EnterAppsGameintroduceFragment;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用列表详情页
 * 
 */
public class EnterAppsActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Pages are added in the order introduce, crazy answer, forum, so a list index equals the
	 * INTRODUCE/CRAZYANSWER/FORUM constant passed to setCurrentItem.
	 */
	private List<Fragment> m_fragments = new ArrayList<Fragment>();
	private ViewPager m_mainViewPager; // 应用详情ViewPager
	// fragment
	private EnterAppsGameintroduceFragment appsGameintroduceFragment;
	private EnterAppsCrazyAnswerFragment appsCrazyAnswerFragment;
	private EnterAppsForumFragment appsForumFragment;

	/**
	 * These constants serve both as ViewPager page indices and as the accepted values of the
	 * "isTiaozhuan" intent extra.
	 */
	private final int INTRODUCE = 0; // 游戏简介
	private final int CRAZYANSWER = 1; // 疯狂答题
	private final int FORUM = 2; // 玩家论坛
	private Button m_btnGameIntroduce, m_btnCrazyAnswer, m_btnForum, m_btnReturn, m_btnDown, m_push, m_delete, m_btnManage;
	private LinearLayout m_layoutView;
	/**
	 * Stays null until the gamemessage response is parsed; its package name is the key used in
	 * DownManagerService.listTask and the DownAsync maps.
	 */
	private SoftInfo m_info;

	private RequestQueue m_queue;
	private ImageLoader imageLoader;
	private PackageBroadcast broadcastReceiver;
	private TextView m_appName, redPoint, m_tvShowSchedule, m_Tv_push;
	private ImageView m_actionbarIco, m_package_at_Button;
	/**
	 * Page requested by the caller through "isTiaozhuan"; it is 404 when the extra is absent.
	 */
	private int isTiao;
	/**
	 * Set from the response's da_ti_img flag and read by isShowButtonPackage.
	 */
	private boolean isAnswer;
	private ProgressBar mPbShow;
	private ProgressDialog m_dialog;
	private ArrayList<AboutGameBean> m_aboutGameBeans = new ArrayList<AboutGameBean>();
	private EnterAppsBean m_appsBean = new EnterAppsBean();
	private ArrayList<String> m_appPicList = new ArrayList<String>();
	/**
	 * monery is the amount shown in the gold toast when a download is first chosen.
	 */
	private int monery, m_forum;
	/**
	 * True while the push button shows the pause look and a click will pause; false when a click
	 * will resume. The push button flips it.
	 */
	private boolean misDown = true;
	private Mapplication mapplication;
	/**
	 * While true, the next download start shows the gold toast and inserts m_info into the
	 * database; it is cleared after that, or when a task for this package already exists.
	 */
	protected boolean misChoose = true;
	/**
	 * Size text from the response; reused to rebuild the download button label when every task is
	 * gone.
	 */
	private String size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterapps);

		PushAgent.getInstance(this).onAppStart();

		// The dialog stays up until the response is parsed, parsing throws, or the request fails;
		// each of these paths cancels it.
		m_dialog = new ProgressDialog(this);
		m_dialog.setMessage("拼命加载中...");
		m_dialog.setCanceledOnTouchOutside(false);
		m_dialog.show();
		// volley单例
		m_queue = MVolley.getRequestQueue();
		imageLoader = MVolley.getImageLoader();

		mapplication = (Mapplication) getApplication();

		// 404 is outside 0..1, so with no extra initViewpager leaves the pager on its first page.
		isTiao = getIntent().getIntExtra("isTiaozhuan", 404);

		ActivityStack.getScreenManager().pushActivity(this); // 加入activity栈

		// init must run first, because the download listener, the response callback and the
		// receiver all use the views it looks up.
		init();

		// 进行广播接收
		broadcastReceiver = new PackageBroadcast();
		// Receives the custom "com.mengyou.buttondown" action; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter("com.mengyou.buttondown");
		registerReceiver(broadcastReceiver, filter);

		// 链接网络，获取数据
		netLink(mapplication.getGameID());

		// 下载按钮监听
		m_btnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the response arrives are ignored, since every step below needs
				// m_info.
				if (m_info == null) {
					return;
				}
				// Drops any earlier task, database row and softList entry for this package before
				// the new start.
				deleteAppDownedInfo();
				// If any task map still holds an entry for this package, misChoose is cleared, so
				// this start gets no toast and no database insert.
				List<Map<String, DownAsync>> stateLista = DownManagerService.listTask;
				int donwNumbera = stateLista.size();
				for (int i = 0; i < donwNumbera; i++) {
					DownAsync task = stateLista.get(i).get(m_info.getPackageName());
					if (task != null) {
						misChoose = false;
						break;
					}
				}
				m_btnDown.setVisibility(View.GONE);
				mPbShow.setVisibility(View.VISIBLE);
				m_tvShowSchedule.setVisibility(View.VISIBLE);
				m_push.setVisibility(View.VISIBLE);
				m_delete.setVisibility(View.VISIBLE);
				// The start call comes first; the progress bar and speed text are then registered
				// under the package name so the running DownAsync can update this screen.
				DownManagerService.getInstance(getApplicationContext()).executeStartDownFile(m_info);
				DownAsync.downPb.put(m_info.getPackageName(), mPbShow);
				DownAsync.speedMap.put(m_info.getPackageName(), m_tvShowSchedule);

				Log.i("====下载地址===", m_info.getUrl());
				Log.i("====包名===", m_info.getPackageName());

				// The badge shows the number of task maps after the start. A count of zero leaves
				// the badge as it was.
				List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
				int donwNumber = stateList.size();
				if (donwNumber > 0) {
					redPoint.setVisibility(View.VISIBLE);
					redPoint.setText("" + donwNumber);
					redPoint.setTextColor(0xffffffff);
				}

				// Only the first chosen start pays out. Example: monery 5 gives the toast "+5",
				// after which misChoose is false for the rest of this screen's life.
				if (misChoose) {
					Config.goldToast(getApplicationContext(), "+" + monery, "s");
					DatabaseAdapter.getInstance(getApplicationContext()).addOneBoutique(m_info);// 添加数据到数据库
					misChoose = false;

				}
			}
		});
	}

	/**
	 * Removes every trace of this package: the running task by package name, the database row by
	 * download URL, and each matching SoftInfo in the shared softList.
	 */
	private void deleteAppDownedInfo() {
		DownManagerService.getInstance(getApplicationContext()).deleteDownTask(m_info.getPackageName());
		DatabaseAdapter.getInstance(getApplicationContext()).deleOneDown(m_info.getUrl());
		// Removing through the iterator lets entries be dropped while the list is walked, without
		// a ConcurrentModificationException.
		Iterator<SoftInfo> it = DownManagerService.softList.iterator();
		while (it.hasNext()) {
			SoftInfo s = it.next();
			if (s.getPackageName().equals(m_info.getPackageName())) {
				it.remove();
			}
		}
	}

	private void netLink(int id) {
		// Requests the detail data for the given game id.
		String url = "http://203.0.113.10:8080/apk8/gamemessage?gid=" + id;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String reString) {
				// Layout of the array: the first num-2 items are screenshot objects, item num-2 is
				// the game object and item num-1 is the related-games array. Example: num 5 gives
				// screenshots 0..2, game 3, related 4. With num below 2, getJSONObject(num - 2)
				// throws and the catch closes the dialog.
				try {
					// 前 num-2 项为截图，倒数第二项为游戏信息，最后一项为相关游戏
					JSONArray jsonArray = new JSONArray(reString);
					Log.i("=======json==========", reString);
					int num = jsonArray.length();
					Log.i("=================", "" + num);

					for (int index = 0; index < num - 2; index++) {
						JSONObject jsonObjectGamepicture = jsonArray.getJSONObject(index);
						m_appPicList.add(jsonObjectGamepicture.getString("az_imgs_path"));
					}
					Log.i("========截图地址=========", m_appPicList.toString());
					JSONObject jsonObjectGameMessage = jsonArray.getJSONObject(num - 2);

					// The package name is set to the game id as text, so every download-map lookup
					// on this screen is keyed by that id.
					m_info = new SoftInfo();
					m_info.setPackageName("" + mapplication.getGameID());
					m_info.setSeq(mapplication.getUserID());
					m_info.setPri(mapplication.getGameID());
					m_info.setUrl(jsonObjectGameMessage.getString("game_down"));
					m_info.setAppInfo(jsonObjectGameMessage.getString("game_img"));
					m_info.setTitle(jsonObjectGameMessage.getString("game_title_2"));
					m_appName.setText(jsonObjectGameMessage.getString("game_title_2"));

					// The video address is read only when the video flag is nonzero.
					int isVadio = jsonObjectGameMessage.getInt("video");
					m_appsBean.setIsVadio(isVadio);
					if (isVadio != 0) {
						m_appsBean.setVadioAdress(jsonObjectGameMessage.getString("game_Video"));
					}

					// The audio, team id and team icon fields are read only when the yesOrNO flag
					// is nonzero.
					int isAudio = jsonObjectGameMessage.getInt("yesOrNO");
					m_appsBean.setIsAudio(isAudio);
					if (isAudio != 0) {
						m_appsBean.setAudio(jsonObjectGameMessage.getString("game_Frequency"));
						m_appsBean.setUserIconID(jsonObjectGameMessage.getInt("team_Id"));
						m_appsBean.setUserIcon(jsonObjectGameMessage.getString("team_Small_Img"));
					}

					m_appsBean.setLeftApp(jsonObjectGameMessage.getString("game_id0"));
					m_appsBean.setRightapp(jsonObjectGameMessage.getString("game_id1"));
					m_appsBean.setAppIco(jsonObjectGameMessage.getString("game_img"));
					m_appsBean.setAppName(jsonObjectGameMessage.getString("game_title_2"));
					m_appsBean.setAppClassify(jsonObjectGameMessage.getString("type_name"));
					size = jsonObjectGameMessage.getString("game_size");
					m_appsBean.setAppSize(size);
					// Example: a size of "12M" gives the label "下载 (12M)".
					m_btnDown.setText("下载 (" + size + ")");
					m_appsBean.setAppLanguage(jsonObjectGameMessage.getString("game_lang"));
					m_appsBean.setAppTime(jsonObjectGameMessage.getString("game_time"));
					m_appsBean.setAppVersion(jsonObjectGameMessage.getString("game_version"));
					m_appsBean.setDownNumber(jsonObjectGameMessage.getString("game_down_num"));
					m_appsBean.setAppIntroduce(jsonObjectGameMessage.getString("game_info"));
					m_appsBean.setAppIsPackage(jsonObjectGameMessage.getInt("li_bao_img"));
					m_appsBean.setImageHeightOrWidth(jsonObjectGameMessage.getInt("img_Jie_State"));
					monery = jsonObjectGameMessage.getInt("monery");
					// Any nonzero da_ti_img counts as true.
					int answerFlag = jsonObjectGameMessage.getInt("da_ti_img");
					Log.i("===========是否有答题======", answerFlag + "");
					if (answerFlag != 0) {
						isAnswer = true;
					} else {
						isAnswer = false;
					}

					// Each related game becomes an AboutGameBean holding its name, id and image
					// URL.
					JSONArray jsonArrayGameAbout = jsonArray.getJSONArray(num - 1);
					int aboutCount = jsonArrayGameAbout.length();
					for (int index = 0; index < aboutCount; index++) {
						JSONObject jsonObject = jsonArrayGameAbout.getJSONObject(index);
						AboutGameBean bean = new AboutGameBean();
						bean.setAppNameString(jsonObject.getString("game_Name"));
						bean.setAppGameId(jsonObject.getInt("game_Id"));
						bean.setImageurlString(jsonObject.getString("img"));
						m_aboutGameBeans.add(bean);
					}

					// Built only after parsing, because the introduce fragment's bundle carries
					// the filled screenshot list, bean and related list.
					initViewpager();
					// Keeps tab backgrounds and colors in step with swipes, using the same styling
					// as the tab cases in onClick. The download layout is visible only on the
					// introduce page.
					m_mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int num) {
							switch (num) {
							case INTRODUCE:
								m_btnGameIntroduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
								m_btnCrazyAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
								m_btnForum.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
								m_btnGameIntroduce.setTextColor(Color.rgb(18, 160, 212));
								m_btnCrazyAnswer.setTextColor(Color.rgb(63, 63, 63));
								m_btnForum.setTextColor(Color.rgb(63, 63, 63));
								m_layoutView.setVisibility(View.VISIBLE);
								break;

							case CRAZYANSWER:
								m_btnGameIntroduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
								m_btnCrazyAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
								m_btnForum.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
								m_btnGameIntroduce.setTextColor(Color.rgb(63, 63, 63));
								m_btnCrazyAnswer.setTextColor(Color.rgb(18, 160, 212));
								m_btnForum.setTextColor(Color.rgb(63, 63, 63));
								m_layoutView.setVisibility(View.GONE);
								break;
							case FORUM:
								m_btnGameIntroduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
								m_btnCrazyAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
								m_btnForum.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
								m_btnGameIntroduce.setTextColor(Color.rgb(63, 63, 63));
								m_btnCrazyAnswer.setTextColor(Color.rgb(63, 63, 63));
								m_btnForum.setTextColor(Color.rgb(18, 160, 212));
								m_layoutView.setVisibility(View.GONE);
								break;
							default:
								break;
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});

					// Restores the download controls when a task for this package already exists.
					// Unlike the other badge updates, the count here comes from the database
					// boutique size.
					List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
					int donwNumber = DatabaseAdapter.getInstance(getApplicationContext()).getBoutiqueSize();
					Log.i("===========进入前数字=======", donwNumber + "");
					if (donwNumber > 0) {
						redPoint.setVisibility(View.VISIBLE);
						redPoint.setText(donwNumber + "");
						redPoint.setTextColor(0xffffffff);
					}
					boolean isDown = false;
					Log.i("===========再次进入判断=======", "");
					for (int index = 0; index < stateList.size(); index++) {
						Log.i("===========进入判断=======", "");
						Log.i("===========进入判断包名=======", "" + stateList.get(index).get(m_info.getPackageName()));
						// Task maps without this package are skipped. The loop breaks at the first
						// map that has one.
						if (stateList.get(index).get(m_info.getPackageName()) == null) {
							continue;
						} else {
							// Registering the views here lets an already running task draw
							// progress on this new screen.
							DownAsync.downPb.put(m_info.getPackageName(), mPbShow);
							DownAsync.speedMap.put(m_info.getPackageName(), m_tvShowSchedule);
							// A true state restores the paused look (start icon, push text shown,
							// misDown false). A false state restores the running look (pause icon,
							// speed text shown, misDown true).
							isDown = stateList.get(index).get(m_info.getPackageName()).getDownState();
							Log.i("======判断是否有下载中的====", "" + isDown);
							if (isDown) {
								m_btnDown.setVisibility(View.GONE);
								m_Tv_push.setVisibility(View.VISIBLE);
								mPbShow.setVisibility(View.VISIBLE);
								m_tvShowSchedule.setVisibility(View.GONE);
								m_push.setVisibility(View.VISIBLE);
								m_delete.setVisibility(View.VISIBLE);
								m_Tv_push.setVisibility(View.VISIBLE);

								m_push.setBackgroundResource(R.drawable.btn_enterapps_start_click);
								misDown = false;
								break;
							} else {
								DownAsync.downPb.put(m_info.getPackageName(), mPbShow);
								DownAsync.speedMap.put(m_info.getPackageName(), m_tvShowSchedule);
								m_btnDown.setVisibility(View.GONE);
								mPbShow.setVisibility(View.VISIBLE);
								m_tvShowSchedule.setVisibility(View.VISIBLE);
								m_push.setVisibility(View.VISIBLE);
								m_delete.setVisibility(View.VISIBLE);
								m_Tv_push.setVisibility(View.GONE);
								m_push.setBackgroundResource(R.drawable.btn_enterapps_push_click);
								misDown = true;
								break;
							}
						}
					}
					// Both calls need parsed data: setActionbarIco dereferences m_info and
					// isShowButtonPackage reads isAnswer.
					setActionbarIco(m_actionbarIco);
					isShowButtonPackage();
					m_dialog.cancel();

				} catch (Exception e) {
					e.printStackTrace();
					m_dialog.cancel();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("==========volley==========", "" + error);
				m_dialog.cancel();
			}
		});
		// Tagging with the activity lets onDestroy cancel this request by tag.
		request.setTag(this);
		m_queue.add(request);
	}

	/**
	 * Looks up the views and makes this activity the click listener for the tabs, return, push,
	 * delete and manage buttons. The download button gets its own listener in onCreate. The
	 * introduce tab starts with the selected color.
	 */
	private void init() {
		m_Tv_push = (TextView) findViewById(R.id.tv_enterapp_down_show_plush);
		mPbShow = (ProgressBar) findViewById(R.id.pb_enterapp_down_jindu);

		m_btnGameIntroduce = (Button) findViewById(R.id.btn_enterapps_gameintroduce);
		m_btnCrazyAnswer = (Button) findViewById(R.id.btn_enterapps_cracyanswer);
		m_btnForum = (Button) findViewById(R.id.btn_enterapps_forum);

		m_btnForum.setOnClickListener(this);
		m_btnGameIntroduce.setOnClickListener(this);
		m_btnCrazyAnswer.setOnClickListener(this);
		m_btnGameIntroduce.setTextColor(Color.rgb(18, 160, 212));

		m_layoutView = (LinearLayout) findViewById(R.id.layout_enterapp_download);
		m_btnReturn = (Button) findViewById(R.id.btn_actionbar_return);
		m_btnReturn.setOnClickListener(this);
		m_btnDown = (Button) findViewById(R.id.btn_enterapp_down_installatoin);
		m_push = (Button) findViewById(R.id.btn_enterapp_down_push);
		m_push.setOnClickListener(this);
		m_delete = (Button) findViewById(R.id.btn_enterapp_down_delete);
		m_delete.setOnClickListener(this);
		m_btnManage = (Button) findViewById(R.id.btn_actionbar_downing);
		m_btnManage.setOnClickListener(this);
		m_tvShowSchedule = (TextView) findViewById(R.id.tv_enterapp_down_show_schedule);
		redPoint = (TextView) findViewById(R.id.redpoint_show_number);
		m_appName = (TextView) findViewById(R.id.tv_actionbar_enterapp_appname);
		m_actionbarIco = (ImageView) findViewById(R.id.im_actionbar_ico);
		m_package_at_Button = (ImageView) findViewById(R.id.im_showpackage_at_dati);
	}

	/**
	 * Only the introduce fragment receives arguments: the related games under "about", the bean
	 * under "xiangqing" and the screenshot URLs under "jietu".
	 */
	private void initViewpager() {
		m_mainViewPager = (ViewPager) findViewById(R.id.vp_enterapps_main);
		appsGameintroduceFragment = new EnterAppsGameintroduceFragment();
		appsCrazyAnswerFragment = new EnterAppsCrazyAnswerFragment();
		appsForumFragment = new EnterAppsForumFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("about", m_aboutGameBeans);
		bundle.putParcelable("xiangqing", m_appsBean);
		bundle.putStringArrayList("jietu", m_appPicList);

		appsGameintroduceFragment.setArguments(bundle);
		m_fragments.add(appsGameintroduceFragment);
		m_fragments.add(appsCrazyAnswerFragment);
		m_fragments.add(appsForumFragment);
		m_mainViewPager.setAdapter(new EnterAppsViewPagerAdapter(getSupportFragmentManager(), m_fragments));

		// Only CRAZYANSWER changes the tab backgrounds and hides the download layout. Any value
		// other than 0 or 1, including 2 and the 404 default, leaves the pager on page 0.
		switch (isTiao) {
		case INTRODUCE:
			m_mainViewPager.setCurrentItem(INTRODUCE);
			break;
		case CRAZYANSWER:
			m_mainViewPager.setCurrentItem(CRAZYANSWER);
			// 设置背景
			m_btnGameIntroduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnCrazyAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
			m_btnForum.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_layoutView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Shows the package icon only when the response's da_ti_img flag was nonzero.
	 */
	private void isShowButtonPackage() {
		if (isAnswer) {
			m_package_at_Button.setVisibility(View.VISIBLE);
		} else {
			m_package_at_Button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_return:
			Intent data = new Intent();
			// The caller receives 520; onActivityResult in this class checks that same code when
			// the download manager screen returns.
			setResult(520, data);
			finish();
			break;
		case R.id.btn_actionbar_downing:
			// 点击了下载管理
			startActivityForResult(new Intent(getApplicationContext(), ManageDownAndLotsOfActivity.class), 911);
			break;
		case R.id.btn_enterapps_gameintroduce:
			m_mainViewPager.setCurrentItem(INTRODUCE);
			// 设置背景
			m_btnGameIntroduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
			m_btnCrazyAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnForum.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnGameIntroduce.setTextColor(Color.rgb(18, 160, 212));
			m_btnCrazyAnswer.setTextColor(Color.rgb(63, 63, 63));
			m_btnForum.setTextColor(Color.rgb(63, 63, 63));
			m_layoutView.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_enterapps_cracyanswer:
			m_mainViewPager.setCurrentItem(CRAZYANSWER);
			// 设置背景
			m_btnGameIntroduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnCrazyAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
			m_btnForum.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnGameIntroduce.setTextColor(Color.rgb(63, 63, 63));
			m_btnCrazyAnswer.setTextColor(Color.rgb(18, 160, 212));
			m_btnForum.setTextColor(Color.rgb(63, 63, 63));
			m_layoutView.setVisibility(View.GONE);
			break;
		case R.id.btn_enterapps_forum:
			m_mainViewPager.setCurrentItem(FORUM);
			// 设置背景
			m_btnGameIntroduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnCrazyAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_up));
			m_btnForum.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_classify_down));
			m_btnGameIntroduce.setTextColor(Color.rgb(63, 63, 63));
			m_btnCrazyAnswer.setTextColor(Color.rgb(63, 63, 63));
			m_btnForum.setTextColor(Color.rgb(18, 160, 212));
			m_layoutView.setVisibility(View.GONE);
			break;

		// Toggles between pause and resume. Pausing shows the push text and hides the speed;
		// resuming restarts the download through executeStartDownFile with the same m_info.
		case R.id.btn_enterapp_down_push:
			if (misDown) {
				DownManagerService.getInstance(getApplicationContext()).executePauseDown(m_info.getPackageName());
				m_Tv_push.setVisibility(View.VISIBLE);
				m_tvShowSchedule.setVisibility(View.GONE);
				m_push.setBackgroundResource(R.drawable.btn_enterapps_start_click);
				misDown = false;
			} else {
				DownManagerService.getInstance(getApplicationContext()).executeStartDownFile(m_info);
				m_Tv_push.setVisibility(View.GONE);
				m_tvShowSchedule.setVisibility(View.VISIBLE);
				m_push.setBackgroundResource(R.drawable.btn_enterapps_push_click);
				misDown = true;
			}
			break;
		// Repeats the three removals of deleteAppDownedInfo, then returns the layout to the plain
		// download button.
		case R.id.btn_enterapp_down_delete:
			m_Tv_push.setVisibility(View.GONE);
			DownManagerService.getInstance(getApplicationContext()).deleteDownTask(m_info.getPackageName());
			DatabaseAdapter.getInstance(getApplicationContext()).deleOneDown(m_info.getUrl());
			Iterator<SoftInfo> it = DownManagerService.softList.iterator();
			while (it.hasNext()) {
				SoftInfo s = it.next();
				if (s.getPackageName().equals(m_info.getPackageName())) {
					it.remove();
				}
			}
			mPbShow.setVisibility(View.GONE);
			m_tvShowSchedule.setVisibility(View.GONE);
			m_push.setVisibility(View.GONE);
			m_delete.setVisibility(View.GONE);
			m_btnDown.setVisibility(View.VISIBLE);

			// Recounts the task maps after deletion and hides the badge at zero.
			List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
			int donwNumber = stateList.size();
			if (donwNumber > 0) {
				redPoint.setVisibility(View.VISIBLE);
				redPoint.setText("" + donwNumber);
				redPoint.setTextColor(0xffffffff);
			} else {
				redPoint.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * On result 520 this re-syncs the download controls and badge with
	 * DownManagerService.listTask, because downloads may have changed on the manager screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 520) {
			List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
			int donwNumber = stateList.size();
			Log.i("========游戏详情----------", donwNumber + "");
			if (donwNumber > 0) {
				redPoint.setVisibility(View.VISIBLE);
				redPoint.setText("" + donwNumber);
				redPoint.setTextColor(0xffffffff);
			} else {
				redPoint.setVisibility(View.GONE);
			}
			if (stateList.size() >= 1) {
				// The m_info check stops the loop when the response never arrived; otherwise the
				// first map holding this package sets the layout, as in netLink.
				for (int index = 0; m_info != null && index < donwNumber; index++) {
					Map<String, DownAsync> app = stateList.get(index);
					DownAsync aapApp = app.get(m_info.getPackageName());
					if (aapApp != null) {
						DownAsync.downPb.put(m_info.getPackageName(), mPbShow);
						DownAsync.speedMap.put(m_info.getPackageName(), m_tvShowSchedule);
						boolean isDown = stateList.get(index).get(m_info.getPackageName()).getDownState();
						if (isDown) {
							m_btnDown.setVisibility(View.GONE);
							mPbShow.setVisibility(View.VISIBLE);
							m_Tv_push.setVisibility(View.VISIBLE);
							m_delete.setVisibility(View.VISIBLE);
							m_tvShowSchedule.setVisibility(View.GONE);
							m_push.setVisibility(View.VISIBLE);
							m_push.setBackgroundResource(R.drawable.btn_enterapps_start_click);
							misDown = false;
							break;
						} else {
							m_btnDown.setVisibility(View.GONE);
							mPbShow.setVisibility(View.VISIBLE);
							m_tvShowSchedule.setVisibility(View.VISIBLE);
							m_push.setVisibility(View.VISIBLE);
							m_delete.setVisibility(View.VISIBLE);
							m_Tv_push.setVisibility(View.GONE);
							m_push.setBackgroundResource(R.drawable.btn_enterapps_push_click);
							misDown = true;
							break;
						}
					}
				}
			} else {
				m_btnDown.setText("下载 (" + size + ")");
				m_btnDown.setVisibility(View.VISIBLE);
				mPbShow.setVisibility(View.GONE);
				m_tvShowSchedule.setVisibility(View.GONE);
				m_push.setVisibility(View.GONE);
				m_delete.setVisibility(View.GONE);
				m_Tv_push.setVisibility(View.GONE);
				misDown = true;
				redPoint.setVisibility(View.GONE);
			}
		}
		// The superclass call runs after the re-sync, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the game icon URL (game_img, stored as appInfo) through the shared Volley ImageLoader,
	 * showing item_picture both while loading and on error. It must run only after m_info is set.
	 */
	public void setActionbarIco(ImageView v) {
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(v, R.drawable.item_picture, R.drawable.item_picture);
		imageLoader.get(m_info.getAppInfo(), imageListener);
	};

	/**
	 * Counts from the database boutique size. It only shows the badge and never hides it at zero.
	 */
	public void showDownNumber() {
		int donwNumber = DatabaseAdapter.getInstance(getApplicationContext()).getBoutiqueSize();
		if (donwNumber > 0) {
			redPoint.setVisibility(View.VISIBLE);
			redPoint.setText("" + donwNumber);
			redPoint.setTextColor(0xffffffff);
		}
	}

	/**
	 * Handles the "com.mengyou.buttondown" broadcast. The "broadcast" extra carries a package
	 * name; when it matches this game, the controls return to the download button. In both
	 * branches the badge is recounted from listTask.
	 */
	public class PackageBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("broadcast");
			if (m_info != null && state.equals(m_info.getPackageName())) {
				Log.i("====下载按钮====", "收到了一个更新按钮的广播");
				mPbShow.setVisibility(View.GONE);
				m_tvShowSchedule.setVisibility(View.GONE);
				m_push.setVisibility(View.GONE);
				m_delete.setVisibility(View.GONE);
				m_btnDown.setVisibility(View.VISIBLE);

				List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
				int donwNumber = stateList.size();
				if (donwNumber > 0) {
					redPoint.setVisibility(View.VISIBLE);
					redPoint.setText("" + donwNumber);
					redPoint.setTextColor(0xffffffff);
				} else {
					redPoint.setVisibility(View.GONE);
				}
			} else {
				List<Map<String, DownAsync>> stateList = DownManagerService.listTask;
				int donwNumber = stateList.size();
				if (donwNumber > 0) {
					redPoint.setVisibility(View.VISIBLE);
					redPoint.setText("" + donwNumber);
					redPoint.setTextColor(0xffffffff);
				} else {
					redPoint.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Unregistering the receiver, cancelling requests tagged with this activity and leaving the
	 * activity stack happen first. After that, the view and fragment references are dropped.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		m_aboutGameBeans.clear();
		m_queue.cancelAll(this); // 将未完成的请求全部取消
		ActivityStack.getScreenManager().popActivity(this);
		m_fragments.clear();
		
		m_fragments = null;

		m_mainViewPager = null;
		m_btnCrazyAnswer = null;
		m_btnGameIntroduce = null;
		m_btnReturn = null;
		m_layoutView = null;
		m_btnDown = null;
		m_info = null;
		m_package_at_Button = null;
		System.gc();

		appsCrazyAnswerFragment = null;
		appsForumFragment = null;
		// The fragment's onDestroy is called directly here, apart from the fragment manager's own
		// lifecycle calls.
		if (appsGameintroduceFragment != null) {
			appsGameintroduceFragment.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session start for the analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The introduce fragment's onPause is forwarded directly before the analytics pause and
		// the superclass call.
		if (appsGameintroduceFragment != null) {
			appsGameintroduceFragment.onPause();
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
