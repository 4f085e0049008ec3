/*
 * Groups the requests made around a single post: loading it and its comments, adding top-level and
 * reply comments, liking, collecting, following, deleting and reporting. Every method runs its
 * httpService request on the io scheduler, delivers the result on the main thread and binds the
 * chain to the caller's AutoDispose converter. It then forwards BaseObserver's result to the
 * Callback. The post id is a String for deleting the post and its comments but a long for loading,
 * liking and reporting, so callers must hold both forms.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.CommentListBean;
import com.elsavel.dream.entity.CommentResultBean;
import com.elsavel.dream.entity.InvitationDetailBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InvitationModel extends BaseModel {

    /**
     * Two addComment overloads share this name, and Java tells them apart by argument count. A
     * top-level comment takes three data arguments and a reply takes five.
     */
    public void addComment(String invitationId, long authorId, String content, AutoDisposeConverter<CommentResultBean>
            autoDisposeConverter, Callback<CommentResultBean> response) {
        // A top-level comment sends the literal 1 in the third position, and authorId is still
        // sent alongside it.
        httpService.commentInvitation(invitationId, authorId, 1, getUserId(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<CommentResultBean>(new BaseObserver.ResponseListener<CommentResultBean>() {
                    // The CommentResultBean from the server is passed on whole.
                    @Override
                    public void onSuccess(CommentResultBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    //二级评论
    public void addComment(String invitationId, long authorId, long beCommentUserId, long beCommentId, String content
            , AutoDisposeConverter<CommentResultBean> autoDisposeConverter, Callback<CommentResultBean> response) {

        // A second-level reply sends 2 in the same position, plus beCommentUserId and beCommentId
        // after the user id. All these ids are long, so a misordered argument compiles silently.
        httpService.commentInvitation(invitationId, authorId, 2, getUserId(), beCommentUserId, beCommentId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<CommentResultBean>(new BaseObserver.ResponseListener<CommentResultBean>() {
                    @Override
                    public void onSuccess(CommentResultBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    /**
     * Comments page like the feeds do: lastId below 1 sends only the post id, and any other value
     * sends the post id with lastId. Neither path sends the current user id.
     */
    public void getCommentList(String invitationId, long lastId, AutoDisposeConverter<CommentListBean>
            autoDisposeConverter, Callback<CommentListBean> response) {
        (lastId < 1 ? httpService.getCommentList(invitationId)
                : httpService.getCommentList(invitationId, lastId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<CommentListBean>(new BaseObserver.ResponseListener<CommentListBean>() {
                    @Override
                    public void onSuccess(CommentListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    /**
     * Takes the post id as a String and the comment id as a long, and forwards them in that order
     * without the current user id.
     */
    public void deleteComment(String id, long commentId, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response) {
        httpService.deleteComment(id, commentId)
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
     * Sends the same request as DynamicModel.setLike: target id before user id, with status
     * forwarded untouched.
     */
    public void setLike(long id, int status, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response) {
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
     * Sends the current user id first and the post id second, the reverse of setLike's order. The
     * post id is a long here, though deleteInvitation takes a String.
     */
    public void getInvitationById(long invitationId, AutoDisposeConverter<InvitationDetailBean> autoDisposeConverter,
                                  Callback<InvitationDetailBean> response) {
        httpService.getInvitationById(getUserId(), invitationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<InvitationDetailBean>(new BaseObserver.ResponseListener<InvitationDetailBean>() {
                    @Override
                    public void onSuccess(InvitationDetailBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        response.failInfo(msg);
                    }
                }));
    }

    /**
     * status comes from the caller here, as in FollowOrFansModel.setFollow, rather than being
     * fixed at 1.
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
     * A separate copy of DynamicModel.setCollect with the user id first; a change to one is not
     * shared with the other.
     */
    public void setCollect(long id, int type, int status, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response) {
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
     * Deletes by a String id with no current user id, the same as DynamicModel.deleteInvitation.
     */
    public void deleteInvitation(String id, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response) {
        httpService.deleteInvitation(id)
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
     * Sends only the post id and the reason text. The reason is not checked for null or empty
     * before it is sent.
     */
    public void report(long invitationId, String reason, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter
            , Callback<BaseHttpResult> response) {
        httpService.report(invitationId, reason)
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

}
