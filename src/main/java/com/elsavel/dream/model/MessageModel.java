/*
 * Loads the current user's message list by cursor and marks messages as read. Each is one
 * httpService call that runs on the io scheduler, reports to the caller's Callback on the main
 * thread and is bound to the caller's AutoDispose converter.
 */
package com.elsavel.dream.model;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.MessageListBean;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageModel extends BaseModel {

    public void getMessageList(long cursor, AutoDisposeConverter<MessageListBean> disposeConverter,
                               final Callback<MessageListBean> response) {
        Observable<MessageListBean> observable;
        // A cursor below 1 picks the overload that takes only the user id. For example, cursor 0
        // calls getMessageList(userId), while cursor 42 calls getMessageList(userId, 42).
        if (cursor < 1) {
            observable = httpService.getMessageList(getUserId());
        } else {
            observable = httpService.getMessageList(getUserId(), cursor);
        }
        // Both branches share this scheduling and callback chain, so a change here affects both
        // forms of the request.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(disposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<MessageListBean>() {
                    @Override
                    public void onSuccess(MessageListBean result) {
                        response.successInfo(result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        response.failInfo(errMsg);
                    }
                }));

    }

    public void setRead(int readMessageType, AutoDisposeConverter<BaseHttpResult> disposeConverter,
                        final Callback<BaseHttpResult> response) {
        // readMessageType is an int here while list cursors are long. It is passed through
        // unchanged together with the current user id.
        httpService.setRead(getUserId(), readMessageType)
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
