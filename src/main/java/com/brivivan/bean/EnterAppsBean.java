/*
 * Parcelable record of one app entry: string fields for icon, name, category, time, version, size,
 * language, firmware, introduction and audio, plus leftApp and rightapp, avatar id and string, and
 * int flags for package, audio, image orientation and video. It is built through setters, through
 * the 20-argument constructor, or through CREATOR, which feeds Parcel reads straight into that
 * constructor. Because of that, the write order in writeToParcel, the read order in CREATOR and
 * the constructor's parameter order form one contract.
 */
package com.brivivan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EnterAppsBean implements Parcelable {
	private String appIco;
	private String appName;
	private String appClassify;
	private String appTime;
	private String appVersion;
	private String appSize;
	private String appLanguage;
	private String appFirmware;
	private String appIntroduce;
	private int appIsPackage;
	/**
	 * downNumber is set only through setDownNumber. Neither the constructor nor writeToParcel
	 * includes it, so a copy rebuilt by CREATOR has it null.
	 */
	private String downNumber;
	private int touxiangID;
	private String audio;
	private int isAudio;
	private String leftApp;
	private String rightapp;
	private int userIconID;
	private String userIcon;
	private int imageHeightOrWidth;// 0表示图片横屏宽与屏幕一样为
									// 320.0pt，1表示竖屏图片高度与屏幕一样为480.0pt
	private String vadioAdress;// 视频播放的网络地址
	private int isVadio;// 是否视频或音频播放，0表示此条数据不是视频和音频 1表示此条数据是一个视频播放

	public int getIsVadio() {
		return isVadio;
	}

	public void setIsVadio(int isVadio) {
		this.isVadio = isVadio;
	}

	public String getVadioAdress() {
		return vadioAdress;
	}

	public void setVadioAdress(String vadioAdress) {
		this.vadioAdress = vadioAdress;
	}

	public int getImageHeightOrWidth() {
		return imageHeightOrWidth;
	}

	public void setImageHeightOrWidth(int imageHeightOrWidth) {
		this.imageHeightOrWidth = imageHeightOrWidth;
	}

	public int getUserIconID() {
		return userIconID;
	}

	public void setUserIconID(int userIconID) {
		this.userIconID = userIconID;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getLeftApp() {
		return leftApp;
	}

	public void setLeftApp(String leftApp) {
		this.leftApp = leftApp;
	}

	public String getRightapp() {
		return rightapp;
	}

	public void setRightapp(String rightapp) {
		this.rightapp = rightapp;
	}

	public int getIsAudio() {
		return isAudio;
	}

	public void setIsAudio(int isAudio) {
		this.isAudio = isAudio;
	}

	public String getDownNumber() {
		return downNumber;
	}

	public void setDownNumber(String downNumber) {
		this.downNumber = downNumber;
	}

	public int getTouxiangID() {
		return touxiangID;
	}

	public void setTouxiangID(int touxiangID) {
		this.touxiangID = touxiangID;
	}

	/**
	 * Leaves every String null and every int 0 until the setters fill them.
	 */
	public EnterAppsBean() {
		super();
	}

	/**
	 * The parameter order is not the field order: audio comes right after appIntroduce, and
	 * isVadio precedes vadioAdress. CREATOR depends on exactly this order.
	 */
	public EnterAppsBean(String appIco, String appName, String appClassify,
			String appTime, String appVersion, String appSize,
			String appLanguage, String appFirmware, String appIntroduce,
			String audio, int isPackage, int touxiangID, int isAudio,
			String leftApp, String rightApp, int userIconID, String userIcon,
			int imageHeightOrWidth, int isVadio, String vadioAdress) {
		super();
		this.appIco = appIco;
		this.appName = appName;
		this.appClassify = appClassify;
		this.appTime = appTime;
		this.appVersion = appVersion;
		this.appSize = appSize;
		this.appLanguage = appLanguage;
		this.appFirmware = appFirmware;
		this.appIntroduce = appIntroduce;
		this.audio = audio;
		this.appIsPackage = isPackage;
		this.touxiangID = touxiangID;
		this.isAudio = isAudio;
		this.leftApp = leftApp;
		this.rightapp = rightApp;
		this.userIconID = userIconID;
		this.userIcon = userIcon;
		this.imageHeightOrWidth = imageHeightOrWidth;
		this.isVadio = isVadio;
		this.vadioAdress = vadioAdress;
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are in the parcel.
		return 0;
	}

	/**
	 * Writes 10 strings (appIco through audio), then ints appIsPackage, touxiangID and isAudio,
	 * strings leftApp and rightapp, int userIconID, string userIcon, ints imageHeightOrWidth and
	 * isVadio, and finally string vadioAdress. CREATOR reads the same sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appIco);
		dest.writeString(appName);
		dest.writeString(appClassify);
		dest.writeString(appTime);
		dest.writeString(appVersion);
		dest.writeString(appSize);
		dest.writeString(appLanguage);
		dest.writeString(appFirmware);
		dest.writeString(appIntroduce);
		dest.writeString(audio);
		dest.writeInt(appIsPackage);
		dest.writeInt(touxiangID);
		dest.writeInt(isAudio);
		dest.writeString(leftApp);
		dest.writeString(rightapp);
		dest.writeInt(userIconID);
		dest.writeString(userIcon);
		dest.writeInt(imageHeightOrWidth);
		dest.writeInt(isVadio);
		dest.writeString(vadioAdress);
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public int getAppIsPackage() {
		return appIsPackage;
	}

	public void setAppIsPackage(int appIsPackage) {
		this.appIsPackage = appIsPackage;
	}

	public String getAppIco() {
		return appIco;
	}

	public void setAppIco(String appIco) {
		this.appIco = appIco;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppClassify() {
		return appClassify;
	}

	public void setAppClassify(String appClassify) {
		this.appClassify = appClassify;
	}

	public String getAppTime() {
		return appTime;
	}

	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppLanguage() {
		return appLanguage;
	}

	public void setAppLanguage(String appLanguage) {
		this.appLanguage = appLanguage;
	}

	public String getAppFirmware() {
		return appFirmware;
	}

	public void setAppFirmware(String appFirmware) {
		this.appFirmware = appFirmware;
	}

	public String getAppIntroduce() {
		return appIntroduce;
	}

	public void setAppIntroduce(String appIntroduce) {
		this.appIntroduce = appIntroduce;
	}

	public static final Parcelable.Creator<EnterAppsBean> CREATOR = new Parcelable.Creator<EnterAppsBean>() {
		public EnterAppsBean createFromParcel(Parcel source) {
			// Java evaluates these arguments left to right, so each read lines up with the
			// constructor parameter at the same position. A mismatched read type would misalign
			// every later field.
			return new EnterAppsBean(source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(), source.readInt(),
					source.readInt(), source.readInt(), source.readString(),
					source.readString(), source.readInt(), source.readString(),
					source.readInt(), source.readInt(), source.readString());
		}

		// Allocates arrays when typed arrays are unparceled. Elements start null.
		public EnterAppsBean[] newArray(int size) {
			return new EnterAppsBean[size];
		}

	};

}
