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
     * @param userId
     * @param userName
     */
    void onAccountLogin(Context ctx, String userId, String userName);

    /**
     * 通过手机登录
     *
     * @param ctx
     * @param userId
     * @param userName
     */
    void onLoginByPhone(Context ctx, String userId, String userName);

    /**
     * 账号退出
     *
     * @param userId
     * @param userName
     */
    void onLogout(String userId, String userName);

    /**
     * 注册账号
     *
     * @param ctx
     * @param userId
     * @param userName
     * @param regType
     */
    void onRegister(Context ctx, String userId, String userName, String regType);

    /**
     * 玩家信息变更
     *
     * @param ctx
     * @param userId
     * @param userName
     * @param serverId
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param roleBalance
     * @param vipLevel
     */
    void onPlayerInfoChange(Context ctx, String userId, String userName, String serverId, String roleId, String roleName, int roleLevel, String roleBalance, int vipLevel, GameRoleInfo gameRoleInfo);

    /**
     * 退出应用
     *
     * @param ctx
     * @param userId
     * @param userName
     */
    void onExitApp(Context ctx, String userId, String userName);

    /**
     * 充账成功
     *
     * @param ctx
     * @param userId
     * @param userName
     * @param order
     * @param gameRoleInfo
     * @param ifPayChecked
     */
    void onPaymentSuccess(Context ctx, String userId, String userName, OrderInfo order, GameRoleInfo gameRoleInfo, boolean ifPayChecked);

    /**
     * 开发者在 Application 中可能需要添加的初始化函数
     * @param application
     * @param appInit
     */
    void onApplicationCreate(Application application, AppInitParams appInit);
}
