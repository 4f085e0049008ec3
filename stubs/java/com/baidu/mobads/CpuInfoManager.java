package com.baidu.mobads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu content-feed SDK: a small working replacement with only the members this
 * app calls. getCpuInfoUrl hands the listener, on the main looper, the page address of a channel:
 * BASE_URL + appId + "/" + channelId. The address has no query, because callers append
 * "?query=...".
 */
public class CpuInfoManager {
    /**
     * A fixed base unlike the Baidu SDK's own address; tests compare loaded URLs against it.
     */
    public static final String BASE_URL = "https://cpu.content-feed.example/block/app/";

    public interface UrlListener {
        void onUrl(String url);
    }

    public static void getCpuInfoUrl(Context context, String appId, int channelId, final UrlListener listener) {
        final String url = BASE_URL + Uri.encode(appId) + "/" + channelId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUrl(url);
            }
        });
    }
}
