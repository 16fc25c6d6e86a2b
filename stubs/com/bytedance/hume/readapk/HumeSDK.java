// Stands in for Toutiao's channel reader (com.bytedance.hume.readapk.HumeSDK), which is not served here.
// Nothing is written into this build's APK, so there is no sub-channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
