/*
 * Mutable record of one downloadable app: title, URL, package, version, class name, author,
 * description, save paths, counters and icons. The icon is kept in two forms, a raw Object in icon
 * and a decoded Bitmap in appShowIcon, and which one gets set depends on the constructor or setter
 * overload used. It is not Parcelable. All state lives in fields reached through getters and
 * setters, plus one static path shared by every instance.
 */
package com.brivivan.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SoftInfo {
	/**
	 * Static, so one value is shared by all instances. It stays empty until some caller assigns
	 * it.
	 */
	public static String savaPath = "";// 存放APP的目录
	private Object icon;
	private String title;// 标题
	private String url;// 下载地址
	private String packageName;// 包名
	private String ver;// 版本
	private int stype = 0;
	private int seq = 0;
	private String className;

	private String author;// 作者
	private String appInfo;// app介绍
	private String msgType;
	private Bitmap appShowIcon;
	private int dataVer;
	private String star;
	private int newApp;
	private String remark;

	private String appImage;// app网络图片地址

	public String getAppImage() {
		return appImage;
	}

	public void setAppImage(String appImage) {
		this.appImage = appImage;
	}

	private int click;
	private int pri;

	private String apkSavePath;// 存放APK 的路径
	private int adid;

	private int downlength;

	public Object getIcon() {
		return icon;
	}

	public int getDownlength() {
		return downlength;
	}

	public void setDownlength(int downlength) {
		this.downlength = downlength;
	}

	/**
	 * Also decodes the value, which must be a byte[] or null because setAppShowIcon casts it. Any
	 * other type throws ClassCastException after icon has already been stored.
	 */
	public void setIcon(Object icon) {
		this.icon = icon;
		this.setAppShowIcon(icon);
	}

	/**
	 * The overload is chosen by static type. A String-typed argument lands here and is stored
	 * without touching appShowIcon, while the same String passed as an Object goes to
	 * setIcon(Object) and fails the byte[] cast.
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getAdid() {
		return adid;
	}

	public void setAdid(int adid) {
		this.adid = adid;
	}

	private String point;// 文件路径，这个用于自动搜索模块

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getApkSavePath() {
		return apkSavePath;
	}

	public void setApkSavePath(String apkSavePath) {
		this.apkSavePath = apkSavePath;
	}

	public int getNewApp() {
		return newApp;
	}

	public void setNewApp(int newApp) {
		this.newApp = newApp;
	}

	public int getDataVer() {
		return dataVer;
	}

	public void setDataVer(int dataVer) {
		this.dataVer = dataVer;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public int getPri() {
		return pri;
	}

	public void setPri(int pri) {
		this.pri = pri;
	}

	public Bitmap getAppShowIcon() {
		return appShowIcon;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * A null icon is ignored, keeping any earlier Bitmap. BitmapFactory.decodeByteArray returns
	 * null for bytes it cannot decode, which clears appShowIcon.
	 */
	public void setAppShowIcon(Object icon) {
		if (icon != null) {
			byte[] b = (byte[]) icon;
			this.appShowIcon = BitmapFactory.decodeByteArray(b, 0, b.length);
		}
	}

	/**
	 * A call with a null literal resolves here, because Bitmap is the more specific overload, and
	 * clears the icon.
	 */
	public void setAppShowIcon(Bitmap bmap) {
		this.appShowIcon = bmap;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	private int downed = 0;

	public int getDowned() {
		return downed;
	}

	public void setDowned(int downed) {
		this.downed = downed;
	}

	public SoftInfo() {
		super();
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Stores icon as given without decoding it, so appShowIcon stays null until setIcon(Object) or
	 * setAppShowIcon runs.
	 */
	public SoftInfo(Object icon, String title, String url, String packageName,
			String ver, String className, String apkSavePath, int stype,
			String appInfo, String author) {
		super();
		this.icon = icon;
		this.title = title;
		this.url = url;
		this.packageName = packageName;
		this.ver = ver;
		this.className = className;
		this.apkSavePath = apkSavePath;
		this.stype = stype;
		this.appInfo = appInfo;
		this.author = author;
	}

}
