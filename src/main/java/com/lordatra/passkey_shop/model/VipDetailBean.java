/*
 * Details of one VIP card holder, with balance, use count, profile and issuing seller; the coupon
 * list is read from the JSON key data instead of coupon.
 */
package com.lordatra.passkey_shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * VIP卡信息
 */

public class VipDetailBean {
    public String sellerId;
    //次数
    public String times;
    //余额
    public String money;
    //用户头像
    public String headUrl;
    //用户昵称
    public String nickname;
    //VIP卡号
    public String cardNo;
    //用户ID
    public String userId;
    //优惠券
    @SerializedName(value = "data")
    public  ArrayList<VipCouponBean> coupon;
}
