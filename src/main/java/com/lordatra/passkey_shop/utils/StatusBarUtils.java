/*
 * Sets the status bar color through StatusBarCompat, except on 5.1 releases and on vivo or mix
 * models.
 */
package com.lordatra.passkey_shop.utils;

import android.app.Activity;
import android.os.Build;

import com.githang.statusbar.StatusBarCompat;

public class StatusBarUtils {


    /**
     * 设置状态栏颜色，Android 5.1 及 vivo、mix 机型不做处理
     *
     * @param activity          Activity
     * @param statusColor       颜色
     * @param invertForeIfLight 是否浅色
     */
    public static void setStatusBarColor(Activity activity, int statusColor, boolean invertForeIfLight) {
        try {
            String sVersion = Build.VERSION.RELEASE;
            // Matching is by prefix, so any release string starting with 5.1 is skipped; the model
            // test ignores case, and errors from the library are swallowed.
            if (!sVersion.startsWith("5.1")) {
                String sDevModel = Build.MODEL;
                if (sDevModel.toLowerCase().contains("vivo") || sDevModel.toLowerCase().contains("mix")) {
                    return;
                }
            } else {
                return;
            }
            StatusBarCompat.setStatusBarColor(activity, statusColor, invertForeIfLight);
        } catch (Exception e) {

        }
    }
}
