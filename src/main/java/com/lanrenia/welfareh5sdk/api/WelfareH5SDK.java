/*
 * Singleton entry point that a game calls to run the welfare SDK: setup at application start,
 * asynchronous initialization, login, role and event reporting, payment, exit, and forwarding of
 * Activity lifecycle calls. initApplication must run first, because it loads the config, sets up
 * the libraries and starts tracking the resumed Activity, which most later calls use as their
 * context. init then chains server calls: app info first, then report settings, the notice and the
 * switches, then the privacy or red-packet prompt. Initialization is marked SUCCESS only after
 * agreement, and login requires that. State shared between steps lives in CacheHelper's cache and
 * in SharedPreferences through SPUtil, so flags such as init status, login status, red-packet
 * level and canLogin decide what later calls do.
 */
package com.lanrenia.welfareh5sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportCheckSetting;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.UmengVerifyHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.GuideDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.utils.EmulatorUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Utils;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Random;

/**
 * Holds per-process SDK state. All instance methods are reached through getSDK(), and the private
 * constructor enforces this.
 */
public class WelfareH5SDK {
    /**
     * Passed as the channel-type int argument of AnalyAgent.AnalyConfig in installCPSReport.
     */
    public static final int CPS = 7;
    public static final String TAG = "WelfareH5SDK";
    /**
     * Wrapper used for most server requests. It is taken once in the constructor from
     * WelfateApi.getApi().
     */
    private final WelfateApi api;
    /**
     * Set by the lifecycle callback in initApplication each time an Activity resumes. It stays
     * null until the first resume, yet many methods use it as their Context or dialog host.
     */
    private Activity currentActivity;
    /**
     * Both receiver fields stay null until initAnalysic runs after a device check. onDestroy
     * unregisters only when both are set.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;


    /**
     * Marked volatile so the double-checked locking in getSDK publishes a fully built instance to
     * other threads.
     */
    public static volatile WelfareH5SDK sdk = null;


    private final static boolean isH5Pay = false;

    /**
     * Kept in memory only, so the install report can run again after a process restart. Within one
     * process it blocks every call after the first one that gets past the OAID check.
     */
    private Boolean isReportInstall = false;


    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static WelfareH5SDK getSDK() {
        if (sdk == null) {
            synchronized (WelfareH5SDK.class) {
                if (sdk == null) {
                    sdk = new WelfareH5SDK();
                }
            }
        }
        return sdk;
    }


    /**
     * 初始化application
     */
    public void initApplication(Application application) {
        LogUtils.initLog("7477SDK");
        LogUtils.i(TAG + " api initApplication()");
        // Must come before the preInit call below, which reads the app key from
        // SDKConfig.getConfig().
        initSDKConfig(application);
        //初始化资源工具
        RUtil.init(application);
        Fresco.initialize(application);

        // The channel ID produced by this helper is also passed to preInit on the next line, so
        // the helper has to be created first.
        AnalysisHelper.getInstance().onApplicationCreate(application);
        UmengVerifyHelper.getInstance().preInit(application, SDKConfig.getConfig().getUmAppKey(), AnalysisHelper.getInstance().getChannelID(application));
        //管理生命周期
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                CacheHelper.getCache().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


    }


    /**
     * 手机安装上报
     */
    public void installCPSReport(Boolean isForce) {
        //判断是否已经上报cps，如果已上报则不会重复上报
        if (isReportInstall) {
            // Once a report has run in this process, later calls return here, forced or not.
            LogUtils.d("已上报cps安装事件，无需重复上报");
            return;
        }

        // The OAID is read from SharedPreferences under DEVICE_OAID with the current Activity as
        // context, so an Activity must already have resumed. When the OAID is empty, an unforced
        // call (from login) returns without marking anything, so a later forced call from
        // LocalReceiver can still report.
        String oaid = SPUtil.get(currentActivity, "DEVICE_OAID", "");
        if (TextUtils.isEmpty(oaid) && !isForce) {
            LogUtils.d("oaid为空，不上报cps安装事件");
            return;
        }


        String channelId = AnalysisHelper.getInstance().getChannelID(currentActivity);
        LogUtils.i("initAnalysic ChannelID " + channelId + "===oaid " + oaid);
        AnalyAgent.setDeubg(false);
        boolean logSwitch = LogUtils.getLogSwitch();
        try {
            // The last two arguments are fixed strings sent with every launch report. The log
            // switch mirrors LogUtils so the analytics logging follows the SDK's own.
            AnalyAgent.onLauncherCreate(currentActivity, logSwitch, oaid, "2403", "2.4.3");
            AnalyAgent.AnalyConfig analyConfig = new AnalyAgent.AnalyConfig(currentActivity, SDKConfig.getConfig().getAppId(), SDKConfig.getConfig().getTgKey(), channelId, 101, CPS, true);
            AnalyAgent.startWithConfigure(currentActivity, analyConfig, new ConfigNotifier() {
                @Override
                public void onFinish(int resultCode, String desc) {
                    LogUtils.i("onFinish: " + desc);
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Set after the try block, so an exception inside AnalyAgent still counts as reported and
        // is not retried in this process.
        isReportInstall = true;
        //首次进入游戏且尚未上报初始化成功事件时，补报SDK初始化成功事件
        if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstInitSucc()) {
            AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_SDKCSHCG);
            CacheHelper.getCache().setFirstInitSucc(true);
        }

    }


    /**
     * 初始化sdk,主要调用后台接口获取应用配置
     *
     * @param activity 当前活动
     */
    public void init(Activity activity, InitListener listener) {
        LogUtils.i(TAG + " api init()");

        // The preference defaults to true and is written false on first sight, so firstOpenGame
        // becomes true only on the first init after install or after app data is cleared.
        if (SPUtil.get(activity, "IS_FIRST_OPEN_APP", true)) {
            //首次进入游戏
            CacheHelper.getCache().setFirstOpenGame(true);
            //首次进入游戏后把true变为false，下次就不会进入
            SPUtil.save(activity, "IS_FIRST_OPEN_APP", false);
        }


        // Until the policy has been agreed, every init writes a fresh 32-character ID over the old
        // one. After agreement the last ID written is kept.
        if (!SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)) {
            //没有同意过协议，会生成随机的设备码，如果同意了就不会覆盖
            SPUtil.save(activity, "SP_RANDOM_DEVICE_ID", getRandomDeviceId());
        }
        // NONE to INIT works as a guard: repeated init calls while a request chain is running do
        // nothing. The failure callbacks set the status back to NONE so a later init can retry.
        // After success the status stays INIT and init does no more work.
        if (CacheHelper.getCache().getInitStatus() == CacheHelper.InitStatus.NONE) {
            //如果没有初始化过，开始初始化
            CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.INIT);
            if (CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.NONE || CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.FAILED) {
                //如果没有初始化过 || 初始化失败了 ----> 初始化AppInfo(初始化Switch) ----> 弹窗同意协议  ----> 初始化OAID
                initAppInfo(activity, listener);
            }
        }
    }


    private void initSDKConfig(Application application) {
        if (application != null) {
            SDKConfig.initSDKConfig(application);
        } else {
            Log.d(TAG, "初始化SDK参数失败，传入的application为空！");
        }
    }

    /**
     * 这里获取到的随机设备码是用于没同意隐私政策前的设备码
     */
    private String getRandomDeviceId() {
        // Builds 32 characters, each taken at a random index from 0 to 61 of the 62-character base
        // string. java.util.Random is seeded on its own, so each call gives a different ID.
        Random random = new Random();
        String base = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ";
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            char c = base.charAt(random.nextInt(62));
            sbf.append(c);
        }
        LogUtils.d("RandomDeviceId: " + sbf.toString());
        return sbf.toString();
    }


    /**
     * Private, so getSDK is the only way to create the instance.
     */
    private WelfareH5SDK() {
        api = WelfateApi.getApi();
    }

    /**
     * 获取应用信息，随后获取上报设置、公告和开关信息
     */
    private void initAppInfo(Context context, InitListener listener) {
        //获取应用信息
        api.getAppInfo(context, new WelfareController.ResultCallback<AppInfoBean>() {
            // The app info is cached first, because the report-setting callback reads it back from
            // the cache and edits it. The notice and the switch request then start one after the
            // other without waiting on each other.
            @Override
            public void onSuccess(AppInfoBean data) {
                //缓存应用信息
                CacheHelper.getCache().setAppInfo(data);

                //缓存新手引导图
                saveGuidenceBitmap(data.getGame_lead_img());

                //获取第三方充值上报设置
                getThirdChargeReportSetting(context);


                //打开公告页面
                api.openGameNotice(context, listener);

                //获取开关信息
                initSwitch(context,listener);
            }

            @Override
            public void onFailed(int code, String msg) {

                // Failure resets both status fields, so calling init again retries from
                // initAppInfo. The listener sees the message prefixed with initAppInfo so the
                // failing step is known.
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.NONE);
                if (listener != null) {
                    listener.onFailed(code, "initAppInfo: " + msg);
                }
            }
        });
    }

    private void getThirdChargeReportSetting(Context context) {
        // Each event name in needCheckEvent sets the matching flag on the cached AppInfoBean to
        // "1". For example, ["pay","active"] sets payCheck and activeCheck, leaves registerCheck
        // untouched, and ignores unknown names. Flags are never cleared here, and a failed request
        // only logs.
        api.getReportSetting(context, new WelfareController.ResultCallback<ReportCheckSetting>() {
            @Override
            public void onSuccess(ReportCheckSetting data) {
                if (data != null) {
                    AppInfoBean appInfo = CacheHelper.getCache().getAppInfo();
                    for (String event : data.needCheckEvent) {
                        if (event.equals("pay")) {
                            appInfo.payCheck = "1";
                        } else if (event.equals("register")) {
                            appInfo.registerCheck = "1";
                        } else if (event.equals("active")) {
                            appInfo.activeCheck = "1";
                        }
                    }

                    // The object read from the cache is edited and then stored again.
                    CacheHelper.getCache().setAppInfo(appInfo);
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.i("check setting code:" + code + ", msg:" + msg);
            }
        });
    }


    /**
     * 获取开关 SwitchBean
     */
    private void initSwitch(Context context, InitListener listener) {
        //获取开关信息
        api.getSwitch(context, new WelfareController.ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean data) {
                // The switches are cached before showPolicy runs, because showPolicy and many
                // later calls (float ball, guide page, emulator check) read them from the cache.
                CacheHelper.getCache().setSwitchBean(data);

                //打开政策弹窗，如果已经同意、开关关闭，则不会弹窗，并且直接执行onAgree()方法
                showPolicy(currentActivity, new PolicyListener() {
                    @Override
                    public void onAgree() {


                        //同意了隐私政策
                        SPUtil.save(context, "SP_IS_AGREE_POLICY", true);
                        //初始化OAID
                        AndroidOAIDAPI.getInstance().initApplication(currentActivity.getApplication());

                        // SUCCESS is the state login() checks for. InitStatus is left at INIT, so
                        // later init calls do nothing.
                        CacheHelper.getCache().setInitResult(CacheHelper.InitResult.SUCCESS);
                        //初始化一键登录
                        UmengVerifyHelper.getInstance().initSDK(context);

                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // The caller's listener is notified first, then the global event notifier,
                        // and only then is the home info requested.
                        YXNotifier.getInstance().getEventNotifier().onInitSuccess();
                        //获取首页信息
                        WelfateApi.getApi().getHomeInfo(context);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.NONE);
                if (listener != null) {
                    listener.onFailed(code, "initSwitch: " + msg);
                }
            }
        });
    }

    public void login() {
        LogUtils.i(TAG + " api login()");
        // Login is refused with only a log line until the switch and policy steps have finished
        // and set SUCCESS.
        if (CacheHelper.getCache().getInitResult() != CacheHelper.InitResult.SUCCESS) {
            Log.e(TAG, "SDK未初始化成功！不允许调用登录！");
            return;
        }


        // Any login status other than NONE counts as logged in. The cached login bean is sent back
        // through the login notifier without going to the server.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            //如果当前已经登录，则直接返回登录信息
            YXNotifier.getInstance().getLoginNotifier().onSuccess(CacheHelper.getCache().getCpLoginBean());
        } else {
            //上报cps安装事件
            installCPSReport(false);
            api.login(currentActivity);
        }
    }


    /**
     * 退出游戏
     */
    public void exit(Activity activity) {
        LogUtils.i(TAG + " api exit()");
        // Only the positive button ends the app. The negative button only tells the exit notifier
        // the user cancelled.
        MessageDialog dialog = new MessageDialog(activity, "退出游戏", "您确定要退出当前游戏吗？", true, true, "确定退出", "返回游戏", new MessageDialog.OnDialogClickListener() {
            @Override
            public void onPosClick() {
                try {
                    // Exceptions from the exit report or the notifier are caught so the shutdown
                    // below still runs.
                    AnalysisHelper.getInstance().onExitApp(activity, CacheHelper.getCache().getUid(), CacheHelper.getCache().getToken(activity));
                    YXNotifier.getInstance().getExitNotifier().onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any API level above 7, the app first sends the user to the home screen and
                // then kills the process with System.exit(0). Nothing after this call runs.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    System.exit(0);
                }
            }

            @Override
            public void onNavClick() {
                try {
                    // Only a NullPointerException is caught, for example when no exit notifier has
                    // been set.
                    YXNotifier.getInstance().getExitNotifier().onCancel();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    /**
     * 上传游戏自定义事件
     * 当调用该方法时，用户首先应该已经登录
     *
     * @param eventCode    事件类型
     * @param eventParams  事件参数
     * @param gameRoleInfo 角色信息
     */
    public void gameEventReport(Context context, String eventCode, String eventParams, GameRoleInfo gameRoleInfo) {

        //去除空格
        eventParams = eventParams.replaceAll(" ", "");
        // Every space is removed from eventParams, so it must not be null. For example, "a: 1, b:
        // 2" is logged and sent as "a:1,b:2".
        LogUtils.i(TAG + " api gameEventReport(): eventCode = " + eventCode + ", eventParams = " + eventParams + ", gameRoleInfo = " + gameRoleInfo);

        // The toast uses the tracked Activity, not the context passed in.
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(currentActivity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "reportRoleData: 用户未登录");
            return;
        }


        // Both timestamps are normalized to 13 digits before the role info is cached and sent.
        standardizTimeFormat(gameRoleInfo);
        CacheHelper.getCache().setGameRoleInfo(gameRoleInfo);

        api.gameEvent(context, eventCode, eventParams, gameRoleInfo, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.i(TAG + " api gameEventReport() onSuccess: " + data);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG + " api gameEventReport() onFailed: code = " + code + ", message = " + msg);
            }
        });
    }

    /**
     * 上传角色信息
     *
     * @param context      上下文
     * @param gameRoleInfo 角色信息
     */
    public void reportRoleData(Context context, GameRoleInfo gameRoleInfo) {
        // toString is called on gameRoleInfo before any check, so it must not be null.
        LogUtils.i(TAG + " api reportRoleData() gameRoleInfo " + gameRoleInfo.toString());

        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(currentActivity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "reportRoleData: 用户未登录");
            return;
        }

        //缓存旧的角色信息，用于判断角色是否切换、等级是否变化
        GameRoleInfo oldGameRoleInfo = CacheHelper.getCache().getGameRoleInfo();


        // The previous role info is read before this overwrite. The comparisons further down
        // depend on that order.
        CacheHelper.getCache().setReportGameInfo(true);
        //缓存角色信息
        CacheHelper.getCache().setGameRoleInfo(gameRoleInfo);

        LogUtils.d("角色信息上报");
        //时间处理，全部兼容为毫秒级别，原来为秒级别则末位加三个零,其他时间位显示错误警告日志
        standardizTimeFormat(gameRoleInfo);


        //新手引导
        CacheHelper.getCache().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread of the cached Activity because it may show a dialog.
                openGuidePage(gameRoleInfo);
            }
        });


        // The first report after the flag is set goes only through the red-packet check and the
        // emulator check. It returns before the player-info change report and the level
        // comparisons below.
        if (CacheHelper.getCache().getFirstReportLevel()) {
            // 需要判断是否能领福利(领取红包等)
            reportRedPacketLevel(context, gameRoleInfo);
            CacheHelper.getCache().setFirstReportLevel(false);
            LogUtils.d("进入游戏首次上报角色等级！角色名：" + gameRoleInfo.getGameRoleName() + "等级：" + gameRoleInfo.getGameRoleLevel());

            //首次上报时检测设备，如果是模拟器则检测账号是否在白名单里面
            checkDevicestate();

            return;
        }

        // When the role ID changes, the red-packet level goes back to "0", so reportRedPacketLevel
        // asks the server again instead of using the last role's level.
        if (!oldGameRoleInfo.getGameRoleID().equals(CacheHelper.getCache().getGameRoleInfo().getGameRoleID())) {
            //如果新旧角色id不同，则清空局部角色等级
            CacheHelper.getCache().setRedPacketLevel("0");
        }

        //1、角色升级上报
        //2、角色vip等级改变
        //3、角色基本信息修改
        AnalysisHelper.getInstance().onPlayerInfoChange(context,
                CacheHelper.getCache().getUid(),
                CacheHelper.getCache().getUserName(),
                gameRoleInfo.getServerID(),
                gameRoleInfo.getGameRoleID(),
                gameRoleInfo.getGameRoleName(),
                gameRoleInfo.getGameRoleLevel(),
                "",
                gameRoleInfo.getVipLevel(),
                gameRoleInfo
        );

        // 需要判断是否能领福利(领取红包等)
        reportRedPacketLevel(context, gameRoleInfo);

        // Re-reports the stored red-packet level only when a level list exists and the role level
        // did not change since the last report. For example, with a level list of "10,20" and the
        // level still 20, the cached level is sent again.
        if (TextUtils.isEmpty(CacheHelper.getCache().getAppInfo().getLelire()) || gameRoleInfo.getGameRoleLevel() != oldGameRoleInfo.getGameRoleLevel()) {
            return;
        } else {
            // 上报已经领取的等级
            reportUserRoleInfo(currentActivity, gameRoleInfo, CacheHelper.getCache().getRedPacketLevel());
        }

    }


    //将创建角色时间和开服时间统一为13位毫秒时间戳
    private void standardizTimeFormat(GameRoleInfo gameRoleInfo) {
        // The cache is written again at the end so it holds the normalized values even when the
        // caller did not cache them.
        gameRoleInfo.setCreateRoleTime(parseMS(gameRoleInfo.getCreateRoleTime(), gameRoleInfo));
        gameRoleInfo.setServerStartTime(parseMS(gameRoleInfo.getServerStartTime(), gameRoleInfo));
        CacheHelper.getCache().setGameRoleInfo(gameRoleInfo);
        LogUtils.d(TAG, "standardizTimeFormat(): gameRoleInfo = [" + gameRoleInfo + "]");
    }

    private String parseMS(String msStr, GameRoleInfo gameRoleInfo) {
        // Normalizes by length after trimming. 13 digits is kept. 10 digits (seconds) gets three
        // zeros, for example "1234567890" becomes "1234567890000". 16 digits (microseconds) is cut
        // to its first 13. Any other length triggers a toast and error logs and is returned
        // trimmed but otherwise unchanged. A null argument throws.
        msStr = msStr.trim();
        if (msStr.length() == 13) {
            return msStr;
        } else if (msStr.length() == 10) {
            msStr = msStr + "000";
            return msStr;
        } else if (msStr.length() == 16) {
            msStr = msStr.substring(0, 13);
            return msStr;
        }
        Toast.makeText(currentActivity, "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！", Toast.LENGTH_LONG).show();
        Log.e(TAG, "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！");
        // The getters here return the values before this call has stored anything, so the log
        // shows both raw inputs.
        Log.e(TAG, "GameRoleInfo: createRoleTime=" + gameRoleInfo.getCreateRoleTime() + " serverStartTime=" + gameRoleInfo.getServerStartTime());
        return msStr;

    }


    private void reportRedPacketLevel(Context context, GameRoleInfo gameRoleInfo) {

        // The level list is a comma-separated string of red-packet levels. When it is missing or
        // empty, the role's own level is reported instead.
        if (CacheHelper.getCache().getAppInfo() == null || TextUtils.isEmpty(CacheHelper.getCache().getAppInfo().getLelire())) {
            //后台设置没有等级领取福利提示
            LogUtils.d("返回上报等级列表为空");
            reportUserRoleInfo(context, gameRoleInfo, gameRoleInfo.getGameRoleLevel() + "");
            return;
        }
        // A null or "0" cached level means nothing is known for this role yet, so the last claimed
        // level is fetched from the server. Otherwise the cached value is used directly.
        if (CacheHelper.getCache().getRedPacketLevel() == null || CacheHelper.getCache().getRedPacketLevel().equals("0")) {
            new WelfareController().getRedPacketLevel(context, gameRoleInfo, new WelfareController.ResultCallback<UserLevelBean>() {
                @Override
                public void onFailed(int code, String msg) {
                    // When the fetch fails, only a listed level exactly equal to the role level is
                    // reported. For example, with "5,10,20" and role level 10, only "10" is sent.
                    // Every entry must parse as an int.
                    for (String level : CacheHelper.getCache().getAppInfo().getLelire().split(",")) {
                        if (Integer.parseInt(level) == gameRoleInfo.getGameRoleLevel()) {
                            reportUserRoleInfo(context, gameRoleInfo, level);
                            break;
                        }
                    }

                }

                @Override
                public void onSuccess(UserLevelBean data) {
                    // The server's level is cached before the walk below, and each successful
                    // report then raises it.
                    CacheHelper.getCache().setRedPacketLevel(data.level + "");

                    int lastLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());
                    String lelire = CacheHelper.getCache().getAppInfo().getLelire();
                    // Reports each listed level above the last claimed one, stopping at the first
                    // entry above the role level. For example, with "5,10,20,30", last level 5 and
                    // role level 22, it reports 10 and 20 and stops at 30. Entries after the stop
                    // are never reached.
                    for (String level : lelire.split(",")) {
                        if (Integer.parseInt(level) > lastLevel) {
                            if (Integer.parseInt(level) > gameRoleInfo.getGameRoleLevel()) {
                                break;
                            }
                            reportUserRoleInfo(context, gameRoleInfo, level);
                        }
                    }
                }
            });
        } else {
            int lastLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());
            String lelire = CacheHelper.getCache().getAppInfo().getLelire();
            // Same walk as in the fetch callback, but starting from the cached level.
            for (String level : lelire.split(",")) {
                if (Integer.parseInt(level) > lastLevel) {
                    if (Integer.parseInt(level) > gameRoleInfo.getGameRoleLevel()) {
                        break;
                    }
                    reportUserRoleInfo(context, gameRoleInfo, level);
                }
            }
        }

    }


    private void reportUserRoleInfo(Context context, GameRoleInfo gameRoleInfo, String level) {
        // The level is written onto the caller's role object before the request is sent.
        gameRoleInfo.setReportLevel(level);
        new WelfareController().reportUserRoleInfo(context, gameRoleInfo, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onSuccess(Object data) {
                // Only a successful report moves the cached red-packet level forward. A failure
                // leaves it unchanged, so the same level is offered again on the next report.
                CacheHelper.getCache().setRedPacketLevel(level + "");
            }
        });
    }


    private void reward(Context context) {
    }


    //检测模拟器
    private void checkDevicestate() {
        // The emulator check and the whitelist request run only when the switch enables emulator
        // blocking.
        boolean isDIsableAnalog = CacheHelper.getCache().getSwitchBean().isEmulator_disable();
        if (isDIsableAnalog) {
            //检测是否是模拟器  如果是模拟器,则请求接口获取游戏的模拟器白名单，检查用户的账户是否在里面
            boolean isEmulator = EmulatorUtil.isEmulator();
            if (isEmulator) {
                initWhiteList();
            }
        }
    }


    /**
     * 检查终端状态, 当开关-模拟器检测属性开时，并且检测到当前终端为模拟器
     */
    private void initWhiteList() {
        // Checks the logged-in username against the server whitelist. A request failure is
        // ignored, so login stays allowed.
        WelfateApi.getApi().getWhiteList(currentActivity, CacheHelper.getCache().getmUserInfo().username, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean data) {
                // Outside the whitelist, canLogin becomes "false" and the intercept view opens
                // with mode "1". The banned-device path uses "2".
                if (!data.isWhiteList()) {
                    //不在白名单中
                    CacheHelper.getCache().setCanLogin("false");
                    new IntercepterView(currentActivity, "1", data.getDevice()).show();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * 满足条件时打开新手引导页
     */
    private void openGuidePage(GameRoleInfo gameRoleInfo) {

        // All five conditions must hold. For example, current flag 2, level 5, guide switch on and
        // the guide not yet shown opens the dialog. Level 1 or level 30 never does, because both
        // bounds are exclusive.
        if (gameRoleInfo.getCurrentFlag() == 2
                && gameRoleInfo.getGameRoleLevel() > 1
                && gameRoleInfo.getGameRoleLevel() < 30
                && CacheHelper.getCache().getSwitchBean().isGuide_page_switch()
                && !SPUtil.get(currentActivity, "IS_SHOWED_GUIDE_PAGE", false)
        ) {
            LogUtils.i(TAG + " api openGuidePage()");
            GuideDialog guideDialog = new GuideDialog(currentActivity);
            guideDialog.show();
        }
    }


    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        LogUtils.i(TAG + " api switchAccount()");
        // When logged in, the logout steps run and then the login flow starts again on the given
        // Activity. Exceptions from either step are only logged.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            try {

                GameHelper.getGameHelper().logoutSuccess(activity);

                api.login(activity);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            // A call while not logged in is reported as a failure through the logout notifier.
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");

        }
    }


    /**
     * 注销账号
     */
    public void logout(Activity activity) {
        LogUtils.i(TAG + " api logout()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            try {
                // The open center dialog is closed before logoutSuccess, so the account UI is gone
                // before the logout steps run.
                DialogHelper.getInstance().hideCenterDialog();

                GameHelper.getGameHelper().logoutSuccess(activity);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
        }
    }


    /**
     * Activity 生命周期 onResume()
     *
     * @param context 上下文
     */
    public void onResume(Context context) {
        LogUtils.i(TAG + " api onResume()");

        // context must be an Activity, since it is cast for the float view. The ball is shown only
        // while logged in and only when the switch enables it.
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
                FloatHelper.getInstance().hideFloatView((Activity) context);
            } else {
                FloatHelper.getInstance().showFloatView((Activity) context);
            }
        }
        AnalysisHelper.getInstance().onResume(context);
    }


    /**
     * 重置浮球位置
     *
     * @param percentage 新的位置在当前的宽度或者高度的百分比
     */
    public void resetFloatPosy(float percentage) {
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            // Posted to the cached Activity's UI thread, so it may be called from any thread.
            CacheHelper.getCache().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatHelper.getInstance().resetFloatPosy(percentage);
                }
            });
        }
    }


    /**
     * Activity 生命周期 onPause()
     *
     * @param context 上下文
     */
    public void onPause(Context context) {
        LogUtils.i(TAG + " api onPause()");

        // The float view is always hidden on pause when the switch is on. onResume decides whether
        // to show it again.
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().hideFloatView((Activity) context);
        }
        AnalysisHelper.getInstance().onPause(context);
    }


    /**
     * Activity 生命周期 onDestroy()
     *
     * @param context 上下文
     */
    public void onDestroy(Context context) {
        LogUtils.i(TAG + " api onDestroy()");
        //广播接收者只在设备检测之后注册
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        // Releases the one-tap login helper and the analytics helper on every call. The float ball
        // is destroyed only when the switch has it enabled.
        UmengVerifyHelper.getInstance().onDestroy();
        AnalysisHelper.getInstance().onDestroy(context);
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().destroyFloatball((Activity) context);
        }
    }


    /**
     * Activity 生命周期 onActivityResult()
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // The same result is forwarded to the open center dialog and to the customer-service
        // fragment, whichever of them exists, and possibly to both.
        if (CacheHelper.getCache().getCurrentCenterDialog() != null) {
            CacheHelper.getCache().getCurrentCenterDialog().onActivityResult(requestCode, resultCode, data);
        }
        //客服联系
        if (CacheHelper.getCache().getKefuFragment() != null) {
            CacheHelper.getCache().getKefuFragment().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 请求设备权限
     */
    public void requestDevicePermission(GameHelper.BlockedListener blockedListener) {
        // canLogin is kept as a string. Only the exact value "true" skips the permission request
        // and the ban check.
        if ("true".equals(CacheHelper.getCache().getCanLogin())) {
            blockedListener.onNotBlocked();
        } else {

            // Granting, denying and a rationale prompt all go on to the ban check, so refusing
            // these permissions never blocks the caller by itself.
            PermissionUtil.request(currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE}, "设备权限使用说明", "识别设备，用于用户识别和安全保障等功能", new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    YXNotifier.getInstance().getEventNotifier().onAgreeDevicePermission();
                    getDeviceBanned(blockedListener);


                }

                @Override
                public void onPermissonReject(String[] deniedPermissions) {

                    YXNotifier.getInstance().getEventNotifier().onDenyDevicePermission();

                    getDeviceBanned(blockedListener);

                }

                @Override
                public void shouldShowRational(String[] deniedPermissions, boolean isPermissionPermanentlyDenied) {

                    YXNotifier.getInstance().getEventNotifier().onDenyDevicePermission();

                    getDeviceBanned(blockedListener);
                }
            });
        }

    }

    /**
     * On a normal device, or when the request fails, analytics starts, canLogin becomes "true" and
     * the listener is told the device is not blocked. A banned device gets canLogin "false" and
     * the intercept view, and the listener is never called.
     */
    private void getDeviceBanned(GameHelper.BlockedListener blockedListener) {
        api.getDeviceBanned(currentActivity, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean data) {

                //如果未被封禁
                if (data.isNormalDevice()) {
                    initAnalysic();
                    blockedListener.onNotBlocked();
                    CacheHelper.getCache().setCanLogin("true");
                } else {

                    CacheHelper.getCache().setCanLogin("false");
                    //终端被封禁
                    new IntercepterView(currentActivity, "2", data.getDevice_id()).show();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                initAnalysic();

                CacheHelper.getCache().setCanLogin("true");
                blockedListener.onNotBlocked();
            }
        });
    }

    /**
     * 用户支付方法
     */
    public void pay(Activity activity, GameRoleInfo gameRoleInfo, OrderInfo orderInfo) {

        // Payment requires a login. The role timestamps are normalized before the role is
        // serialized.
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(activity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "pay: 用户未登录");
            return;
        }
        //时间处理，全部兼容为毫秒级别，原来为秒级别则末位加三个零,其他时间位显示错误警告日志
        standardizTimeFormat(gameRoleInfo);


        // The progress dialog is shown here, and closing it is left to the order screen that
        // starts next.
        DialogHelper.getInstance().showProgress(activity, activity.getResources().getString(RUtil.string("sdk7477_create_order_loading_text")));


        // Starts SDKActivity with the create-order fragment tag. The order and role are passed as
        // Gson JSON extras under order_info and role_info.
        activity.runOnUiThread(() -> {
            // 打开SDKActivity中的创建订单页面
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", CreateOrderFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("order_info", new Gson().toJson(orderInfo));
            intent.putExtra("role_info", new Gson().toJson(gameRoleInfo));
            activity.startActivity(intent);
        });
    }


    private void initAnalysic() {
        //添加广播接收者
        localBroadcastManager = LocalBroadcastManager.getInstance(currentActivity);
        IntentFilter intentFilter = new IntentFilter("android.report.install");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        Log.d("1111111111", "initAnalysic() called");
        AnalysisHelper.getInstance().onLauncherCreate(currentActivity);

    }

    private void saveGuidenceBitmap(String url) {
        // Does nothing for an empty or null URL. A failed download only logs, and no guide bitmap
        // is cached.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WelfateApi.getApi().getImageBitmap(url, new WelfareController.ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap data) {
                // The bitmap is stored in the cache from the UI thread, not from the network
                // callback thread.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CacheHelper.getCache().setGuidenceBitmap(data);

                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e("公告图片加载失败");
            }
        });
    }

    /**
     * An inner, non-static class, so it can call installCPSReport on the enclosing SDK instance.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            // Forced, so the report goes out even when no OAID has been stored.
            installCPSReport(true);
        }
    }


    /**
     * 隐私弹窗
     */
    private void showPolicy(Activity activity, PolicyListener listener) {
        // The listener is stored in YXNotifier before the branches. In the first two branches
        // onAgree is not called here, so initialization continues only once something takes this
        // listener from YXNotifier and calls it.
        YXNotifier.getInstance().setPolicyListener(listener);
        // The privacy dialog takes priority. The red-packet page opens only if the privacy dialog
        // is switched off or already agreed, has its switch on and has not been shown yet. It
        // opens full screen and cannot be cancelled.
        if (CacheHelper.getCache().getSwitchBean().isPrivacy_alert_switch() && !SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)) {
            //隐私弹窗开关开启且未同意过隐私政策时，弹出隐私政策
            api.showPolicy(activity);
        } else if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert() && !SPUtil.get(activity, "SP_IS_SHOW_RED_PACKET", false)) {
            //红包弹窗开关开启且未展示过时，打开红包页面
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            activity.startActivity(intent);
        } else {
            //参数控制弹窗都关闭时，直接执行onAgree
            listener.onAgree();
        }

    }
}
