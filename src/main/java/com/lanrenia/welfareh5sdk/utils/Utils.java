/*
 * Runs a Runnable on the main thread. If the caller is already on it, the task runs inline and
 * finishes before the call returns; otherwise it is posted to a shared main-looper Handler.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
