/*
 * Runs once per process start. onCreate sets up Hawk storage, the image loader and, outside test
 * mode, analytics, then writes the two category tables into Hawk. Names, icons and channel ids
 * live in parallel arrays and are turned into name-keyed maps, and each stored name list is kept
 * only while it still matches those maps. getInstance and addRecentMusic rely on onCreate having
 * run first.
 */
package com.elsavel.dream;

import android.app.Application;

import com.elsavel.dream.entity.MusicListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the libraries the app uses and keeps the category lists the screens read from Hawk.
 */
public class GlobalApplication extends Application {

    /**
     * Test mode: UrlHelper picks its test hosts and analytics stays off. Set by the JVM property "dream.test".
     */
    public static boolean isTest = Boolean.getBoolean("dream.test");

    /**
     * Shared by every image load: the default image shows while loading and on failure, and
     * results are cached in memory and on disk.
     */
    public static DisplayImageOptions defaultOptions;

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static GlobalApplication instance;

    /** 推荐分类, "全部" first */
    private static final String[] SORT_NAMES = {"全部", "学习", "工作", "旅行", "健康", "爱情", "生活", "梦境"};
    /**
     * Parallel to SORT_NAMES by index; the loops below index both arrays with the same i, so they
     * must stay the same length.
     */
    private static final int[] SORT_IMAGES = {R.drawable.sort_all, R.drawable.sort_study, R.drawable.sort_work,
            R.drawable.sort_travel, R.drawable.sort_health, R.drawable.sort_love, R.drawable.sort_life, R.drawable.sort_dream};
    /** 看点分类 and their content channels */
    private static final String[] WATCH_SORT_NAMES = {"推荐", "娱乐", "体育", "科技", "财经", "健康"};
    /**
     * Parallel to WATCH_SORT_NAMES by index, so 娱乐 at index 1 maps to 1001.
     */
    private static final int[] WATCH_SORT_CHANNELS = {1021, 1001, 1002, 1013, 1006, 1043};

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before the sort tables below, which read and write Hawk.
        Hawk.init(this).build();
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_image)
                .showImageOnFail(R.drawable.ic_default_image)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions).build());
        if (!isTest) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        // The maps hold drawable ids, which change between builds, so they are written on every start.
        initRecommendSort();
        initWatchRecommendSort();
    }

    /**
     * 推荐分类: Hawk "sortNames" (a saved order is kept) and "sortImages".
     */
    public static void initRecommendSort() {
        Map<String, Integer> images = new HashMap<>();
        for (int i = 0; i < SORT_NAMES.length; i++) {
            images.put(SORT_NAMES[i], SORT_IMAGES[i]);
        }
        Hawk.put("sortImages", images);
        List<String> names = Hawk.get("sortNames");
        // A saved order survives only if it has exactly the current number of names and each one
        // is a current category; for example, a saved list of seven names after an eighth category
        // was added is replaced by the default order.
        if (names == null || !images.keySet().containsAll(names) || names.size() != images.size()) {
            Hawk.put("sortNames", new ArrayList<>(Arrays.asList(SORT_NAMES)));
        }
    }

    /**
     * 看点分类: Hawk "watchSortName" (a saved order is kept), "watchSortImages" and "watchSortChannels".
     */
    public static void initWatchRecommendSort() {
        Map<String, Integer> images = new HashMap<>();
        Map<String, Integer> channels = new HashMap<>();
        for (int i = 0; i < WATCH_SORT_NAMES.length; i++) {
            // The watch tabs reuse the recommend icons by index, wrapping with %: with 6 names and
            // 8 icons, i = 5 (健康) gets sort_love.
            images.put(WATCH_SORT_NAMES[i], SORT_IMAGES[i % SORT_IMAGES.length]);
            channels.put(WATCH_SORT_NAMES[i], WATCH_SORT_CHANNELS[i]);
        }
        Hawk.put("watchSortImages", images);
        Hawk.put("watchSortChannels", channels);
        List<String> names = Hawk.get("watchSortName");
        if (names == null || !channels.keySet().containsAll(names) || names.size() != channels.size()) {
            Hawk.put("watchSortName", new ArrayList<>(Arrays.asList(WATCH_SORT_NAMES)));
        }
    }

    /**
     * 添加到最近播放: the song goes last in "recent_musicList" (the player reads it newest first), once.
     */
    public static void addRecentMusic(MusicListBean.MusicBean musicBean) {
        // A missing key yields a new empty list.
        List<MusicListBean.MusicBean> list = Hawk.get("recent_musicList", new ArrayList<MusicListBean.MusicBean>());
        // Removing first moves a song that is already in the list to the end instead of adding it
        // twice; a match is found with MusicBean's equals.
        list.remove(musicBean);
        list.add(musicBean);
        Hawk.put("recent_musicList", list);
        // The newest song is also stored on its own under "recent_music".
        Hawk.put("recent_music", musicBean);
    }
}
