package com.lordatra.passkey_shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * 消息列表信息
 */

public class NewMsgBean {

    //评论表主键
    public String evaluate_id;
    //动态id
    @SerializedName(value = "dynamic_id")
    public String dynamicId;
    //消息类型
    public String type;
    //评论的用户nickName
    public String nickname;
    //用户headImage
    public String headUrl;
    //评论内容
    public String content;
    //评论时间
    public String createtime;
    //用户id
    public String user_id;
}
