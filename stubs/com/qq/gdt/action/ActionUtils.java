// Stands in for Tencent GDT's standard-action helper (com.qq.gdt.action.ActionUtils), which is not served here.
// No network: each call is kept in GDTAction.records.
package com.qq.gdt.action;

public class ActionUtils {
    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.keep("login", method, isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.keep("register", method, isSuccess);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.keep("level", level);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency, int value, boolean isSuccess) {
        GDTAction.keep("purchase", type, name, id, num, channel, currency, value, isSuccess);
    }
}
