/*
 * Forwards a few analytics callbacks to QiLinSDK and leaves the rest empty. onLauncherCreate has
 * to run first: it initialises QiLinSDK with the configured app id and the channel, then sets a
 * flag. That flag gates the register, level-change and payment reports, so any of them arriving
 * earlier are dropped rather than queued.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.qilin.sdk.QiLinSDK;

/**
 * 麒麟渠道上报：onLauncherCreate 时初始化，之后上报注册、等级变化和充值
 */
public class QiLinAnalysisObserver implements IBaseAnalysisObserver {

    /**
     * Becomes true once QiLinSDK.init has been called and is never reset here; a second
     * onLauncherCreate initialises the SDK again but leaves the flag as it is.
     */
    private boolean isInit = false;

    @Override
    public void onResume(Context context) {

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

    }

    @Override
    public void onDestroy(Context context) {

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
        LogUtils.i("麒麟SDK channel->" + ChannelUtil.getChannel(context));
        QiLinSDK.init(context, SDKConfig.getConfig().getAppId(), ChannelUtil.getChannel(context));
        // The flag is set only after init returns, so if init throws, it stays false and later
        // reports are skipped.
        isInit = true;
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
        QiLinSDK.onRegister(userId);
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo) {
        if (!isInit) return;
        // Only the role level is sent; every other role argument, including vipLevel, is ignored.
        QiLinSDK.onLevelUp(roleLevel);
    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {

    }

    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked) {
        if (!isInit) return;
        // Reports getReportAmount rather than the getAmount used by the CPS observer. order must
        // not be null, or this throws.
        QiLinSDK.onPay(order.getcPOrderID(), order.getReportAmount());
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {

    }
}
