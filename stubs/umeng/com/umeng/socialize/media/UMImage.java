// Plain stand-in for the umeng SDK class com.umeng.socialize.media.UMImage (no registry serves
// the SDK). It holds the image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
