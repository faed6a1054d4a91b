// Plain stand-in for the umeng SDK class com.umeng.message.PushAgent (no registry serves the
// SDK). One instance per process; it only keeps the enabled state and the last alias.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.C;

import org.json.JSONException;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;
    private String alias;
    private String aliasType;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addAlias(String alias, String aliasType) throws C.e, JSONException {
        this.alias = alias;
        this.aliasType = aliasType;
    }
}
