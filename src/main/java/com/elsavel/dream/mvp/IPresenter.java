/*
 * Presenter contract that binds a view of type V through attachView and releases it with
 * detachView. As a LifecycleObserver, once added to a LifecycleOwner it receives lifecycle
 * callbacks through the annotated methods.
 */
package com.elsavel.dream.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import org.jetbrains.annotations.NotNull;

public interface IPresenter<V extends IView> extends LifecycleObserver {

    /**
     * 注册V层，以接受回调
     */
    void attachView(V view);

    /**
     * 释放View层
     */
    void detachView();

    /**
     * 获得IView层
     */
    IView getIView();

    /**
     * 生命周期改变的时候回调
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onLifecycleChanged(@NotNull LifecycleOwner owner, @NotNull Lifecycle.Event event);

    /**
     * Runs on ON_CREATE; onLifecycleChanged is also invoked for this event, because ON_ANY matches
     * every event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(@NotNull LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(@NotNull LifecycleOwner owner);
    /**
     * 设置生命周期的持有者
     */
    void setLifecycleOwner(LifecycleOwner owner);
}
