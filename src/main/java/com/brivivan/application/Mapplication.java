/*
 * Application subclass that publishes itself through a static getter and holds process-wide
 * values: user and game fields, a download list, an int list, screen sizes and a shared thread
 * pool. onCreate stores the instance, initialises MVolley, adds a floating icon to the
 * WindowManager and registers two WeChat share handlers. The icon starts hidden. showMoveView,
 * inVisableMoveView and isMoveImageViewShow toggle it, a tap opens ZhuBoMainActivity and a long
 * press hides it. The lists are unsynchronized and handed out as live references.
 */
package com.brivivan.application;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brivivan.R;
import com.brivivan.activity.ZhuBoMainActivity;
import com.brivivan.imageview.MoveView;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Mapplication extends Application implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Set in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	private static Mapplication mapplication;
	private MoveView moveView;
	private WindowManager windowManager;
	/**
	 * Created once and shared. createView fills it in through getWindowParams and adds the overlay
	 * with this same object, so anyone holding it changes the params the icon was laid out with.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	private WindowManager.LayoutParams windowManagerParams;
	private List<Integer> maps = new ArrayList<Integer>();
	
    /**
     * Three core threads take tasks from an unbounded FIFO queue shared by every caller of
     * getThreadPool. If a task is rejected, CallerRunsPolicy runs it on the submitting thread.
     */
    private ThreadPoolExecutor exec = new ThreadPoolExecutor(3,10 , 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadPoolExecutor.CallerRunsPolicy());
	
	private int heightDis;
	private int widthDis;
	private int userID;
	private String userTitle;
	private String userName;
	private int gold;
	private boolean isDownLoad = true;
	private int gameID = 9999999;
	private boolean isStartAudio = false;
	
	private List<String> downList = new ArrayList<String>();
	
	public List<Integer> getMaps() {
		return maps;
	}
	
	public void addMaps(int map){
		maps.add(map);
	}
	
	/**
	 * Because the argument is a primitive int, this calls List.remove(int index). It removes the
	 * element at position i, not the first element equal to i, and throws
	 * IndexOutOfBoundsException outside 0..size-1. For maps [7, 3], removeMaps(1) leaves [7].
	 */
	public void removeMaps(int i) {
		maps.remove(i);
	}
	
	public ThreadPoolExecutor getThreadPool(){
		return exec;
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	public static Mapplication getInstance() {
		return mapplication;
	}

	@Override
	public void onCreate() {
		// Assigned first so that getInstance already works inside init, createView and initWeiXin.
		mapplication = this;
		init();
		createView();
		initWeiXin();
		super.onCreate();
	}

	private void init() {
		MVolley.init(this);
	}

	private void initWeiXin() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(getApplicationContext(), appId,
				appSecret);
		wxHandler.addToSocialSDK();

		// A second handler on the same credentials, with setToCircle(true), registers the WeChat
		// Moments target alongside the plain chat target above.
		UMWXHandler wxCircleHandler = new UMWXHandler(getApplicationContext(),
				appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	@Override
	public void onClick(View v) {
		// The Application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required for
		// startActivity to launch from here.
		startActivity(new Intent(this, ZhuBoMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public boolean onLongClick(View v) {
		moveView.setVisibility(View.GONE);
		return false;
	}

	public void showMoveView() {
		moveView.setVisibility(View.VISIBLE);
	}

	public void inVisableMoveView() {
		moveView.setVisibility(View.GONE);
	}

	private void createView() {
		Log.i("进入浮动图标方法 createView", "========1======");
		moveView = new MoveView(getApplicationContext());
		Log.i("进入浮动图标方法 createView", "=======2=======");
		moveView.setImageResource(R.drawable.view_main_enter);
		Log.i("进入浮动图标方法 createView", "=======3=======");
		// The icon is attached hidden and appears only after showMoveView, or isMoveImageViewShow
		// with the Config flag set.
		inVisableMoveView();// 默认是隐藏的
		moveView.setOnClickListener(this);
		moveView.setOnLongClickListener(this);
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(WINDOW_SERVICE);
		windowManagerParams = getWindowParams();
		// TYPE_SYSTEM_ALERT draws the icon above other apps' windows and needs the
		// SYSTEM_ALERT_WINDOW permission. NOT_FOCUSABLE leaves key input with the window below,
		// and NOT_TOUCH_MODAL passes touches outside the icon through.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the icon starts
		// 500 px from the left edge at the very top.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 500;
		windowManagerParams.y = 0;
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(moveView, windowManagerParams);
	}

	public void isMoveImageViewShow() {
		if (Config.getMoveImageView(getApplicationContext())) {
			showMoveView();
		} else {
			inVisableMoveView();
		}
	}

	public boolean isStartAudio() {
		return isStartAudio;
	}

	public void setStartAudio(boolean isStartAudio) {
		this.isStartAudio = isStartAudio;
	}

	public int getWidthDis() {
		return widthDis;
	}

	public void setWidthDis(int widthDis) {
		this.widthDis = widthDis;
	}

	public int getHeightDis() {
		return heightDis;
	}

	public void setHeightDis(int heightDis) {
		this.heightDis = heightDis;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getGameID() {
		return gameID;
	}

	public void setGameID(int gameID) {
		this.gameID = gameID;
	}

	public boolean isDownLoad() {
		return isDownLoad;
	}

	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}
	
	public void addDownInfo(String value){
		downList.add(value);
	}
	
	public List<String> getDownList(){
		return downList;
	}

}
