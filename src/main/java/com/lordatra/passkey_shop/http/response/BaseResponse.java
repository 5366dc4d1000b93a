package com.lordatra.passkey_shop.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 基础解析bean
 */
public class BaseResponse<T> {
    /*状态*/
    @SerializedName("status") public boolean result;
    /*后台返回的code*/
    public String code;
    /*消息*/
    public String msg;
    /*数据*/
    public T data;

}
