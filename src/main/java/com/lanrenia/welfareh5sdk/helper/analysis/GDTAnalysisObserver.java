/*
 * Forwards SDK events to GDTAction and ActionUtils, but only after the policy-agreed flag in
 * SharedPreferences is set and this instance has initialized GDTAction. onApplicationCreate keeps
 * the init params and saves the action-set ID and key. Either onLauncherCreate or onResume then
 * runs the one-time init and starts the activation flow. That flow asks the server through
 * gotoReportAppStart whether to report, then logs START_APP. After init, the login, register,
 * level and payment callbacks each also tag the user with setUserUniqueId.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GDTAction is initialized at most once per instance, and only once the policy is agreed. That
 * happens in onLauncherCreate with the params from onApplicationCreate, or in onResume with the
 * keys saved in SharedPreferences. Login, register, level and payment reports do nothing until then.
 */
public class GDTAnalysisObserver implements IBaseAnalysisObserver {
    /**
     * Set only by onApplicationCreate; onLauncherCreate reads it for the init keys.
     */
    private AppInitParams params;
    /**
     * Per-instance and held only in memory. The first of onLauncherCreate or onResume to see the
     * policy agreed sets it, and the other then skips init.
     */
    private boolean isDoInit = false;
    @Override
    public void onResume(Context context) {
        // 若用户未同意协议则不发送任何行为数据
        if (SPUtil.get(context,"SP_IS_AGREE_POLICY", false)) {

            if (!isDoInit) {
                Log.d("GDTAnalysisObserver", "GDTAction.init");
                // Uses the keys saved by onApplicationCreate, falling back to "" if none were
                // stored.
                GDTAction.init(context, SPUtil.get(context,"GDTUserActionSetID", ""), SPUtil.get(context,"GDTAppKey", ""),
                        ChannelUtil.getChannel(context));
                isDoInit = true;
            }

           if (isDoInit) {
               // The report flow runs on every resume once the policy is agreed, not only on the
               // first one, so the server check and START_APP can repeat.
               gotoReportAppStart(context, new onStartReport() {
                   @Override
                   public void onReport() {
                       reportAppStart(context);
                   }

                   @Override
                   public void onUnReport() {

                   }
               });
           }
        }
    }

    /**
     * Carries the two outcomes of the server check: report the activation, or skip it.
     */
    private interface onStartReport {
        void onReport();
        void onUnReport();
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
        // 若用户未同意协议则不初始化、不上报，同意后由 onResume 初始化
        if (!SPUtil.get(context, "SP_IS_AGREE_POLICY", false)) {
            return;
        }
        if (!isDoInit) {
            GDTAction.init(context, params.getGDTUserActionSetID(), params.getGDTAppKey(),
                    ChannelUtil.getChannel(context));
            isDoInit = true;
        }
        // Unlike onResume, this path logs START_APP without checking READ_PHONE_STATE.
        gotoReportAppStart(context, new onStartReport() {
            @Override
            public void onReport() {
                GDTAction.logAction("START_APP");
            }

            @Override
            public void onUnReport() {

            }
        });
    }

    /**
     * Decides whether activation is reported. If the app info has ifActiveCheck off, it reports at
     * once. Otherwise it asks the server with type "active". A report value of "0" skips, and any
     * other value reports; for example, "1" calls onReport. A failed request also reports. The
     * callback fires asynchronously when the check is made.
     */
    private void gotoReportAppStart(Context context, onStartReport reportCallback) {
        if (CacheHelper.getCache().getAppInfo().ifActiveCheck()) {
            WelfateApi.api.getReportCheck(context, "active",
                    "",
                    new WelfareController.ResultCallback<ReportJudgeBean>() {
                @Override
                public void onSuccess(ReportJudgeBean result) {
                    if (result.report.equals("0")) {
                        reportCallback.onUnReport();
                    } else {
                        reportCallback.onReport();
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    // A network or server failure errs toward reporting rather than losing the
                    // activation.
                    reportCallback.onReport();
                }
            });
        } else {
            reportCallback.onReport();
        }

    }

    private void reportAppStart(Context context) {
        // Runtime permission checks exist only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(context);
        } else { // 低于 23 的安卓版本无须特殊处理
            GDTAction.logAction("START_APP");
        }
    }

    private void checkAndRequestPermission(Context context) {
        // 检查 READ_PHONE_STATE 权限
        List<String> lackedPermission = new ArrayList<String>();
        // If READ_PHONE_STATE is held, START_APP is logged at once. If not, the permission is
        // requested with code 111 and nothing is logged in this call. A later onResume repeats the
        // check and logs START_APP once the permission is granted.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 权限都已经有了，那么就上报激活
        if (lackedPermission.size() == 0) {
            GDTAction.logAction("START_APP");
        } else { // 申请权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // context must be an Activity here, or the cast throws ClassCastException.
            ActivityCompat.requestPermissions((Activity) context, requestPermissions, 111);
        }
    }

    // onRequestPermissionsResult 这个函数回调的处理规则
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array yields true, because no entry is PERMISSION_DENIED.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAccountLogin(Context context, String userId, String userName) {
        // Before init, the login is dropped rather than queued, and the same applies to register,
        // level and payment.
        if (isDoInit) {
            ActionUtils.onLogin(AnalysisHelper.EVENT_LOGIN, true);
            GDTAction.setUserUniqueId(userId);
        }
    }

    @Override
    public void onLoginByPhone(Context context, String userId, String userName) {
        if (isDoInit) {
            ActionUtils.onLogin(AnalysisHelper.EVENT_LOGIN_PHONE, true);
            GDTAction.setUserUniqueId(userId);
        }
    }

    @Override
    public void onLogout(String userId, String userName) {

    }

    @Override
    public void onRegister(Context context, String userId, String userName, String regType) {
        if (isDoInit) {
            ActionUtils.onRegister(AnalysisHelper.EVENT_REGISTER, true);
            GDTAction.setUserUniqueId(userId);
        }
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo) {

        // Only roleLevel is reported; the other role fields are ignored.
        if (isDoInit) {
            // 上报游戏更新
            ActionUtils.onUpdateLevel(roleLevel);
            GDTAction.setUserUniqueId(userId);
        }

    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {

    }
    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked) {
        // The amount is sent in fen. Double.valueOf throws NumberFormatException on a non-numeric
        // string. Rounding matters: "1.15" gives 1.15 * 100 = 114.99999999999999, which Math.round
        // turns into 115, where a plain cast would give 114.
        if (isDoInit) {
            // 上报付费，金额单位为分
            ActionUtils.onPurchase("金币", "金币", "", 1, "" + order.getPayChannel(), "CNY",
                    (int) Math.round(Double.valueOf(order.getReportAmount()) * 100), true);
            GDTAction.setUserUniqueId(userId);
        }
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInit) {
        // Saving the ID and key lets onResume initialize from SharedPreferences instead of from
        // params.
        params = appInit;
        SPUtil.save(application,"GDTUserActionSetID", appInit.getGDTUserActionSetID());
        SPUtil.save(application,"GDTAppKey", appInit.getGDTAppKey());
    }
}
