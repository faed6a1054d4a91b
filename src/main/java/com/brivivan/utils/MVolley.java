/*
 * Static holder for one Volley request queue and one image loader, built together by init and
 * handed out by the getters. init must run before either getter, which otherwise throws
 * IllegalStateException. Calling init again replaces both.
 */
package com.brivivan.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brivivan.cached.BitmapLruCache;

public class MVolley {
    private static RequestQueue mRequestQueue;

    private static ImageLoader mImageLoader;

    private MVolley() {
        // no instances
    }
    /**
     * 初始化请求队列和图片加载器。
     *
     * @param ctx app上下文
     */
    public static void init(Context ctx){
        // ServerSetting serves as the HurlStack's URL rewriter, so each request URL passes through
        // it before connecting.
        mRequestQueue = Volley.newRequestQueue(ctx, new HurlStack(new ServerSetting()));

        int memClass = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();

        //获取应用的内存等级（MB），自定义图片进行LRU缓存
        // 设置大小为App 内存的1/8
        int cacheSize = 1024 * 1024 * memClass / 8;
        // cacheSize is an eighth of the memory class in bytes; for a memory class of 64 it is
        // 1048576 × 64 / 8 = 8388608.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }
    /**
     * Fails fast instead of returning null when init has not run yet.
     */
    public static RequestQueue getRequestQueue(){
        if(mRequestQueue != null){
            return mRequestQueue;
        }else{
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static ImageLoader getImageLoader(){
        if(mImageLoader != null){
            return mImageLoader;
        }else{
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
