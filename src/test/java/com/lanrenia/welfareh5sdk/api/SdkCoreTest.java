/*
 * Robolectric tests that drive WelfareH5SDK the way a game does, against a local PlatformServer.
 * setUp resets every SDK singleton and clears the analytics record lists. It then calls
 * initApplication, registers recorders for the login, logout and event notifiers, and builds a
 * plain game activity. Each test then calls the SDK and checks the recorded callback names, the
 * server's last request parameters, SharedPreferences, and the analytics records. @After reloads
 * SDKConfig so that a channel set by one test does not carry over.
 */
package com.lanrenia.welfareh5sdk.api;

import static com.lanrenia.welfareh5sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.kwai.monitor.log.TurboAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.TestSupport;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.EventNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.qilin.sdk.QiLinSDK;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK core driven as a game calls it: init, login refusal, logout, reports, channel observers. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SdkCoreTest {
    /**
     * Recorders append to this list, which may happen from threads other than the test thread
     * reading it in waitFor, so a CopyOnWriteArrayList is used.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity game;

    @Before
    public void setUp() {
        // Must run first, so that getSDK() and the other getters below create fresh singletons
        // instead of reusing the previous test's ones.
        TestSupport.resetSdk();
        AnalyAgent.records.clear();
        TurboAgent.records.clear();
        AppLog.records.clear();
        QiLinSDK.records.clear();
        app = RuntimeEnvironment.getApplication();
        // These two permissions are granted before init so that the SDK's checks for them pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        WelfareH5SDK.getSDK().initApplication(app);
        YXNotifier n = YXNotifier.getInstance();
        n.setLoginNotifier(recorder(LoginNotifier.class));
        n.setLogoutNotifier(recorder(LogoutNotifier.class));
        n.setEventNotifier(recorder(EventNotifier.class));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreSettings() {
        // Reloading from the app drops the channel that launchOnChannel wrote into the config's
        // properties.
        SDKConfig.initSDKConfig(app);
    }

    /**
     * Builds a proxy for a listener interface that records each call as "SimpleName.method", for
     * example "LogoutNotifier.onFailed". It returns null, so it only suits methods with a void or
     * object return type; a primitive return would throw on unboxing.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(type.getSimpleName() + "." + m.getName());
            return null;
        }));
    }

    /** Logs in at the server stand-in and hands the session to GameHelper as the login screen does. */
    private String login() {
        // Registers the account on the server, logs in through WelfareController, waits for the
        // result, and then copies token, uid and name into CacheHelper before loginSuccess.
        TestSupport.server().addAccount("player01", "secret01", null);
        LoginResult[] r = {null};
        new WelfareController().login(app, "player01", "secret01", new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                r[0] = result;
            }

            @Override
            public void onFailed(int code, String error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> r[0] != null);
        CacheHelper c = CacheHelper.getCache();
        c.setToken(r[0].token);
        c.setUid(r[0].uid);
        c.setUserName(r[0].username);
        c.setLoginStatus(CacheHelper.LoginStatus.LOGIN);
        GameHelper.getGameHelper().loginSuccess(game, new LoginBean());
        return r[0].uid;
    }

    /** A build shipped for this channel, with the device check passed (observers created on launcher create). */
    private void launchOnChannel(String channel) throws Exception {
        // Reflection puts the channel into the private properties of the shared SDKConfig;
        // restoreSettings undoes this.
        Field f = SDKConfig.class.getDeclaredField("properties");
        f.setAccessible(true);
        ((Properties) f.get(SDKConfig.getConfig())).setProperty("channel", channel);
        AnalysisHelper.getInstance().onApplicationCreate(app);
        boolean[] notBlocked = {false};
        // Passing the device check triggers the callback; the test waits for it before making any
        // assertions.
        WelfareH5SDK.getSDK().requestDevicePermission(() -> notBlocked[0] = true);
        waitFor(() -> notBlocked[0]);
    }

    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇士");
        role.setGameRoleLevel(5);
        // The create time is given in seconds and the server start time in milliseconds. Both
        // reports are expected to send ten-digit seconds, so 1690000000123 must arrive as
        // 1690000000.
        role.setCreateRoleTime("1700000000");
        role.setServerStartTime("1690000000123");
        return role;
    }

    @Test
    public void initReachesInitListenerAndEventNotifierWithPolicyOff() {
        // With privacy_alert_switch off on the server, init must reach both notifiers, set the
        // init result to SUCCESS, initialise OAID and store a non-empty DEVICE_OAID.
        TestSupport.server().setSwitch("privacy_alert_switch", false);
        WelfareH5SDK.getSDK().init(game, recorder(InitListener.class));
        waitFor(() -> calls.contains("EventNotifier.onInitSuccess"));
        // Only EventNotifier is waited for, so InitListener.onSuccess must already be recorded by
        // then.
        assertTrue(calls.contains("InitListener.onSuccess"));
        assertEquals(CacheHelper.InitResult.SUCCESS, CacheHelper.getCache().getInitResult());
        assertTrue(AndroidOAIDAPI.getInstance().getIsInit());
        assertFalse(SPUtil.get(app, "DEVICE_OAID", "").isEmpty());
    }

    @Test
    public void initAfterFailedInitTriesAgain() {
        // With the server stopped the first init fails. Starting the server again on the same port
        // lets the second init succeed, showing that a failed init is not kept.
        TestSupport.stopServer();
        WelfareH5SDK.getSDK().init(game, recorder(InitListener.class));
        waitFor(() -> calls.contains("InitListener.onFailed"));
        TestSupport.server();
        WelfareH5SDK.getSDK().init(game, recorder(InitListener.class));
        waitFor(() -> calls.contains("InitListener.onSuccess"));
    }

    @Test
    public void loginBeforeInitIsRefused() {
        WelfareH5SDK.getSDK().login();
        // The looper is idled so that any posted work runs before checking that no screen started
        // and no listener was called.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void logoutWhenNotLoggedInFails() {
        WelfareH5SDK.getSDK().logout(game);
        // This is checked straight after the call, so the failure must be reported synchronously
        // and exactly once.
        assertEquals(Collections.singletonList("LogoutNotifier.onFailed"), calls);
    }

    @Test
    public void loginKeepsOnlineTimeAndLogoutClearsSession() {
        String uid = login();
        waitFor(() -> AnalyAgent.records.contains("login " + uid + " player01 account_login"));
        // Advancing the main looper 61 s must leave h5sdk_online_time at exactly 60 and the
        // auto-login flag set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(60, SPUtil.get(app, "h5sdk_online_time", 0));
        assertTrue(SPUtil.get(app, "IS_AUTO_LOGIN", false));

        WelfareH5SDK.getSDK().logout(game);
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        assertEquals("", CacheHelper.getCache().getToken(app));
        assertFalse(SPUtil.get(app, "IS_AUTO_LOGIN", true));
        assertTrue(calls.contains("LoginNotifier.onSuccess") && calls.contains("LogoutNotifier.onSuccess"));
        // The logout analytics record arrives later than the synchronous session clearing, so it
        // is waited for.
        waitFor(() -> AnalyAgent.records.contains("logout " + uid + " player01"));
    }

    @Test
    public void roleDataAndGameEventReachServerWithSeconds() {
        login();
        WelfareH5SDK.getSDK().reportRoleData(game, role());
        // lastParams stays null until the request reaches the server.
        waitFor(() -> TestSupport.server().lastParams(APIs.REPORT_ROLE_INFO) != null);
        Map<String, String> p = TestSupport.server().lastParams(APIs.REPORT_ROLE_INFO);
        assertEquals("1700000000", p.get("create_time"));
        assertEquals("1690000000", p.get("start_time"));

        WelfareH5SDK.getSDK().gameEventReport(game, "pass_level", "{\"level\": 3}", role());
        waitFor(() -> TestSupport.server().lastParams(APIs.GAME_EVENT) != null);
        p = TestSupport.server().lastParams(APIs.GAME_EVENT);
        assertEquals("1700000000", p.get("create_time"));
        assertEquals("1690000000", p.get("start_time"));
        // The event JSON is sent re-serialised, so the space in the input is gone.
        assertEquals("{\"level\":3}", p.get("event_params"));
    }

    @Test
    public void channelObserversSubscribedForChannel() throws Exception {
        launchOnChannel("ks_jrtt_ql");
        // Each record string is compared whole, so ids, app name, channel and flag must match
        // exactly.
        assertTrue(TurboAgent.records.contains("init 90001 example_game ks_jrtt_ql true"));
        assertTrue(TurboAgent.records.contains("active"));
        assertTrue(AppLog.records.contains("init ks_jrtt_ql"));
        assertTrue(QiLinSDK.records.contains("init 10001 ks_jrtt_ql"));
    }

    @Test
    public void gdtStartsOnlyAfterPolicyIsAgreed() throws Exception {
        // setUp does not clear GDTAction.records, so this test clears it.
        GDTAction.records.clear();
        launchOnChannel("gdt");
        // After launch alone nothing goes to GDTAction; START_APP must appear only once init has
        // completed and onResume is called.
        assertTrue(GDTAction.records.isEmpty());
        TestSupport.initAndWait(game);
        WelfareH5SDK.getSDK().onResume(game);
        assertTrue(GDTAction.records.contains("action START_APP"));
    }

    @Test
    public void payCheckReportZeroReportsToCpsOnly() throws Exception {
        launchOnChannel("ks");
        // The server asks for a pay check. The test waits until the app info reports it before
        // logging in.
        TestSupport.server().setNeedCheckEvent("pay");
        WelfareH5SDK.getSDK().init(game, recorder(InitListener.class));
        waitFor(() -> CacheHelper.getCache().getAppInfo().ifPayCheck());
        String uid = login();
        OrderInfo order = new OrderInfo();
        order.setcPOrderID("cp1");
        order.setAmount(6);

        TestSupport.server().setReportVerdict("0");
        GameHelper.getGameHelper().paySuccess(game, uid, "player01", order, role());
        // With verdict "0" the order still reaches AnalyAgent but not TurboAgent.
        waitFor(() -> AnalyAgent.records.contains("pay " + uid + " cp1 6"));
        // 下一笔正常上报：单线程上报池里前一笔已处理完，快手只收到这一笔
        TestSupport.server().setReportVerdict("1");
        order.setcPOrderID("cp2");
        GameHelper.getGameHelper().paySuccess(game, uid, "player01", order, role());
        waitFor(() -> AnalyAgent.records.contains("pay " + uid + " cp2 6") && TurboAgent.records.contains("pay 6.0"));
        // Exactly one pay record in TurboAgent shows that the first order, sent with verdict "0",
        // never reached it.
        assertEquals(1, TurboAgent.records.stream().filter(r -> r.startsWith("pay")).count());
    }
}
