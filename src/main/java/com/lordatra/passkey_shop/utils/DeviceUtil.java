/*
 * Reads device and build facts: screen size in pixels, dp-to-pixel conversion, version name and
 * code, and a device id that falls back to a random UUID kept in private preferences.
 */
package com.lordatra.passkey_shop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.lordatra.passkey_shop.BuildConfig;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String PREFS_DEVICE = "device";
    private static final String KEY_UUID = "uuid";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 应用版本名，如 1.1.3
     */
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 应用版本号（versionCode），取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 唯一设备号：ANDROID_ID；取不到时生成一个UUID并保存，之后一直使用它
     */
    public static String getUniqueNumber(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The fallback id lives in the preferences file device under the key uuid. It is created
        // once and read back on later calls, so it stays the same until the app data is cleared.
        SharedPreferences sp = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory value is visible to the next read
            // at once.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
