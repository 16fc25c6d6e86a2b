/*
 * Routes login, register, payment, role, custom and lifecycle events from the SDK to a set of
 * attribution observers kept by one AnalysisSubject, behind a lazily created singleton. The
 * constructor subscribes a YXKJ observer. onApplicationCreate sets channel support flags in
 * CacheHelper by substring tests on the channel string, may add the GDT observer and passes GDT
 * keys to the subject. onLauncherCreate adds the TT, KS, QiLin and GDT ApiClick observers
 * according to ThirdSupportUtil checks. Event methods queue their dispatch on the CPS thread pool,
 * and register and payment may first ask the server whether to report to third parties or only to
 * the YXKJ observer, while lifecycle callbacks are forwarded at once on the caller's thread.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.analysis.AnalysisSubject;
import com.lanrenia.welfareh5sdk.helper.analysis.GDTAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.GDTApiClickAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.IAnalysisSubject;
import com.lanrenia.welfareh5sdk.helper.analysis.IBaseAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.KSAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.QiLinAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.TTAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.YXKJAnalysisObserver;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.threadTool.ThreadPoolProxyFactory;

/**
 * 广告回调帮助类
 * Describe： 用来分发广告调用接口的帮助类
 */

public class AnalysisHelper {

    /**
     * Public event name strings for callers; none of the methods below read them.
     */
    public static final String EVENT_LOGIN_PHONE = "phone_login";
    public static final String EVENT_LOGIN = "account_login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_EXIT = "exit";
    public static final String EVENT_GAMEROLE = "game_role_info";
    public static final String EVENT_REGISTER = "account_register";

    private static final String TAG="AnalysisHelper";

    //需要CPS统计的事件
    public static final String CPS_EVENT_ZHDL = "zhdl";
    public static final String CPS_EVENT_SMRZ = "smrz";
    public static final String CPS_EVENT_YJZC = "yjzc";
    public static final String CPS_EVENT_TYZC = "tyzc";
    public static final String CPS_EVENT_JJZC = "jjzc";
    public static final String CPS_EVENT_SJDL = "sjdl";
    public static final String CPS_EVENT_LJDL = "ljdl";
    public static final String CPS_EVENT_TCDLYM = "tcdlym";
    public static final String CPS_EVENT_TCZH = "tczh";
    public static final String CPS_EVENT_TCZCYM = "tczcym";
    public static final String CPS_EVENT_JJFW = "jjfw";
    public static final String CPS_EVENT_YXFW = "yxfw";
    public static final String CPS_EVENT_SDKCSHCG = "sdkcshcg";

    /**
     * 订阅者集组
     */
    private final IAnalysisSubject analysisSubject;

    /**
     * 头条广告回调接口实现类
     */
    private TTAnalysisObserver ttAnalysisObserver;

    /**
     * 广点通广告回调接口实现类
     */
    private GDTAnalysisObserver gdtAnalysisObserver;

    /**
     * 广点通广告ApiClick回调接口实现类
     */
    private GDTApiClickAnalysisObserver gdtApiClickAnalysisObserver;

    /**
     * 快手广告回调接口实现类
     */
    private KSAnalysisObserver ksAnalysisObserver;

    /**
     * Created lazily by onLauncherCreate when ThirdSupportUtil.ifQLReport() is true, then kept for
     * later calls.
     */
    private QiLinAnalysisObserver qiLinAnalysisObserver;

    //单例模式
    private static volatile AnalysisHelper INSTANCE = null;

    /**
     * The YXKJ observer is subscribed here, before any other, so it is in the subject's list from
     * creation on; the CPS-only paths below filter the list for exactly this type.
     */
    private AnalysisHelper(){
        //添加订阅者
        analysisSubject = new AnalysisSubject();
        analysisSubject.subscribeAnalysis(new YXKJAnalysisObserver());  //普通渠道上报
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, the
     * second stops two threads that both saw null from each building one, and the volatile field
     * lets other threads see the finished object.
     */
    public static AnalysisHelper getInstance(){
        if (INSTANCE == null){
            synchronized (AnalysisHelper.class){
                if (INSTANCE == null){
                    INSTANCE = new AnalysisHelper();
                }
            }
        }
        return INSTANCE;
    }




    /**
     * 需要在Application的onCreate中进行初始化
     * 初始化需要的渠道
     */
    public void onApplicationCreate(Application application){
        //判断是否快手渠道
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.ks)) {
            // contains() is a substring test, so any channel string holding the ks marker anywhere
            // sets the flag.
            CacheHelper.getCache().setIfKSSupport(true);
        }
        //判断是否为头条渠道，并且不是Api链接点击
        if ((AnalysisHelper.getInstance().getChannelID(application).contains(ThirdSupportUtil.jrtt))
                && !AnalysisHelper.getInstance().getChannelID(application).contains("api_")){
            // The TT test uses getChannelID rather than the raw channel, so the tested string can
            // carry the suffixes getChannelID appends; an "api_" anywhere in it keeps the TT flag
            // off.
            CacheHelper.getCache().setIfTTSupport(true);
        }
        //判断是否 广点通渠道
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt) || ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt_new)) {
            // Either of the two GDT markers in the raw channel enables GDT support.
            CacheHelper.getCache().setIfGDTSupport(true);
        }
        //判断是否 广点通渠道Api链接点击
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt_api_click)) {
            // Checked separately from the GDT flag, so a channel holding both markers can set both
            // flags.
            CacheHelper.getCache().setIfGDTApiClickSupport(true);
        }
        //判断是否 爱奇艺渠道
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.ql)) {
            // Sets the QiLin flag; its observer is only subscribed later, in onLauncherCreate.
            CacheHelper.getCache().setIfQLSupport(true);
        }
        //如果进入GDT渠道，则需要在Application中进行初始化
        if (ThirdSupportUtil.ifGDTReport()) {
            // The observer is reused across repeated calls, but subscribeAnalysis is still called
            // each time this branch runs.
            if (gdtAnalysisObserver == null) {
                gdtAnalysisObserver = new GDTAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(gdtAnalysisObserver);
        } else {
            LogUtils.i("不初始化广点通，当前渠道-->" + ChannelUtil.getChannel(application));
        }

        // GDT app key and action set ID come from SDKConfig; at this point only the YXKJ observer
        // and, if added above, the GDT observer are subscribed, so the TT, KS, QiLin and ApiClick
        // observers do not get this call.
        AppInitParams appInitParams = new AppInitParams();
        appInitParams.setGDTAppKey(SDKConfig.getConfig().getGdtAppKey());
        appInitParams.setGDTUserActionSetID(SDKConfig.getConfig().getGdtUserActionSetId());
        analysisSubject.onApplicationCreate(application,appInitParams);
    }


    /**
     * 各渠道启动页创建后，主要用于初始化各渠道需要的接口
     */
    public void onLauncherCreate(Context context) {

        // Set only by the TT and KS branches; QiLin and GDT ApiClick leave it false, so with only
        // those active the CPS install report below still fires.
        boolean isReport = false;
        //如果为头条渠道，则进行初始化
        if (ThirdSupportUtil.ifTTReport()) {
            if (ttAnalysisObserver == null) {
                ttAnalysisObserver = new TTAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(ttAnalysisObserver);
            isReport = true;
        } else {
            LogUtils.i("不初始化头条，当前渠道-->" + ChannelUtil.getChannel(context));
        }

        //如果为快手渠道，则进行初始化
        if (ThirdSupportUtil.ifKSReport()) {
            if (ksAnalysisObserver == null) {
                ksAnalysisObserver = new KSAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(ksAnalysisObserver);
            isReport = true;
        } else {
            LogUtils.i("不初始化快手，当前渠道-->" + ChannelUtil.getChannel(context));
        }

        //如果为爱奇艺渠道，则进行初始化
        if (ThirdSupportUtil.ifQLReport()) {
            if (qiLinAnalysisObserver == null) {
                qiLinAnalysisObserver = new QiLinAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(qiLinAnalysisObserver);
        } else {
            LogUtils.i("不初始化爱奇艺，当前渠道-->" + ChannelUtil.getChannel(context));
        }

        //如果进入GDTApiClick渠道，则进行初始化
        if (ThirdSupportUtil.ifGDTApiClickReport()) {
            if (gdtApiClickAnalysisObserver == null) {
                gdtApiClickAnalysisObserver = new GDTApiClickAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(gdtApiClickAnalysisObserver);
        } else {
            LogUtils.i("不初始化广点通ApiClick归因，当前渠道-->" + ChannelUtil.getChannel(context));
        }
        // Dispatched after all subscriptions in this method, so newly added observers receive the
        // launcher event.
        analysisSubject.onLauncherCreate(context);  //广告回调分发

        //当头条和快手都没有初始化时，激活下CPS上报
        if (!isReport) {
            // Install is reported through CPS only when neither TT nor KS reporting is active.
            WelfareH5SDK.getSDK().installCPSReport(true);
        }
    }

    /**
     * 渠道商的统一投放编号
     */
    public String getChannelID(Context context){
        // Suffixes are appended in order GDT, TT, KS, each only when its report check is true and
        // its channel reader returns a non-empty value; for example base "abc" with GDT channel
        // "x" and TT channel "y" gives "abc_x_y".
        String cid = ChannelUtil.getChannel(context);

        if (ThirdSupportUtil.ifGDTReport()|| ThirdSupportUtil.ifGDTApiClickReport()) {
            // The GDT channel value is read twice, once to test for empty and once to append; the
            // same holds for the TT and KS readers below.
            if (!TextUtils.isEmpty(ChannelReaderUtil.getChannel(context))){
                cid = cid + "_" +ChannelReaderUtil.getChannel(context);
            }
        }

        if (ThirdSupportUtil.ifTTReport()){//头条
            if (!TextUtils.isEmpty(HumeSDK.getChannel(context))){
                cid = cid +"_" + HumeSDK.getChannel(context);
            }
        }

        //快手
        if (ThirdSupportUtil.ifKSReport()) {
            if (!TextUtils.isEmpty(TurboHelper.getChannel(context))){
                cid = cid +"_" + TurboHelper.getChannel(context);
            }
        }

        LogUtils.i("channelID:" + cid);
        return cid;
    }

    /**
     * 游戏注册事件
     * @param context
     * @param user_id 用户ID
     * @param user_title 用户名
     * @param regType 注册方式
     * @param onlyReportCPS 为true时只上报CPS，不上报第三方渠道
     */
    private void reportRegisterData(final Context context, final String user_id, final String user_title, final String regType, final Boolean onlyReportCPS){
        // Runs on the CPS pool, and onRegister calls it from its own pool task or network
        // callback, so the dispatch is a second hop onto the pool.
        LogUtils.i("onRegister-->uid--"+user_id);
        LogUtils.i("onRegister-->uname--"+user_title);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The Boolean is unboxed here; callers in this class pass only literal true or
                // false.
                if (onlyReportCPS) {
                    // Relies on the subject being the AnalysisSubject built in the constructor to
                    // reach its observer list; every observer other than YXKJ is skipped with a
                    // log line.
                    for (IBaseAnalysisObserver observer : ((AnalysisSubject) analysisSubject).getList()) {
                        if (observer instanceof YXKJAnalysisObserver) {
                            observer.onRegister(context, user_id, user_title, regType);
                        } else {
                            LogUtils.i("注册事件不上报第三方渠道");
                        }
                    }
                } else {
                    // Full dispatch to every subscribed observer, third-party channels included.
                    analysisSubject.onRegister(context, user_id, user_title, regType);  //广告回调分发
                }
            }
        });
    }

    /**
     * 注册
     * @param context
     * @param user_id 用户ID
     * @param user_title 用户名
     * @param regType 注册方式
     */
    public void onRegister(final Context context, final String user_id, final String user_title, final String regType){
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The cached app info decides whether the server is asked before reporting a
                // registration.
                if (CacheHelper.getCache().getAppInfo().ifRegisterCheck()) {
                    // A failed check falls back to full reporting; on success a report value of
                    // "0" limits reporting to the YXKJ observer, and any other value reports to
                    // all.
                    WelfateApi.api.getReportCheck(context, "register", "", new WelfareController.ResultCallback<ReportJudgeBean>() {
                        @Override
                        public void onFailed(int error, String message) {
                            reportRegisterData(context, user_id, user_title, regType, false);
                        }

                        @Override
                        public void onSuccess(ReportJudgeBean data) {
                            if (data.report.equals("0")) {
                                reportRegisterData(context, user_id, user_title, regType, true);
                            } else {
                                reportRegisterData(context, user_id, user_title, regType, false);
                            }
                        }
                    });
                } else {
                    reportRegisterData(context, user_id, user_title, regType, false);
                }
            }
        });
    }

    /**
     * 客户登录事件
     *
     * @param context
     * @param uid    用户唯一标识
     * @param uname  登录账户名称
     */
    public void onAccountLogin(final Context context, final String uid, final String uname) {
        // The IDs are logged on the caller thread; the dispatch itself runs later on the CPS pool.
        LogUtils.i("onAccountLogin-->uid--" + uid);
        LogUtils.i("onAccountLogin-->uname--" + uname);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onAccountLogin(context,uid, uname);  //广告回调分发
            }
        });
    }

    /**
     * 手机登录事件
     *
     * @param context
     * @param uid    用户唯一标识
     * @param uname  登录账户名称
     */
    public void onLoginByPhone(final Context context, final String uid, final String uname) {
        LogUtils.i("onLoginByPhone-->uid--" + uid);
        LogUtils.i("onLoginByPhone-->uname--" + uname);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Same queued dispatch as account login, routed to the subject's phone-login
                // callback.
                analysisSubject.onLoginByPhone(context,uid, uname);  //广告回调分发
            }
        });
    }

    /**
     * 注销
     *
     * @param uid    用户唯一标识
     * @param uname  登录账户名称
     */
    public void onLogout(final String uid, final String uname) {
        // Unlike the other events, logout carries no Context to the observers.
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onLogout(uid, uname);  //广告回调分发
            }
        });
    }

    /**
     * 游戏退出
     *
     * @param context
     * @param uid    用户唯一标识
     * @param uname  登录账户名称
     */
    public void onExitApp(final Context context, final String uid, final String uname) {
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Exit is only queued on the pool here, so observers may run after this method
                // returns.
                analysisSubject.onExitApp(context,uid, uname);  //广告回调分发
            }
        });
    }

    /**
     * 用于记录玩家信息的变更
     *
     * @param user_id
     * @param user_title
     * @param server_id
     * @param role_id
     * @param role_title
     * @param role_level
     * @param role_balance
     * @param vip_level
     * @param gameRoleInfo
     */
    public void onPlayerInfoChange(final Context context, final String user_id, final String user_title, final String server_id, final String role_id, final String role_title, final int role_level, final String role_balance, final int vip_level, final GameRoleInfo gameRoleInfo) {
        // toString is called on the caller thread, so gameRoleInfo must not be null or the call
        // throws before anything is queued.
        LogUtils.i("onPlayerInfoChange-->gameRoleInfo--" + gameRoleInfo.toString());
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onPlayerInfoChange(context,user_id, user_title, server_id, role_id, role_title, role_level, role_balance, vip_level, gameRoleInfo);
            }
        });
    }

    /**
     * 游戏自定义埋点
     * @param event
     */
    public void onEventReport(final String event) {
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The event string goes to the subject as given, with no check against the
                // constants above.
                analysisSubject.eventReport(event);
            }
        });
    }

    /**
     * 重要
     * 支付渠道信息上报
     *
     * @param uid
     * @param uname
     * @param orderInfo 订单信息
     */
    public void reportPayData(final Context context, final String uid, final String uname, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo, final boolean ifPayChecked) {
        // orderInfo and gameRoleInfo are logged with toString before queuing, so both must be
        // non-null.
        LogUtils.i("onPaymentSuccess-->uid--" + uid);
        LogUtils.i("onPaymentSuccess-->uname--" + uname);
        LogUtils.i("onPaymentSuccess-->orderInfo--" + orderInfo.toString());
        LogUtils.i("onPaymentSuccess-->gameRoleInfo--" + gameRoleInfo.toString());
        // Full dispatch of the payment to every subscribed observer, reached directly when no
        // server check applies or after the check.
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onPaymentSuccess(context,uid, uname, orderInfo, gameRoleInfo, ifPayChecked);  //广告回调分发
            }
        });
    }

    /**
     * Used when the server check returns report "0": the payment reaches only the YXKJ observer
     * and all third-party observers are skipped.
     */
    public void reportPayDataOnlyCPS(final Context context, final String uid, final String uname, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo, final boolean ifPayChecked, ReportJudgeBean judgeBean) {
        LogUtils.i("onPaymentSuccess OnlyCPS-->uid--" + uid);
        LogUtils.i("onPaymentSuccess OnlyCPS-->uname--" + uname);
        LogUtils.i("onPaymentSuccess OnlyCPS-->orderInfo--" + orderInfo.toString());
        LogUtils.i("onPaymentSuccess OnlyCPS-->gameRoleInfo--" + gameRoleInfo.toString());
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                for (IBaseAnalysisObserver observer : ((AnalysisSubject) analysisSubject).getList()) {
                    if (observer instanceof YXKJAnalysisObserver) {
                        observer.onPaymentSuccess(context, uid, uname, orderInfo, gameRoleInfo, ifPayChecked);
                    } else {
                        LogUtils.i("支付事件不上报第三方渠道");
                    }

                }
            }
        });
    }

    /**
     * The amount is sent to the check as a string built from orderInfo.getAmount(), and the whole
     * check runs inside a CPS pool task.
     */
    public void onPaymentSuccess(final Context context, final String uid, final String uname, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo, final boolean ifPayChecked) {
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (CacheHelper.getCache().getAppInfo().ifPayCheck()) {
                    WelfateApi.api.getReportCheck(context, "pay", "" + orderInfo.getAmount(), new WelfareController.ResultCallback<ReportJudgeBean>() {
                        @Override
                        public void onFailed(int error, String message) {
                            // A failed server check falls back to reporting the payment to all
                            // observers.
                            reportPayData(context, uid, uname, orderInfo, gameRoleInfo, ifPayChecked);
                        }

                        @Override
                        public void onSuccess(ReportJudgeBean data) {
                            // A report value of "0" means only the CPS observer gets the payment.
                            if (data.report.equals("0")) {
                                reportPayDataOnlyCPS(context, uid, uname, orderInfo, gameRoleInfo, ifPayChecked, data);
                            } else {
                                try {
                                    // The server's pay_money replaces the amount reported, e.g.
                                    // "6.00" is parsed to 6.0 and set as the report amount; if
                                    // parsing throws, the exception is swallowed and the payment
                                    // is reported without a report amount being set.
                                    double pay_money = Double.parseDouble(data.reportData.pay_money);
                                    orderInfo.setReportAmount(pay_money);
                                } catch (Exception e) {
                                }
                                reportPayData(context, uid, uname, orderInfo, gameRoleInfo, ifPayChecked);
                            }
                        }
                    });
                } else {
                    // With the pay check off in the cached app info, the payment goes to every
                    // observer without asking the server.
                    reportPayData(context, uid, uname, orderInfo, gameRoleInfo, ifPayChecked);
                }
            }
        });
    }

    /**
     * SDK必要接口
     * @param context
     */
    public void onActivityResult(Context context,int requestCode, int resultCode, Intent data) {
        // Lifecycle calls are forwarded synchronously on the caller's thread, unlike the pooled
        // event methods above.
        analysisSubject.onActivityResult(context,requestCode, resultCode, data);
    }
    /**
     * 非SDK必要接口
     * 用于权限检测
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        // The Activity argument is not passed on; only the request code, permissions and results
        // reach the subject.
        analysisSubject.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * SDK必要接口
     * @param context
     */
    public void onResume(Context context) {
        // Forwarded at once to every subscribed observer through the subject.
        analysisSubject.onResume(context);
    }
    /**
     * SDK必要接口
     * 休眠
     * @param context
     */
    public void onPause(Context context) {
        // Forwarded at once, like onResume.
        analysisSubject.onPause(context);
    }

    /**
     * SDK必要接口
     * 用于销毁
     *
     * @param context
     */
    public void onDestroy(Context context){
        // Forwarded at once; the observers stay subscribed and the singleton keeps its subject
        // after this call.
        analysisSubject.onDestroy(context);
    }

}
