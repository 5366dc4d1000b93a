/*
 * Shop category as an id and a name, both set by the constructor.
 */
package com.lordatra.passkey_shop.model;

/**
 * 商店类型
 */

public class ShopTypeBean {
    public ShopTypeBean(int id, String typeName) {
        this.typeId = id;
        this.typeName = typeName;
    }

    //店铺类型的id
    public int typeId;
    //店铺类型的name
    public String typeName;

}
