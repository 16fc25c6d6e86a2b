/*
 * Device status with an inverted reading for the ban: isNormalDevice is true exactly when banned
 * is false. Both flags default to false.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 终端状态：白名单、封禁
 */
public class PublicBean {
    private boolean white_list;
    private boolean banned;
    /**
     * 终端描述
     */
    private String device;
    private String device_id;

    public boolean isWhiteList() {
        return white_list;
    }

    public boolean isNormalDevice() {
        return !banned;
    }

    public String getDevice() {
        return device;
    }

    public String getDevice_id() {
        return device_id;
    }
}
