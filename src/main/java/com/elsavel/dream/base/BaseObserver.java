/*
 * Adapts an RxJava Observer to a two-method ResponseListener: each emitted item goes to onSuccess,
 * and an error goes to onFail as its message text, which may be null. Subscribe and completion
 * events are ignored, so the Disposable is not kept here.
 */
package com.elsavel.dream.base;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求返回封装
 */
public class BaseObserver<T> implements Observer<T> {
    ResponseListener listener;

    public BaseObserver(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull T t) {
        listener.onSuccess(t);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        listener.onFail(e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    public interface ResponseListener<T> {
        void onSuccess(T data);

        void onFail(String error);
    }
}
