/*
 * Parcelable holder of two strings and an int id, so that instances can travel in Intents and
 * Bundles.
 */
package com.brivivan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AboutGameBean implements Parcelable {
	private String imageurlString;
	private String appNameString;
	private int appGameId;

	public AboutGameBean() {
		super();
	}

	public AboutGameBean(String imageurlString, String appNameString,
			int appGameId) {
		super();
		this.imageurlString = imageurlString;
		this.appNameString = appNameString;
		this.appGameId = appGameId;
	}

	public String getImageurlString() {
		return imageurlString;
	}

	public void setImageurlString(String imageurlString) {
		this.imageurlString = imageurlString;
	}

	public String getAppNameString() {
		return appNameString;
	}

	public void setAppNameString(String appNameString) {
		this.appNameString = appNameString;
	}

	public int getAppGameId() {
		return appGameId;
	}

	public void setAppGameId(int appGameId) {
		this.appGameId = appGameId;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with createFromParcel, whose constructor arguments are read left to
		// right as string, string, int. Moving a write here without moving the read there swaps
		// imageurlString and appNameString silently.
		dest.writeString(imageurlString);
		dest.writeString(appNameString);
		dest.writeInt(appGameId);
	}

	public static final Parcelable.Creator<AboutGameBean> CREATOR = new Parcelable.Creator<AboutGameBean>() {
		public AboutGameBean createFromParcel(Parcel source) {
			return new AboutGameBean(source.readString(), source.readString(),
					source.readInt());
		}

		public AboutGameBean[] newArray(int size) {
			return new AboutGameBean[size];
		}

	};

}
