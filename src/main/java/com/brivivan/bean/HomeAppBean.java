/*
 * Parcelable record of one listed app: name, message, size, image URL, id, time, the appTuijian
 * and appPackage codes, answer counts, a one-line comment and a number. CREATOR rebuilds it by
 * passing Parcel reads straight into the 12-argument constructor, so the write order and the
 * constructor's parameter order must stay identical.
 */
package com.brivivan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeAppBean implements Parcelable {

	private String appName;
	private String appMessage;
	private String appSize;
	private String appimageurl;
	private int appID;
	private String aapTime;
	private int appTuijian;// 0表示不是幻灯片和推荐 1表示幻灯片 2表示推荐应用
	private int appPackage;// 0 应用 1游戏 2小说
	private int appAnswer;
	/**
	 * Capitalised field name. setAnswerNumber's parameter differs in case, so its unqualified
	 * assignment targets this field.
	 */
	private int AnswerNumber;
	/**
	 * Outside both the constructor and the parcel. It is set only by setAppDownNumber and comes
	 * back null after a parcel round trip.
	 */
	private String appDownNumber;
	private String yijuhua;// 评论说一句话
	private int appNum;

	public HomeAppBean() {
		super();
	}

	/**
	 * The apptuijian parameter fills appTuijian. CREATOR relies on argument positions, not names.
	 */
	public HomeAppBean(String appName, String appMessage, String appSize,
			String appimageurl, int appID, String aapTime, int apptuijian,
			int appPackage, int appAnswer, int AnswerNumber, String yijuhua,
			int appNum) {
		super();
		this.appName = appName;
		this.appMessage = appMessage;
		this.appSize = appSize;
		this.appimageurl = appimageurl;
		this.appID = appID;
		this.aapTime = aapTime;
		this.appTuijian = apptuijian;
		this.appPackage = appPackage;
		this.appAnswer = appAnswer;
		this.AnswerNumber = AnswerNumber;
		this.yijuhua = yijuhua;
		this.appNum = appNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes four strings (appName, appMessage, appSize, appimageurl), int appID, string aapTime,
	 * four ints (appTuijian, appPackage, appAnswer, AnswerNumber), string yijuhua and int appNum.
	 * CREATOR reads four strings, an int, a string, four ints, a string and an int in that order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeString(appMessage);
		dest.writeString(appSize);
		dest.writeString(appimageurl);
		dest.writeInt(appID);
		dest.writeString(aapTime);
		dest.writeInt(appTuijian);
		dest.writeInt(appPackage);
		dest.writeInt(appAnswer);
		dest.writeInt(AnswerNumber);
		dest.writeString(yijuhua);
		dest.writeInt(appNum);
	}

	public int getAppNum() {
		return appNum;
	}

	public void setAppNum(int appNum) {
		this.appNum = appNum;
	}

	public String getYijuhua() {
		return yijuhua;
	}

	public void setYijuhua(String yijuhua) {
		this.yijuhua = yijuhua;
	}

	public int getAnswerNumber() {
		return AnswerNumber;
	}

	public void setAnswerNumber(int answerNumber) {
		AnswerNumber = answerNumber;
	}

	public String getAppDownNumber() {
		return appDownNumber;
	}

	public void setAppDownNumber(String appDownNumber) {
		this.appDownNumber = appDownNumber;
	}

	public int getAppTuijian() {
		return appTuijian;
	}

	public void setAppTuijian(int appTuijian) {
		this.appTuijian = appTuijian;
	}

	public int getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(int appPackage) {
		this.appPackage = appPackage;
	}

	public int getAppAnswer() {
		return appAnswer;
	}

	public void setAppAnswer(int appAnswer) {
		this.appAnswer = appAnswer;
	}

	public String getAapTime() {
		return aapTime;
	}

	public void setAapTime(String aapTime) {
		this.aapTime = aapTime;
	}

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public String getAppimageurl() {
		return appimageurl;
	}

	public void setAppimageurl(String appimageurl) {
		this.appimageurl = appimageurl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppMessage() {
		return appMessage;
	}

	public void setAppMessage(String appMessage) {
		this.appMessage = appMessage;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public static final Parcelable.Creator<HomeAppBean> CREATOR = new Parcelable.Creator<HomeAppBean>() {
		public HomeAppBean createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so each read fills the parameter at the same
			// position. A new field must go in at the same position in writeToParcel, here and in
			// the constructor.
			return new HomeAppBean(source.readString(), source.readString(),
					source.readString(), source.readString(), source.readInt(),
					source.readString(), source.readInt(), source.readInt(),
					source.readInt(), source.readInt(), source.readString(),
					source.readInt());
		}

		public HomeAppBean[] newArray(int size) {
			return new HomeAppBean[size];
		}
	};

}
