package com.elsavel.dream.model;

import android.support.annotation.NonNull;

import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.FollowOrFansUserListBean;
import com.elsavel.dream.entity.LoginBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Profile and follow/fans list requests. The user id always comes from the caller here, never from
 * getUserId().
 */
public class PersonalCenterModel extends BaseModel {
    public PersonalCenterModel() {
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @param disposeConverter
     * @param response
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
     * 查询关注列表或者粉丝列表
     *
     * @param currentUserId 当前登录用户id
     * @param type          获取列表类型：1-粉丝、2-关注
     * @param cursor        分页游标
     * @param disposeConverter
     * @param response
     */
    public void getFollowOrFansList(long currentUserId, int type, long cursor, int limit,
                                    AutoDisposeConverter<FollowOrFansUserListBean> disposeConverter,
                                    final Callback<FollowOrFansUserListBean> response) {
        // limit is not described above. It is forwarded unchanged in both branches below.
        Observable<FollowOrFansUserListBean> observable;
        // Only a positive cursor is sent. 0 or a negative value selects the overload without a
        // cursor, e.g. cursor 0 and limit 20 send only the 20.
        if (cursor > 0) {
            observable = httpService.getFollowOrFansList(currentUserId, type, cursor, limit);
        } else {
            observable = httpService.getFollowOrFansList(currentUserId, type, limit);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<FollowOrFansUserListBean>() {
                    @Override
                    public void onSuccess(FollowOrFansUserListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));

    }

}
