/*
 * Holds one process-wide set of Netroid objects built by init and handed out by static getters and
 * helpers. init must run once before any getter or helper is used, since they read the static
 * fields directly; a second call throws.
 */
package com.dalroro.healthy.utils;

import android.content.Context;
import android.widget.ImageView;

import com.duowan.mobile.netroid.d.b_2;
import com.duowan.mobile.netroid.e.c;
import com.duowan.mobile.netroid.e.d;
import com.duowan.mobile.netroid.f;
import com.duowan.mobile.netroid.k;

import java.io.File;

/**
 * Description: Netroid 的入口，也是用于配置的地方 <br/>
 */
public class Netroid {

    public static final String USER_AGENT = "netroid.cn";

    public static final String HTTP_DISK_CACHE_DIR_NAME = "netroid";

    /**
     * 内存中缓存大小
     */
    public static final int HTTP_MEMORY_CACHE_SIZE = 2 * 1024 * 1024;

    /**
     * 磁盘缓存大小
     */
    public static final int HTTP_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * 请求队列
     */
    private static k mRequestQueue;
    /**
     * 图片加载器
     */
    private static d mImageLoader;
    /**
     * 文件下载器
     */
    private static c mFileDownloader;

    /**
     * 初始化Netroid
     */
    public static void init(Context context) {
        // mRequestQueue marks initialisation, so a repeat call fails with IllegalStateException
        // instead of rebuilding the objects.
        if (mRequestQueue != null) {
            throw new IllegalStateException("initialized");
        }

        b_2 httpStack;
        httpStack = new b_2(USER_AGENT, null);

        com.duowan.mobile.netroid.e.a_2 network = new com.duowan.mobile.netroid.e.a_2(httpStack, "UTF-8");

        // The disk cache lives in a "netroid" folder under the app cache directory and is given
        // HTTP_DISK_CACHE_SIZE, 50 MiB.
        mRequestQueue = new k(network, 4, new com.duowan.mobile.netroid.a.a_2(new File(
                context.getCacheDir(), HTTP_DISK_CACHE_DIR_NAME), HTTP_DISK_CACHE_SIZE));
        mFileDownloader = new c(mRequestQueue, 1) {
            @Override
            public com.duowan.mobile.netroid.c.a_2 buildRequest(String storeFile, String url) {
                return new com.duowan.mobile.netroid.c.a_2(storeFile, url) {
                    @Override
                    public void prepare() {
                        // Accept-Encoding: identity asks the server for an uncompressed body; the
                        // header is added before super.prepare() runs.
                        addHeader("Accept-Encoding", "identity");
                        super.prepare();
                    }
                };
            }
        };
        mImageLoader = new d();
        // Called last, once the queue, downloader and image loader are all assigned.
        mRequestQueue.a();
    }

    public static k getRequestQueue() {
        return mRequestQueue;
    }

    public static d getImageLoader() {
        return mImageLoader;
    }

    public static c getFileDownloader() {
        return mFileDownloader;
    }

    /**
     * Delegates to mFileDownloader, so it throws NullPointerException when init has not run.
     */
    public static c.a_2 addFileDownload(String storeFile, String url,
            f<Void> listener) {
        return mFileDownloader.add(storeFile, url, listener);
    }

    public static void displayImage(String url, ImageView imageView) {
        d.d_2 listener = d.a(imageView, 0, 0);
        mImageLoader.a(url, listener, 0, 0);
    }

    public static void displayImage(String url, com.duowan.mobile.netroid.b.a_2 displayer) {
        displayer.a(url, mImageLoader);
    }
}
