/*
 * Subscribes callers to two event types on the shared RxBus and groups each caller's subscriptions
 * by the caller object in a static map. add creates a group for a subscriber on first use.
 * unSubscribe removes the group and cancels every subscription in it.
 */
package com.lordatra.passkey_shop.utils;

import com.lordatra.passkey_shop.http.download.RxBus;
import com.lordatra.passkey_shop.model.RxBusBean;
import com.lordatra.passkey_shop.model.UserBean;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * RxBus订阅管理：每个订阅者（Activity/Fragment）的订阅集中保存，unSubscribe时一并取消。
 * 事件在主线程回调。
 */
public class RxBusUtils {

    /**
     * The map holds a strong reference to each subscriber key until unSubscribe is called for it.
     */
    private static final HashMap<Object, CompositeSubscription> mSubscriptions = new HashMap<>();

    /**
     * 登录成功事件（RxBus post的UserBean）
     */
    public static void subUserLogin(Object subscriber, Action1<UserBean> action) {
        add(subscriber, RxBus.getInstance().toObservable(UserBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action));
    }

    /**
     * 通用消息事件（RxBus post的RxBusBean）
     */
    public static void subRxBusBean(Object subscriber, Action1<RxBusBean> action) {
        add(subscriber, RxBus.getInstance().toObservable(RxBusBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action));
    }

    public static void unSubscribe(Object subscriber) {
        CompositeSubscription subscriptions = mSubscriptions.remove(subscriber);
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    private static void add(Object subscriber, Subscription subscription) {
        CompositeSubscription subscriptions = mSubscriptions.get(subscriber);
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
            mSubscriptions.put(subscriber, subscriptions);
        }
        // Subscribing twice for the same event adds a second subscription, so the action then runs
        // twice per event.
        subscriptions.add(subscription);
    }
}
