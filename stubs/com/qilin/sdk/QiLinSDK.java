// Stands in for the QiLin ad channel's attribution SDK, which is not served here.
// No network: it logs each call and keeps it in `records`.
package com.qilin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QiLinSDK {
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId, String channel) {
        keep("init", appId, channel);
    }

    public static void onRegister(String userId) {
        keep("register", userId);
    }

    public static void onLevelUp(int level) {
        keep("level", level);
    }

    public static void onPay(String orderId, double amount) {
        keep("pay", orderId, amount);
    }

    private static void keep(Object... parts) {
        String record = TextUtils.join(" ", parts);
        records.add(record);
        Log.i("QiLinSDKStandIn", record);
    }
}
