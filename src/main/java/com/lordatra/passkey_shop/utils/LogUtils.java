/*
 * Logging wrappers around android.util.Log that print only while Conf.ConfEnvType is the Test
 * environment; the one-argument forms use the shared TAG and the two-argument forms a tag given by
 * the caller.
 */
package com.lordatra.passkey_shop.utils;

import android.util.Log;

import com.lordatra.passkey_shop.Conf;

public class LogUtils {

    /**
     * Default tag for the single-argument methods.
     */
    public static final String TAG = "XXXXXXXXX";

    public static void d(String msg) {
        if (Conf.ConfEnvType == Conf.EnvType.Test) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Conf.ConfEnvType == Conf.EnvType.Test) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (Conf.ConfEnvType == Conf.EnvType.Test) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Conf.ConfEnvType == Conf.EnvType.Test) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (Conf.ConfEnvType == Conf.EnvType.Test) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Conf.ConfEnvType == Conf.EnvType.Test) {
            Log.e(tag, msg);
        }
    }
}
