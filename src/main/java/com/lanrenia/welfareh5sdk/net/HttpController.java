/*
 * Wraps HttpUtil for SDK requests. Every request method except doGetWithoutCommonPar and
 * getImageBitmap runs the caller's params through withCommon, which builds the common fields and
 * then copies the caller's entries over them. The device id is included unless a WithoutDeviceId
 * variant is used, and getDeviceId picks its value from stored preferences.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 给请求加上公共参数（gid、channel、device_id、token、time）后交给 HttpUtil；
 * 同名参数以调用方传入的为准
 */
public class HttpController {

    /**
     * The empty map lets the common fields be sent even when the caller has no params of its own.
     */
    public static void doGet(Context context, String url, HttpUtil.HttpCallback<String> callback) {
        doGet(context, url, new HashMap<>(), callback);
    }

    public static void doGet(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback<String> callback) {
        HttpUtil.doGet(url, withCommon(context, params, true), callback);
    }

    public static void doGetWithoutDeviceId(Context context, String url, HttpUtil.HttpCallback<String> callback) {
        doGetWithoutDeviceId(context, url, new HashMap<>(), callback);
    }

    public static void doGetWithoutDeviceId(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback<String> callback) {
        HttpUtil.doGet(url, withCommon(context, params, false), callback);
    }

    /** 只发送调用方的参数（它们自带签名） */
    public static void doGetWithoutCommonPar(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback<String> callback) {
        HttpUtil.doGet(url, params, callback);
    }

    public static void doPost(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback<String> callback) {
        HttpUtil.doPost(url, withCommon(context, params, true), callback);
    }

    public static void getImageBitmap(String url, HttpUtil.HttpCallback<Bitmap> callback) {
        HttpUtil.getImageBitmap(url, callback);
    }

    private static Map<String, String> withCommon(Context context, Map<String, String> params, boolean withDeviceId) {
        // withCommon writes only to this new map and only reads params, so the caller's map is
        // left unchanged.
        Map<String, String> all = new HashMap<>();
        all.put("gid", SDKConfig.getConfig().getAppId());
        all.put("channel", AnalysisHelper.getInstance().getChannelID(context));
        if (withDeviceId) {
            all.put("device_id", getDeviceId(context));
        }
        all.put("token", CacheHelper.getCache().getToken(context));
        // Converts milliseconds to whole seconds, since integer division drops the remainder:
        // 12345 ms becomes 12.
        all.put("time", System.currentTimeMillis() / 1000 + "");
        // params must not be null, or putAll throws.
        all.putAll(params);
        return all;
    }

    /** 同意隐私协议前用随机设备码，同意后用 OAID，没有 OAID 时用 ANDROID_ID */
    private static String getDeviceId(Context context) {
        // Until the policy flag is stored as true, no device identifier is read; the saved random
        // id is sent instead, or the default given here if none was saved.
        if (!SPUtil.get(context, "SP_IS_AGREE_POLICY", false)) {
            return SPUtil.get(context, "SP_RANDOM_DEVICE_ID", "");
        }
        String oaid = SPUtil.get(context, "DEVICE_OAID", "");
        // TextUtils.isEmpty treats both a missing and an empty OAID as absent, and either one
        // falls back to Settings.Secure.ANDROID_ID.
        return TextUtils.isEmpty(oaid) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : oaid;
    }
}
