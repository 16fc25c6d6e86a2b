/*
 * Process-wide SDK settings, loaded by initSDKConfig into the one shared instance that getConfig
 * returns. Each getter reads one key straight from the loaded Properties, so a missing key gives
 * null. Before loading, every string getter returns null and isLogSwitch returns false. A missing
 * or unreadable asset makes initSDKConfig throw IllegalStateException naming the asset path and
 * wrapping the cause.
 */
package com.lanrenia.welfareh5sdk.data;

import android.app.Application;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 参数，读取自游戏包内的 assets/welfareh5sdk_config.properties
 */
public class SDKConfig {
    private static final String FILE_NAME = "welfareh5sdk_config.properties";
    private static final SDKConfig config = new SDKConfig();
    private final Properties properties = new Properties();

    public static SDKConfig getConfig() {
        return config;
    }

    public static void initSDKConfig(Application application) {
        try (InputStream in = application.getAssets().open(FILE_NAME)) {
            // Loads into the existing Properties, so a second call adds or overrides keys instead
            // of starting fresh. Try-with-resources closes the stream.
            config.properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("读取SDK参数失败: assets/" + FILE_NAME, e);
        }
    }

    public String getAppId() {
        return properties.getProperty("app_id");
    }

    public String getTgKey() {
        return properties.getProperty("tg_key");
    }

    public String getUmAppKey() {
        return properties.getProperty("um_app_key");
    }

    public String getUmAppSecret() {
        return properties.getProperty("um_app_secret");
    }

    public String getGdtAppKey() {
        return properties.getProperty("gdt_app_key");
    }

    public String getGdtUserActionSetId() {
        return properties.getProperty("gdt_user_action_set_id");
    }

    public String getKsAppID() {
        return properties.getProperty("ks_app_id");
    }

    public String getKsAppName() {
        return properties.getProperty("ks_app_name");
    }

    public String getChannel() {
        return properties.getProperty("channel");
    }

    public String getBaseUrl() {
        return properties.getProperty("base_url");
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; a missing key or any other
     * text, such as "1", gives false.
     */
    public boolean isLogSwitch() {
        return Boolean.parseBoolean(properties.getProperty("log_switch"));
    }
}
