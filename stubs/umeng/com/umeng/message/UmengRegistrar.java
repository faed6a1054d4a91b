// Plain stand-in for the umeng SDK class com.umeng.message.UmengRegistrar (no registry serves
// the SDK). There is no push registration, so the id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
