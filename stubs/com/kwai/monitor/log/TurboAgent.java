// Stands in for Kuaishou's attribution SDK (com.kwai.monitor.log.TurboAgent), which is not served here.
// No network: it logs each call and keeps it in `records`; it has no OAID to give.
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void init(TurboConfig config) {
        keep("init", config.appId, config.appName, config.channel, config.debug);
    }

    public static void registerOAIDListener(Context context, OAIDListener listener) {
    }

    public static void unRegisterOAIDListener() {
    }

    public static void onAppActive() {
        keep("active");
    }

    public static void onPageResume(Activity activity) {
        keep("resume", activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        keep("pause", activity.getClass().getSimpleName());
    }

    public static void onRegister() {
        keep("register");
    }

    public static void onGameUpgradeRole(int level) {
        keep("level", level);
    }

    public static void onPay(double amount) {
        keep("pay", amount);
    }

    private static void keep(Object... parts) {
        String record = TextUtils.join(" ", parts);
        records.add(record);
        Log.i("TurboAgentStandIn", record);
    }
}
