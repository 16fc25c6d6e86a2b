/*
 * Holds small helpers that keep no state, apart from the click throttle. Its last-click time is
 * one static field shared by every caller, so an accepted click anywhere blocks all clicks for a
 * second.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Util {
    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * Starting at minus the interval lets the first call pass even when elapsedRealtime is still
     * under 1000 ms.
     */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    public interface OnGetBitmapListener {
        void getBitmap(Bitmap bitmap);
    }

    /** true 表示可以继续处理点击，间隔内的重复点击返回 false */
    public static boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 5000, 5600 and 6100 ms return true, false and true. A rejected call
        // does not move lastClickTime, so the window counts from the last accepted click.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** 参数按 key 升序拼成 k1=v1&k2=v2，末尾接上密钥，取 MD5 小写十六进制 */
    public static String getSignString(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order and rejects a null key. With {b=2, a=1} and key K,
        // the text signed is a=1&b=2K: the key is appended with no separator, and a null value
        // becomes empty.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        sb.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // %02x on a byte prints its unsigned two-digit form, so the result is always 32
                // lowercase hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 后台加载网络图片，失败时回调 null */
    public static void getUrlBitmap(String url, OnGetBitmapListener listener) {
        // Hands the work to HttpUtil.getImageBitmap, passing the listener in through a method
        // reference.
        HttpUtil.getImageBitmap(url, listener::getBitmap);
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 打开微信，未安装时返回 false */
    public static boolean openWechat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets a context that is not an Activity start the launch intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** 新密码格式：6-32 位可见 ASCII 字符（不含空格） */
    public static boolean pwdFilter(String pwd) {
        // The range 0x21 to 0x7E leaves out the space character and control characters.
        return pwd.matches("[\\x21-\\x7E]{6,32}");
    }

    /** 账号格式：6-32 位字母、数字或下划线 */
    public static boolean stringFilter(String account) {
        return account.matches("[A-Za-z0-9_]{6,32}");
    }
}
