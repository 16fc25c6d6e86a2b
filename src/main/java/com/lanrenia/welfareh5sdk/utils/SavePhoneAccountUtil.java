/*
 * Keeps a most-recent-first list of phone numbers through SPUtil under LOGIN_PHONE_HISTORY. Each
 * change reads the whole list, edits it and writes it back.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * 手机号登录历史（最近的在前）
 */
public class SavePhoneAccountUtil {
    private static final String KEY_HISTORY = "LOGIN_PHONE_HISTORY";

    public static void savePhoneInfo(Context context, String phone) {
        ArrayList<String> list = getHistoryList(context);
        // Removing the number first keeps each number in the list once: saving B to [A, B] gives
        // [B, A]. The list has no length limit.
        list.remove(phone);
        list.add(0, phone);
        SPUtil.saveList(context, KEY_HISTORY, list);
    }

    public static ArrayList<String> getHistoryList(Context context) {
        return SPUtil.getList(context, KEY_HISTORY);
    }

    public static void removeAccount(Context context, String phone) {
        ArrayList<String> list = getHistoryList(context);
        list.remove(phone);
        SPUtil.saveList(context, KEY_HISTORY, list);
    }
}
