/*
 * Handles registration, which returns a LoginBean, and profile edits: nickname, head icon and sex
 * on their own, two combined forms of updateUserInfo, and updateElsavelNum. Every method issues
 * one httpService call on the io scheduler, delivers the result to the caller's Callback on the
 * main thread and binds the subscription to the caller's AutoDispose converter. Every request
 * except register and the map form of updateUserInfo carries the getUserId() value.
 */
package com.elsavel.dream.model;

import android.support.annotation.NonNull;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.LoginBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RegisterModel extends BaseModel {

    /**
     * No user id is sent. phone, password, type and the literal platform string "android" go out
     * in that order, and a successful reply arrives as a LoginBean.
     */
    public void register(@NonNull String phone, @NonNull String password, int type,
                         AutoDisposeConverter<LoginBean> disposeConverter,
                         final Callback<LoginBean> response) {
        httpService.register(phone, password, type, "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean result) {
                        // The LoginBean is handed to the caller, and this model stores nothing
                        // from it.
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));

    }

    /**
     * 更新用户信息
     *
     * @param icon
     * @param sex
     * @param name
     * @param disposeConverter
     * @param response
     */
    public void updateUserInfo(@NonNull String icon, @NonNull int sex, @NonNull String name,
                               AutoDisposeConverter<BaseHttpResult> disposeConverter,
                               final Callback<BaseHttpResult> response) {
        // icon, sex and name go out as one update for the current user.
        httpService.updateUserInfo(getUserId(), icon, sex, name)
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
     * 修改昵称
     *
     * @param nickname
     * @param disposeConverter
     * @param response
     */
    public void setNickname(@NonNull String nickname,
                            AutoDisposeConverter<BaseHttpResult> disposeConverter,
                            final Callback<BaseHttpResult> response) {
        // Sends only the nickname with the user id. To change several fields in one request, use
        // one of the updateUserInfo overloads.
        httpService.setNickname(getUserId(), nickname)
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
     * 修改头像
     *
     * @param url
     * @param disposeConverter
     * @param response
     */
    public void setHeadIcon(@NonNull String url,
                            AutoDisposeConverter<BaseHttpResult> disposeConverter,
                            final Callback<BaseHttpResult> response) {
        // Sends the same request as MainModel.setHeadIcon: the getUserId() value and url.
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
     * 更改性别
     *
     * @param sex
     * @param disposeConverter
     * @param response
     */
    public void setSex(@NonNull int sex,
                       AutoDisposeConverter<BaseHttpResult> disposeConverter,
                       final Callback<BaseHttpResult> response) {
        // sex is passed as a plain int, and nothing here restricts it to particular values.
        httpService.setSex(getUserId(), sex)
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
     * params is forwarded as is and, unlike the other updateUserInfo overload, no user id is
     * added. The map alone must therefore carry every field the request needs.
     */
    public void updateUserInfo(Map<String, Object> params, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                               final Callback<BaseHttpResult> response) {
        httpService.updateUserInfo(params)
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

    public void updateElsavelNum(String elsavelNum, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                                  final Callback<BaseHttpResult> response) {
        // The number stays a String throughout this layer and is passed to updateElsaVelNum
        // unchanged, together with the current user id.
        httpService.updateElsaVelNum(getUserId(), elsavelNum)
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
