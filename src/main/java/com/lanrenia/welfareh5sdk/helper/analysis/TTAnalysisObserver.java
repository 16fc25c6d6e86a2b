/*
 * Sends register, level-change and purchase events through GameReportHelper once onLauncherCreate
 * has initialised AppLog with the channel; all other callbacks are empty. The isInit flag gates
 * these three reports, so events that come before launch are dropped, not queued.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

/**
 * 头条渠道上报：onLauncherCreate 时初始化，之后上报注册、等级变化和充值
 */
public class TTAnalysisObserver implements IBaseAnalysisObserver {

    /**
     * Set only after AppLog.init returns and never cleared, so a failed init leaves every report
     * disabled.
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
        LogUtils.i("头条SDK channel->" + ChannelUtil.getChannel(context));
        AppLog.init(context, ChannelUtil.getChannel(context));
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
        // regType is passed through unchanged, and the fixed true flag marks every register sent
        // from here as successful.
        GameReportHelper.onEventRegister(regType, true);
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo) {
        if (!isInit) return;
        // Only roleLevel is reported; the other role details and vipLevel are not used here.
        GameReportHelper.onEventUpdateLevel(roleLevel);
    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {

    }

    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked) {
        // The amount goes through Math.round and is then cast to int, so 12.49 becomes 12 and 12.5
        // becomes 13. The item count is fixed at 1 and the purchase is always flagged as
        // successful.
        if (!isInit) return;
        // 金额单位为元
        GameReportHelper.onEventPurchase("金币", order.getProductName(), order.getProductID(), 1,
                order.getPayChannel(), "CNY", true, (int) Math.round(order.getReportAmount()));
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {

    }
}
