/*
 * A process-wide event bus built on one serialized PublishSubject. get() lazily creates the single
 * instance, post() pushes an object into the subject, and register() hands out a view of the same
 * stream filtered by class. Nothing is stored or replayed, so an event posted while no one is
 * subscribed to its type is dropped.
 */
package com.elsavel.dream.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An app-wide event bus: posted objects go to every current subscriber of their class.
 */
public class RxBus {

    /**
     * Volatile, so a thread that sees it non-null outside the lock also sees a fully built bus.
     */
    private static volatile RxBus instance;
    /**
     * Serialized so that posts from several threads reach subscribers one at a time rather than
     * overlapping.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus get() {
        // Double-checked: the lock is taken only until the instance exists, and the second check
        // stops two racing threads from each building one.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Events of type (or a subtype) posted after subscribing, on the posting thread.
     */
    public <T> Observable<T> register(Class<T> type) {
        return bus.ofType(type);
    }
}
