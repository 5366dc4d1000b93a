package com.lordatra.passkey_shop.model;

/**
 * One VIP member. distance is a String and is not computed from longitude and latitude here.
 */
public class VipBean {

    //VIP卡号
    public String cardNo;
    //用户头像
    public String headUrl;
    //用户昵称
    public String nickName;
    //距离
    public String distance;
    //经度
    public double longitude;
    //纬度
    public double latitude;
    //用户id
    public String userId;

}
