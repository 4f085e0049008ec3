/*
 * Groups static reporting calls for exceptions, the user id, events, screen names and timings,
 * plus a private check for a stored user id.
 */
package com.elsavel.dream.utils;

import com.orhanobut.hawk.Hawk;

/**
 * 统计上报工具类
 */

public class TrackerUtils {
    /**
     * 是否存在user_id
     * @return
     */
    private static boolean haveUserId() {
        // A missing user_id returns the default -1, so a missing id and zero both count as no
        // user.
        return Hawk.get("user_id", -1L) > 0;
    }

    public static void sendException(String exDescription){

    }
    /**
     * 设置userId
     * @param userId
     */
    public static void sendUserIdToGA(long userId) {
    }

    /**
     * 事件
     * @param event
     */
    public static void sendTrackrEvent(String event){
    }

    /**
     * 屏幕追踪
     * @param screen 屏幕名字
     */
    public static void sendTrackerScreenEvent(String screen) {
    }

    /**
     * 计时
     */
    public static void sendTrackrTime(String category, Long timeInseconds){
    }
}
