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
    public void onAccountLogin(Context context, String accessCode, String openId) {
        AnalyAgent.onLogin(accessCode, openId, AnalysisHelper.EVENT_LOGIN);
    }

    @Override
    public void onLoginByPhone(Context context, String accessCode, String openId) {
        AnalyAgent.onLogin(accessCode, openId, AnalysisHelper.EVENT_LOGIN_PHONE);
    }

    @Override
    public void onLogout(String accessCode, String openId) {
        AnalyAgent.onLogout(accessCode, openId);
    }

    @Override
    public void onRegister(Context context, String accessCode, String openId, String md5Sign) {
        AnalyAgent.onRegister(accessCode, openId, md5Sign);
    }

    /**
     * AnalysisHelper 传入 uid 在第二位，角色信息取自 gameRoleInfo
     */
    @Override
    public void onPlayerInfoChange(Context context, String openId, String accessCode, String serverId, String serverName, String md5Sign, int level1, String vipTime, int level2, GameRoleInfo gameRoleInfo) {
        AnalyAgent.onRoleInfo(openId, gameRoleInfo.getServerID(), gameRoleInfo.getGameRoleID(), gameRoleInfo.getGameRoleName(), level1, level2);
    }

    @Override
    public void onExitApp(Context context, String accessCode, String openId) {
        AnalyAgent.onExit(accessCode, openId);
    }

    @Override
    public void onPaymentSuccess(Context context, String accessCode, String openId, OrderInfo order, GameRoleInfo gameRoleInfo, boolean isFirstPayment) {
        AnalyAgent.onPay(accessCode, order.getcPOrderID(), order.getAmount());
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {

    }
}
