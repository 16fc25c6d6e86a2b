// Stands in for VasDolly's channel reader (com.tencent.vasdolly.helper.ChannelReaderUtil), which is not served here.
// Nothing is written into this build's APK, so there is no sub-channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
