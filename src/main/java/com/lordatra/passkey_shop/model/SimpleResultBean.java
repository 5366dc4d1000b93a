/*
 * Shared holder for the small results some requests return.
 */
package com.lordatra.passkey_shop.model;

/**
 * 某些接口net返回值
 */

public class SimpleResultBean {
    public String num;
    //验证码标示
    public String code;
    //点赞数量
    public int likeCount;
}
