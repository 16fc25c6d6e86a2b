// Stands in for the game maker's own analytics SDK (CPS install, register, login, role, pay and event reports),
// which is not served here. No network: it logs each report and keeps it in `records`.
package com.lanrenia.sdk.analy.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyAgent {
    private static final String TAG = "AnalyAgentStandIn";
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static class AnalyConfig {
        final String desc;

        public AnalyConfig(Context context, String appId, String appKey, String channelId, int sourceId, int sdkType, boolean report) {
            desc = TextUtils.join(" ", new Object[]{appId, channelId, sourceId, sdkType, report});
        }
    }

    public static void setDeubg(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    public static void onLauncherCreate(Context context, boolean log, String oaid, String versionCode, String versionName) {
        keep("launcher", oaid, versionCode, versionName);
    }

    public static void startWithConfigure(Context context, AnalyConfig config, ConfigNotifier notifier) {
        keep("install", config.desc);
        notifier.onFinish(0, "ok");
    }

    public static void onRegister(String uid, String userName, String regType) {
        keep("register", uid, userName, regType);
    }

    public static void onLogin(String uid, String userName, String type) {
        keep("login", uid, userName, type);
    }

    public static void onLogout(String uid, String userName) {
        keep("logout", uid, userName);
    }

    public static void onExit(String uid, String userName) {
        keep("exit", uid, userName);
    }

    public static void onRoleInfo(String uid, String serverId, String roleId, String roleName, int level, int vipLevel) {
        keep("role", uid, serverId, roleId, roleName, level, vipLevel);
    }

    public static void onPay(String uid, String orderId, int amount) {
        keep("pay", uid, orderId, amount);
    }

    public static void onEvent(String eventName) {
        keep("event", eventName);
    }

    private static void keep(Object... parts) {
        String record = TextUtils.join(" ", parts);
        records.add(record);
        Log.i(TAG, record);
    }
}
