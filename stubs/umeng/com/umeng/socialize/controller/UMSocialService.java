// Plain stand-in for the umeng SDK type com.umeng.socialize.controller.UMSocialService (no
// registry serves the SDK). It holds what is set; the share screen is not rebuilt, so openShare
// does nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

public class UMSocialService {
    private final String descriptor;
    private Object shareMedia;
    private String shareContent;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareMedia(Object shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }
}
