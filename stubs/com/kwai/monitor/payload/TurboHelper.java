// Stands in for Kuaishou's channel reader (com.kwai.monitor.payload.TurboHelper), which is not served here.
// Nothing is written into this build's APK, so there is no sub-channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
