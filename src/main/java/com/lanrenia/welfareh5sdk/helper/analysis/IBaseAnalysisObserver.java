package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

/**
 * 分析观察者适配子类只负责对需要响应的方法进行适配;
 * 在开发中如果发现不能兼容到某接口，可以自行进行修改适配
 *
 */
public interface IBaseAnalysisObserver {

    /**
     * 当Activity 每次执行onResume()方法调用此方法
     *
     * @param ctx
     */
    void onResume(Context ctx);

    /**
     * 当Activity onActivityResult 返回的时候调用此方法
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * 当Activity onRequestPermissionsResult 返回的时候调用此方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 上报事件数据
     *
     * @param data
     */
    void eventReport(String data);

    /**
     * 当Activity 每次执行onPause()方法调用此方法
     *
     * @param ctx
     */
    void onPause(Context ctx);

    /**
     * 当Activity 每次执行onDestroy()方法调用此方法
     *
     * @param ctx
     */
    void onDestroy(Context ctx);

    /**
     * 当Activity 每次执行onCreate()方法调用此方法
     *
     * @param ctx
     */
    void onCreate(Context ctx);

    /**
     * 打开 fragment
     *
     * @param ctx
     * @param fragmentName 界面名称
     */
    void onFragmentResume(Context ctx, String fragmentName);

    /**
     * 关闭 fragment
     *
     * @param ctx
     * @param fragmentName 界面名称
     */
    void onFragmentPause(Context ctx, String fragmentName);

    /**
     * 初始化
     *
     * @param ctx
     */
    void onLauncherCreate(Context ctx);

    /**
     * 账号登录
     *
     * @param ctx
     * @param accessCode
     * @param openId
     */
    void onAccountLogin(Context ctx, String accessCode, String openId);

    /**
     * 通过手机登录
     *
     * @param ctx
     * @param accessCode
     * @param openId
     */
    void onLoginByPhone(Context ctx, String accessCode, String openId);

    /**
     * 账号退出
     *
     * @param accessCode
     * @param openId
     */
    void onLogout(String accessCode, String openId);

    /**
     * 注册账号
     *
     * @param ctx
     * @param accessCode
     * @param openId
     * @param md5Sign
     */
    void onRegister(Context ctx, String accessCode, String openId, String md5Sign);

    /**
     * 玩家信息变更
     *
     * @param ctx
     * @param openId
     * @param accessCode
     * @param serverId
     * @param serverName
     * @param md5Sign
     * @param level1
     * @param vipTime
     * @param level2
     */
    void onPlayerInfoChange(Context ctx, String openId, String accessCode, String serverId, String serverName, String md5Sign, int level1, String vipTime, int level2, GameRoleInfo gameRoleInfo);

    /**
     * 退出应用
     *
     * @param ctx
     * @param accessCode
     * @param openId
     */
    void onExitApp(Context ctx, String accessCode, String openId);

    /**
     * 充账成功
     *
     * @param ctx
     * @param accessCode
     * @param openId
     * @param order
     * @param gameRoleInfo
     * @param isFirstPayment
     */
    void onPaymentSuccess(Context ctx, String accessCode, String openId, OrderInfo order, GameRoleInfo gameRoleInfo, boolean isFirstPayment);

    /**
     * 开发者在 Application 中可能需要添加的初始化函数
     * @param application
     * @param appInit
     */
    void onApplicationCreate(Application application, AppInitParams appInit);
}
