/*
 * Reads follow and fan user lists and changes follow status. Each request runs on the io scheduler
 * and is observed on the main thread, bound to the caller's AutoDispose converter and relayed to
 * the Callback. The two list methods take their user ids from the caller rather than from
 * getUserId(), so they return lists for whatever ids are passed in. setFollow is the only method
 * here that stamps in the current user.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.FollowOrFansUserListBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FollowOrFansModel extends BaseModel {
    /**
     * status comes from the caller and is forwarded unchanged, so this method can send any value.
     * The follow methods in ExploreModel, DynamicModel and LikePersonModel fix it at 1.
     */
    public void setFollow(long targetUserId, int status, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                          Callback<BaseHttpResult> response) {
        httpService.setFollow(getUserId(), targetUserId, status)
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


    /**
     * Pages with lastId > 0, so 0 or a negative value loads the first page, and pageSize is sent
     * in both branches. Example: userId 7, type 1, lastId 0 and pageSize 20 send
     * getFollowOrFansList(7, 1, 20), while lastId 55 sends getFollowOrFansList(7, 1, 55, 20).
     */
    public void getFollowOrFansList(long userId, int type, long lastId, int pageSize, AutoDisposeConverter<FollowOrFansUserListBean> autoDisposeConverter
            , Callback<FollowOrFansUserListBean> response) {
        (lastId > 0 ? httpService.getFollowOrFansList(userId, type, lastId, pageSize)
                : httpService.getFollowOrFansList(userId, type, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<FollowOrFansUserListBean>(
                        new BaseObserver.ResponseListener<FollowOrFansUserListBean>() {
                            @Override
                            public void onSuccess(FollowOrFansUserListBean result) {
                                response.successInfo(result);
                            }

                            @Override
                            public void onFail(String msg) {
                                response.failInfo(msg);
                            }
                        }));
    }

    /**
     * Calls the five- and four-argument overloads of the same httpService method, with otherUserId
     * ahead of userId. Because otherUserId, userId and lastId are all long, the compiler will not
     * flag them if they are swapped.
     */
    public void getOtherFollowOrFansList(long otherUserId, long userId, int type, long lastId, int pageSize, AutoDisposeConverter<FollowOrFansUserListBean> autoDisposeConverter
            , Callback<FollowOrFansUserListBean> response) {
        (lastId > 0 ? httpService.getFollowOrFansList(otherUserId, userId, type, lastId, pageSize)
                : httpService.getFollowOrFansList(otherUserId, userId, type, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<FollowOrFansUserListBean>(
                        new BaseObserver.ResponseListener<FollowOrFansUserListBean>() {
                            @Override
                            public void onSuccess(FollowOrFansUserListBean result) {
                                response.successInfo(result);
                            }

                            @Override
                            public void onFail(String msg) {
                                response.failInfo(msg);
                            }
                        }));
    }


}
