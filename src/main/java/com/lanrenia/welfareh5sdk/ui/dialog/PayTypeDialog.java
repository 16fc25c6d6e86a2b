/*
 * Lets the player pick a pay way and reports it to the listener as a pay-type string. Each radio
 * button's visibility comes from the cached SwitchBean, which must already be loaded, and the
 * initial check comes from the caller. The cross only dismisses, so the listener is not called.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Pay-way choice: WeChat where wechat_switch is on, Alipay where alipay_switch is on. Confirm gives
 * "weixinh5" or "alipay".
 */
public class PayTypeDialog extends Dialog {

    public PayTypeDialog(Context context, boolean weChatChosen, ConfirmPayTypeListener listener) {
        super(context, RUtil.style("SDK7477_Dialog"));
        setContentView(RUtil.layout("sdk7477_dialog_pay_type"));
        SwitchBean switchBean = CacheHelper.getCache().getSwitchBean();
        RadioButton wechat = findViewById(RUtil.id("sdk7477_pay_type_wechat_rb"));
        RadioButton alipay = findViewById(RUtil.id("sdk7477_pay_type_alipay_rb"));
        wechat.setVisibility(switchBean.isWechat_switch() ? View.VISIBLE : View.GONE);
        alipay.setVisibility(switchBean.isAlipay_switch() ? View.VISIBLE : View.GONE);
        // Exactly one of the two starts checked, chosen by the flag alone and independent of which
        // buttons are visible.
        wechat.setChecked(weChatChosen);
        alipay.setChecked(!weChatChosen);
        findViewById(RUtil.id("sdk7477_pay_type_close_iv")).setOnClickListener(v -> dismiss());
        findViewById(RUtil.id("sdk7477_pay_type_confirm_btn")).setOnClickListener(v -> {
            dismiss();
            // Any state other than the WeChat button being checked maps to "alipay", so the result
            // is always one of the two strings.
            listener.onTypeConfirm(wechat.isChecked() ? "weixinh5" : "alipay");
        });
    }

    public interface ConfirmPayTypeListener {
        void onTypeConfirm(String type);
    }
}
