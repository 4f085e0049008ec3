/*
 * Pages a user-profile list for the current user and lets the caller follow a user from it. Each
 * request runs on the io scheduler, is delivered on the main thread and is bound to the caller's
 * AutoDispose converter, and the outcome goes to the Callback.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.UserProfileListBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LikePersonModel extends BaseModel {
    /**
     * Uses the usual cursor rule: lastId below 1 sends getLikePerson(userId), otherwise
     * getLikePerson(userId, lastId). This chain alone adds unsubscribeOn(Schedulers.io()). So when
     * AutoDispose disposes it, the upstream teardown runs on an io thread rather than on the
     * thread that disposed it.
     */
    public void getLikePerson(long lastId, AutoDisposeConverter<UserProfileListBean> autoDisposeConverter
            , Callback<UserProfileListBean> response) {
        (lastId < 1 ? httpService.getLikePerson(getUserId())
                : httpService.getLikePerson(getUserId(), lastId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<UserProfileListBean>(new BaseObserver.ResponseListener<UserProfileListBean>() {
                    // The list is handed over unchanged; merging it with earlier pages is up to
                    // the caller.
                    @Override
                    public void onSuccess(UserProfileListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }



    /**
     * Sends the fixed status 1 again. This is a separate copy of the follow methods in
     * ExploreModel and DynamicModel.
     */
    public void follow(long targetUserId, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                       Callback<BaseHttpResult> response) {
        httpService.setFollow(getUserId(), targetUserId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<BaseHttpResult>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult baseHttpResult) {
                        response.successInfo(baseHttpResult);
                    }

                    @Override
                    public void onFail(String error) {
                        response.failInfo(error);
                    }
                }));
    }

}
