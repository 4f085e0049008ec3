/*
 * Sends account-setting requests (nickname, phone number, privacy flag, logout) and the update
 * check through the inherited httpService, and reads the installed app's version from the package
 * manager. Each network method builds the same Rx chain: the request runs on the io scheduler,
 * results arrive on the main thread, the subscription is bound by the caller's AutoDispose
 * converter, and a BaseObserver listener relays either the result or an error message to the
 * caller's Callback. The two version getters share one private package lookup.
 */
package com.elsavel.dream.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.VersionBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingModel extends BaseModel {
    //修改昵称
    public void setNickname(@NonNull String nickname, AutoDisposeConverter<BaseHttpResult> converter, Callback<BaseHttpResult> response) {
        // subscribeOn puts the request on the io scheduler and observeOn switches delivery to the
        // main thread, so the Callback can touch views; as(converter) ties the subscription to
        // whatever scope the converter was built for, so it is disposed when that scope ends.
        httpService
                .setNickname(getUserId(), nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(converter)
                .subscribe(new BaseObserver(new BaseObserver.ResponseListener<BaseHttpResult>() {

                    // Passes the server result unchanged to the caller's Callback.
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Only the error message string reaches the caller, not the underlying
                        // exception.
                        response.failInfo(errMsg);
                    }

                }));
    }

    //修改手机号
    public void setPhoneNumber(@NonNull String phoneNumber, AutoDisposeConverter<BaseHttpResult> converter, Callback<BaseHttpResult> response) {
        // Same chain as setNickname, with the current user id and the new phone number as the
        // request arguments.
        httpService
                .setPhoneNumber(getUserId(), phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(converter)
                .subscribe(new BaseObserver(new BaseObserver.ResponseListener<BaseHttpResult>() {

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

    //修改隐私权限
    public void setIsPublic(int isPublic, AutoDisposeConverter<BaseHttpResult> converter, Callback<BaseHttpResult> response) {
        // The int is forwarded as given; no range check is made here.
        httpService
                .setIsPublic(getUserId(), isPublic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(converter)
                .subscribe(new BaseObserver(new BaseObserver.ResponseListener<BaseHttpResult>() {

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
     * 获取本地app版本名称
     * */
    public String getAppVersionName(Context context) {
        // getPackageInfo returns null when the lookup throws, and the field is read directly from
        // whatever it returns.
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionName;
    }

    /**
     * Reads the integer version code from the same lookup used for the version name.
     */
    public int getAppVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionCode;
    }

    /**
     * 获取PackageInfo对象
     * */
    private PackageInfo getPackageInfo(Context context) {
        // Starts as null so a failed lookup still returns a value instead of propagating the
        // exception.
        PackageInfo packageInfo = null;
        try{
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package by the context's package name, with the
            // GET_CONFIGURATIONS flag.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        }catch (Exception e){
            // Any exception is only logged; the method then returns the initial null.
            e.printStackTrace();
        }
        return packageInfo;
    }

    //检查更新
    public void checkAppVersion(AutoDisposeConverter<VersionBean> converter, Callback<VersionBean> response) {
        // Unlike the other requests, this call sends no user id; the result is a VersionBean
        // rather than a BaseHttpResult.
        httpService
                .checkAppVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(converter)
                .subscribe(new BaseObserver(new BaseObserver.ResponseListener<VersionBean>() {

                    @Override
                    public void onSuccess(VersionBean bean) {
                        response.successInfo(bean);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }

                }));
    }

    //退出登陆
    public void logout(AutoDisposeConverter<BaseHttpResult> converter, Callback<BaseHttpResult> response) {
        // The logout request is sent with the current user id through the same threading and
        // disposal chain as the other requests.
        httpService
                .logout(getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(converter)
                .subscribe(new BaseObserver(new BaseObserver.ResponseListener<BaseHttpResult>() {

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
