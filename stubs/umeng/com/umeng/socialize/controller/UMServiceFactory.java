// Plain stand-in for the umeng SDK class com.umeng.socialize.controller.UMServiceFactory (no
// registry serves the SDK).
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
