/*
 * Wraps the requests behind the main screen. Each public method except getAppVersionName builds
 * one httpService call, runs it on the RxJava io scheduler, delivers it on the Android main thread
 * and binds the subscription to the caller's AutoDispose converter. A BaseObserver with an
 * anonymous ResponseListener then passes the outcome to the caller's Callback: successInfo gets
 * the typed result and failInfo gets the error message. sendToken, setHeadIcon, sendPhoneInfo,
 * getDreamList and setFollow take the user id from the inherited getUserId(), while getUserProfile
 * and checkUnreadMessage use the id passed in. getAppVersionName reads the version from the
 * PackageManager and makes no request.
 */
package com.elsavel.dream.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.GetDreamListResult;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.UnreadMessageBean;
import com.elsavel.dream.entity.VersionBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MainModel extends BaseModel {

    /**
     * Sends the token with the getUserId() value and the fixed platform string "android". The
     * token is not checked before the request goes out.
     */
    public void sendToken(String token, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                          final Callback response) {
        // subscribeOn moves the request onto an io thread and observeOn moves the callbacks to the
        // main thread, so the Callback may update views. as(disposeConverter) sits before
        // subscribe, so the subscription is disposed when the converter's scope ends.
        httpService.sendToken(getUserId(), token, "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // This is the only path for a successful result, and the listener passes
                        // the object on unchanged.
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // errMsg reaches the caller as BaseObserver delivers it, and no retry is
                        // made.
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * Sets the head icon of the getUserId() user to url. RegisterModel.setHeadIcon sends the same
     * request.
     */
    public void setHeadIcon(@NonNull String url, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                            final Callback<BaseHttpResult> response) {
        httpService.setHeadIcon(getUserId(), url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * Uses the userId argument rather than getUserId(), so the LoginBean returned is for whichever
     * id the caller passes.
     */
    public void getUserProfile(@NonNull long userId, AutoDisposeConverter<LoginBean> disposeConverter,
                               final Callback<LoginBean> response) {
        httpService.getUserProfile(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * The unread state is queried for the userId argument, not for getUserId().
     */
    public void checkUnreadMessage(@NonNull long userId, AutoDisposeConverter<UnreadMessageBean> disposeConverter,
                                   final Callback<UnreadMessageBean> response) {
        httpService.checkUnreadMessage(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<UnreadMessageBean>() {
                    @Override
                    public void onSuccess(UnreadMessageBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * The three strings are forwarded in this order after the user id. The caller builds them, and
     * nothing here reads them from the device.
     */
    public void sendPhoneInfo(String phoneModel, String systemVersion, String appVersion
            , AutoDisposeConverter<BaseHttpResult> disposeConverter,
                              final Callback<BaseHttpResult> response) {
        httpService.sendPhoneInfo(getUserId(), phoneModel, systemVersion, appVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * The request made is checkAppVersion, and its VersionBean is passed on as is. The explicit
     * <VersionBean> on BaseObserver means the same as the diamond used in the other methods.
     */
    public void initAdDisplay(AutoDisposeConverter<VersionBean> disposeConverter,
                              final Callback<VersionBean> response) {
        httpService.checkAppVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<VersionBean>(new BaseObserver.ResponseListener<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * 获取当前app版本名
     */
    public String getAppVersionName(Context mContext) {
        // Calls getPackageInfo and reads versionName from its result. No scheduler is involved, so
        // this runs synchronously on the caller's thread.
        return getPackageInfo(mContext).versionName;
    }

    /**
     * 获取apk包的信息：版本号，名称，图标等
     */
    private PackageInfo getPackageInfo(Context context) {
        // pi stays null if getPackageManager or getPackageInfo throws, and that null is then the
        // return value.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up the app's own package through context.getPackageName(). GET_CONFIGURATIONS
            // asks for configuration data on top of the base fields, which already include
            // versionName.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            // The exception is only printed, so the caller sees the failure only as a null return.
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取梦境节点界面列表数据
     *
     * @param map
     * @param disposeConverter
     * @param response
     */
    public void getDreamList(Map<String, Object> map, AutoDisposeConverter<GetDreamListResult> disposeConverter,
                             final Callback<GetDreamListResult> response) {
        // map is forwarded unchanged after the user id. Which keys it must hold is up to the
        // caller.
        httpService.getDreamList(getUserId(), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<GetDreamListResult>() {
                    @Override
                    public void onSuccess(GetDreamListResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

    /**
     * 关注
     *
     * @param targetUserId
     * @param disposeConverter
     * @param response
     */
    public void setFollow(long targetUserId, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                          final Callback<BaseHttpResult> response) {
        // The third argument is fixed at 1, so this method can only send that value. The request
        // pairs the getUserId() user with targetUserId.
        httpService.setFollow(getUserId(), targetUserId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));
    }

}
