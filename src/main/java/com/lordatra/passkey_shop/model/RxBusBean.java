package com.lordatra.passkey_shop.model;

/**
 * 用于RxBus传递消息的bean类
 */

public class RxBusBean {

    /**
     * @param type 消息类型
     * @param obj  根据情况改变obj的类型
     */
    public RxBusBean(int type, Object obj) {
        // The type of obj depends on eventType, so receivers must check eventType before casting
        // obj.
        this.eventType = type;
        this.obj = obj;
    }

    /*从其它界面转入登录界面*/
    public static final int TYPE_LOGIN = 1;
    /*发布动态后返回列表页面，刷新一次列表*/
    public static final int TYPE_REFRESH_DYNAMIC_LIST = 2;
    /*接收消息的类型*/
    public int eventType;
    /*接收的消息*/
    public Object obj;

}
