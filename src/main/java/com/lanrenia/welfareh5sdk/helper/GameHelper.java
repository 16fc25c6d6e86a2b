/*
 * Single shared hub that the SDK calls when a login, logout or payment finishes. It tells the game
 * through YXNotifier, passes the event to AnalysisHelper, and keeps the in-memory session in
 * CacheHelper in step. After a login it starts a main-thread timer. Each minute the timer adds 60
 * seconds to today's online time in SharedPreferences and copies the total into the cache; logout
 * stops it. isNextDay zeroes that total whenever the stored day differs from today.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 登录、注销、支付结果的统一出口：通知游戏、上报渠道，并记录当天在线时长（秒，存于 h5sdk_online_time）
 */
public class GameHelper {

    private static final String SP_ONLINE_TIME = "h5sdk_online_time";
    private static final String SP_ONLINE_DAY = "h5sdk_online_day";
    private static final int TICK_SECONDS = 60;

    /**
     * volatile is what lets the double-checked locking in getGameHelper publish a fully built
     * instance to other threads.
     */
    private static volatile GameHelper gameHelper;

    /**
     * Bound to the main looper, so timer ticks run on the UI thread, whatever thread loginSuccess
     * was called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on each login success and read by the timer, so the timer must not run before a login
     * has set it.
     */
    private Context appContext;

    //登录期间每分钟累计一次在线时长
    private final Runnable onlineTimer = new Runnable() {
        @Override
        public void run() {
            // Checked on every tick, so a session that crosses midnight starts the new day's total
            // at 0 before adding to it.
            isNextDay(appContext);
            // Example: a stored 120 seconds becomes 180 after this tick; the first tick of a new
            // day turns 0 into 60.
            int time = SPUtil.get(appContext, SP_ONLINE_TIME, 0) + TICK_SECONDS;
            SPUtil.save(appContext, SP_ONLINE_TIME, time);
            CacheHelper.getCache().setLastGameTime(time);
            // Reposts itself, so it runs every 60,000 ms until removeCallbacks in logoutSuccess or
            // the next loginSuccess.
            handler.postDelayed(this, TICK_SECONDS * 1000L);
        }
    };

    public interface BlockedListener {
        void onNotBlocked();
    }

    public static GameHelper getGameHelper() {
        if (gameHelper == null) {
            synchronized (GameHelper.class) {
                if (gameHelper == null) {
                    gameHelper = new GameHelper();
                }
            }
        }
        return gameHelper;
    }

    public void loginSuccess(Activity activity, LoginBean loginBean) {
        CacheHelper cache = CacheHelper.getCache();
        // The game hears of success first, before analytics, the float view and the timer start.
        YXNotifier.getInstance().getLoginNotifier().onSuccess(loginBean);
        // The analytics call depends on how the session was made; a status not listed here reports
        // nothing.
        switch (cache.getLoginStatus()) {
            case LOGIN:
                AnalysisHelper.getInstance().onAccountLogin(activity, cache.getUid(), cache.getUserName());
                break;
            case PHONE:
                AnalysisHelper.getInstance().onLoginByPhone(activity, cache.getUid(), cache.getUserName());
                break;
            case REGISTER_ACCOUNT:
            case REGISTER_PHONE:
            case REGISTER_ONECLICK:
                AnalysisHelper.getInstance().onRegister(activity, cache.getUid(), cache.getUserName(), cache.getLoginStatus().name());
                break;
        }
        if (cache.getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().showFloatView(activity);
        }
        // Uses the application context, so the timer holds no reference to the activity.
        appContext = activity.getApplicationContext();
        SPUtil.save(appContext, "IS_AUTO_LOGIN", true);
        // Rolls the day over before reading, so the cached game time never carries yesterday's
        // total.
        isNextDay(appContext);
        cache.setLastGameTime(SPUtil.get(appContext, SP_ONLINE_TIME, 0));
        // Removing the timer first keeps only one running even if login succeeds twice, and
        // restarts the 60-second wait from now.
        handler.removeCallbacks(onlineTimer);
        handler.postDelayed(onlineTimer, TICK_SECONDS * 1000L);
    }

    public void loginFailed(String msg) {
        // A failed login leaves the SDK logged out, even when a session was cached on the way.
        CacheHelper.getCache().resetLoginStatus();
        YXNotifier.getInstance().getLoginNotifier().onFailed(msg);
    }

    public void logoutSuccess(Activity activity) {
        CacheHelper cache = CacheHelper.getCache();
        // The uid and name are read before the cache is cleared, so the logout report can still
        // carry them.
        String uid = cache.getUid();
        String userName = cache.getUserName();
        // Online-time counting stops before any session field is cleared.
        handler.removeCallbacks(onlineTimer);
        cache.resetLoginStatus();
        cache.setToken(null);
        cache.setUid(null);
        cache.setUserName(null);
        cache.setmUserInfo(null);
        cache.setCpLoginBean(null);
        cache.setGameRoleInfo(null);
        cache.setFirstReportLevel(true);
        cache.setRedPacketLevel(null);
        //清除保存的会话，下次登录不再自动登录
        SPUtil.save(activity, "h5sdk_token", "");
        SPUtil.save(activity, "IS_AUTO_LOGIN", false);
        FloatHelper.getInstance().hideFloatView(activity);
        // The game is told only after the cache, preferences and float view are cleared; analytics
        // then gets the uid and name saved earlier.
        YXNotifier.getInstance().getLogoutNotifier().onSuccess();
        AnalysisHelper.getInstance().onLogout(uid, userName);
    }

    /**
     * Only forwards to analytics, together with the app-info pay-check flag; the game is not
     * notified here.
     */
    public void paySuccess(Context context, String uid, String userName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        AnalysisHelper.getInstance().onPaymentSuccess(context, uid, userName, orderInfo, gameRoleInfo,
                CacheHelper.getCache().getAppInfo().ifPayCheck());
    }

    /**
     * 今天与上次记录的日期不同则记录今天并清零当天在线时长
     */
    public boolean isNextDay(Context context) {
        // Formats today as an 8-digit yyyyMMdd string in the device's default time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // When no day is stored, the fallback cannot match an 8-digit date, so the first call
        // counts as a new day.
        if (today.equals(SPUtil.get(context, SP_ONLINE_DAY, ""))) {
            return false;
        }
        SPUtil.save(context, SP_ONLINE_DAY, today);
        SPUtil.save(context, SP_ONLINE_TIME, 0);
        CacheHelper.getCache().setLastGameTime(0);
        // Returns true only when a reset happened.
        return true;
    }
}
