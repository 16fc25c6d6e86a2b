/*
 * Exit callback with two outcomes, success or cancel, and no data.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface ExitNotifier {
    void onSuccess();

    void onCancel();
}
