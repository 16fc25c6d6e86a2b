/*
 * Reads and writes one private SharedPreferences file through the application context, so any
 * Context passed in reaches the same file. The typed overloads map to putString, putBoolean and
 * putInt. A list of strings is kept as JSON array text under one key.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * SDK 的 SharedPreferences 读写（单一文件）
 */
public class SPUtil {
    private static final String FILE_NAME = "welfareh5sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply writes to disk in the background, but a get made right afterwards already sees the
        // new value in memory.
        sp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as an empty string. Reading a key through the wrong typed overload
     * throws ClassCastException from SharedPreferences.
     */
    public static String get(Context context, String key) {
        return get(context, key, "");
    }

    public static String get(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    /** 以 JSON 数组保存的字符串列表（历史账号等） */
    static ArrayList<String> getList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // An absent key parses as "[]" and gives an empty list. Malformed text is logged, and
            // any entries read before the error are returned.
            JSONArray array = new JSONArray(get(context, key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return list;
    }

    static void saveList(Context context, String key, ArrayList<String> list) {
        // A list such as [a, b] is stored as ["a","b"], and getList reads it back in the same
        // order.
        save(context, key, new JSONArray(list).toString());
    }
}
