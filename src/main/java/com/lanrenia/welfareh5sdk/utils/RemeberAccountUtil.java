/*
 * Remembers the last account and password in two places: the SDK's SharedPreferences under
 * SP_ACCOUNT and SP_PWD, and a properties file in sdk7477 on external storage. saveAccount writes
 * both. readAccount copies the file back into the preferences, so it must run before code reads
 * those keys.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 记住账号密码：存入 SP，并在共享存储里留一份，卸载重装后仍能读回
 */
public class RemeberAccountUtil {

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), "sdk7477/account.properties");
    }

    public static void saveAccount(Context context, String account, String password) {
        // The preferences are written before the file, so a failed file write, which is only
        // logged, still leaves them saved. A null account or password would throw from
        // Properties.setProperty after that point.
        SPUtil.save(context, "SP_ACCOUNT", account);
        SPUtil.save(context, "SP_PWD", password);
        Properties p = new Properties();
        p.setProperty("account", account);
        p.setProperty("password", password);
        File f = file();
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        } catch (Exception e) {
            LogUtils.e("saveAccount: " + e.getMessage());
        }
    }

    /** 从共享存储读回账号密码并写入 SP */
    public static void readAccount(Context context) {
        File f = file();
        if (!f.exists()) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (Exception e) {
            LogUtils.e("readAccount: " + e.getMessage());
            return;
        }
        // An empty or missing account leaves the preferences as they are; a missing password is
        // stored as an empty string.
        if (!TextUtils.isEmpty(p.getProperty("account"))) {
            SPUtil.save(context, "SP_ACCOUNT", p.getProperty("account"));
            SPUtil.save(context, "SP_PWD", p.getProperty("password", ""));
        }
    }
}
