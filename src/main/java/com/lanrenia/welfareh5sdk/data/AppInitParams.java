/*
 * Mutable holder for two channel start-up values, both plain strings with no defaults; each stays
 * null until its setter runs.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 渠道 SDK 初始化参数
 */
public class AppInitParams {
    private String GDTAppKey;
    private String GDTUserActionSetID;

    public String getGDTAppKey() {
        return GDTAppKey;
    }

    public void setGDTAppKey(String GDTAppKey) {
        this.GDTAppKey = GDTAppKey;
    }

    public String getGDTUserActionSetID() {
        return GDTUserActionSetID;
    }

    public void setGDTUserActionSetID(String GDTUserActionSetID) {
        this.GDTUserActionSetID = GDTUserActionSetID;
    }
}
