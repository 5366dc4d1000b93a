/*
 * Serializable pair of a day count and its display text.
 */
package com.lordatra.passkey_shop.model;

import java.io.Serializable;

public class DayBean implements Serializable{
    public DayBean(int days, String desc){
        this.days = days;
        dayStr = desc;
    }
    public int days;
    public String dayStr;

}
