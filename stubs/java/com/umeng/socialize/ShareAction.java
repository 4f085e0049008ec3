package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Umeng share library: a small working replacement with only the members this
 * app calls. share() sends nothing anywhere: it keeps this action in lastShare (for tests to read)
 * and reports onStart, then onResult, to the callback.
 */
public class ShareAction {
    /** The last action that share() was called on, or null. */
    public static ShareAction lastShare;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private final List<Object> medias = new ArrayList<>();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        medias.add(image);
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        medias.add(web);
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        medias.add(music);
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        medias.addAll(Arrays.asList(images));
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Both callbacks run at once, before share() returns, and onError and onCancel are never
     * called; Umeng instead opens the target app and reports the outcome later.
     */
    public void share() {
        lastShare = this;
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    /** The media in the order they were added (UMImage, UMWeb or UMusic). */
    public List<Object> getMedias() {
        return medias;
    }
}
