/*
 * Runs the example game under Robolectric against a local PlatformServer on port 18477 for about
 * eight seconds. The loop idles the main looper so that work posted by the SDK runs. It also
 * builds each activity the SDK starts and keeps it as the top screen. At the end it prints the top
 * activity, its fragments and any dialog still showing, then stops the server.
 */
package com.lanrenia.welfareh5sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrenia.welfareh5sdk.stub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the server stand-in and the example game under Robolectric (the host here), lets the
 * SDK run for a few seconds, starting each activity it asks for, and prints what is showing at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

    @Test
    public void runGame() throws Exception {
        PlatformServer server = PlatformServer.start(18477);
        Activity top = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Wall-clock deadline of 8000 ms. Each pass sleeps 20 ms so background network replies
        // have time to arrive between idles.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records started intents instead of launching them, so each one is built
            // and set up here by its class name; intents with no component are skipped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, next).setup().get();
                ExampleGameActivity.print("SDK started " + type.getSimpleName() + " " + next.getStringExtra("fragment_tag"));
            }
            Thread.sleep(20);
        }
        StringBuilder showing = new StringBuilder(top.getClass().getSimpleName());
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                showing.append(" / ").append(f.getClass().getSimpleName());
            }
        }
        // Only the most recently created dialog is checked, and it is named only if it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            showing.append(", dialog ").append(dialog.getClass().getSimpleName());
        }
        ExampleGameActivity.print("showing when the run ends: " + showing);
        server.stop();
    }
}
