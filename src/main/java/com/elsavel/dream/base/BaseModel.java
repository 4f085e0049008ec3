/*
 * Shared base for the app's models: it reads and writes login and profile values in Hawk key-value
 * storage, keeps a stored list of pending image uploads, compresses images with Luban, sends them
 * to S3 through AmazonS3Utils, and opens the full-screen image viewer. BasePresenter drives the
 * upload path: addUploadImageBean records the image, compressImage writes the compressed copy
 * under getPath, uploadImage sends it, and removeUploadImageBean flags the record once the
 * transfer completes. Hawk keys such as "user_id" and "iamge_list" are the shared state, and
 * saveUserProfile fills the profile keys that getUserId and getLoginAccount read.
 */
package com.elsavel.dream.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.hzn.lib.EasyTransition;
import com.hzn.lib.EasyTransitionOptions;
import com.elsavel.dream.entity.ImageUploadBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.http.HttpService;
import com.elsavel.dream.mvp.IModel;
import com.elsavel.dream.utils.AmazonS3Utils;
import com.elsavel.dream.view.activity.ViewImageActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BaseModel implements IModel {

    /**
     * One HttpService instance, fetched when the class loads and shared by every model subclass.
     */
    protected static HttpService httpService = Http.getHttpService();//调用http服务

    public String TAG = getClass().getSimpleName();

    /**
     * Cached user id; -1 means it has not been loaded yet.
     */
    private long userId = -1;//用户ID

    public final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//时间格式化

    public BaseModel() {

    }

    /**
     * 获取用户ID
     */
    public long getUserId() {
        // Both 0 and -1 count as unknown, so the id is re-read from Hawk, which returns -1 when
        // "user_id" was never saved. Once a positive id is cached it is not re-read, even if the
        // stored value later changes.
        if (userId == -1 || userId == 0) {
            userId = Hawk.get("user_id", (long) -1);
        }
        return userId;
    }

    /**
     * 获取登录账号
     */
    public String getLoginAccount() {
        // Returns null until saveUserProfile has stored a non-empty dream number under
        // "login_account".
        return Hawk.get("login_account", null);
    }

    /**
     * 图片上传压缩后输出路径
     */
    protected String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/elsavel/image/";
        File file = new File(path);
        // The same path is returned whether mkdirs created the folder or the folder already
        // existed.
        if (file.mkdirs())
            return path;
        return path;
    }

    /**
     * 保存用户个人信息
     */
    public void saveUserProfile(LoginBean loginBean) {
        LoginBean.DataBean.UserProfileBean userProfileBean = loginBean.getData().getUserProfile();
        if (userProfileBean == null) {
            return;
        }
        Hawk.put("user_profile_bean", userProfileBean);
        // A zero id, or an empty name, icon or dream number, leaves the earlier stored value in
        // place, while is_public, sex, dreamNumReset and dream_content are overwritten on every
        // call.
        if (userProfileBean.getUserId() > 0) {
            Hawk.put("user_id", userProfileBean.getUserId());
        }
        if (!TextUtils.isEmpty(userProfileBean.getName())) {
            Hawk.put("nickname", userProfileBean.getName());
        }
        if (!TextUtils.isEmpty(userProfileBean.getIcon())) {
            Hawk.put("head_icon", userProfileBean.getIcon());
        }
        Hawk.put("is_public", userProfileBean.getIsPublic());
        Hawk.put("sex", userProfileBean.getSex());
        if (!TextUtils.isEmpty(userProfileBean.getDreamNumber())) {
            Hawk.put("login_account", userProfileBean.getDreamNumber());
        }
        Hawk.put("dreamNumReset", userProfileBean.getDreamNumberReset());
        Hawk.put("dream_content", userProfileBean.getDream());
    }

    public List<ImageUploadBean> getUploadImageList() {
        return Hawk.get("iamge_list", new ArrayList<ImageUploadBean>());
    }

    /**
     * 保存图片上传记录到本地
     */
    public void addUploadImageBean(String imageName, String imagePath, boolean isHeadIcon, boolean isUploaded) {
        if (isUploaded)
            return;
        // Copies the stored list so entries can be removed while iterating. Example: with stored
        // [A head, B node], adding C as a head icon removes A and saves [B, C], so only one
        // head-icon record is kept.
        List<ImageUploadBean> list = new ArrayList<>(getUploadImageList());
        if (list.size() > 0) {
            Iterator<ImageUploadBean> it = list.iterator();
            while (it.hasNext()) {
                ImageUploadBean imageUploadBean = it.next();
                // A record with the same name, whether uploaded or not, ends the method before the
                // put, so the stored list stays as it was.
                if (imageUploadBean.imageName.equals(imageName))
                    return;
                if (isHeadIcon && imageUploadBean.isHeadIcon) {
                    it.remove();
                }
            }
        }
        list.add(new ImageUploadBean(imageName, imagePath, isHeadIcon));
        Hawk.put("iamge_list", list);
    }

    /**
     * 图片上传成功后把上传记录标记为已上传
     */
    public void removeUploadImageBean(String imageName) {
        List<ImageUploadBean> list = Hawk.get("iamge_list", new ArrayList<ImageUploadBean>());
        if (list != null && list.size() > 0) {
            // Only the first record with the name is flagged, and records stay in the list, so a
            // later add with that name is still treated as a duplicate.
            for (ImageUploadBean imageUploadBean : list) {
                if (imageUploadBean.imageName.equals(imageName)) {
                    imageUploadBean.isUploaded = true;
                    break;
                }
            }

            Hawk.put("iamge_list", list);
        }
    }

    /**
     * 上传图片到AWS
     */
    public void uploadImage(Context context, File uploadFile, String imageName, boolean isHeadIcon, TransferListener transferListener) {
        if (isHeadIcon) {
            AmazonS3Utils.getInstance().upLoadHeadImg(context, uploadFile, imageName, transferListener);
        } else {
            AmazonS3Utils.getInstance().upLoadDreamNodeImg(context, uploadFile, imageName, transferListener);
        }
    }

    /**
     * 压缩图片
     */
    public void compressImage(Context context, String imagePath, boolean isHeadIcon, OnCompressListener onCompressListener) {
        // Head-icon images below 500 and other images below 800 are left as they are; compressed
        // copies go to getPath, and the result or error reaches onCompressListener.
        Luban.with(context)
                .load(imagePath)
                .ignoreBy(isHeadIcon ? 500 : 800) //不压缩的阈值，单位为K
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning false, for an empty path or a path ending in .gif in any
                        // letter case, keeps Luban from compressing that file.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(onCompressListener)
                .launch();
    }

    /**
     * 查看大图
     *
     * @param activity  context
     * @param imageView 图片view
     * @param images    图片列表
     */
    public void showBigImage(Activity activity, ImageView imageView, List<String> images) {
        Intent intent = new Intent(activity, ViewImageActivity.class);
        // The list must be a Serializable implementation such as ArrayList, or the cast throws
        // ClassCastException.
        intent.putExtra("images", (Serializable) images);
        // imageView is the shared element under the transition name "image".
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "image").toBundle();
        activity.startActivity(intent, bundle);
        activity.overridePendingTransition(-1, -1);
    }

    public void showBigImage2(Activity activity, ImageView imageView, List<String> images) {
        Intent intent = new Intent(activity, ViewImageActivity.class);
        intent.putExtra("images", (Serializable) images);
        // Same extras as showBigImage, but the shared-element animation is run by EasyTransition
        // instead of the platform transition.
        EasyTransition.startActivity(intent, EasyTransitionOptions.makeTransitionOptions(activity, imageView));
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Result callback for model calls: successInfo carries the value and failInfo an error text.
     */
    public interface Callback<T> {
        void successInfo(T info);

        void failInfo(String error);
    }
}
