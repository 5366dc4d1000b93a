/*
 * A process-wide event bus. One lazily created instance holds a subject. post pushes any object
 * into it, and toObservable gives subscribers a stream filtered to one class.
 */
package com.lordatra.passkey_shop.http.download;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post的事件按类型分发给toObservable的订阅者
 */
public class RxBus {

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile RxBus mInstance;

    private final Subject<Object, Object> bus;

    private RxBus() {
        // SerializedSubject lets post be called from several threads at once.
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object o) {
        // PublishSubject does not replay, so only subscribers present at the moment of posting get
        // the event.
        bus.onNext(o);
    }

    /**
     * 只接收eventType类型的事件
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType keeps events that are instances of eventType, subclasses included, and casts
        // them.
        return bus.ofType(eventType);
    }
}
