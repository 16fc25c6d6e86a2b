/*
 * Builds a message dialog from the caller's strings and routes every click to one listener. The
 * right button and the cross share one handler, so the listener cannot tell which of the two was
 * pressed. Each handler dismisses before calling back, so the callback is free to open another
 * dialog.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Title, message and up to two buttons. The left button calls onPosClick; the right button (shown
 * when needCancel) and the cross (shown when showCross) call onNavClick. Each closes the dialog.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String title, String msg, boolean needCancel, boolean showCross, String leftStr, String rightStr, OnDialogClickListener listener) {
        super(context, RUtil.style("SDK7477_Dialog"));
        setContentView(RUtil.layout("sdk7477_dialog_message"));
        ((TextView) findViewById(RUtil.id("sdk7477_message_title_tv"))).setText(title);
        ((TextView) findViewById(RUtil.id("sdk7477_message_content_tv"))).setText(msg);
        TextView left = findViewById(RUtil.id("sdk7477_message_left_tv"));
        left.setText(leftStr);
        // The listener is dereferenced on every click, so callers must pass a non-null one.
        left.setOnClickListener(v -> {
            dismiss();
            listener.onPosClick();
        });
        TextView right = findViewById(RUtil.id("sdk7477_message_right_tv"));
        right.setText(rightStr);
        // The right text is set even when the button is hidden, so both strings are always needed.
        right.setVisibility(needCancel ? View.VISIBLE : View.GONE);
        View cross = findViewById(RUtil.id("sdk7477_message_close_iv"));
        cross.setVisibility(showCross ? View.VISIBLE : View.GONE);
        View.OnClickListener nav = v -> {
            dismiss();
            listener.onNavClick();
        };
        right.setOnClickListener(nav);
        cross.setOnClickListener(nav);
    }

    public interface OnDialogClickListener {
        void onPosClick();

        void onNavClick();
    }
}
