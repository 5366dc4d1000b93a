/*
 * Groups the VIP cards of one category with its display resources and a count.
 */
package com.lordatra.passkey_shop.model;

import java.util.ArrayList;

/**
 * VIP卡分类
 */

public class CardTypeBean {
    /**
     * Starts with an empty card list; cardType is not set here and stays 0, and number is kept as
     * given, not tied to cards.size().
     */
    public CardTypeBean(int bgres, int iconResId, String name, int num){
        this.bgRes = bgres;
        this.icRes = iconResId;
        this.name = name;
        this.number = num;
        cards = new ArrayList<>();
    }
    //背景图片资源
    public int bgRes;
    //图片资源
    public int icRes;
    //VIP卡分类名称
    public String name;
    //数量
    public int number;
    //该分类下的VIP卡
    public ArrayList<CardBean> cards;
    //卡类型
    public int cardType;
}
