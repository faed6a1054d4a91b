// Plain stand-in for the umeng SDK class com.umeng.socialize.weixin.controller.UMWXHandler (no
// registry serves the SDK). Nothing is registered anywhere.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void addToSocialSDK() {
    }

    public UMWXHandler setToCircle(boolean toCircle) {
        return this;
    }
}
