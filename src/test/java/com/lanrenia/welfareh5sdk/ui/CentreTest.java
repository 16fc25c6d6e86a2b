/*
 * Drives the user centre the way a game would. setUp marks the cache as logged in with token t1
 * and builds a plain Activity as the game. onResume then adds a FloatView to that activity's decor
 * view, and a click on it opens a CenterDialog whose WebView and bottom bar the tests inspect.
 * CacheHelper holds the state the dialog reads, such as home info, bottom bitmaps, the kf URL and
 * the recharge view, so tests set it before opening the centre. The main looper is idled
 * explicitly because the float view appears only after posted work runs.
 */
package com.lanrenia.welfareh5sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.TestSupport;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeBottomBitmapBean;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.listener.EventNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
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
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    private Activity game;

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        WelfareH5SDK.getSDK().initApplication(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
        CacheHelper.getCache().setToken("t1");
    }

    /**
     * Returns the first FloatView among the decor view's direct children, or null once the SDK has
     * removed it.
     */
    private FloatView floatView() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatView) return (FloatView) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * The 500 ms idle lets the float view's delayed show run before the click. The dialog is taken
     * as the latest one Robolectric recorded, so this relies on the click opening it
     * synchronously.
     */
    private CenterDialog openCentre() {
        WelfareH5SDK.getSDK().onResume(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        floatView().performClick();
        return (CenterDialog) ShadowDialog.getLatestDialog();
    }

    private static WebView webView(Dialog dialog) {
        // The centre's WebView is the first child of the container view, so its shadow reports
        // which URL was loaded.
        return (WebView) ((ViewGroup) dialog.findViewById(RUtil.id("container"))).getChildAt(0);
    }

    private static int bottomItems(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(RUtil.id("sdk7477_canter_bottom_list_ll"))).getChildCount();
    }

    @Test
    public void floatBallFollowsLifecycleAndOpensCentreWithBottomBar() {
        WelfareH5SDK.getSDK().onResume(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // onResume shows the ball only after posted work runs. onPause then sets it to GONE but
        // keeps it in the decor, so floatView() still finds it.
        assertEquals(View.VISIBLE, floatView().getVisibility());
        WelfareH5SDK.getSDK().onPause(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, floatView().getVisibility());

        CenterDialog dialog = openCentre();
        assertEquals(1, bottomItems(dialog)); // the default account entry
        // The ball stays hidden while the centre is open.
        assertEquals(View.GONE, floatView().getVisibility());
        dialog.dismiss();

        HomeInfoBean home = new Gson().fromJson("{\"bottom\":[{\"h5_url\":\"http://127.0.0.1:18477/page/center\",\"zone_name\":\"a\"},"
                + "{\"h5_url\":\"http://127.0.0.1:18477/page/kf\",\"zone_name\":\"b\"}]}", HomeInfoBean.class);
        CacheHelper.getCache().setHomeInfoBean(home);
        CacheHelper.getCache().setHomeBottomBitmapList(new ArrayList<>(Arrays.asList(new HomeBottomBitmapBean(), new HomeBottomBitmapBean())));
        // Two bottom entries with two bitmap beans give two tabs, and opening the centre loads the
        // first entry's h5_url.
        dialog = openCentre();
        assertEquals(2, bottomItems(dialog));
        assertEquals("http://127.0.0.1:18477/page/center", shadowOf(webView(dialog)).getLastLoadedUrl());
    }

    @Test
    public void pauseFromGameThreadThenDestroy() throws Exception {
        YXNotifier.getInstance().setEventNotifier(TestSupport.noOp(EventNotifier.class));
        TestSupport.initAndWait(game);
        WelfareH5SDK.getSDK().onResume(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // onPause runs on a separate thread, as a game thread would call it. After onDestroy and
        // an idle of the main looper, no FloatView may remain among the decor's children.
        Thread gameThread = new Thread(() -> WelfareH5SDK.getSDK().onPause(game));
        gameThread.start();
        gameThread.join();
        WelfareH5SDK.getSDK().onDestroy(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatView());
    }

    @Test
    public void tabPastTheBitmapsAndPassedOrderPage() {
        CacheHelper.getCache().setHomeInfoBean(new Gson().fromJson("{\"bottom\":[{\"h5_url\":\"http://127.0.0.1:18477/page/center\",\"zone_name\":\"a\"},"
                + "{\"h5_url\":\"http://127.0.0.1:18477/page/kf\",\"zone_name\":\"b\"}]}", HomeInfoBean.class));
        // There is one bitmap for two bottom entries. The second tab, past the end of the bitmap
        // list, must still exist and load its own URL when clicked.
        CacheHelper.getCache().setHomeBottomBitmapList(new ArrayList<>(Collections.singletonList(new HomeBottomBitmapBean())));
        CenterDialog dialog = openCentre();
        ((ViewGroup) dialog.findViewById(RUtil.id("sdk7477_canter_bottom_list_ll"))).getChildAt(1).performClick();
        assertEquals("http://127.0.0.1:18477/page/kf", shadowOf(webView(dialog)).getLastLoadedUrl());
        dialog.dismiss();

        // Opening the centre directly with an order URL must load that URL and not the first
        // bottom entry.
        DialogHelper.getInstance().showCenterDialog(game, "http://127.0.0.1:18477/h5/order?order_id=1", new OrderInfo(), new GameRoleInfo());
        assertEquals("http://127.0.0.1:18477/h5/order?order_id=1", shadowOf(webView(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
    }

    @Test
    public void javascriptInterfaceOpensRechargeView() {
        CenterDialog dialog = openCentre();
        ((WebDialog.JsBridge) shadowOf(webView(dialog)).getJavascriptInterface("h5sdk")).openRecharge();
        // openRecharge shows the raw_page view with the coin order grid, hides the web container,
        // and stores the recharge view in the cache.
        assertEquals(View.VISIBLE, dialog.findViewById(RUtil.id("raw_page")).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(RUtil.id("container")).getVisibility());
        assertNotNull(dialog.findViewById(RUtil.id("sdk7477_create_coin_order_money_gv")));
        assertNotNull(CacheHelper.getCache().getCreateCoinOrderView());
    }

    @Test
    public void initShowsServerNotices() {
        // The server is given one notice, and init must show it in a dialog with that title and
        // content.
        TestSupport.server().setNotice(1, "维护公告", "今晚停服维护");
        WelfareH5SDK.getSDK().init(game, new InitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        // A non-null latest dialog is not enough to end the wait. It must also contain the notice
        // title view, so an earlier dialog without it does not stop the wait.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(RUtil.id("sdk7477_notice_title_tv")) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("维护公告", ((TextView) notice.findViewById(RUtil.id("sdk7477_notice_title_tv"))).getText().toString());
        assertEquals("今晚停服维护", ((TextView) notice.findViewById(RUtil.id("sdk7477_notice_content_tv"))).getText().toString());
    }

    @Test
    public void customerServicePageLoadsKfUrl() {
        // The kf URL is set on the cached app info before opening. openKefu then starts
        // SDKActivity through an intent on the game activity, which is read back from the shadow.
        CacheHelper.getCache().getAppInfo().setKf_url("http://127.0.0.1:18477/page/kf");
        CenterDialog dialog = openCentre();
        ((WebDialog.JsBridge) shadowOf(webView(dialog)).getJavascriptInterface("h5sdk")).openKefu();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Building SDKActivity from that intent must load the kf URL in sdk7477_web_popup_wv. The
        // fragment under tag WebPopupFragment must be the same instance the cache holds.
        SDKActivity kf = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        WebView page = kf.findViewById(RUtil.id("sdk7477_web_popup_wv"));
        assertEquals("http://127.0.0.1:18477/page/kf", shadowOf(page).getLastLoadedUrl());
        assertSame(CacheHelper.getCache().getKefuFragment(), kf.getSupportFragmentManager().findFragmentByTag("WebPopupFragment"));
    }

    @Test
    public void unpaidCentreRechargeKeepsGameOpen() {
        // the centre's recharge pays on the game's own activity: a failed check must not close it
        WelfateApi.getApi().queryOrder(game, "none", new GameRoleInfo(), new OrderInfo(), false, false);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The test expects the query for order none to end in a message dialog. Its left button
        // must leave the game activity running.
        ShadowDialog.getLatestDialog().findViewById(RUtil.id("sdk7477_message_left_tv")).performClick();
        assertFalse(game.isFinishing());
    }
}
