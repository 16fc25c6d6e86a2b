/*
 * Payment result callback. Every outcome carries cpOrderId, and a failure adds a message and a
 * trace.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface PayNotifier {
    void onSuccess(String cpOrderId, String extrasParams, String spOrderId);

    void onFailed(String cpOrderId, String msg, String trace);

    void onCancel(String cpOrderId);
}
