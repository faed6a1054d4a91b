/*
 * Runs the profile and settings screen: it shows the user's title, name, gold, answer accuracy and
 * avatar, and lets the user rename, change the avatar, flip two toggles and open other screens.
 * User fields live in mapplication; updataMain fills them from the server on every onResume, and
 * the views read them back. A rename is a GET handled by netName, which answers by restoring
 * display mode. A new avatar comes from the camera or the album, is cropped, then uploaded by
 * sendPhoto on a background thread; the photo and stream fields carry the cropped image from
 * onActivityResult into that task.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.MainActivity;
import com.brivivan.R;
import com.brivivan.application.Mapplication;
import com.brivivan.imageview.CircleImage;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.brivivan.utils.ServerSetting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageActivity extends Activity implements View.OnClickListener {
	private Button m_btnUpdata;// 检测版本
	private Button m_btnfinishChange;// 完成
	private TextView mViewlocation;// 指向view
	private Button mbtnReturn;// 返回
	private Button mBtnBangdan;// 排行榜
	private ToggleButton mTBtn_movew;// 开启关闭移动
	private ToggleButton mTBtn_dingyue;// 开启关闭订阅
	private PopupWindow mPopupWindow;
	private EditText m_edEnterUsername;// 输入用户名
	/**
	 * netName compares the whole reply body with this value; EORRY ("0") means the name is taken,
	 * and any other reply is treated as a server error.
	 */
	public final String SUCCESS = "1";// 命名成功

	// 图片requestCode
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The three request codes form a chain: album results come back with 0 and camera results with
	 * 1, and both are sent on to the crop screen, whose result comes back with 2.
	 */
	public static final int PHOTO_RESULT = 2;
	public static final int PHOTO_ZOOM = 0;
	public static final int TAKE_PHOTO = 1;
	private LinearLayout m_btnUpdate;// 可更新软件
	private LinearLayout m_btnMessage;// 消息中心
	private LinearLayout m_btnDownManage;// 下载和管理
	private LinearLayout m_btnUser;// 软件使用须知
	private LinearLayout m_btnAbout;// 关于软件
	private LinearLayout m_btnCenter;// 消息推送设置
	private LinearLayout m_jiance;// 版本检测更新
	private TextView m_userTitle;// 标题textview
	private TextView m_userName;// 用户名
	private TextView m_gold;// 金币

	private ImageView m_redPoint_username;
	private ImageView m_redPoint_upapps;

	private Button m_btnChange;// 更改昵称
	private Mapplication mapplication;
	private RequestQueue m_queue;
	private CircleImage m_imUserIcon;// 圆形头像
	private ImageLoader imageLoader;

	/**
	 * Set only by the camera button; onActivityResult rebuilds the photo's file path from this
	 * name, because the camera result carries no image.
	 */
	private String imageDir;// 存到SD卡的图片名字

	private TextView m_teZhengquelv;// 答题正确率
	private String mname;// 用户输入的名字

	public static final String ACTION_INTENT_TEST = "com.mengyou.package";

	@Override
	protected void onCreate(Bundle savedInstanceState) {//初始化
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_manage);
		PushAgent.getInstance(this).onAppStart();
		mapplication = (Mapplication) getApplication();

		m_queue = MVolley.getRequestQueue();//gen queue简化后的队列
		imageLoader = MVolley.getImageLoader();// 图片队列
		init();
		initPupopWindow();
		// Runs after init() because it needs m_redPoint_username to be found first.
		checkRedPoint();

		// An empty update list stores true and hides the dot; for example, a size of 3 stores
		// false and shows the dot.
		if (MainActivity.upAppsInfos.size() < 1) {// 是否有可更新软件
			Config.setUpdataApp(getApplicationContext(), true);
			m_redPoint_upapps.setVisibility(View.GONE);
		} else {
			Config.setUpdataApp(getApplicationContext(), false);
			m_redPoint_upapps.setVisibility(View.VISIBLE);
		}

		// Listeners are attached after init() has restored both toggles, so restoring the saved
		// state does not fire them.
		setListener();
	}

	// 红点显示判断
	private void checkRedPoint() {
		// This only ever shows the dot; it is hidden again in onClick and after a successful
		// rename in netName.
		if (!Config.getRedPointName(this)) {
			m_redPoint_username.setVisibility(View.VISIBLE);
		} 
	}

	// 开启悬浮界面并且记录这多动选项
	private void setListener() {
		mTBtn_movew
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change shows or hides the floating view at once and stores the new
						// state through Config.
						if (isChecked) {// 是否开启悬浮窗
							Mapplication.getInstance().showMoveView();
							Config.setMoveImageView(getApplicationContext(),
									isChecked);
						} else {
							Mapplication.getInstance().inVisableMoveView();
							Config.setMoveImageView(getApplicationContext(),
									isChecked);
						}
					}
				});
		mTBtn_dingyue
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This toggle only stores its state; nothing else on this screen reacts to
						// it.
						Config.setDingYue(getApplicationContext(), isChecked);

					}
				});
	}

	@SuppressWarnings("deprecation")
	private void initPupopWindow() {
		View view = ((LayoutInflater) (ManageActivity.this)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_pupopwindow_manage_usericon, null);
		view.findViewById(R.id.btn_pupop_camera).setOnClickListener(this);
		view.findViewById(R.id.btn_pupop_album).setOnClickListener(this);

		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// The empty background together with outside touch lets a tap outside the popup close it;
		// being focusable lets the popup take key events such as back.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

	}

	private void init() {
		mbtnReturn = (Button) findViewById(R.id.btn_actionbar_return);
		mbtnReturn.setText("返回");
		mbtnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Anchor view that the avatar popup drops down from.
		mViewlocation = (TextView) findViewById(R.id.popupwindown_view);

		mTBtn_movew = (ToggleButton) findViewById(R.id.tbtn_manage_move);
		mTBtn_movew.setChecked(Config.getMoveImageView(getApplicationContext()));

		mTBtn_dingyue = (ToggleButton) findViewById(R.id.tbtn_manage_dingyue);
		mTBtn_dingyue.setChecked(Config.getDingYue(getApplicationContext()));
		mBtnBangdan = (Button) findViewById(R.id.btn_manage_bang);
		mBtnBangdan.setOnClickListener(this);

		m_imUserIcon = (CircleImage) findViewById(R.id.im_manage_usericon);
		m_imUserIcon.setOnClickListener(this);
		m_btnUpdate = (LinearLayout) findViewById(R.id.layout_btn_manage_update);
		m_btnUpdate.setOnClickListener(this);
		m_btnDownManage = (LinearLayout) findViewById(R.id.layout_btn_manage_downmanage);
		m_btnDownManage.setOnClickListener(this);
		m_btnUser = (LinearLayout) findViewById(R.id.layout_btn_manage_understand);
		m_btnUser.setOnClickListener(this);
		m_btnAbout = (LinearLayout) findViewById(R.id.layout_btn_manage_about);
		m_btnAbout.setOnClickListener(this);
		m_jiance = (LinearLayout) findViewById(R.id.layout_btn_manage_jiance);
		m_jiance.setOnClickListener(this);

		m_userTitle = (TextView) findViewById(R.id.tv_manage_usertitle);// 用户称号层
		// Starting values come from mapplication; updataMain replaces them on each resume.
		m_userTitle.setText(mapplication.getUserTitle());

		m_userName = (TextView) findViewById(R.id.tv_manage_username);// 用户名
		m_gold = (TextView) findViewById(R.id.tv_manage_gold);
		m_gold.setText(mapplication.getGold() + "");

		m_btnChange = (Button) findViewById(R.id.btn_manage_change);
		m_btnChange.setOnClickListener(this);
		m_btnfinishChange = (Button) findViewById(R.id.btn_manage_finish_change);
		m_btnfinishChange.setOnClickListener(this);
		m_edEnterUsername = (EditText) findViewById(R.id.ed_manage_username);

		m_teZhengquelv = (TextView) findViewById(R.id.tv_manage_zhengquelv);
		m_redPoint_username = (ImageView) findViewById(R.id.im_redpoint_username);
		m_redPoint_upapps = (ImageView) findViewById(R.id.im_redpoint_upapps);
	}

	/**
	 * Shared between onActivityResult and the upload AsyncTask's callbacks, which read them after
	 * the background work finishes.
	 */
	private ByteArrayOutputStream stream;
	private Bitmap photo;

	private String urlString = "http://203.0.113.10:8080/apk8/photo";

	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Cancelled or failed results fall straight through to super without any action.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_ZOOM) {// 系统图库
				photoZoom(data.getData());
			}
			if (requestCode == TAKE_PHOTO) {
				// The camera branch ignores data and reads the file the camera was told to write,
				// for example temp.jpg in the external storage root.
				File picture = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ imageDir);
				photoZoom(Uri.fromFile(picture));
			}
			if (requestCode == PHOTO_RESULT) {// 结果
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped bitmap is in the extras because photoZoom asks for return-data;
					// it should be 250 by 250.
					photo = extras.getParcelable("data");// 裁剪后的图片
					stream = new ByteArrayOutputStream();
					// JPEG at quality 80; if compress returns false, no upload starts and the user
					// sees no message.
					boolean isTrue = photo.compress(
							Bitmap.CompressFormat.JPEG, 80, stream);
					if (isTrue) {
						new AsyncTask<Void, Void, Integer>() {

							@Override
							protected Integer doInBackground(Void... params) {
								// sendPhoto blocks on the network, so it runs here on the worker
								// thread rather than on the UI thread.
								return sendPhoto(stream.toByteArray());
							}

							@Override
							protected void onPostExecute(Integer result) {
								Log.i("==========返回状态数值====", result + "");
								Log.i("====输出流内容====", stream.toString());
								// Runs on the UI thread; the avatar view is replaced only when the
								// server accepted the upload.
								if (result == SUC) {
									m_imUserIcon.setImageBitmap(photo);
									Toast.makeText(getApplicationContext(),
											"图片上传成功", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(getApplicationContext(),
											"图片上传失败，请重试",
											Toast.LENGTH_SHORT).show();
								}
								super.onPostExecute(result);
							}
						}.execute();
					}

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	private void photoZoom(Uri uri) {
		// Asks the crop screen for a 1:1 square scaled to 250 by 250 and returned inline, and
		// routes its result back as PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 宽高比 1:1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_manage_usericon:
			// Tapping the avatar toggles the popup, which opens below the anchor shifted 20 pixels
			// down.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {

				mPopupWindow.showAsDropDown(mViewlocation, 0, 20);
			}
			break;
		case R.id.btn_manage_change:// 更改用户昵称按钮
			// Switches the name row into edit mode; netName success and onResume switch it back.
			m_btnChange.setVisibility(View.GONE);
			m_edEnterUsername.setVisibility(View.VISIBLE);
			m_btnfinishChange.setVisibility(View.VISIBLE);
			m_userName.setVisibility(View.GONE);
			String getname = mapplication.getUserName();//getname为了把光标放到用户名末尾
			m_edEnterUsername.setText(getname);
			m_redPoint_username.setVisibility(View.GONE);
			// Puts the cursor after the last character, so a name "abc" gets selection index 3.
			m_edEnterUsername.setSelection(getname.length());
			break;
		case R.id.btn_manage_finish_change:
			// Trimming first means input of only spaces becomes empty, shows the error and sends
			// no request.
			mname = m_edEnterUsername.getText().toString().trim();//去掉空格
			if (TextUtils.isEmpty(mname)) {
				m_edEnterUsername
						.setError(Html.fromHtml("<font color=#000000>用户名不能为空"));
			} else {
				String name = null;
				try {//如果不编码会有乱码
					// Encoding keeps spaces and non-ASCII characters intact in the query string,
					// for example "a b" becomes "a+b"; the unencoded mname is kept for display.
					name = URLEncoder.encode(mname, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				netName("http://203.0.113.10:8080/apk8/updateuser?phoneid="
						+ Config.getPhoneID(this) + "&un=" + name);
			}
			break;
		case R.id.btn_manage_bang:// 初始化榜单
			startActivity(new Intent(getApplicationContext(),
					BangDanActivity.class));
			break;
		case R.id.layout_btn_manage_understand:// 用户须知
			startActivity(new Intent(getApplicationContext(),
					UserUnderstand.class));
			break;
		case R.id.layout_btn_manage_update:// 可更新软件
			// The update dot is cleared as soon as the user opens the update list.
			m_redPoint_upapps.setVisibility(View.GONE);
			startActivity(new Intent(getApplicationContext(),
					UpAppsActivity.class));
			break;
		case R.id.layout_btn_manage_downmanage:// 下载和管理
			startActivity(new Intent(getApplicationContext(),
					ManageDownAndLotsOfActivity.class));
			break;
		case R.id.layout_btn_manage_about:// 关于软件
			startActivity(new Intent(getApplicationContext(),
					AboutWomenActivity.class));
			break;
		case R.id.layout_btn_manage_jiance:// 更新检测
			// The check result arrives in the listener below; status 2 produces no message for the
			// user.
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(
								getApplicationContext(), updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(getApplicationContext(), "当前是最新版本",
								Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						break;
					case 3: // time out
						Toast.makeText(getApplicationContext(), "连接超时，请稍候重试",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			break;
		case R.id.btn_pupop_camera:// 拍照，结果存为一张照片文件
			// With EXTRA_OUTPUT the camera writes the full image to this file, so the result
			// intent carries no picture.
			imageDir = "temp.jpg";// 照片文件名
			Intent intent_camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(
							Environment.getExternalStorageDirectory(),
							imageDir)));// 照片保存位置
			startActivityForResult(intent_camera, TAKE_PHOTO);
			mPopupWindow.dismiss();
			break;
		case R.id.btn_pupop_album:
			// Album picks return a content URI through the chooser under PHOTO_ZOOM, and that
			// branch passes it straight to cropping.
			Intent intent_dlbum = new Intent("android.intent.action.GET_CONTENT");
			intent_dlbum.setType(IMAGE_UNSPECIFIED);
			Intent wrapperIntent = Intent.createChooser(intent_dlbum, null);
			startActivityForResult(wrapperIntent, PHOTO_ZOOM);
			mPopupWindow.dismiss();
			break;
		}
	}

	public final String EORRY = "0";

	/**
	 * The reply body is matched exactly against SUCCESS and EORRY; on success, edit mode closes,
	 * the new name is stored in mapplication, the dot flag is set and a broadcast goes out.
	 */
	public void netName(String url) {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reString) {
						if (reString.equals(SUCCESS)) {
							m_edEnterUsername.setText(mname);
							m_btnChange.setVisibility(View.VISIBLE);
							m_edEnterUsername.setVisibility(View.GONE);
							m_btnfinishChange.setVisibility(View.GONE);
							m_userName.setVisibility(View.VISIBLE);
							mapplication.setUserName(mname);
							m_userName
									.setText(mapplication.getUserName());
							// Setting this flag stops checkRedPoint from showing the name dot
							// again on later creates.
							Config.setRedPointName(ManageActivity.this, true);
							m_redPoint_username.setVisibility(View.GONE);
							// Broadcasts ACTION_INTENT_TEST with the extra "broadcast" set to
							// "manage", so registered receivers can react to the new name.
							Intent intent = new Intent(ACTION_INTENT_TEST);
							intent.putExtra("broadcast", "manage");
							sendBroadcast(intent);
						} else if (reString.equals(EORRY)) {
							m_edEnterUsername.setError(Html
									.fromHtml("<font color=#000000>用户名已存在"));
						} else {
							m_edEnterUsername
									.setError(Html
											.fromHtml("<font color=#000000>你人品爆发了，服务器坏了"));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the edit field stays open with no
						// message shown.
						Log.e("==========volley==========", error + "");
					}
				});
		m_queue.add(request);
	}

	@Override
	protected void onResume() {//回来重新更新主页保证粘性
		// Issues the profile request on every resume; the views below first show cached values,
		// and server data replaces them when the response arrives.
		updataMain("http://203.0.113.10:8080/apk8/yijian?phoneid="
				+ Config.getPhoneID(this));
		m_btnChange.setVisibility(View.VISIBLE);
		m_edEnterUsername.setVisibility(View.GONE);
		m_btnfinishChange.setVisibility(View.GONE);
		m_userName.setVisibility(View.VISIBLE);
		// The response handler writes a new name into mapplication but does not update this view,
		// so that name shows on the next resume.
		m_userName.setText(mapplication.getUserName());
		Log.i("======更新list数量=====", MainActivity.upAppsInfos.size() + "");
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("Manage_Screen");
	}

	public void updataMain(String url) {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					// These fields belong to the listener, which is created anew for each call, so
					// they start as null for every request.
					String touXiang, zString;
					@Override
					public void onResponse(String reString) {
						try {
							JSONObject jsonObject = new JSONObject(reString);
							String ch = jsonObject.getString("chenghao");
							// One title value from the server is stored as a different display
							// title; every other title is stored as it is.
							if (ch.equals("停尸")) {
								mapplication.setUserTitle("木头人");
							} else {
								mapplication.setUserTitle(ch);
							}
							mapplication.setUserName(jsonObject
									.getString("userName"));
							mapplication.setGold(jsonObject.getInt("jinBi"));
							zString = jsonObject
									.getString("anwerAccuracy");
							touXiang = jsonObject
									.getString("userImg");
						} catch (JSONException e) {
							// On a parse failure the views are still refreshed from mapplication,
							// and any fields read after the failing key keep their earlier values.
							e.printStackTrace();
						}
						m_gold.setText(mapplication.getGold() + "");
						m_userTitle.setText(mapplication.getUserTitle());
						m_teZhengquelv.setText(zString);
						if (touXiang != null) {// 解析失败时没有头像地址
							Log.i("====头像地址===", touXiang);
							ImageLoader.ImageListener imageListener = ImageLoader
									.getImageListener(m_imUserIcon,
											R.drawable.item_picture,
											R.drawable.item_picture);
							// The item_picture drawable is shown while the image loads and also if
							// loading fails.
							imageLoader.get(touXiang, imageListener);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError ve) {
						Log.e("==========volley==========", ve + "");
					}
				});
		m_queue.add(request);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is recorded before the session pause, mirroring onResume, which resumes the
		// session and then starts the page.
		MobclickAgent.onPageEnd("Manage_Screen");
		MobclickAgent.onPause(this);
	}

	// 头像返回值
	private final int FAIL = 0;
	/**
	 * sendPhoto returns one of these two values, and onPostExecute compares its result with SUC.
	 */
	private final int SUC = 1;// 成功

	/**
	 * Must run off the UI thread; it may block for up to 30 seconds while connecting plus 30
	 * seconds while reading.
	 */
	public int sendPhoto(byte[] data) {
		JSONObject json1 = new JSONObject();
		try {
			// Base64.DEFAULT adds line breaks every 76 characters and turns every 3 bytes into 4
			// characters; the string is wrapped as JSON under key "p" and then form-encoded as the
			// "photo" field.
			String photoString = new String(Base64.encode(data, Base64.DEFAULT));//转成Base64字符串
			json1.put("p", photoString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// FAIL is the default, and only a 200 response whose body equals "success" changes it.
		int state = FAIL;
		HttpClient client = new DefaultHttpClient();
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("photo", json1.toString()));
			list.add(new BasicNameValuePair("userID", mapplication
					.getUserID() + ""));
			// The URL goes through ServerSetting.rewrite before it is parsed; a malformed result
			// throws URISyntaxException and returns FAIL.
			HttpPost request = new HttpPost(new URI(ServerSetting.rewrite(urlString)));
			request.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			// Both the connect timeout and the read timeout are 30000 ms, which is 30 seconds.
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					30000);

			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity enEntity = response.getEntity();
				if (null != enEntity) {

					String out = EntityUtils.toString(enEntity);

					// The match is exact, so a body such as "success\n" counts as a failure.
					if (out.equals("success")) {
						state = SUC;
						Log.i("=====状态====", "上传成功");
					} else {
						state = FAIL;
						Log.i("=====状态====", "上传失败");
					}
				} else {
					Log.i("=====状态====", "链接服务器超时");
					state = FAIL;
				}
			} else {
				Log.i("=====状态====", "HttpPost方式请求失败");
				state = FAIL;
			}
		} catch (URISyntaxException e) {
			state = FAIL;
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			state = FAIL;
			e.printStackTrace();

		} catch (IOException e) {
			Log.i("=====状态====", "服务器连接超时");
			state = FAIL;
			e.printStackTrace();
		}
		return state;

	}

}
