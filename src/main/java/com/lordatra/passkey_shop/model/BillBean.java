/*
 * Serializable bill record filled from JSON by Gson, where several fields use other JSON names,
 * such as payMoney for pay and type for payType.
 */
package com.lordatra.passkey_shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillBean implements Serializable {
    public int id;
    //年月日时分秒
    public long createTime;
    //订单类型
    public int orderType;
    //充值金额或者抵扣券信息
    @SerializedName("payMoney")
    public String pay;
    /**
     * Read from the JSON key accountMoney.
     */
    @SerializedName("accountMoney")
    public  String total;
    //享受优惠
    public String subsidy;
    //余额
    public String money;
    //vip卡号
    public String cardNo;
    //头像地址
    public String headUrl;
    //充值，抵扣券
    @SerializedName("type")
    public   String payType;
    public String orderId;
    public String serviceItem;

    public String status;
    public int accountTimes;
    public String startdate;
    public String enddate;
    public String userId;

}
