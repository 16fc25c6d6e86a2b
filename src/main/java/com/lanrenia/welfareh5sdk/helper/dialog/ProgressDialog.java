/*
 * Shows the loading layout, in the loading style, with the given message.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Loading spinner with a message; touching outside does not close it.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String msg) {
        super(context, RUtil.style("sdk7477_loading_dialog"));
        // Only outside touches are blocked; back can still cancel it, because setCancelable keeps
        // the Dialog default.
        setCanceledOnTouchOutside(false);
        setContentView(RUtil.layout("sdk7477_dialog_loading"));
        ((TextView) findViewById(RUtil.id("sdk7477_loading_tv"))).setText(msg);
    }
}
