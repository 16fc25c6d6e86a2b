/*
 * Robolectric tests that drive the SDK's screens and dialogs through its public calls (init, exit,
 * requestDevicePermission, reportRoleData), with the test server's switches and device-ban flag
 * set first. setUp resets the SDK, passes it the Robolectric application, gives YXNotifier a noOp
 * EventNotifier and starts a plain Activity that plays the game. Each test then finds the
 * SDKActivity or latest dialog that appeared and clicks its views by resource id name. It checks
 * the outcome through saved preferences, CacheHelper values and listener callbacks.
 */
package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.TestSupport.nextScreen;
import static com.lanrenia.welfareh5sdk.TestSupport.noOp;
import static com.lanrenia.welfareh5sdk.TestSupport.server;
import static com.lanrenia.welfareh5sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.lanrenia.welfareh5sdk.TestSupport;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.EventNotifier;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.GuideDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ScreenHostTest {
    private Application app;
    private Activity game;
    /**
     * A one-element array so the anonymous InitListener can write it; JUnit builds a new test
     * instance per method, so it starts false in every test.
     */
    private final boolean[] inited = new boolean[1];

    @Before
    public void setUp() {
        // The reset comes before initApplication so each test starts from the state TestSupport
        // sets up, not one left by an earlier test.
        TestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        WelfareH5SDK.getSDK().initApplication(app);
        YXNotifier.getInstance().setEventNotifier(noOp(EventNotifier.class));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * onFailed throws, so a failed init shows up as a test error instead of just leaving inited
     * false.
     */
    private void init() {
        WelfareH5SDK.getSDK().init(game, new InitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
    }

    @Test
    public void privacySwitchShowsPolicyThenRedPacketThenInitCompletes() {
        server().setSwitch("privacy_alert_switch", true);
        server().setSwitch("welfare_red_alert", true);
        init();
        SDKActivity policy = nextScreen();
        assertTrue(policy.getSupportFragmentManager().findFragmentByTag("PolicyFragment") instanceof PolicyFragment);
        policy.onBackPressed(); // not cancelable: back keeps the policy up
        assertFalse(policy.isFinishing());

        policy.findViewById(RUtil.id("sdk7477_policy_confirm_tv")).performClick();
        // The confirm click must save the agreement before the screen finishes; the assertions
        // check both.
        assertTrue(SPUtil.get(app, "SP_IS_AGREE_POLICY", false));
        assertTrue(policy.isFinishing());
        SDKActivity red = nextScreen();
        assertTrue(red.getSupportFragmentManager().findFragmentByTag("RedPacketFragment") instanceof RedPacketFragment);
        // The red packet screen is up but not closed yet, so onSuccess must not have run.
        assertFalse(inited[0]);

        red.findViewById(RUtil.id("red_packet_close")).performClick();
        waitFor(() -> inited[0]);
    }

    @Test
    public void exitDialogConfirmAndCancelReachExitNotifier() {
        // calls[0] counts onSuccess and calls[1] counts onCancel.
        int[] calls = new int[2];
        YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                calls[0]++;
            }

            @Override
            public void onCancel() {
                calls[1]++;
            }
        });
        WelfareH5SDK.getSDK().exit(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right-hand text view acts as cancel: it must call onCancel once and dismiss the
        // dialog.
        dialog.findViewById(RUtil.id("sdk7477_message_right_tv")).performClick();
        assertEquals(1, calls[1]);
        assertFalse(dialog.isShowing());

        WelfareH5SDK.getSDK().exit(game);
        SecurityManager old = System.getSecurityManager();
        // checkExit turns the JVM exit that the confirm button triggers into a SecurityException,
        // so the test runner keeps running; checkPermission is left empty so that installing and
        // restoring managers and all other actions are still allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            assertThrows(SecurityException.class, () -> ShadowDialog.getLatestDialog()
                    .findViewById(RUtil.id("sdk7477_message_left_tv")).performClick());
        } finally {
            // Restored in finally so later tests do not run under the exit-refusing manager.
            System.setSecurityManager(old);
        }
        // onSuccess ran once before the exit attempt threw, and confirm did not also call
        // onCancel.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void bannedDeviceShowsIntercepterViewThatCannotBeClosed() {
        server().setDeviceBanned(true);
        // Both permissions are granted up front, so the request goes to the device check with no
        // permission prompt in the way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // This callback is the path for devices that are let through; on a banned device it must
        // never run.
        WelfareH5SDK.getSDK().requestDevicePermission(() -> {
            throw new AssertionError("banned device let through");
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back must not close the blocking view.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // canLogin is kept as the string "false", not a boolean.
        assertEquals("false", CacheHelper.getCache().getCanLogin());

        // asked again, as the next login screen does: still blocked
        WelfareH5SDK.getSDK().requestDevicePermission(() -> {
            throw new AssertionError("banned device let through");
        });
        // A second request must show a new IntercepterView, so two count among the shown dialogs.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IntercepterView).count() == 2);
    }

    @Test
    public void failedDeviceCheckLetsLoginGoOn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        TestSupport.stopServer();
        boolean[] notBlocked = {false};
        WelfareH5SDK.getSDK().requestDevicePermission(() -> notBlocked[0] = true);
        waitFor(() -> notBlocked[0]);
    }

    @Test
    public void guideSwitchOpensGuideDialogOnce() {
        server().setSwitch("guide_page_switch", true);
        init();
        waitFor(() -> inited[0]);
        // The login status is set directly, with no login screen, so the role report is made as a
        // logged-in user.
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setGameRoleID("r1");
        role.setGameRoleName("role");
        role.setGameRoleLevel(5);
        role.setCurrentFlag(2);
        role.setCreateRoleTime("1700000000");
        role.setServerStartTime("1700000000");
        WelfareH5SDK.getSDK().reportRoleData(game, role);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(SPUtil.get(app, "IS_SHOWED_GUIDE_PAGE", false));
        ShadowDialog.getLatestDialog().findViewById(RUtil.id("btn_close")).performClick();

        WelfareH5SDK.getSDK().reportRoleData(game, role);
        // Idling the main looper runs any posted work, so a second GuideDialog would be shown
        // before the count is taken.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuideDialog).count());
    }
}
