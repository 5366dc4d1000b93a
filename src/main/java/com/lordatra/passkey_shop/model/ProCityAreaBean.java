/*
 * Plain region entry whose type takes one of the three TYPE level constants.
 */
package com.lordatra.passkey_shop.model;

public class ProCityAreaBean {
    //省级
    public static final int TYPE_PRO = 1;
    //市级
    public static final int TYPE_CITY = 2;
    //区级
    public static final int TYPE_AREA = 3;

    public int id;
    public String name;
    public int parentId;
    public int type;


}
