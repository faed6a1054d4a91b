// Plain stand-in for the umeng SDK class com.umeng.fb.FeedbackAgent (no registry serves the
// SDK). The feedback screen is not rebuilt: both calls do nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
