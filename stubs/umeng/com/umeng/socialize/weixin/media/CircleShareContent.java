// Plain stand-in for the umeng SDK class com.umeng.socialize.weixin.media.CircleShareContent (no
// registry serves the SDK). It holds the same share fields as WeiXinShareContent.
package com.umeng.socialize.weixin.media;

public class CircleShareContent extends WeiXinShareContent {
}
