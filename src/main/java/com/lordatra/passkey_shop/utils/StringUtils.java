/*
 * Formatting helpers for timestamps, dates and numbers with two decimals.
 */
package com.lordatra.passkey_shop.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static String timeFormat(long time, String format) {
        String timeStr = "" + time;
        long timeMillis;
        // Fewer than 13 characters is taken as seconds and scaled to milliseconds, so 1234567890
        // becomes 1234567890000, while a 13-digit value is used as is. A null or empty format
        // falls back to the default pattern below.
        if (timeStr.length() < 13) { //如果不是13位毫秒转换
            timeMillis = time * 1000;
        } else {
            timeMillis = time;
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatBuilder = new SimpleDateFormat(format);
        return formatBuilder.format(new Date(timeMillis));
    }

    public static String getTimeByDate(Date date, String strFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
        String time = simpleDateFormat.format(date);
        return time;
    }

    public static String m2(float a) {
        // The #.00 pattern gives two decimals but can drop the leading zero: 0.5f becomes .50 and
        // 3.14159f becomes 3.14.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(a);
    }
}
