/*
 * Describes one discount offer; type holds one of the five TYPE constants, and the two helpers
 * sort it into paid or sharing kinds.
 */
package com.lordatra.passkey_shop.model;

public class DiscountBean {
    public static final int TYPE_PAY_FOR_TIMES = 1;
    public static final int TYPE_PAY_FOR_DISCOUNT = 2;
    public static final int TYPE_SHARE_FOR_DISCOUNT = 3;
    public static final int TYPE_SHARE_FOR_COUPON = 4;
    //免费抵扣券
    public static final int TYPE_FREE_COUPON = 5;
    //活动ID
    public int activityId;
    //服务项目代号
    public String serviceItem;
    //服务项目描述
    public String serviceDetail;
    //描述
    public String describe;
    //服务时间描述
    public String validTime;
    public float fullConsumption;
    public float reductionConsumption;
    //折扣
    public float discount;
    //实付
    public float money;
    //有效期至
    public String endDate;
    //活动是否结束
    public int isOver;
    public String actuallyPay;
    //是否结束
    public boolean hasEnding;
    //选中的天数
    public DayBean validDays;
    //消费类型
    public int type;
    //是否为付费类型
    public boolean isPayType(){
        // Types 1 and 2 count as paid, 3 and 4 are caught by isCoupon, and 5, the free coupon,
        // matches neither check.
        return this.type == TYPE_PAY_FOR_DISCOUNT || this.type == TYPE_PAY_FOR_TIMES;
    }

    //是否为分享类型
    public boolean isCoupon(){
        return this.type == TYPE_SHARE_FOR_DISCOUNT || this.type == TYPE_SHARE_FOR_COUPON;
    }

}
