/*
 * Reuses MessageDialog's layout with fixed texts but wires its own handlers instead of taking a
 * listener. Every action dismisses this dialog first. The activity passed in is the one given to
 * the SDK's switchAccount and logout calls.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * The user centre's settings: switch account or log out; the cross only closes.
 */
public class SettingDialog extends Dialog {

    public SettingDialog(Activity activity) {
        // The constructor takes an Activity rather than a Context, because the SDK calls below
        // need one.
        super(activity, RUtil.style("SDK7477_Dialog"));
        setContentView(RUtil.layout("sdk7477_dialog_message"));
        ((TextView) findViewById(RUtil.id("sdk7477_message_title_tv"))).setText("设置");
        ((TextView) findViewById(RUtil.id("sdk7477_message_content_tv"))).setText("切换到其他账号，或退出当前账号");
        TextView switchTv = findViewById(RUtil.id("sdk7477_message_left_tv"));
        switchTv.setText("切换账号");
        switchTv.setOnClickListener(v -> {
            dismiss();
            // The login screen replaces the centre, which belonged to the old account.
            DialogHelper.getInstance().hideCenterDialog();
            WelfareH5SDK.getSDK().switchAccount(activity);
        });
        TextView logoutTv = findViewById(RUtil.id("sdk7477_message_right_tv"));
        logoutTv.setText("退出登录");
        logoutTv.setOnClickListener(v -> {
            // This path does not hide the centre dialog itself, unlike the switch path above.
            dismiss();
            WelfareH5SDK.getSDK().logout(activity);
        });
        findViewById(RUtil.id("sdk7477_message_close_iv")).setOnClickListener(v -> dismiss());
    }
}
