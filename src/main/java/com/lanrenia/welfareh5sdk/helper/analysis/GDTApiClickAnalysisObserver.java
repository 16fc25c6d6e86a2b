/*
 * Stores the attribution click ID: on each onLauncherCreate it reads the ID from GDTAction, logs
 * it and saves it in SharedPreferences under "CLICK_ID", overwriting any earlier value. Every
 * other callback is empty. Unlike GDTAnalysisObserver, this observer checks neither the policy
 * flag nor any init state before reading.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qq.gdt.action.GDTAction;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class GDTApiClickAnalysisObserver implements IBaseAnalysisObserver {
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
        // The value is stored as returned, with no null or empty check, so whatever GDTAction
        // gives back replaces the previous ID.
        String clickId = GDTAction.getClickID(context);
        // Logged before saving, so the log shows exactly the value written under "CLICK_ID".
        LogUtils.d("initGdtApiClickAnalysis getClickID: " + clickId);
        // save clickId
        SPUtil.save(context, "CLICK_ID", clickId);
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

    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo) {

    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {

    }

    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked) {

    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {

    }

}
