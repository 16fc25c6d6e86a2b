/*
 * Logout result callback; a failure carries only a message.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg);
}
