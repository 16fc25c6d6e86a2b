/*
 * Single callback for agreeing to the policy; there is no counterpart for refusal.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface PolicyListener {
    void onAgree();
}
