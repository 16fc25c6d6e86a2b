/*
 * Passes account, role, payment and custom-event callbacks straight to AnalyAgent with no
 * initialisation flag, so each call reaches AnalyAgent whenever it arrives. Lifecycle, fragment,
 * permission, launcher and application callbacks are empty. Account login and phone login share
 * AnalyAgent.onLogin and differ only in the AnalysisHelper event constant they pass.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;

/**
 * CPS 上报（普通渠道，始终订阅）：把注册、登录、角色、支付和自定义事件交给 AnalyAgent。
 * 安装/启动上报由 WelfareH5SDK.installCPSReport 完成。
 */
public class YXKJAnalysisObserver implements IBaseAnalysisObserver {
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
        // data is handed over as it is; nothing here parses it or checks it for null.
        AnalyAgent.onEvent(data);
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

    }

    @Override
    public void onAccountLogin(Context context, String userId, String userName) {
        // Same call as phone login below, told apart only by EVENT_LOGIN versus EVENT_LOGIN_PHONE.
        AnalyAgent.onLogin(userId, userName, AnalysisHelper.EVENT_LOGIN);
    }

    @Override
    public void onLoginByPhone(Context context, String userId, String userName) {
        AnalyAgent.onLogin(userId, userName, AnalysisHelper.EVENT_LOGIN_PHONE);
    }

    @Override
    public void onLogout(String userId, String userName) {
        AnalyAgent.onLogout(userId, userName);
    }

    @Override
    public void onRegister(Context context, String userId, String userName, String regType) {
        // regType reaches AnalyAgent unchanged, the same value the channel observers receive.
        AnalyAgent.onRegister(userId, userName, regType);
    }

    /**
     * 角色信息取自 gameRoleInfo
     */
    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo) {
        // The serverId, roleId and roleName arguments are ignored, while the level and VIP level
        // come from the int arguments rather than from gameRoleInfo. A null gameRoleInfo would
        // throw here.
        AnalyAgent.onRoleInfo(userId, gameRoleInfo.getServerID(), gameRoleInfo.getGameRoleID(), gameRoleInfo.getGameRoleName(), roleLevel, vipLevel);
    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {
        AnalyAgent.onExit(userId, userName);
    }

    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked) {
        // Sends order.getAmount, not the getReportAmount used by the channel observers;
        // gameRoleInfo and ifPayChecked are unused.
        AnalyAgent.onPay(userId, order.getcPOrderID(), order.getAmount());
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {

    }
}
