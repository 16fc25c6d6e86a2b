/*
 * Reuses the shared message layout for a payment result. It sets the title and a success or
 * failure line, hides the right button and the close icon, and turns the left button into the only
 * control.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Tells the player whether the payment went through. Back does not close it; its button does, and
 * then calls the listener.
 */
public class PayResultDialog extends Dialog {

    public PayResultDialog(Activity activity, boolean success, OnCloseListener listener) {
        super(activity, RUtil.style("SDK7477_Dialog"));
        // With cancelable set to false, neither back nor an outside touch closes it, so the
        // listener is reached only through the button.
        setCancelable(false);
        setContentView(RUtil.layout("sdk7477_dialog_message"));
        ((TextView) findViewById(RUtil.id("sdk7477_message_title_tv"))).setText("支付结果");
        ((TextView) findViewById(RUtil.id("sdk7477_message_content_tv"))).setText(success ? "支付成功" : "支付失败");
        findViewById(RUtil.id("sdk7477_message_right_tv")).setVisibility(View.GONE);
        findViewById(RUtil.id("sdk7477_message_close_iv")).setVisibility(View.GONE);
        TextView ok = findViewById(RUtil.id("sdk7477_message_left_tv"));
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            // Dismisses before calling the listener, so the listener receives a dialog that is
            // already closed and can show the next screen at once.
            dismiss();
            listener.onClose(this);
        });
    }

    public interface OnCloseListener {
        void onClose(Dialog dialog);
    }
}
