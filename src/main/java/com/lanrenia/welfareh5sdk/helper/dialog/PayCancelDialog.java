/*
 * Gives MessageDialog a fixed title and text. onPosClick goes straight to
 * PayCancelListener.onCancelPay, and onNavClick adds nothing of its own.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.content.Context;

import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;

/**
 * Asks whether to give up an unpaid order; "继续支付" only closes the dialog.
 */
public class PayCancelDialog extends MessageDialog {

    public PayCancelDialog(Context context, PayCancelListener listener) {
        super(context, "提示", "订单尚未支付，确定要取消支付吗？", true, false, "取消支付", "继续支付", new OnDialogClickListener() {
            @Override
            public void onPosClick() {
                // The listener is captured by the anonymous class, so a null listener fails only
                // when the positive button is clicked.
                listener.onCancelPay();
            }

            @Override
            public void onNavClick() {
            }
        });
    }

    public interface PayCancelListener {
        void onCancelPay();
    }
}
