/*
 * Declares the dream screen's view and presenter interfaces, plus two static helpers that load a
 * dream's background or thumbnail into an ImageView with Glide. Both helpers accept the same image
 * string forms: a "#" color, a built-in "background" name mapped into Consts.defaultBackgrounds, a
 * local file path, or a name appended to DREAM_NODE_ORIGINAL_URL. A null or empty string picks a
 * random built-in image. setDreamBackground applies rounded corners and setDreamBreviary does not.
 */
package com.elsavel.dream.contract;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.glide.GlideRoundTransform;
import com.elsavel.dream.http.UrlHelper;
import com.elsavel.dream.utils.CommonUtils;
import com.elsavel.dream.utils.Consts;

import java.io.File;
import java.util.Random;

public class DreamContract {

    public interface DreamView {

    }

    public interface DreamPresenter {
        /**
         * 请求梦境列表
         */
        void getDreamNodeList(long userId, boolean isGuest);

        /**
         * 发表文字梦境
         */
        void addDreamNodeText(String content);

        /**
         * 添加图片梦境
         */
        void addDreamNodeImage(String content, String imagePath);

        /**
         * 删除梦境
         */
        void deleteDreamNode(int position, long nodeId);

        /**
         * 设置梦境 背景或缩略图
         */
        void setDream(String content, int imageType);
    }

    /**
     * 设置梦境背景图片/缩略图
     *
     * @param context    上下文
     * @param imageView  目标imageView
     * @param imageUrl   imageUrl
     * @param imageRound 圆角大小
     */
    public static void setDreamBackground(Context context, ImageView imageView, String imageUrl, float imageRound) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // A "#" string is drawn as a color drawable with the same corner radius.
            if (imageUrl.startsWith("#")) {
                imageView.setImageDrawable(CommonUtils.getColorDrawable(context, imageUrl, imageRound));
            } else if (imageUrl.startsWith("background")) {
                // With no underscore, the number sits between the 10 characters of "background"
                // and the first dot and is counted from 1. Example: "background3.png" gives "3",
                // so index 2 is loaded.
                if (imageUrl.indexOf("_") < 0) {
                    int maxLength = imageUrl.indexOf(".");
                    // A name with nothing between "background" and the dot, such as
                    // "background.png", makes parseInt throw.
                    String intStr = imageUrl.substring(10, maxLength);
                    int position = Integer.parseInt(intStr);
                    GlideApp.with(imageView).load(Consts.defaultBackgrounds[position - 1]).transform(new GlideRoundTransform(imageRound)).into(imageView);
                } else {
                    // Underscore form: "background_1_4.png" leaves "1_4.png", which splits into
                    // group "1" and "4.png", so bgPosition is 4 and group 1 loads index 10+4-1=13,
                    // while any other group loads 20+4-1=23. The second part must contain ".png",
                    // or substring throws.
                    String dreamBg = imageUrl.substring(imageUrl.indexOf("_") + 1);
                    String[] dreamBgSplite = dreamBg.split("_");
                    int bgPosition = Integer.parseInt(dreamBgSplite[1].substring(0, dreamBgSplite[1].indexOf(".png")));
                    if (Integer.parseInt(dreamBgSplite[0]) == 1) {
                        GlideApp.with(imageView).load(Consts.defaultBackgrounds[10 + bgPosition - 1]).transform(new GlideRoundTransform(imageRound)).into(imageView);
                    } else {
                        GlideApp.with(imageView).load(Consts.defaultBackgrounds[20 + bgPosition - 1]).transform(new GlideRoundTransform(imageRound)).into(imageView);
                    }
                }
            } else {
                File file = new File(imageUrl);
                // A path to an existing local file is loaded directly; anything else is treated as
                // a name on the server.
                if (file.exists() && file.isFile()) {
                    GlideApp.with(imageView).load(file).transform(new GlideRoundTransform(imageRound)).into(imageView);
                } else {
                    GlideApp.with(imageView).load(UrlHelper.DREAM_NODE_ORIGINAL_URL + imageUrl).transform(new GlideRoundTransform(imageRound)).into(imageView);
                }
            }
        } else {
            Random random = new Random();
            // nextInt(13) yields 0 to 12, so the index is 9 to 21.
            int randomInt = random.nextInt(13) + 9;
            GlideApp.with(imageView).load(Consts.defaultBackgrounds[randomInt]).transform(new GlideRoundTransform(imageRound)).into(imageView);
        }
    }

    /**
     * 设置梦境背景图片/缩略图
     *
     * @param context   上下文
     * @param imageView 目标imageView
     * @param imageUrl  imageUrl
     */
    public static void setDreamBackground(Context context, ImageView imageView, String imageUrl) {
        // Default corner radius of 20.
        setDreamBackground(context, imageView, imageUrl, 20.0f);
    }

    /**
     * 设置梦境缩略图
     */
    public static void setDreamBreviary(Context context, ImageView imageView, String imageUrl) {
        // Same parsing as setDreamBackground; the only differences are radius 0 for colors and no
        // rounding transform on images.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("#")) {
                imageView.setImageDrawable(CommonUtils.getColorDrawable(context, imageUrl, 0.0f));
            } else if (imageUrl.startsWith("background")) {
                if (imageUrl.indexOf("_") < 0) {
                    int maxLength = imageUrl.indexOf(".");
                    String intStr = imageUrl.substring(10, maxLength);
                    int position = Integer.parseInt(intStr);
                    GlideApp.with(imageView).load(Consts.defaultBackgrounds[position - 1]).into(imageView);
                } else {
                    String dreamBg = imageUrl.substring(imageUrl.indexOf("_") + 1);
                    String[] dreamBgSplite = dreamBg.split("_");
                    int bgPosition = Integer.parseInt(dreamBgSplite[1].substring(0, dreamBgSplite[1].indexOf(".png")));
                    if (Integer.parseInt(dreamBgSplite[0]) == 1) {
                        GlideApp.with(imageView).load(Consts.defaultBackgrounds[10 + bgPosition - 1]).into(imageView);
                    } else {
                        GlideApp.with(imageView).load(Consts.defaultBackgrounds[20 + bgPosition - 1]).into(imageView);
                    }
                }
            } else {
                File file = new File(imageUrl);
                if (file.exists() && file.isFile()) {
                    GlideApp.with(imageView).load(file).into(imageView);
                } else {
                    GlideApp.with(imageView).load(UrlHelper.DREAM_NODE_ORIGINAL_URL + imageUrl).into(imageView);
                }
            }
        } else {
            Random random = new Random();
            int randomInt = random.nextInt(13) + 9;
            GlideApp.with(imageView).load(Consts.defaultBackgrounds[randomInt]).into(imageView);
        }
    }
}
