/*
 * Guesses whether the app runs on an emulator from the device's Build properties alone.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.os.Build;

public class EmulatorUtil {
    /** 根据设备 Build 属性判断是否为模拟器 */
    public static boolean isEmulator() {
        // A match on any single Build field is enough to return true; nothing else about the
        // device is read.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
