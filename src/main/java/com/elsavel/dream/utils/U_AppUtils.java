/*
 * Thin analytics wrappers that pass activity resume/pause and page start/end events to
 * MobclickAgent, but only while GlobalApplication.isTest is false, so test runs send nothing.
 */
package com.elsavel.dream.utils;

import android.content.Context;

import com.elsavel.dream.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * @packageName: com.elsavel.dream.utils
 * @description:统计工具 umeng
 */

public class U_AppUtils {

    public static void onResume(Context context){
        // The flag is read on every call rather than cached, so each of the four wrappers follows
        // its current value.
        if(!GlobalApplication.isTest){
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context){
        if(!GlobalApplication.isTest){
            MobclickAgent.onPause(context);
        }
    }

    public static void onPageStart(String name){
        if(!GlobalApplication.isTest){
            MobclickAgent.onPageStart(name);
        }
    }

    public static void onPageEnd(String name){
        if(!GlobalApplication.isTest){
            MobclickAgent.onPageEnd(name);
        }
    }
}
