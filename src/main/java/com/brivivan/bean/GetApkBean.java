/*
 * Mutable holder for a package's name, package name, version string, icon and file path, filled
 * through setters and read back through getters. Unlike the other beans here, it is not
 * Parcelable.
 */
package com.brivivan.bean;

import android.graphics.drawable.Drawable;

public class GetApkBean {
	private String nameString;
	private String packageNameString;
	private String versionString;
	/**
	 * A live Drawable rather than bytes or a resource id, so this bean cannot be written to a
	 * Parcel as it stands.
	 */
	private Drawable icon;
	private String pathString;

	public String getPathString() {
		return pathString;
	}

	public void setPathString(String pathString) {
		this.pathString = pathString;
	}

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	public String getPackageNameString() {
		return packageNameString;
	}

	public void setPackageNameString(String packageNameString) {
		this.packageNameString = packageNameString;
	}

	public String getVersionString() {
		return versionString;
	}

	public void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

}
