/*
 * Plain data holder for one use of a coupon by a VIP user.
 */
package com.lordatra.passkey_shop.model;

/**
 * 优惠券使用记录
 */

public class CouponHistoryBean {
    public String headUrl;
    public String nickname;
    public String cardNo;
    public String serviceItem;
    public long createTime;
    public  String userId;
}
