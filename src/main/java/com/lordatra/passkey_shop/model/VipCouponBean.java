package com.lordatra.passkey_shop.model;

/**
 * 优惠券的item
 */

public class VipCouponBean {
    /**
     * time is the claim timestamp as a long, and id is a String.
     */
    public String id;
    //类型
    public  int type;
    //名称
    public String name;
    //享受内容
    public String content;
    //领取日期时间戳
    public long time;
}
