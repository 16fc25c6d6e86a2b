// Stands in for Tencent GDT's user-action SDK (com.qq.gdt.action), which is not served here.
// No network: it logs each call and keeps it in `records`; no click id is written into this build.
package com.qq.gdt.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        keep("init", userActionSetId, appSecretKey, channel);
    }

    public static void logAction(String actionType) {
        keep("action", actionType);
    }

    public static void setUserUniqueId(String userId) {
        keep("user", userId);
    }

    public static String getClickID(Context context) {
        return "";
    }

    static void keep(Object... parts) {
        String record = TextUtils.join(" ", parts);
        records.add(record);
        Log.i("GDTActionStandIn", record);
    }
}
