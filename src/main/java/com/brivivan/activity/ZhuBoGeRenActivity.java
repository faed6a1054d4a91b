/*
 * Displays a profile screen for the ID passed in the gerenID extra: a header with the profile and
 * one game, then a paged list of messages. The requests run as a chain on the shared Volley queue.
 * netHeadView fills mHeadBean, and its reply starts netListView for page 1, whose reply attaches
 * the header, footer and adapter and closes the progress dialog. Later pages come from pagination
 * when scrolling stops with the footer as the last visible row; isEnter guards these calls and
 * index numbers them. A checked like button sends one more request from onDestroy.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.ZhuBoGeRenListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.ZhuBoGeRenHeadBean;
import com.brivivan.bean.ZhuBoGeRenItemBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuBoGeRenActivity extends Activity implements OnScrollListener {
	private Button mBtnReturn;
	private ListView mListView;
	private int mUserID;
	private List<ZhuBoGeRenItemBean> mGeRenItemList;
	private RequestQueue mQueue;
	protected ZhuBoGeRenListViewAdapter adapter;
	private LayoutInflater mInflater;
	private ZhuBoGeRenHeadBean mHeadBean;
	private ImageLoader mImageLoader;
	private ImageView mHeadBackground;
	private ImageView mHeadIcon;
	private TextView mHeadName;
	private TextView mHeadContent;
	private RadioButton mHeadZan;
	private TextView mHeadTime;
	private ImageView mHeadGameIcon;
	private TextView mHeadGameName;
	private TextView mHeadGameContent;
	/**
	 * Next page number to request. It starts at 1 for netListView's first page and rises by one
	 * after each reply other than "9".
	 */
	private int index = 1;
	private TextView loadTextview;
	private ProgressBar loadProgressbar;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Only stored and logged. The load-more check uses visibleLastIndex instead.
	 */
	private int visibleItemCount;
	private LinearLayout mHeadOnClick;
	private ProgressDialog m_progressDialog;
	private boolean isEnter = true;
	/**
	 * Set from the like button's checked state and read only in onDestroy to decide whether the
	 * like request is sent.
	 */
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhubogeren);
		// The dialog is shown before any request starts and stays until the list reply arrives or a
		// head or list request fails.
		m_progressDialog = new ProgressDialog(ZhuBoGeRenActivity.this);
		m_progressDialog.setMessage("拼命加载中...");
		m_progressDialog.setCanceledOnTouchOutside(false);
		m_progressDialog.show();
		ActivityStack.getScreenManager().pushActivity(this);
		PushAgent.getInstance(this).onAppStart();
		// Falls back to 404 when the extra is absent. The value is put into every request in this
		// screen, including the like request.
		mUserID = getIntent().getIntExtra("gerenID", 404);
		mQueue = MVolley.getRequestQueue();
		mImageLoader = MVolley.getImageLoader();
		mGeRenItemList = new ArrayList<ZhuBoGeRenItemBean>();
		mHeadBean = new ZhuBoGeRenHeadBean();
		init();
		// Only the header request starts here. The list request is sent from its success callback,
		// so the header data is in place before the list reply builds the header view.
		netHeadView("http://203.0.113.10:8080/apk8/teamanchor?teid=" + mUserID);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ListView's header-wrapping adapter reports a negative id for header and
				// footer rows, so those taps are ignored. For message rows the id is used directly
				// as an index into mGeRenItemList.
				if (id >= 0) {
					startActivity(new Intent(getApplicationContext(),
							ZhuBoXiangQingActivity.class).putExtra(
							"wenzhangID", mGeRenItemList.get((int) id).getId()));
				}
			}
		});

		mBtnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void init() {
		mBtnReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mBtnReturn.setText("个人主页");
		mListView = (ListView) findViewById(R.id.lv_zhubo_geren);
		mListView.setOnScrollListener(this);

	}

	/**
	 * Each call inflates a new header and rebinds every mHead field to it. setHeadContent has to
	 * run afterwards to fill those new views.
	 */
	private View setHeadView() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.view_zhubo_geren_head, null);
		initHead(v);
		return v;
	}

	private void initHead(View v) {
		mHeadOnClick = (LinearLayout) v
				.findViewById(R.id.layout_zhubo_geren_head_game);
		mHeadBackground = (ImageView) v
				.findViewById(R.id.im_zhubo_geren_head_background);
		mHeadIcon = (ImageView) v.findViewById(R.id.im_zhubo_geren_head_icon);
		mHeadName = (TextView) v.findViewById(R.id.tv_zhubo_geren_head_name);
		mHeadContent = (TextView) v
				.findViewById(R.id.tv_zhubo_geren_head_content);
		mHeadZan = (RadioButton) v.findViewById(R.id.rb_zhubo_geren_head_zan);
		setZanListener();
		mHeadTime = (TextView) v.findViewById(R.id.tv_zhubo_geren_item_head_time);
		mHeadGameIcon = (ImageView) v.findViewById(R.id.im_zhubo_geren_item_head_gameicon);
		mHeadGameName = (TextView) v.findViewById(R.id.tv_zhubo_geren_item_head_title);
		mHeadGameContent = (TextView) v.findViewById(R.id.tv_zhubo_geren_item_head_content);
	}

	/**
	 * A RadioButton cannot be unchecked by tapping it again, so once the user checks it isClick
	 * stays true. The count text is then replaced by a fixed label.
	 */
	private void setZanListener() {
			mHeadZan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isClick = isChecked;
					mHeadZan.setTextColor(Color.WHITE);
					mHeadZan.setText("赞啦");
				}
			});
	}

	/**
	 * Images load asynchronously through the shared ImageLoader, with the given drawable used as
	 * both the loading placeholder and the error image. The text views are filled at once from
	 * mHeadBean.
	 */
	private void setHeadContent() {
		ImageListener imageListener = ImageLoader.getImageListener(
				mHeadBackground, R.drawable.gamepicture_paihang_cached,
				R.drawable.gamepicture_paihang_cached);
		mImageLoader.get(mHeadBean.getMainBackground(), imageListener);
		ImageListener imageListenerT = ImageLoader.getImageListener(mHeadIcon,
				R.drawable.item_picture, R.drawable.item_picture);
		mImageLoader.get(mHeadBean.getIcon(), imageListenerT);
		ImageListener imageListenerG = ImageLoader.getImageListener(mHeadGameIcon,
				R.drawable.item_picture, R.drawable.item_picture);
		mImageLoader.get(mHeadBean.getGameIcon(), imageListenerG);
		mHeadName.setText(mHeadBean.getName());
		mHeadContent.setText(mHeadBean.getContent());
		// The like count is shown as the button's own text. setText does not fire the
		// checked-change listener, so isClick is unaffected.
		mHeadZan.setText("" + mHeadBean.getZan());
		mHeadGameName.setText(mHeadBean.getGameName());
		mHeadGameContent.setText(mHeadBean.getGameContent());
		mHeadOnClick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The game id is handed to the next screen through the application singleton, not
				// as an intent extra.
				Mapplication.getInstance().setGameID(mHeadBean.getGameId());
				startActivity(new Intent(getApplicationContext(),
						EnterAppsActivity.class));
			}
		});
	}

	private void netHeadView(String urlString) {
		StringRequest stringRequest = new StringRequest(urlString,
				new Listener<String>() {
					@Override
					public void onResponse(String reString) {
						Log.i("======个人主页 head json====", reString);
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(reString);
							// The reply must be an array with the profile object at index 0 and
							// the game object at index 1. A missing key or element throws
							// JSONException, and any fields after that point keep their earlier
							// values.
							JSONObject objectUp = jsonArray.getJSONObject(0);
							mHeadBean.setMainBackground(objectUp
									.getString("team_Background_Img"));
							mHeadBean.setName(objectUp.getString("team_Name"));
							mHeadBean.setContent(objectUp
									.getString("team_Personal_Profile"));
							mHeadBean.setZan(objectUp.getInt("team_Good"));
							mHeadBean.setIcon(objectUp.getString("team_Img"));
							JSONObject objectDown = jsonArray.getJSONObject(1);
							mHeadBean.setGameIcon(objectDown.getString("game_img"));
							mHeadBean.setGameName(objectDown.getString("game_title_2"));
							mHeadBean.setGameId(objectDown.getInt("game_id"));
							mHeadBean.setGameContent(objectDown.getString("game_test"));
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even when parsing failed. On a network error it is never
						// reached, so the list is never requested and only the dialog is
						// dismissed.
						netListView("http://203.0.113.10:8080/apk8/teammessagetable?teid="
								+ mUserID + "&page=" + index);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("==========volley==========", volleyError + "");
						m_progressDialog.dismiss();
					}
				});
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}
	public void netListView(String urlString) {
		StringRequest stringRequest = new StringRequest(
				urlString, new Listener<String>() {
					// This instance initializer runs when the listener is built, before the
					// request is queued. That sets loadProgressbar and loadTextview before
					// onResponse or pagination touch them.
					View v = setFooterView();
					@Override
					public void onResponse(String reString) {
						// 服务器返回"9"表示没有数据
						if (reString.equals("9")) {
							// Empty case: the loading row is hidden, but the header, footer and an
							// adapter over the empty list are still attached. This makes adapter
							// non-null and leaves index at 1.
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setVisibility(View.GONE);
							mListView.addHeaderView(setHeadView());
							setHeadContent();
							mListView.addFooterView(v);
							adapter = new ZhuBoGeRenListViewAdapter(
									getApplicationContext(), mGeRenItemList);
							mListView.setAdapter(adapter);
							m_progressDialog.dismiss();
						} else {
							Log.i("======个人主页 listview json====", reString);
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(reString);
								int size = jsonArray.length();
								// A page shorter than 10 items counts as the last one, so the
								// loading row is hidden and no longer looks like more is coming.
								if (size < 10) {
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setVisibility(View.GONE);
								}
								for (int i = 0; i < size; i++) {
									ZhuBoGeRenItemBean bean = new ZhuBoGeRenItemBean();
									JSONObject object = jsonArray
											.getJSONObject(i);
									bean.setIcon(object.getString("message_Img"));
									bean.setId(object.getInt("message_Id"));
									bean.setTime(object
											.getString("publish_Message_Time"));
									bean.setTitle(object
											.getString("message_Title"));
									bean.setContent(object
											.getString("message_Content"));
									bean.setReadNumber(object
											.getString("read_Message_Num"));
									bean.setPinglun(object
											.getString("message_Comment_Num"));
									bean.setZhuanfa(object
											.getString("message_Repeat_Num"));
									// Only the first item of the first page is flagged. Items
									// added by pagination never get the flag.
									if (i == 0) {
										bean.setShowHot(true);
									}
									mGeRenItemList.add(bean);
								}
								// The header and footer are added before setAdapter, which older
								// Android versions require. If parsing throws, none of this runs
								// and adapter stays null, so onScrollStateChanged never asks for
								// more pages.
								mListView.addHeaderView(setHeadView());
								setHeadContent();
								mListView.addFooterView(v);
								adapter = new ZhuBoGeRenListViewAdapter(
										getApplicationContext(), mGeRenItemList);
								mListView.setAdapter(adapter);
								index++;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							m_progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("==========volley==========", volleyError + "");
						m_progressDialog.dismiss();
					}
				});
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}
	

	@Override
	protected void onDestroy() {
		// The like request carries no tag, so the cancelAll below does not drop it, and it can
		// finish after the activity is gone.
		if (isClick) {
			netSendZan("http://203.0.113.10:8080/apk8/teamgood?uid=" + mUserID);
		}
		// Cancels the pending head, list and page requests tagged with this activity, so their
		// callbacks do not touch the fields nulled next.
		mQueue.cancelAll(this);
		mGeRenItemList = null;
		mHeadBean = null;
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("zhubo_geren_Screen");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("zhubo_geren_Screen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last row on screen, counting the header and footer. For example, with
		// firstVisibleItem 3 and 5 visible rows it is 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		Log.i("firstVisibleItem", firstVisibleItem + "");
		Log.i("visibleItemCount", this.visibleItemCount + "");
		Log.i("visibleLastIndex", visibleLastIndex + "");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表数据尚未加载完成
		if (adapter == null) {
			return;
		}
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// Rows run header at 0, items from 1 to getCount(), then the footer. With 10 items,
		// itemsLastIndex is 9 and lastIndex is 11, the footer, so loading starts only when
		// scrolling stops with the footer as the last visible row.
		int lastIndex = itemsLastIndex + 2; // 加上头部和尾部两项
		Log.i("scrollState", scrollState + "");
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 如果是自动加载,可以在这里放置异步加载数据的代码
			Log.i("LOADMORE", "loading...");
			// isEnter lets only one page request run at a time. A non-"9" reply or a failed request
			// in pagination sets it back to true. After a "9" reply it stays false, so no further
			// page is requested.
			if (isEnter) {
				isEnter = false;
				pagination("http://203.0.113.10:8080/apk8/teammessagetable?teid="
						+ mUserID + "&page=" + index);
			}
		}
	}
	/**
	 * Reassigns loadProgressbar and loadTextview to the new view's widgets on each call.
	 * pagination updates whichever footer was inflated last.
	 */
	public View setFooterView() {
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_loading_iteam, null);
		loadProgressbar = (ProgressBar) v
				.findViewById(R.id.pb_all_listview_loading_item);
		loadTextview = (TextView) v
				.findViewById(R.id.tv_all_listview_loading_item);
		return v;
	}

	public void pagination(String urlString) {
		StringRequest stringRequest = new StringRequest(
				urlString, new Listener<String>() {
					
					@Override
					public void onResponse(String reString) {
						// After a "9" reply the spinner is hidden and the footer text changes, but
						// index and isEnter are left as they are.
						if(reString.equals("9"))
						{
							Log.i("===跳出去了===", reString);
							loadProgressbar.setVisibility(View.GONE);
							loadTextview.setText("别翻了真没有了!");
						}else{
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(reString);
								Log.i("===破解json===", reString);
								int iSize = jsonArray.length();
								// A short page is treated as the end. Its items are still appended
								// below, and the footer switches to the end-of-list text.
								if (iSize < 10) {
									loadProgressbar.setVisibility(View.GONE);
									loadTextview.setText("别翻了真没有了!");
								}
								for (int i = 0; i < iSize; i++) {
									ZhuBoGeRenItemBean bean = new ZhuBoGeRenItemBean();
									JSONObject object = jsonArray
											.getJSONObject(i);
									bean.setIcon(object.getString("message_Img"));
									bean.setId(object.getInt("message_Id"));
									bean.setTime(object
											.getString("publish_Message_Time"));
									bean.setTitle(object
											.getString("message_Title"));
									bean.setContent(object
											.getString("message_Content"));
									bean.setReadNumber(object
											.getString("read_Message_Num"));
									bean.setPinglun(object
											.getString("message_Comment_Num"));
									bean.setZhuanfa(object
											.getString("message_Repeat_Num"));
									// The items are appended to the same list the adapter holds,
									// so notifyDataSetChanged is enough to show them without a new
									// adapter.
									mGeRenItemList.add(bean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// index only advances after a reply other than "9"; isEnter also comes
							// back after a failed request.
							adapter.notifyDataSetChanged();
							index++;
							isEnter = true;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("==========volley==========", volleyError + "");
						isEnter = true;
					}
				});
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}
	/**
	 * Fire-and-forget: both callbacks only log, and nothing on screen changes with the result.
	 */
	private void netSendZan(String urlString) {
		StringRequest stringRequest = new StringRequest(
				urlString, new Listener<String>() {
					@Override
					public void onResponse(String reString) {
						Log.e("==========赞==========", "赞成功");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("==========volley==========", volleyError + "");
					}
				});
		mQueue.add(stringRequest);
	}

}
