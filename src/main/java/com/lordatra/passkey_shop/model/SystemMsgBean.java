package com.lordatra.passkey_shop.model;

/**
 * 系统消息的数据bean类
 */

public class SystemMsgBean {
    //消息ID
    public int id;
    //时间
    public long addtime;
    //标题
    public String title;
    //内容
    public String content;
}
