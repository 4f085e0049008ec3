/*
 * Gives RxJava requests an AutoDispose converter tied to a lifecycle owner, so their subscriptions
 * are disposed when that owner reaches ON_DESTROY.
 */
package com.elsavel.dream.utils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Requests end with their owner's ON_DESTROY, so a request made just before a screen closes still finishes.
 */
public class RxLifecycleUtils {

    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner lifecycleOwner) {
        // Each call builds a new converter for the owner it is given, so no state is kept in this
        // class.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY));
    }
}
