/*
 * Logs a user in with an account, a password and a type value. The request runs off the main
 * thread, and the LoginBean comes back through the caller's Callback on the main thread, bound to
 * the caller's AutoDispose converter.
 */
package com.elsavel.dream.model;

import android.support.annotation.NonNull;

import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.LoginBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginModel extends BaseModel {
    public void login(@NonNull String account, @NonNull String password, int type,
                      AutoDisposeConverter<LoginBean> autoDisposeConverter, Callback<LoginBean> response) {
        httpService.login(account, password, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<LoginBean>(new BaseObserver.ResponseListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }
}
