// Stands in for the Umeng one-click sign-in service (UMVerifyHelper), which is not served here.
// The device's phone number is the system property "umverify.phone"; the token is "umtoken:" + phone.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * Shows no auth page and asks no carrier for the number. Most page and config calls only log, so
 * quitLoginPage, for example, closes nothing, and accelerateLoginPage calls back at once on the
 * caller's thread.
 */
public class UMVerifyHelper {
    private static final String TAG = "UMVerifyStandIn";
    private static UMVerifyHelper instance;
    private UMTokenResultListener tokenListener;

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    private static String phone() {
        return System.getProperty("umverify.phone");
    }

    /** Answers on the main thread: 600001 (page shown), then 600000 with the token; 600011 with no number. */
    public void getLoginToken(Context context, int timeout) {
        UMTokenResultListener listener = tokenListener;
        String phone = phone();
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(phone)) {
            handler.post(() -> listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"\u83b7\u53d6token\u5931\u8d25\"}"));
            return;
        }
        handler.post(() -> listener.onTokenSuccess("{\"code\":\"600001\",\"msg\":\"\u5524\u8d77\u6388\u6743\u9875\u6210\u529f\"}"));
        handler.post(() -> listener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"\u83b7\u53d6token\u6210\u529f\",\"token\":\"umtoken:" + phone + "\"}"));
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        if (TextUtils.isEmpty(phone())) {
            listener.onTokenFailed("600011", "\u9884\u53d6\u53f7\u5931\u8d25");
        } else {
            listener.onTokenSuccess("600000");
        }
    }

    public void releasePreLoginResultListener() {
        Log.d(TAG, "releasePreLoginResultListener");
    }

    public void setAuthListener(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        Log.d(TAG, "setUIClickListener");
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        Log.d(TAG, "setAuthUIConfig");
    }

    public void checkEnvAvailable(int authType) {
        Log.d(TAG, "checkEnvAvailable " + authType);
    }

    public String getCurrentCarrierName() {
        // Always returns this fixed value, unlike the real helper, which names the carrier of the
        // SIM in use.
        return "CMCC";
    }

    public void hideLoginLoading() {
        Log.d(TAG, "hideLoginLoading");
    }

    public void quitLoginPage() {
        Log.d(TAG, "quitLoginPage");
    }

    public void setLoggerEnable(boolean enable) {
        Log.d(TAG, "setLoggerEnable " + enable);
    }

    public void setAuthSDKInfo(String secret) {
        Log.d(TAG, "setAuthSDKInfo");
    }

    public void closeAuthPageReturnBack(boolean close) {
        Log.d(TAG, "closeAuthPageReturnBack " + close);
    }

    public void keepAuthPageLandscapeFullScreen(boolean keep) {
        Log.d(TAG, "keepAuthPageLandscapeFullScreen " + keep);
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        Log.d(TAG, "expandAuthPageCheckedScope " + expand);
    }

    public void removeAuthRegisterViewConfig() {
        Log.d(TAG, "removeAuthRegisterViewConfig");
    }

    public void removeAuthRegisterXmlConfig() {
        Log.d(TAG, "removeAuthRegisterXmlConfig");
    }
}
