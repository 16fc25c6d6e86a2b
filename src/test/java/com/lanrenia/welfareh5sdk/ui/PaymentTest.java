/*
 * Exercises the payment screens that the game's pay() call opens. setUp inits the SDK on a plain
 * Activity and installs a PayNotifier that appends success, failed or cancel plus the CP order id
 * to paid. It then logs in payer01 through WelfareController, so the cache holds a token and uid
 * before any test runs. Tests read or drive the fragment in SDKActivity's content container, and
 * use the PlatformServer to credit coins, mark orders paid, read SMS codes and inspect an API's
 * last parameters. The screens post delayed work, so the until helper advances the main looper
 * while it polls.
 */
package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.TestSupport.click;
import static com.lanrenia.welfareh5sdk.TestSupport.nextScreen;
import static com.lanrenia.welfareh5sdk.TestSupport.noOp;
import static com.lanrenia.welfareh5sdk.TestSupport.type;
import static com.lanrenia.welfareh5sdk.TestSupport.view;
import static com.lanrenia.welfareh5sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.TestSupport;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.listener.EventNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.stub.server.PlatformServer;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Application app;
    private PlatformServer server;
    private Activity game;
    /**
     * Outcome log in the order the PayNotifier received the outcomes, for example success cp-coin.
     */
    private final List<String> paid = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelfareH5SDK.getSDK().initApplication(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YXNotifier.getInstance().setEventNotifier(noOp(EventNotifier.class));
        TestSupport.initAndWait(game);
        YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String cpOrderId, String extras, String spOrderId) {
                paid.add("success " + cpOrderId);
            }

            public void onFailed(String cpOrderId, String msg, String trace) {
                paid.add("failed " + cpOrderId);
            }

            public void onCancel(String cpOrderId) {
                paid.add("cancel " + cpOrderId);
            }
        });
        server.addAccount("payer01", "pass0001", null);
        // Logging in through the controller skips the login screens. The callback copies token and
        // uid into the cache and sets LOGIN, which isLogin then reports for the wait below.
        new WelfareController().login(game, "payer01", "pass0001", new WelfareController.ResultCallback<LoginResult>() {
            public void onSuccess(LoginResult r) {
                CacheHelper.getCache().setToken(r.token);
                CacheHelper.getCache().setUid(r.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
            }

            public void onFailed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> CacheHelper.getCache().isLogin());
    }

    /** Waits while letting the fake clock run (the screens post delayed work). */
    private static void until(BooleanSupplier c) {
        waitFor(() -> {
            // Each poll first runs 200 ms of main-looper time, so delayed posts keep firing while
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return c.getAsBoolean();
        });
    }

    /**
     * Runs one controller request and blocks until onSuccess. A one-element array lets the
     * callback mark completion, and any onFailed throws with the server's message.
     */
    private void call(java.util.function.Consumer<WelfareController.ResultCallback<Object>> request) {
        boolean[] ok = {false};
        request.accept(new WelfareController.ResultCallback<Object>() {
            public void onSuccess(Object o) {
                ok[0] = true;
            }

            public void onFailed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> ok[0]);
    }

    /** The game's pay() call, and the order screen it starts. */
    private SDKActivity pay(String cpOrderId) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setCreateRoleTime("1700000000000");
        role.setServerStartTime("1690000000000");
        OrderInfo order = new OrderInfo();
        order.setcPOrderID(cpOrderId);
        order.setProductID("gem6");
        order.setProductName("60钻石");
        order.setAmount(6);
        order.setExtrasParams("ext");
        WelfareH5SDK.getSDK().pay(game, role, order);
        SDKActivity a = nextScreen();
        // The order screen counts as ready once the coin balance label has been filled in with its
        // 余额 prefix.
        until(() -> text(a, "sdk7477_create_order_coin_balance_tv").startsWith("余额"));
        return a;
    }

    private static String fragment(SDKActivity a) {
        // Names the current fragment by its simple class name, so tests can compare it with a
        // string.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass().getSimpleName();
    }

    private static void on(SDKActivity a, String fragment) {
        until(() -> fragment.equals(fragment(a)));
    }

    private static String text(Activity a, String id) {
        return TestSupport.<TextView>view(a, id).getText().toString();
    }

    private SDKActivity coinPayScreen(String cpOrderId) {
        // Sets pay password 123456 on the server first, so the coin option opens the password
        // entry fragment and not the set-password one.
        call(cb -> new WelfareController().setCoinPwd(game, "123456", cb));
        SDKActivity a = pay(cpOrderId);
        click(a, "sdk7477_create_order_coin_ll");
        on(a, "PayFlatformGamePwdFragment");
        return a;
    }

    @Test
    public void handCoinsPayWithThePayCode() {
        server.creditHandCoins("payer01", 100);
        SDKActivity a = coinPayScreen("cp-coin");
        // Typing the six digits submits without a button press, and the right code gives exactly
        // one success callback.
        type(a, "et_pay_code", "123456");
        until(() -> paid.contains("success cp-coin"));
        assertEquals(1, paid.size());
    }

    @Test
    public void wrongPayCodeShowsTheErrorAndPaysNothing() {
        server.creditHandCoins("payer01", 100);
        SDKActivity a = coinPayScreen("cp-bad");
        // With the wrong code the error hint shows and the input is cleared. PLATFORM_GAME_PAY is
        // never sent and the game gets no callback.
        type(a, "et_pay_code", "654321");
        until(() -> !text(a, "pay_err_hint").isEmpty());
        assertEquals("支付密码错误", text(a, "pay_err_hint"));
        assertEquals("", text(a, "et_pay_code"));
        assertNull(server.lastParams(APIs.PLATFORM_GAME_PAY));
        assertTrue(paid.isEmpty());
    }

    /** WeChat: the order's pay page; leaving it asks the server whether the order was paid. */
    private String weChatPage(SDKActivity a) {
        click(a, "sdk7477_create_order_wechat_ll");
        on(a, "WebFragment");
        // order_id comes from the WebFragment's arguments. The page URL must end with it and carry
        // a Referer header of the server root.
        String orderId = a.getSupportFragmentManager().findFragmentById(android.R.id.content).requireArguments().getString("order_id");
        WebView page = (WebView) view(a, "sdk7477_web_wv");
        assertEquals("http://127.0.0.1:18477/page/pay?order_id=" + orderId, shadowOf(page).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18477/", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        return orderId;
    }

    @Test
    public void weChatOrderUnpaidFailsAndPaidSucceeds() {
        SDKActivity a = pay("cp-wx1");
        weChatPage(a);
        // Backing out of the pay page makes the SDK ask the server about the order. Unpaid gives
        // failed, and after markOrderPaid the next order gives success, two callbacks in all.
        a.onBackPressed();
        until(() -> paid.contains("failed cp-wx1"));

        SDKActivity b = pay("cp-wx2");
        server.markOrderPaid(weChatPage(b));
        b.onBackPressed();
        until(() -> paid.contains("success cp-wx2"));
        assertEquals(2, paid.size());
    }

    @Test
    public void closingTheOrderScreenCancelsAfterConfirm() {
        SDKActivity a = pay("cp-close");
        // The close icon asks for confirmation. The right button keeps paying with no callback,
        // while back followed by the left button cancels once and finishes the activity.
        click(a, "sdk7477_create_order_close_iv");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(RUtil.id("sdk7477_message_right_tv")).performClick(); // 继续支付
        assertTrue(paid.isEmpty());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(RUtil.id("sdk7477_message_left_tv")).performClick(); // 取消支付
        assertEquals("[cancel cp-close]", paid.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void setPayPasswordBindPhoneThenChangePayPassword() {
        // Without a pay password the coin option opens SetCoinPwdFragment. Setting 135790 returns
        // to the order screen, and the cached user info then reports has_pay_pwd.
        SDKActivity a = pay("cp-pwd");
        click(a, "sdk7477_create_order_coin_ll");
        on(a, "SetCoinPwdFragment");
        type(a, "sdk7477_pay_set_coin_pwd_et", "135790");
        type(a, "sdk7477_pay_set_coin_pwd_re_et", "135790");
        click(a, "sdk7477_pay_set_coin_pwd_btn");
        on(a, "CreateOrderFragment");
        until(() -> CacheHelper.getCache().getmUserInfo().has_pay_pwd);

        click(a, "sdk7477_create_order_coin_ll");
        on(a, "PayFlatformGamePwdFragment");
        // The change icon first leads through the bind-phone flow and back to the password screen.
        // phone_status then becomes 1 in the cached info.
        click(a, "sdk7477_change_coin_pay_pwd_iv");
        bindPhone(a, "13800138000");
        on(a, "PayFlatformGamePwdFragment");
        until(() -> "1".equals(CacheHelper.getCache().getmUserInfo().phone_status));

        click(a, "sdk7477_change_coin_pay_pwd_iv");
        // Once the phone is bound, the same icon goes to phone verification. The closing call asks
        // the server to accept the new code 246802.
        changePayPwd(a, "13800138000", "246802");
        on(a, "PayFlatformGamePwdFragment");
        call(cb -> new WelfareController().checkPayCode(game, "246802", cb));
    }

    /** From the bind prompt to 绑定成功. */
    private void bindPhone(SDKActivity a, String phone) {
        on(a, "BindPhoneTipFragment");
        click(a, "sdk7477_binding_phone_tip_to_binding_ll");
        on(a, "BindPhoneFragment");
        type(a, "sdk7477_binding_phone_et", phone);
        click(a, "sdk7477_binding_phone_get_code_btn");
        until(() -> server.lastSmsCode(phone) != null);
        type(a, "sdk7477_binding_phone_code_et", server.lastSmsCode(phone));
        click(a, "sdk7477_binding_phone_btn");
    }

    /** From the verify step to 支付密码修改成功. */
    private void changePayPwd(SDKActivity a, String phone, String pwd) {
        on(a, "ChangeCoinPwdVerifyFragment");
        // The bind flow already sent an SMS to this number. Its code is kept so the wait below
        // ends only when a newer code arrives.
        String bindCode = server.lastSmsCode(phone);
        type(a, "sdk7477_pay_change_coin_pwd_verify_phone_et", phone);
        click(a, "sdk7477_pay_change_coin_pwd_verify_get_code_btn");
        until(() -> !bindCode.equals(server.lastSmsCode(phone)));
        type(a, "sdk7477_pay_change_coin_pwd_verify_code_et", server.lastSmsCode(phone));
        click(a, "sdk7477_pay_change_coin_pwd_verify_btn");
        on(a, "ChangeCoinPwdFragment");
        type(a, "sdk7477_pay_change_coin_pwd_pwd_et", pwd);
        type(a, "sdk7477_pay_change_coin_pwd_re_pwd_et", pwd);
        click(a, "sdk7477_pay_change_coin_pwd_btn");
    }

    /** The user centre, as the float ball opens it. */
    private Dialog centre() {
        // Opens the centre at CENTER_URL and takes the latest dialog as the centre.
        DialogHelper.getInstance().showCenterDialog(game, APIs.CENTER_URL);
        return ShadowDialog.getLatestDialog();
    }

    /** What the centre's page calls through its h5sdk interface. */
    private static WebDialog.JsBridge page(Dialog centre) {
        WebView web = (WebView) ((ViewGroup) centre.findViewById(RUtil.id("container"))).getChildAt(0);
        return (WebDialog.JsBridge) shadowOf(web).getJavascriptInterface("h5sdk");
    }

    @Test
    public void centreBindPhoneAndChangePayPwdCloseTheirScreen() {
        // Sets a pay password and refreshes the user info, so the cached info exists before the
        // page asks to change the pay password.
        call(cb -> new WelfareController().setCoinPwd(game, "123456", cb));
        WelfateApi.getApi().updateUserInfo();
        until(() -> CacheHelper.getCache().getmUserInfo() != null);
        WebDialog.JsBridge page = page(centre());
        // The first changePayPwd from the page goes through binding the phone. Its SDKActivity
        // must finish afterwards rather than stay open.
        page.changePayPwd();
        SDKActivity a = nextScreen();
        bindPhone(a, "13800138001");
        until(a::isFinishing);

        until(() -> "1".equals(CacheHelper.getCache().getmUserInfo().phone_status));
        // With the phone bound, the second call goes through verification and the change, and
        // again finishes its activity.
        page.changePayPwd();
        SDKActivity b = nextScreen();
        changePayPwd(b, "13800138001", "246802");
        until(b::isFinishing);
    }

    /** The recharge page that a tap on a coupon opens in the centre. */
    private Dialog couponRecharge() {
        Dialog dialog = centre();
        // openCoupon fills the coupon list. The test waits for exactly one entry and clicks it to
        // open the recharge view.
        page(dialog).openCoupon();
        ListView coupons = dialog.findViewById(RUtil.id("sdk7477_coupon_lv"));
        until(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        return dialog;
    }

    @Test
    public void couponRechargeBackArrowReturnsToWebPage() {
        Dialog dialog = couponRecharge();
        // The recharge view's back arrow must show the web container again.
        dialog.findViewById(RUtil.id("sdk7477_base_view_back_iv")).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(RUtil.id("container")).getVisibility());
    }

    @Test
    public void handCoinRechargeWithCouponShowsDiscountAndCreatesOrder() {
        Dialog dialog = couponRecharge();

        // coupon: 5 off from 30, so the first amount it allows (30) is chosen
        until(() -> "25.00".equals(((TextView) dialog.findViewById(RUtil.id("sdk7477_create_coin_order_cost_tv"))).getText().toString()));
        assertEquals("(\uffe530.00)", ((TextView) dialog.findViewById(RUtil.id("sdk7477_create_coin_order_original_cost_tv"))).getText().toString());
        // Confirming creates the order and starts SDKActivity on WebFragment. The server must
        // receive ticket_id 1 and the undiscounted 30 as pay_money, and the started URL must end
        // with the intent's order_id.
        dialog.findViewById(RUtil.id("sdk7477_confirm_recharge_fl")).performClick();
        Intent[] next = {null};
        // The intent that ended the wait is kept by assigning it inside the condition, because
        // getNextStartedActivity removes it from the queue.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("WebFragment", next[0].getStringExtra("fragment_tag"));
        assertEquals("1", server.lastParams(APIs.CREATE_ORDER).get("ticket_id"));
        assertEquals("30", server.lastParams(APIs.CREATE_ORDER).get("pay_money"));
        assertTrue(next[0].getStringExtra("webview_url").endsWith("order_id=" + next[0].getStringExtra("order_id")));
    }
}
