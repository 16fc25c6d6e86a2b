// Stands in for the Umeng one-click sign-in service's pre-login listener (UMPreLoginResultListener).
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String result);
}
