/*
 * Wires one game screen to the SDK the way a game would. onCreate first sets one listener of each
 * kind (login, logout, exit, pay and event) on the shared YXNotifier. It then calls init, and
 * init's success callback asks for login. A successful login runs reportRoleAndPay, which reports
 * a sample role and then pays for a sample product with that same role. The lifecycle overrides
 * pass resume, pause, destroy and activity results on to the SDK. Every callback only prints a
 * line, so the console shows the order in which the SDK answered.
 */
package com.lanrenia.welfareh5sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.EventNotifier;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;

/** The example game's one screen: it joins the SDK the way a game does and prints what it hears. */
public class ExampleGameActivity extends Activity {

    /**
     * Package-private and static so ExampleRun can write to the same console stream with the same
     * "[game] " prefix.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All listeners are set before init is called further down, so any callback fired during
        // init or login already has a receiver.
        YXNotifier notifier = YXNotifier.getInstance();
        notifier.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                print("login success: uid " + loginBean.getUid() + ", " + loginBean.getUsername());
                // The role report and the payment start only from here, so they always follow a
                // successful login.
                reportRoleAndPay();
            }

            @Override
            public void onFailed(String msg) {
                print("login failed: " + msg);
            }
        });
        notifier.setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                print("logout success");
            }

            @Override
            public void onFailed(String msg) {
                print("logout failed: " + msg);
            }
        });
        notifier.setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                print("exit confirmed");
                // The activity closes only on a confirmed exit; a cancel leaves the game running.
                finish();
            }

            @Override
            public void onCancel() {
                print("exit cancelled");
            }
        });
        notifier.setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderId, String extrasParams, String spOrderId) {
                print("pay success: " + cpOrderId + " / " + spOrderId);
            }

            @Override
            public void onFailed(String cpOrderId, String msg, String trace) {
                print("pay failed: " + cpOrderId + ", " + msg);
            }

            @Override
            public void onCancel(String cpOrderId) {
                print("pay cancelled: " + cpOrderId);
            }
        });
        // Event callbacks carry no data; each one just logs which step of the login flow the SDK
        // reported.
        notifier.setEventNotifier(new EventNotifier() {
            @Override
            public void onInitSuccess() {
                print("event: init success");
            }

            @Override
            public void onShowLoginUi() {
                print("event: login UI shown");
            }

            @Override
            public void onShowOneClickLoginUi() {
                print("event: one-click login UI shown");
            }

            @Override
            public void onAgreeDevicePermission() {
                print("event: device permission agreed");
            }

            @Override
            public void onDenyDevicePermission() {
                print("event: device permission denied");
            }

            @Override
            public void onAgreeFilePermission() {
                print("event: file permission agreed");
            }

            @Override
            public void onDenyFilePermission() {
                print("event: file permission denied");
            }

            @Override
            public void onClickOneClickRegisterBtn() {
                print("event: one-click register clicked");
            }

            @Override
            public void onClickPhoneLoginBtn() {
                print("event: phone login clicked");
            }

            @Override
            public void onClickNowLoginBtn() {
                print("event: login now clicked");
            }

            @Override
            public void onClickAccountLoginBtn() {
                print("event: account login clicked");
            }

            @Override
            public void onClickRealNameVerifyBtn() {
                print("event: real-name verify clicked");
            }
        });

        // Login is requested only from the success callback, so a failed init leaves the game
        // logged out and only prints the code and message.
        WelfareH5SDK.getSDK().init(this, new InitListener() {
            @Override
            public void onSuccess() {
                print("init success");
                WelfareH5SDK.getSDK().login();
            }

            @Override
            public void onFailed(int code, String msg) {
                print("init failed: " + code + " " + msg);
            }
        });
    }

    /**
     * Builds a fixed sample role, reports it, then pays with that same role object. Both time
     * fields get the current time as a 13-digit millisecond count in decimal text, which is the
     * form the role's time fields describe.
     */
    private void reportRoleAndPay() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("S1");
        role.setGameRoleID("r1001");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel(10);
        role.setVipLevel(0);
        role.setCreateRoleTime(String.valueOf(System.currentTimeMillis()));
        role.setServerStartTime(String.valueOf(System.currentTimeMillis()));
        WelfareH5SDK.getSDK().reportRoleData(this, role);

        OrderInfo order = new OrderInfo();
        // The game order id is "cp" followed by the current millisecond count, so orders made in
        // different milliseconds get different ids.
        order.setcPOrderID("cp" + System.currentTimeMillis());
        order.setProductID("gem_60");
        order.setProductName("60 gems");
        order.setProductDesc("60 gems");
        // The amount is in whole yuan, so 6 here means 6 yuan for the 60 gems.
        order.setAmount(6);
        WelfareH5SDK.getSDK().pay(this, role, order);
    }

    /**
     * Each lifecycle override calls super first and then the SDK method of the same name with this
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WelfareH5SDK.getSDK().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelfareH5SDK.getSDK().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WelfareH5SDK.getSDK().onDestroy(this);
    }

    /**
     * Every result, whatever its request code, goes to the SDK; the activity does nothing else
     * with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WelfareH5SDK.getSDK().onActivityResult(requestCode, resultCode, data);
    }
}
