/*
 * Free coupon whose expiry check compares the current time with endtime.
 */
package com.lordatra.passkey_shop.model;

import java.util.Calendar;

public class FreeTicketBean {
    public int id;
    public int type;
    //内容
    public String content;
    //创建时间
    public long createtime;
    //结束时间（秒）
    public long endtime;
    //券的有效期
    public long valid_time;
    //有效期描述
    public String validTime;
    //是否过期
    public boolean hasEnding(){
        // endtime is in seconds and is scaled to milliseconds, e.g. 1000 becomes 1000000.
        return (Calendar.getInstance().getTimeInMillis() > endtime * 1000);
    }
}
