// Stands in for the Umeng one-click sign-in service's token listener (UMTokenResultListener).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
