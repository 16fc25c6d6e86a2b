/*
 * A single static lookup that returns the channel string held by the shared SDKConfig instance.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

import com.lanrenia.welfareh5sdk.data.SDKConfig;

public class ChannelUtil {
    /** 渠道号，来自 SDK 配置 */
    public static String getChannel(Context context) {
        return SDKConfig.getConfig().getChannel();
    }
}
