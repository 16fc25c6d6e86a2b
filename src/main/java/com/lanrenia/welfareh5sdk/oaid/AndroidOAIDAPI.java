/*
 * Singleton that asks MdidSdkHelper for the OAID when initApplication is called. The answer
 * arrives in a callback, which saves a supported id to preferences, marks the instance as
 * initialised and sends a local broadcast so that waiting code can go on.
 */
package com.lanrenia.welfareh5sdk.oaid;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * 获取设备 OAID，保存到 DEVICE_OAID，并广播 android.report.install 通知补报 CPS 安装事件
 */
public class AndroidOAIDAPI {

    private static volatile AndroidOAIDAPI instance;

    private boolean isInit = false;

    public static AndroidOAIDAPI getInstance() {
        if (instance == null) {
            synchronized (AndroidOAIDAPI.class) {
                if (instance == null) {
                    instance = new AndroidOAIDAPI();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application application) {
        getDeviceId(application);
    }

    public void getDeviceId(Application application) {
        MdidSdkHelper.InitSdk(application, LogUtils.getLogSwitch(), (isSupport, oaid) -> {
            LogUtils.i("OAID support " + isSupport + " oaid " + oaid);
            // An unsupported device saves nothing, so DEVICE_OAID keeps any earlier value, and
            // HttpController then falls back to ANDROID_ID.
            if (isSupport) {
                SPUtil.save(application, "DEVICE_OAID", oaid);
            }
            // The flag and the broadcast run on both branches, so listeners are released even when
            // no OAID was found.
            isInit = true;
            LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("android.report.install"));
        });
    }

    public boolean getIsInit() {
        return isInit;
    }
}
