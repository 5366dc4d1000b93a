/*
 * Serializable shop account profile filled from JSON by Gson, holding login, contact, location,
 * VIP card style, identity, licence and bank details. Several fields use other JSON names: phone
 * fills userName, sellerId fills userId, logoUrl fills headerUrl, sellerName fills shopName and
 * landlines fills tel.
 */
package com.lordatra.passkey_shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 店铺账户登录数据
 */

public class UserBean implements Serializable{
    /*状态*/
    public int type;
    /*商家注册时候的手机号，也是登录时候的用户名*/
    @SerializedName("phone")
    public String userName;
    /*密码*/
    public String password;
    /*商家id*/
    @SerializedName("sellerId")
    public String userId;
    /*头像*/
    @SerializedName(value = "logoUrl")
    public String headerUrl;
    /*店铺名称*/
    @SerializedName("sellerName")
    public String shopName;
    /*昵称*/
    public String nickName;
    /*经度*/
    public double longitude;
    /*纬度*/
    public double latitude;
    /*备用手机*/
    public String reserveMobile;
    /*营业时间*/
    public String workingTime;
    /*商家电话*/
    @SerializedName("landlines")
    public String tel;
    /*VIP卡背景*/
    public String vipCardBackground;
    /*VIP卡颜色*/
    public String vipCardColor;
    /*店铺地址*/
    public String address;

    public String county;
    public String city;
    /*反面照*/
    public String idBackImg;
    /*正面照*/
    public String idFaceImg;
    /**
     * Fields without SerializedName, such as bgColor, idNo and password, are read from JSON keys
     * that match their own names exactly.
     */
    public String bgColor;
    public String idNo;
    public String bgImage;
    public String remark;
    public String businessLicenseNo;
    public String businessLicenseImg;
    //创建二维码参数
    public String qrcodeUrl;
     /*开户支行*/
    public String bankBranch;
    /*银行卡号*/
    public String bankCard;
    /*开户名称*/
    public String cardPersonName;
    /*开户行地址*/
    public String bankAddress;
    /*营业执照名称*/

    public String businessLicenseName;
    /*法人性别*/
    public String  businessEntitySex;
    /*法人姓名*/
    public String businessEntityName;
    /*开户行*/
    public String bankDeposit;

}
