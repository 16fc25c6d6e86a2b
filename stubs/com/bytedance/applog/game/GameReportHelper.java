// Stands in for Toutiao's game event helper (com.bytedance.applog.game.GameReportHelper), which is not served here.
// No network: each call is kept in AppLog.records.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.keep("register", method, isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.keep("level", level);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        AppLog.keep("purchase", type, name, id, num, channel, currency, isSuccess, amount);
    }
}
