// Stands in for Toutiao's attribution SDK (com.bytedance.applog), which is not served here.
// No network: it logs each call and keeps it in `records`.
package com.bytedance.applog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void init(Context context, String channel) {
        keep("init", channel);
    }

    public static void keep(Object... parts) {
        String record = TextUtils.join(" ", parts);
        records.add(record);
        Log.i("AppLogStandIn", record);
    }
}
