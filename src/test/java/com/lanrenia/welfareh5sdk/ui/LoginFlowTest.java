/*
 * Walks the SDK's login screens, starting from a login() call on a game Activity. Each test sets
 * accounts and switches on the PlatformServer and starts the game. It then types into views and
 * clicks them by id through TestSupport helpers, waiting on the fragment shown in SDKActivity's
 * content container. The LoginNotifier installed in setUp records the outcome in loggedIn or
 * failed, which the tests poll. Several flows insert the real-name IDVerifyFragment when the
 * server's login_fcm or regster_fcm switch is on, and the umverify.phone system property supplies
 * the number for one-click login.
 */
package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.TestSupport.click;
import static com.lanrenia.welfareh5sdk.TestSupport.nextScreen;
import static com.lanrenia.welfareh5sdk.TestSupport.noOp;
import static com.lanrenia.welfareh5sdk.TestSupport.type;
import static com.lanrenia.welfareh5sdk.TestSupport.view;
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
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.TestSupport;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.EventNotifier;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.stub.server.PlatformServer;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.ChangePwdFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.IDVerifyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PhoneLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterSuccessFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The login screens driven as a player would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginFlowTest {
    private Application app;
    private PlatformServer server;
    /**
     * Set by the LoginNotifier on success, and null until the game is told of a login.
     */
    private LoginBean loggedIn;
    /**
     * The message of the last login failure the game was told of.
     */
    private String failed;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = TestSupport.server();
        // A system property outlives a single test, and the one-click tests set this one. Clearing
        // it here keeps later tests from seeing a phone for one-click login.
        System.clearProperty("umverify.phone");
        app = RuntimeEnvironment.getApplication();
        // Granted up front so no test runs with these permissions denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelfareH5SDK.getSDK().initApplication(app);
        YXNotifier n = YXNotifier.getInstance();
        n.setEventNotifier(noOp(EventNotifier.class));
        n.setLogoutNotifier(noOp(LogoutNotifier.class));
        n.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(LoginBean bean) {
                loggedIn = bean;
            }

            @Override
            public void onFailed(String msg) {
                failed = msg;
            }
        });
    }

    /** Starts the game, inits the SDK and calls login(). */
    private void start() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // initAndWait blocks until init has finished, so login() runs only on an initialised SDK.
        TestSupport.initAndWait(game);
        WelfareH5SDK.getSDK().login();
    }

    private SDKActivity startAndLogin() {
        start();
        // login() starts SDKActivity, and nextScreen returns that started activity.
        return nextScreen();
    }

    private static <T> T frag(SDKActivity a, Class<T> type) {
        // Fragment changes can arrive asynchronously, so this waits until the content container
        // holds an instance of the wanted type before casting.
        waitFor(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(android.R.id.content)));
        return type.cast(a.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    private static boolean shown(Activity a, String id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    /** The register form that login() opens, with the device check done. */
    private SDKActivity registerForm() {
        SDKActivity a = startAndLogin();
        frag(a, RegisterFragment.class);
        // RegisterFragment can appear before the device check is done. The cache's getCanLogin
        // becomes the string true once it is, and only then is the form returned.
        waitFor(() -> "true".equals(CacheHelper.getCache().getCanLogin()));
        return a;
    }

    private void accountLogin(SDKActivity a, String account, String password) {
        // Waits for the account login fragment before typing, because switching to it may be
        // asynchronous.
        frag(a, LoginFragment.class);
        type(a, "et_account_login_account", account);
        type(a, "et_account_login_password", password);
        click(a, "btn_account_login");
    }

    @Test
    public void accountLogin() {
        String uid = server.addAccount("player01", "secret01", null);
        SDKActivity a = registerForm();
        click(a, "ll_switch_account_login");
        // The first attempt uses a wrong password. The failure message must reach both the
        // LoginNotifier and a toast, and no login may be reported.
        accountLogin(a, "player01", "wrong001");
        waitFor(() -> failed != null);
        assertEquals("账号或密码错误", failed);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loggedIn);

        // The same form is reused with the right password, and the reported uid must be the one
        // addAccount returned.
        accountLogin(a, "player01", "secret01");
        waitFor(() -> loggedIn != null);
        assertEquals(uid, loggedIn.getUid());
    }

    @Test
    public void registerThenAutoLoginOnNextStart() {
        SDKActivity a = registerForm();
        type(a, "et_register_account", "newbie01");
        type(a, "et_register_password", "newpass01");
        click(a, "btn_register");
        // After registering, the success screen shows the new account name while the login
        // completes in the background.
        frag(a, RegisterSuccessFragment.class);
        assertEquals("newbie01", ((TextView) view(a, "tv_account")).getText().toString());
        waitFor(() -> loggedIn != null && CacheHelper.getCache().getmUserInfo() != null);
        assertEquals("newbie01", CacheHelper.getCache().getmUserInfo().username);

        // The game starts again later: the saved session logs in without a form.
        CacheHelper.getCache().resetLoginStatus();
        // resetLoginStatus drops the logged-in state but keeps the saved session. loggedIn is
        // cleared so the wait below sees only the second login.
        loggedIn = null;
        // Advances the main looper two seconds so delayed work posted by the earlier screens has
        // run before login() is called again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WelfareH5SDK.getSDK().login();
        // With a saved session, login() opens AutoLoginFragment instead of the register form.
        frag(nextScreen(), AutoLoginFragment.class);
        waitFor(() -> loggedIn != null);
        assertEquals("newbie01", loggedIn.getUsername());
    }

    private SDKActivity phoneLogin(String phone) {
        SDKActivity a = registerForm();
        click(a, "ll_switch_phone_login");
        frag(a, PhoneLoginFragment.class);
        type(a, "et_phone_login_number", phone);
        click(a, "tv_phone_login_get_code");
        // The code is read from the server's last SMS for this phone, so the wait covers the
        // asynchronous send.
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(a, "et_phone_login_code", server.lastSmsCode(phone));
        click(a, "btn_phone_login");
        return a;
    }

    @Test
    public void phoneLoginWithSmsCode() {
        SDKActivity a = phoneLogin("13800000001");
        waitFor(() -> loggedIn != null);
        // A number with no account yet logs in under the username m followed by the number, here
        // m13800000001, and the SDK activity finishes.
        assertEquals("m13800000001", loggedIn.getUsername());
        assertTrue(a.isFinishing());
    }

    @Test
    public void phoneLoginWithLoginFcmTellsTheGameAfterRealName() {
        // With login_fcm on, the game is told of a login only after real-name verification, even
        // for a phone that already has an account.
        server.setSwitch("login_fcm", true);
        server.addAccount("phone001", "secret01", "13800000005");
        SDKActivity a = phoneLogin("13800000005");
        frag(a, IDVerifyFragment.class);
        // No callback may arrive while the verify screen is up.
        assertNull(loggedIn);
        type(a, "ed_verify_name", "张三");
        type(a, "ed_verify_id_num", "11010519491231002X");
        click(a, "btn_certification");
        waitFor(() -> loggedIn != null);
        assertEquals("phone001", loggedIn.getUsername());
        assertTrue(a.isFinishing());
    }

    @Test
    public void phoneRegisterBackFromRealNameKeepsTypedPhone() {
        // regster_fcm sends a new phone registration through the verify screen. SP_PHONE_NUM is
        // preset to a different number so the test can tell which number the form restores.
        server.setSwitch("regster_fcm", true);
        SPUtil.save(app, "SP_PHONE_NUM", "13800000006"); // the number of an earlier phone login
        SDKActivity a = phoneLogin("13800000007");
        frag(a, IDVerifyFragment.class);
        click(a, "btn_close");
        // Closing verification returns to the phone form, which must show the number typed this
        // time and not the saved one.
        frag(a, PhoneLoginFragment.class);
        assertEquals("13800000007", ((TextView) view(a, "et_phone_login_number")).getText().toString());
    }

    @Test
    public void bannedPhoneShowsTheBannedTip() {
        server.addAccount("banned01", "secret01", "13800000009");
        server.banAccount("banned01");
        SDKActivity a = registerForm();
        click(a, "ll_switch_phone_login");
        frag(a, PhoneLoginFragment.class);
        // No login is attempted here. The banned tip must appear under the number after focus
        // moves from the number field to the code field.
        view(a, "et_phone_login_number").requestFocus();
        type(a, "et_phone_login_number", "13800000009");
        view(a, "et_phone_login_code").requestFocus();
        String banned = app.getString(RUtil.string("sdk7477_login_input_account_banned"));
        waitFor(() -> banned.equals(((TextView) view(a, "tv_phone_number_tips")).getText().toString()));
    }

    @Test
    public void oneClickLoginWithThisPhone() {
        String uid = server.addAccount("quick001", "secret01", "13900000002");
        server.setSwitch("phone_one_click_login_switch", true);
        // With the one-click switch on and a number available, login completes without any input
        // on a screen. It yields the uid of the account already bound to that number.
        System.setProperty("umverify.phone", "13900000002");
        start();
        waitFor(() -> loggedIn != null);
        assertEquals(uid, loggedIn.getUid());
    }

    @Test
    public void oneClickNewNumberRegistersThroughIdVerify() {
        // A new number through one-click with regster_fcm on passes through IDVerifyFragment, then
        // logs in as m followed by the number.
        server.setSwitch("phone_one_click_login_switch", true);
        server.setSwitch("regster_fcm", true);
        System.setProperty("umverify.phone", "13900000003");
        SDKActivity a = startAndLogin();
        frag(a, IDVerifyFragment.class);
        type(a, "ed_verify_name", "张三");
        type(a, "ed_verify_id_num", "11010519491231002X");
        click(a, "btn_certification");
        waitFor(() -> loggedIn != null);
        assertEquals("m13900000003", loggedIn.getUsername());
    }

    @Test
    public void oneClickWithoutNumberFallsBackToRegisterForm() {
        // umverify.phone was cleared in setUp, so one-click has no number and login() falls back
        // to the register form.
        server.setSwitch("phone_one_click_login_switch", true);
        frag(startAndLogin(), RegisterFragment.class);
    }

    @Test
    public void realNameRefusesMalformedIdAndBindsValidOne() {
        // With login_fcm on, even an account login stops at the verify screen. The first ID number
        // is refused and the second is accepted.
        server.setSwitch("login_fcm", true);
        server.addAccount("adult001", "secret01", null);
        SDKActivity a = registerForm();
        click(a, "ll_switch_account_login");
        accountLogin(a, "adult001", "secret01");
        frag(a, IDVerifyFragment.class);
        type(a, "ed_verify_name", "张三");
        type(a, "ed_verify_id_num", "110101199003071234");
        click(a, "btn_certification");
        String tip = app.getString(RUtil.string("sdk7477_verify_id_num_format_err_tips"));
        // The tip is checked right after the click without waiting, so the format refusal happens
        // synchronously and the game is not told of a login.
        assertEquals(tip, ((TextView) view(a, "ed_verify_id_error_tip")).getText().toString());
        assertNull(loggedIn);

        type(a, "ed_verify_id_num", "11010519491231002X");
        click(a, "btn_certification");
        waitFor(() -> loggedIn != null);
        assertEquals("adult001", loggedIn.getUsername());
    }

    @Test
    public void forgottenPasswordInFourSteps() {
        // One account has a phone to recover through, and the other has none.
        server.addAccount("forget01", "oldpass01", "13700000004");
        server.addAccount("nophone1", "oldpass01", null);
        SDKActivity a = registerForm();
        click(a, "ll_switch_account_login");
        frag(a, LoginFragment.class);
        click(a, "tv_account_login_forget");
        frag(a, ChangePwdFragment.class);
        // an account with nothing to recover by, then back and the right one
        type(a, "sdk7477_change_pwd_account_et", "nophone1");
        click(a, "sdk7477_change_pwd_confirm_account_btn");
        // An account without a phone shows the unable-to-find panel, and the back arrow returns to
        // the account step.
        waitFor(() -> shown(a, "sdk7477_change_pwd_unable_find_ll"));
        click(a, "sdk7477_change_pwd_title_back_iv");
        type(a, "sdk7477_change_pwd_account_et", "forget01");
        click(a, "sdk7477_change_pwd_confirm_account_btn");
        // For forget01 the choose-verification panel appears, and the unable-to-find panel is
        // hidden again.
        waitFor(() -> shown(a, "sdk7477_change_pwd_select_verify_include"));
        assertTrue(shown(a, "sdk7477_change_pwd_verify_ll"));
        assertFalse(shown(a, "sdk7477_change_pwd_unable_find_ll"));
        // Choosing phone verification and confirming opens the safe-verify step at once, without a
        // wait.
        click(a, "sdk7477_change_pwd_phone_verify_iv");
        click(a, "sdk7477_change_pwd_select_verify_btn");
        assertTrue(shown(a, "sdk7477_change_pwd_safe_verify_include"));
        type(a, "sdk7477_change_pwd_phone_et", "13700000004");
        click(a, "sdk7477_change_pwd_get_code_btn");
        waitFor(() -> server.lastSmsCode("13700000004") != null);
        type(a, "sdk7477_change_pwd_code_et", server.lastSmsCode("13700000004"));
        // The server checks the SMS code, and only then does the new-password step appear.
        click(a, "sdk7477_change_pwd_phone_verify_btn");
        waitFor(() -> shown(a, "sdk7477_change_pwd_change_include"));
        type(a, "sdk7477_change_pwd_pwd_et", "newpass02");
        type(a, "sdk7477_change_pwd_re_pwd_et", "newpass02");
        click(a, "sdk7477_change_pwd_change_btn");
        waitFor(() -> shown(a, "sdk7477_change_pwd_success_include"));
        click(a, "sdk7477_change_pwd_success_btn");

        // The success button returns to the account login form, where only the new password is
        // used.
        accountLogin(a, "forget01", "newpass02");
        waitFor(() -> loggedIn != null);
        assertEquals("forget01", loggedIn.getUsername());
    }
}
