/*
 * Passes info, debug and error messages to android.util.Log under a default tag that can be
 * changed. It reads SDKConfig's log switch on every call, so a change to the switch takes effect
 * at once.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.util.Log;

import com.lanrenia.welfareh5sdk.data.SDKConfig;

/**
 * 日志工具，仅在配置 log_switch=true 时输出
 */
public class LogUtils {
    private static String TAG = "LogUtils";

    /**
     * Changes the tag that the one-argument overloads use; calls that pass their own tag are not
     * affected.
     */
    public static void initLog(String tag) {
        TAG = tag;
    }

    public static boolean getLogSwitch() {
        return SDKConfig.getConfig().isLogSwitch();
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of handing null to Log.
        if (getLogSwitch()) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (getLogSwitch()) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (getLogSwitch()) Log.e(tag, String.valueOf(msg));
    }
}
