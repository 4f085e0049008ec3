/*
 * Offers a bottom share panel that sends one of three payloads to social platforms through the
 * UMeng social SDK: a text description with images, a music track, or a QR-code bitmap. Each
 * public share overload stores its payload in static fields, records shareType, fetches
 * UMShareAPI, requests storage permissions on Android 6.0 and later, then builds and shows the
 * dialog. When a platform row is clicked, diaLogOnClickListener reads those fields, which hold
 * only the most recent request. It checks that the client app is installed, builds media for the
 * current shareType and reports through umShareListener. shareQrCode skips the dialog and the
 * listener entirely.
 */
package com.elsavel.dream.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsavel.dream.R;
import com.elsavel.dream.http.UrlHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.util.List;

public class ShareUtils {
    /**
     * Rebuilt on every share call; the click listener dismisses it before dispatching, so the
     * panel closes even when the install check fails.
     */
    private static Dialog dialog;
    private static String share_Description;
    /**
     * Only read when shareType is SHARETYPE_MUSIC; picUrl becomes the thumbnail and musicUrl the
     * playable link.
     */
    private static String musicName, singer, picUrl, musicUrl;
    private static UMShareAPI shareAPI;
    private static final int SHARETYPE_TEXT = 0;
    private static final int SHARETYPE_MUSIC = 1;
    private static final int SHARETYPE_QRCODE = 2;
    /**
     * Selects which media branch the click listener builds; any value other than TEXT or MUSIC
     * falls to the bitmap branch, which uses qrCode.
     */
    private static int shareType;
    private static Bitmap qrCode;
    /**
     * Activity of the latest share call, used by the click listener for install checks,
     * ShareAction and toasts, and by umShareListener for its toasts.
     */
    private static Activity context;
    /**
     * Relative image paths, read only by the SINA text branch, which prefixes each with
     * UrlHelper.DREAM_NODE_ORIGINAL_URL; the list must be non-null there because size() is called
     * on it.
     */
    private static List<String> images;

    /**
     * Text share: share_Description becomes the web card description (the title for
     * WEIXIN_CIRCLE), and images are used only for SINA. Fields set by earlier music or QR calls
     * keep their values but are not read for this type.
     */
    public static void share(Activity context, String share_Description, List<String> images) {
        ShareUtils.share_Description = share_Description;
        ShareUtils.images = images;
        ShareUtils.context = context;
        ShareUtils.shareType = SHARETYPE_TEXT;
        shareAPI = UMShareAPI.get(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the storage permissions are requested with a fixed request code;
            // the dialog below is shown at once without waiting for the grant, which arrives later
            // through the Activity's permission callback.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0x1011);
        }
        showShareDiaLog(context);
    }

    /**
     * QR-code share: on click the bitmap is sent as a plain image to whichever platform is picked.
     */
    public static void share(Activity context, Bitmap qrCode) {
        ShareUtils.qrCode = qrCode;
        ShareUtils.context = context;
        ShareUtils.shareType = SHARETYPE_QRCODE;
        shareAPI = UMShareAPI.get(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0x1011);
        }
        showShareDiaLog(context);
    }

    /**
     * Music share: on click a UMusic card is built with picUrl as thumbnail and a fixed web link
     * as its target.
     */
    public static void share(Activity context, String musicName, String singer, String picUrl, String musicUrl) {
        ShareUtils.musicName = musicName;
        ShareUtils.singer = singer;
        ShareUtils.picUrl = picUrl;
        ShareUtils.musicUrl = musicUrl;
        ShareUtils.context = context;
        shareType = SHARETYPE_MUSIC;
        shareAPI = UMShareAPI.get(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0x1011);
        }
        showShareDiaLog(context);
    }

    /**
     * Inflates the share panel with a null parent, so its width is forced afterwards to the full
     * screen width in pixels, and anchors the window to the bottom with the dialog animation
     * style. All five platform rows share diaLogOnClickListener, which tells them apart by view
     * id.
     */
    private static void showShareDiaLog(Activity context) {
        dialog = new Dialog(context, R.style.dialog_all);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;

        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.Dialog_Animation);
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(diaLogOnClickListener);
        view.findViewById(R.id.ll_share_qq).setOnClickListener(diaLogOnClickListener);
        view.findViewById(R.id.ll_share_wechat_circle).setOnClickListener(diaLogOnClickListener);
        view.findViewById(R.id.ll_share_qq_zone).setOnClickListener(diaLogOnClickListener);
        view.findViewById(R.id.ll_share_sina).setOnClickListener(diaLogOnClickListener);
        dialog.show();
    }

    private static View.OnClickListener diaLogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed first so the panel closes on every path, including the early returns when
            // a client is missing.
            dialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_share_wechat:
                    // WEIXIN and WEIXIN_CIRCLE both check for the WEIXIN client, and QQ and QZONE
                    // both check for QQ; when the client is missing only a toast is shown and
                    // nothing is shared.
                    if (!shareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.show(context, "请先安装微信客户端");
                        return;
                    }
                    // Text becomes a web card pointing to a fixed link, with a fixed title, the
                    // bundled share_weixin thumbnail and share_Description as its text.
                    if (shareType == SHARETYPE_TEXT) {
                        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        UMImage thumb = new UMImage(context, R.drawable.share_weixin);
                        web.setTitle("梦想的凝聚地");//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription(share_Description);//描述
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                                .setCallback(umShareListener).share();
                    } else if (shareType == SHARETYPE_MUSIC) {
                        // Music card: the title is musicName, the description is singer, the
                        // thumbnail is loaded from picUrl, and the card opens the same fixed link.
                        UMusic music = new UMusic(musicUrl);
                        music.setThumb(new UMImage(context, picUrl));
                        music.setTitle(musicName);
                        music.setDescription(singer);
                        music.setmTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(music)
                                .setCallback(umShareListener).share();
                    } else {
                        // QR branch, also reached for any shareType value other than TEXT or
                        // MUSIC.
                        UMImage image = new UMImage(context, qrCode);
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                                .setCallback(umShareListener).share();
                    }
                    break;
                case R.id.ll_share_qq:
                    if (!shareAPI.isInstall(context, SHARE_MEDIA.QQ)) {
                        ToastUtils.show(context, "请先安装QQ客户端");
                        return;
                    }
                    if (shareType == SHARETYPE_TEXT) {
                        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        UMImage thumb = new UMImage(context, R.drawable.share_weixin);
                        web.setTitle("梦想的凝聚地");//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription(share_Description);//描述
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                                .setCallback(umShareListener).share();
                    } else if (shareType == SHARETYPE_MUSIC) {
                        UMusic music = new UMusic(musicUrl);
                        music.setThumb(new UMImage(context, picUrl));
                        music.setTitle(musicName);
                        music.setDescription(singer);
                        music.setmTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).withMedia(music)
                                .setCallback(umShareListener).share();
                    } else {
                        UMImage image = new UMImage(context, qrCode);
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).withMedia(image)
                                .setCallback(umShareListener).share();
                    }
                    break;
                case R.id.ll_share_wechat_circle:
                    if (!shareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.show(context, "请先安装微信客户端");
                        return;
                    }
                    if (shareType == SHARETYPE_TEXT) {
                        // For WEIXIN_CIRCLE the description is placed in the title and no
                        // description is set, unlike the WEIXIN, QQ and QZONE cards.
                        UMImage image = new UMImage(context, R.drawable.share_weixin);
                        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        web.setTitle(share_Description);//标题
                        web.setThumb(image);  //缩略图
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                                .setCallback(umShareListener).share();
                    } else if (shareType == SHARETYPE_MUSIC) {
                        UMusic music = new UMusic(musicUrl);
                        music.setThumb(new UMImage(context, picUrl));
                        music.setTitle(musicName);
                        music.setDescription(singer);
                        music.setmTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(music)
                                .setCallback(umShareListener).share();
                    } else {
                        UMImage image = new UMImage(context, qrCode);
                        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image)
                                .setCallback(umShareListener).share();
                    }
                    break;
                case R.id.ll_share_qq_zone:
                    if (!shareAPI.isInstall(context, SHARE_MEDIA.QQ)) {
                        ToastUtils.show(context, "请先安装QQ客户端");
                        return;
                    }
                    if (shareType == SHARETYPE_TEXT) {
                        UMImage image = new UMImage(context, R.drawable.share_weixin);
                        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        web.setTitle("梦想的凝聚地");//标题
                        web.setDescription(share_Description);
                        web.setThumb(image);  //缩略图
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE).withMedia(web)
                                .setCallback(umShareListener).share();
                    } else if (shareType == SHARETYPE_MUSIC) {
                        UMusic music = new UMusic(musicUrl);
                        music.setThumb(new UMImage(context, picUrl));
                        music.setTitle(musicName);
                        music.setDescription(singer);
                        music.setmTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE).withMedia(music)
                                .setCallback(umShareListener).share();
                    } else {
                        UMImage image = new UMImage(context, qrCode);
                        new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE).withMedia(image)
                                .setCallback(umShareListener).share();
                    }
                    break;
                case R.id.ll_share_sina:
                    if (!shareAPI.isInstall(context, SHARE_MEDIA.SINA)) {
                        ToastUtils.show(context, "请先安装微博客户端");
                        return;
                    }
                    if (shareType == SHARETYPE_TEXT) {
                        // SINA gets no web card: each stored image path is turned into a full URL
                        // image and sent together with the description and the fixed link as plain
                        // text. An empty images list gives an empty array, so only the text goes
                        // out.
                        UMImage[] imageList = new UMImage[images.size()];
                        for (int i = 0; i < images.size(); i++) {
                            String image = UrlHelper.DREAM_NODE_ORIGINAL_URL + images.get(i);
                            imageList[i] = new UMImage(context, image);
                        }
                        new ShareAction(context).setPlatform(SHARE_MEDIA.SINA).withMedias(imageList)
                                .withText(share_Description + " http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream")
                                .setCallback(umShareListener)
                                .share();
                    } else if (shareType == SHARETYPE_MUSIC) {
                        UMusic music = new UMusic(musicUrl);
                        music.setThumb(new UMImage(context, picUrl));
                        // For SINA the music fields are swapped relative to the other platforms:
                        // singer is the title, and musicName with a fixed suffix is the
                        // description.
                        music.setTitle(singer);
                        music.setDescription(musicName + "：来自凝梦音乐");
                        music.setmTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
                        new ShareAction(context).setPlatform(SHARE_MEDIA.SINA).withMedia(music)
                                .setCallback(umShareListener).share();
                    } else {
                        UMImage image = new UMImage(context, qrCode);
                        new ShareAction(context).setPlatform(SHARE_MEDIA.SINA).withMedia(image)
                                .setCallback(umShareListener).share();
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives every result from the dialog's shares and logs each stage under the tag
     * share_result at error level; result, error and cancel also show a toast. onResult builds its
     * toast from the application context, the others from the stored Activity.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("share_result", "分享开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("share_result", "分享成功");
            ToastUtils.show(context.getApplicationContext(), "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("share_result", "分享失败");
            ToastUtils.show(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share_result", "分享取消");
            ToastUtils.show(context, "已取消分享");
        }
    };

    /**
     * Shares a QR bitmap at once without the dialog: to equal to 1 picks WEIXIN, and any other
     * value picks QQ. No install check, permission request or callback is made, so success or
     * failure is not reported.
     */
    public static void shareQrCode(Activity context, int to, Bitmap qrCode) {
        UMImage image = new UMImage(context, qrCode);
        if (to == 1) {
            new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .share();
        } else {
            new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(image)
                    .share();
        }
    }
}
