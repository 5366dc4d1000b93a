package com.lordatra.passkey_shop.model;

/**
 * VIP卡样式
 */

public class VipCardStyleBean {
    //vip卡背景
    public String backImg;
    //vip卡颜色
    public String backColor;
    //vip卡备注
    public String remark;
}
