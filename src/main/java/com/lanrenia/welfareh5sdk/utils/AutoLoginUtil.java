/*
 * Keeps an ordered history of accounts plus one last-login account and password pair, all stored
 * in SharedPreferences through SPUtil.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * 账号登录历史：账号列表（最近的在前），只记住最后一次登录的密码
 */
public class AutoLoginUtil {
    private static final String KEY_HISTORY = "LOGIN_ACCOUNT_HISTORY";

    public static void saveAccountInfo(Context context, String account, String password) {
        ArrayList<String> list = getHistoryList(context);
        // Removing first means each account appears once; for example, history [b, a] becomes [a,
        // b] after saving a.
        list.remove(account);
        list.add(0, account);
        SPUtil.saveList(context, KEY_HISTORY, list);
        SPUtil.save(context, "LAST_LOGIN_ACCOUNT", account);
        SPUtil.save(context, "LAST_LOGIN_PWD", password);
    }

    public static ArrayList<String> getHistoryList(Context context) {
        return SPUtil.getList(context, KEY_HISTORY);
    }

    /** 该账号是最后登录的账号时返回其密码，否则返回空串（手机号登录后会清空） */
    public static String getLastLoginPwd(Context context, String account) {
        // account must be non-null, since equals is called on it.
        return account.equals(SPUtil.get(context, "LAST_LOGIN_ACCOUNT", "")) ? SPUtil.get(context, "LAST_LOGIN_PWD", "") : "";
    }
}
