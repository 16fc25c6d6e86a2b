package com.lanrenia.welfareh5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.stub.server.PlatformServer;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the Robolectric tests: the server stand-in, waiting for callbacks, and a clean SDK. */
public final class TestSupport {
    public static final int PORT = 18477;
    private static PlatformServer server;

    private static final String[] SINGLETONS = {
            "api.WelfareH5SDK", "api.WelfateApi", "helper.CacheHelper", "helper.AnalysisHelper",
            "helper.DialogHelper", "helper.FloatHelper", "helper.GameHelper", "helper.UmengVerifyHelper",
            "helper.NoticeHelper", "listener.YXNotifier", "oaid.AndroidOAIDAPI"};

    private TestSupport() {
    }

    /** The server stand-in of this test (started by resetSdk, or here on first use). */
    public static PlatformServer server() {
        if (server == null) {
            server = PlatformServer.start(PORT);
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** A notifier that ignores every call. */
    public static <T> T noOp(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null));
    }

    /** The game's init() call, waited for until the SDK reports success. */
    public static void initAndWait(Activity game) {
        boolean[] ready = {false};
        WelfareH5SDK.getSDK().init(game, new InitListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> ready[0]);
    }

    /** Opens the SDKActivity that the SDK asked for last. */
    public static SDKActivity nextScreen() {
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(SDKActivity.class, next[0]).setup().get();
    }

    public static <T extends View> T view(Activity a, String id) {
        return a.findViewById(RUtil.id(id));
    }

    public static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** Clicks after a pause, as a player would (the SDK ignores clicks within a second). */
    public static void click(Activity a, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(a, id).performClick();
    }

    /** Forgets every SDK singleton and gives the test a fresh server stand-in (Robolectric clears the preferences). */
    public static void resetSdk() {
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName("com.lanrenia.welfareh5sdk." + name);
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        try {
            Field lastClick = Class.forName("com.lanrenia.welfareh5sdk.utils.Util").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, -100_000L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AutoLoginFragment.isRunningLogin = false;
        if (server != null) {
            stopServer();
        }
        server();
    }

    /** Stops the server stand-in; the next server() call starts a new one. */
    public static void stopServer() {
        server.stop();
        server = null;
    }
}
