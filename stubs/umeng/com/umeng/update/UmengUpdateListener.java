// Plain stand-in for the umeng SDK interface com.umeng.update.UmengUpdateListener (no registry
// serves the SDK).
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
