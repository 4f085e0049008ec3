/*
 * Wraps the post feed, search, like, collect, follow, delete and mark-read requests as callback
 * methods. Every method builds one request on httpService, which comes from BaseModel, runs it on
 * the RxJava io scheduler and delivers the result on the Android main thread. It then binds the
 * chain to the caller's AutoDispose converter and relays BaseObserver's success or failure to the
 * caller's Callback. The list methods page by a lastId cursor: a value below 1 picks the
 * first-page request, and any larger value asks for the page after that id. No state is kept here
 * beyond what BaseModel supplies, such as getUserId().
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.InvitationListBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DynamicModel extends BaseModel {


    /**
     * This is the feed request with no type argument; it always sends type 0, so it behaves
     * exactly like the typed overload below called with type 0. Example: lastId 0 or -5 sends
     * getInvitationList(userId, 0), while lastId 42 sends getInvitationList(userId, 0, 42).
     * subscribeOn keeps the network call off the main thread, and observeOn brings the result back
     * there so the callback can touch views. as(autoDisposeConverter) comes last, so the whole
     * chain ends with the caller's scope.
     */
    public void getInvitationList(long lastId, AutoDisposeConverter<InvitationListBean> autoDisposeConverter
            , Callback<InvitationListBean> response) {
        (lastId < 1 ? httpService.getInvitationList(getUserId(), 0)
                : httpService.getInvitationList(getUserId(), 0, lastId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<InvitationListBean>(new BaseObserver.ResponseListener<InvitationListBean>() {
                    // BaseObserver decides what counts as success; this listener only hands the
                    // parsed InvitationListBean to the caller unchanged.
                    @Override
                    public void onSuccess(InvitationListBean result) {
                        response.successInfo(result);
                    }

                    // The Callback gets only the message string from BaseObserver, so it cannot
                    // inspect the underlying error object.
                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    /**
     * Deletes by a String id and sends no current user id; the caller gets back a plain
     * BaseHttpResult with no typed body.
     */
    public void deleteInvitation(String invitationId, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response) {
        httpService.deleteInvitation(invitationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<BaseHttpResult>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    /**
     * The request takes the target id first, then the user id, then status. setCollect below puts
     * the user id first instead, and because both ids are long, swapping them still compiles.
     * status is forwarded without any range check.
     */
    public void setLike(long id, int status, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response){
        httpService.setLike(id, getUserId(), status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<BaseHttpResult>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));

    }

    /**
     * Sends user id, target id, type and status in that order; type and status are both int and
     * pass through unchecked.
     */
    public void setCollect(long id, int type, int status, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response){
        httpService.setCollect(getUserId(), id, type, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<BaseHttpResult>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    /**
     * Search tests lastId > 0 rather than lastId < 1 as the feed methods do. For a long both tests
     * split the same way: 0 or a negative value starts a fresh search, and lastId 30 continues
     * after id 30. The keyword is passed as given, with no trimming or empty check.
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

    /**
     * The typed feed uses the same cursor rule as the no-type overload, with the caller's type
     * sent in both branches. Java picks this overload whenever an int type argument is present.
     */
    public void getInvitationList(long lastId, int type, AutoDisposeConverter<InvitationListBean> autoDisposeConverter
            , Callback<InvitationListBean> response) {
        (lastId < 1 ? httpService.getInvitationList(getUserId(), type)
                : httpService.getInvitationList(getUserId(), type, lastId))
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

    /**
     * The two httpService forms place lastId between categoryId and category, so the first-page
     * call is not simply the paged call without its last argument. Example: lastId 0 sends
     * (userId, categoryId, category), while lastId 88 sends (userId, categoryId, 88, category).
     */
    public void getInvitationListByCategory(long lastId, int categoryId, String category, AutoDisposeConverter<InvitationListBean> autoDisposeConverter
            , Callback<InvitationListBean> response) {
        (lastId < 1 ? httpService.getInvitationListByCategory(getUserId(), categoryId, category)
                : httpService.getInvitationListByCategory(getUserId(), categoryId, lastId, category))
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

    /**
     * Uses the same cursor split and type handling as the typed feed, but calls
     * getFollowInvitationList.
     */
    public void getFollowInvitationList(long lastId, int type, AutoDisposeConverter<InvitationListBean> autoDisposeConverter
            , Callback<InvitationListBean> response) {
        (lastId < 1 ? httpService.getFollowInvitationList(getUserId(), type)
                : httpService.getFollowInvitationList(getUserId(), type, lastId))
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

    /**
     * Always sends status 1 from the current user toward targetUserId. This method has no way to
     * send any other status, whereas FollowOrFansModel.setFollow takes one from the caller.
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
     * 获取收藏的动态列表
     * @param lastId
     */
    public void getMyCollectInvitation(long lastId, int type, AutoDisposeConverter<InvitationListBean> autoDisposeConverter
            , Callback<InvitationListBean> response) {
        (lastId < 1 ? httpService.getMyCollectInvitation(getUserId(), type)
                : httpService.getMyCollectInvitation(getUserId(), type, lastId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<InvitationListBean>(new BaseObserver.ResponseListener<InvitationListBean>() {
                    // Both branches pass the caller's type, and the result comes back as an
                    // InvitationListBean, the same body type as the feed and search calls.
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

    /**
     * readMessageType is forwarded as-is together with the current user id.
     */
    public void setRead(int readMessageType, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                        Callback<BaseHttpResult> response) {
        // The user id is read from getUserId() at call time, so the request reflects whichever
        // user BaseModel reports at that moment.
        httpService.setRead(getUserId(), readMessageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    // The diamond in new BaseObserver<> infers BaseHttpResult from the listener's
                    // type argument, so this behaves the same as the explicitly typed observers
                    // above.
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
