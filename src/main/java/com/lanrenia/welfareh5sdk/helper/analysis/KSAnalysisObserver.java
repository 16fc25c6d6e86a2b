/*
 * Reports SDK events to TurboAgent. onLauncherCreate initializes it from SDKConfig, registers a
 * one-shot OAID listener and reports activation, gated by the same server check used elsewhere.
 * isInit gates page resume and pause, registration, role level, payment and listener cleanup, so
 * these do nothing before init. onLauncherCreate itself does not consult isInit or any policy
 * flag, so each call runs the init and activation report again.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class KSAnalysisObserver implements IBaseAnalysisObserver {

    /**
     * Set in initKSSDK right after TurboAgent.init, before any OAID has arrived.
     */
    private boolean isInit = false;

    /**
     * Order matters here: init first, then the flag, then the OAID listener, then the activation
     * report, so TurboAgent is ready before any call into it.
     */
    private void initKSSDK(final Context context, String ksAppName, String ksAppId) {
        LogUtils.i("快手SDK ksAppId->" + ksAppId);
        LogUtils.i("快手SDK ksAppName->" + ksAppName);
        // 初始化快手 SDK
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setEnableDebug(LogUtils.getLogSwitch())
                .setAppChannel(ChannelUtil.getChannel(context))
                .setAppName(ksAppName)
                .setAppId(ksAppId)
                .build());
        isInit = true;
        // 注册OAIDListener
        TurboAgent.registerOAIDListener(context, new OAIDListener() {
            @Override
            public void OnOAIDValid(String oaid) {
                LogUtils.i("快手SDK oaid->" + oaid);
                // The OAID is saved under "DEVICE_OAID" before installCPSReport(true) runs, so
                // later reads can find it. The listener unregisters itself, so this runs at most
                // once per registration.
                SPUtil.save(context, "DEVICE_OAID", oaid);
                TurboAgent.unRegisterOAIDListener();
                // 刷新 oaid
                WelfareH5SDK.getSDK().installCPSReport(true);
            }
        });
        reportActive(context);
    }

    /**
     * Same decision table as the GDT observer. With ifActiveCheck off it reports at once.
     * Otherwise a server report value of "0" skips, while any other value or a failed request
     * calls onAppActive.
     */
    private void reportActive(Context context) {
        if (CacheHelper.getCache().getAppInfo().ifActiveCheck()) {
            // 激活上报事件
            WelfateApi.api.getReportCheck(context, "active",
                    "",
                    new WelfareController.ResultCallback<ReportJudgeBean>() {
                        @Override
                        public void onSuccess(ReportJudgeBean result) {
                            if (!result.report.equals("0")) {
                                TurboAgent.onAppActive();
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            TurboAgent.onAppActive();
                        }
                    });
        } else {
            TurboAgent.onAppActive();
        }
    }

    @Override
    public void onResume(Context context) {
        if (!isInit) return;
        // context must be an Activity, or the cast throws ClassCastException; onPause below has
        // the same requirement.
        TurboAgent.onPageResume((Activity) context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void eventReport(String data) {

    }

    @Override
    public void onPause(Context context) {
        if (!isInit) return;
        TurboAgent.onPagePause((Activity) context);
    }

    @Override
    public void onDestroy(Context context) {
        if (!isInit) return;
        // Drops the OAID listener in case no OAID ever arrived to unregister it.
        TurboAgent.unRegisterOAIDListener();
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onFragmentResume(Context context, String fragmentName) {

    }

    @Override
    public void onFragmentPause(Context context, String fragmentName) {

    }

    @Override
    public void onLauncherCreate(Context context) {
        // Appending "" turns each config value into a String, so a null becomes the text "null"
        // instead of throwing.
        initKSSDK(context, SDKConfig.getConfig().getKsAppName() + "",
                SDKConfig.getConfig().getKsAppID() + "");
    }

    @Override
    public void onAccountLogin(Context context, String userId, String userName) {

    }

    @Override
    public void onLoginByPhone(Context context, String userId, String userName) {

    }

    @Override
    public void onLogout(String userId, String userName) {

    }

    @Override
    public void onRegister(Context context, String userId, String userName, String regType) {
        if (!isInit) return;
        TurboAgent.onRegister();
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo) {

        if (!isInit) return;
        // Only roleLevel is sent; the other role fields are ignored.
        TurboAgent.onGameUpgradeRole(roleLevel);
    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {

    }

    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked) {

        if (!isInit) return;

        // 上报充值金额
        TurboAgent.onPay(order.getReportAmount());
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {

    }
}
