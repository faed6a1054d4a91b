/*
 * Describes one installed app for a list, with each value set separately through setters; the icon
 * is held as a Drawable object rather than a URL, so the bean keeps a loaded graphics resource
 * alive while it is referenced.
 */
package com.brivivan.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app: package, label, icon, version name and version code.
 */
public class ManageAppBean {
    private String appPackage;
    private String appName;
    private Drawable appImage;
    private String appVersion;
    /**
     * The version code is held as a String, so any numeric comparison of versions needs a
     * conversion first.
     */
    private String appCode;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppImage() {
        return appImage;
    }

    public void setAppImage(Drawable appImage) {
        this.appImage = appImage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
