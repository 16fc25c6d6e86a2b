/*
 * Init result callback; a failure carries a numeric code and a message.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface InitListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
