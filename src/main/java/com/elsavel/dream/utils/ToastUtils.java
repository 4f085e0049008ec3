/*
 * Shows messages in one custom toast that is created lazily and reused, centred and short in
 * duration, with an optional icon.
 */
package com.elsavel.dream.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavel.dream.R;

public class ToastUtils {
    /**
     * Built from the first context passed in and kept afterwards; contexts from later calls are
     * not used to build it.
     */
    private static Toast customToast;

    private static Toast getCustomToast(Context context) {
        if (customToast == null) {
            customToast = new Toast(context);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_SHORT);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            customToast.setView(view);
        }
        return customToast;
    }

    public static void show(Context context, String content) {
        ToastUtils.show(context, content, false);
    }

    public static void show(Context context, int content) {
        ToastUtils.show(context, content, false);
    }


    /**
     * @param content   内容
     * @param showImage 是否显示图标
     */
    public static void show(Context context, String content, boolean showImage) {
        // The icon is set to GONE rather than hidden, so the text takes its space; the text is
        // then replaced on the shared instance, so each call reuses the same toast view.
        getCustomToast(context).getView().findViewById(R.id.image).setVisibility(showImage ? View.VISIBLE : View.GONE);
        ((TextView) getCustomToast(context).getView().findViewById(R.id.tv_content)).setText(content);
        getCustomToast(context).show();
    }

    /**
     * @param content   内容的字符串资源
     * @param showImage 是否显示图标
     */
    public static void show(Context context, int content, boolean showImage) {
        // Resolves the string resource through the caller's context before setting it.
        getCustomToast(context).getView().findViewById(R.id.image).setVisibility(showImage ? View.VISIBLE : View.GONE);
        ((TextView) getCustomToast(context).getView().findViewById(R.id.tv_content)).setText(context.getString(content));
        getCustomToast(context).show();
    }
}
