package com.lordatra.passkey_shop.model;

/**
 * Display data for one VIP card. cardType is an int code with no values defined here.
 */
public class CardBean {
    //商店名称
    public String shopName;
    //电话
    public String phone;
    //地址
    public String address;
    //vip卡背景图
    public String bgImg;
    //vip卡号
    public String vipNO;
    //头像
    public String shopHeader;
    //卡信息
    public String info;

    public int cardType;
}
