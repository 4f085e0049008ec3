/*
 * Follows a user, pages a user-profile list and searches posts for the current user. Each method
 * builds its request with getUserId(), runs it on the io scheduler and observes it on the main
 * thread. It binds the chain to the caller's AutoDispose converter and forwards BaseObserver's
 * outcome to the Callback.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.UserProfileListBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ExploreModel extends BaseModel {
    /**
     * Like DynamicModel.follow, this sends the fixed status 1. The two are separate copies, so a
     * change to one does not reach the other.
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

    /**
     * The limit is an Integer and may be null, and it is forwarded unchanged in both forms. A
     * lastId below 1 selects the first page, otherwise the page after lastId.
     */
    public void getExploreUserList(long lastId, Integer limit, AutoDisposeConverter<UserProfileListBean> autoDisposeConverter
            , Callback<UserProfileListBean> response) {
        (lastId < 1 ? httpService.getExploreUserList(getUserId(), limit)
                : httpService.getExploreUserList(getUserId(), lastId, limit))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<UserProfileListBean>(new BaseObserver.ResponseListener<UserProfileListBean>() {
                    // The whole UserProfileListBean goes to the caller. Remembering the next
                    // lastId for the following page is left to the caller.
                    @Override
                    public void onSuccess(UserProfileListBean result) {
                        response.successInfo(result);
                    }

                    // Only the failure message reaches the caller. No retry is attempted here.
                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    /**
     * This has the same logic as DynamicModel.searchInvitation: lastId > 0 continues after that
     * id, and anything else starts from the first result page.
     */
    public void searchInvitation(long lastId, String keyword, AutoDisposeConverter<InvitationListBean> autoDisposeConverter,
                                 Callback<InvitationListBean> response) {
        (lastId > 0 ? httpService.searchInvitation(getUserId(), lastId, keyword)
                : httpService.searchInvitation(getUserId(), keyword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<InvitationListBean>(new BaseObserver.ResponseListener<InvitationListBean>() {
                    @Override
                    public void onSuccess(InvitationListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }
}
