package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;

/**
 * Asks the player to accept the policy before logging in; agreeing calls the listener.
 */
public class PolicyAgreeDialog extends MessageDialog {

    public PolicyAgreeDialog(Activity activity, OnAgreeListener listener) {
        super(activity, "温馨提示", "请先阅读并同意用户协议和隐私政策", true, false, "同意", "不同意", new OnDialogClickListener() {
            @Override
            public void onPosClick() {
                listener.onAgree();
            }

            @Override
            public void onNavClick() {
            }
        });
    }

    public interface OnAgreeListener {
        void onAgree();
    }
}
