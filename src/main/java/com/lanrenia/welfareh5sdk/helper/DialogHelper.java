/*
 * Shows and dismisses the SDK's dialogs from one lazily created instance. It keeps a reference to
 * the latest center, pay-cancel, setting, pay-result and progress dialog so the matching hide
 * method can dismiss it later. Pay-result dialogs come in success and failure forms, each with a
 * variant whose listener also finishes the activity. The two-argument showCenterDialog also
 * records its dialog in CacheHelper, and message dialogs are not kept, so they cannot be dismissed
 * from here.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.dialog.PayCancelDialog;
import com.lanrenia.welfareh5sdk.helper.dialog.PayResultDialog;
import com.lanrenia.welfareh5sdk.helper.dialog.ProgressDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.SettingDialog;

public class DialogHelper {

    /**
     * Volatile for the same double-checked creation that getInstance performs.
     */
    private static volatile DialogHelper INSTANCE;

    private CenterDialog centerDialog;

    private PayCancelDialog payCoinCancelDialog;

    private SettingDialog settingDialog;

    private Dialog payResultDialog;

    private ProgressDialog progressDialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DialogHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DialogHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Dismisses the dialog but keeps the reference, unlike hidePayDialog and hideSettingDialog,
     * which clear theirs.
     */
    public void hideCenterDialog() {
        if (centerDialog != null) {
            centerDialog.dismiss();
        }
    }

    /**
     * Checks isShowing first, so a dialog that is already closed is not dismissed again; the
     * reference is kept.
     */
    public void hidePayCancelDialog() {
        if (payCoinCancelDialog != null && payCoinCancelDialog.isShowing()) {
            payCoinCancelDialog.dismiss();
        }
    }

    /**
     * Clears the field after dismissing, so a second call does nothing. Each pay-result dialog's
     * listener also calls it.
     */
    public void hidePayDialog() {
        if (payResultDialog != null) {
            payResultDialog.dismiss();
            payResultDialog = null;
        }
    }

    /**
     * Reaches only the dialog from the most recent showProgress, since each show overwrites the
     * field.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void hideSettingDialog() {
        if (settingDialog != null) {
            settingDialog.dismiss();
            settingDialog = null;
        }
    }

    /**
     * A result dialog still on screen is dismissed before it is replaced, so only one is shown at
     * a time. The listener sets result code 1001 on the activity and clears the field, and the
     * activity stays open.
     */
    public void payFail(final Activity activity) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, false, dialog -> {
            activity.setResult(1001);
            hidePayDialog();
        });
        payResultDialog.show();
    }

    /**
     * Same as payFail, except that the listener also finishes the activity after clearing the
     * dialog.
     */
    public void payFailedAndCloseActivity(final Activity activity) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, false, dialog -> {
            activity.setResult(1001);
            hidePayDialog();
            activity.finish();
        });
        payResultDialog.show();
    }

    /**
     * Success form of payFail: the dialog is built with true, and its listener sets result 1001
     * and clears the field without finishing the activity.
     */
    public void paySuccess(final Activity activity) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, true, dialog -> {
            activity.setResult(1001);
            hidePayDialog();
        });
        payResultDialog.show();
    }

    /**
     * Success form of payFailedAndCloseActivity: the listener finishes the activity after setting
     * result 1001 and clearing the dialog.
     */
    public void paySuccessAndCloseActivity(final Activity activity) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, true, dialog -> {
            activity.setResult(1001);
            hidePayDialog();
            activity.finish();
        });
        payResultDialog.show();
    }

    /**
     * Records the dialog as CacheHelper's current center dialog before showing it.
     */
    public void showCenterDialog(final Activity activity, String json) {
        centerDialog = new CenterDialog(activity, json);
        CacheHelper.getCache().setCurrentCenterDialog(centerDialog);
        centerDialog.show();
    }

    /**
     * Builds the dialog with order and role data. Unlike the two-argument overload, it leaves
     * CacheHelper's current center dialog pointing at whatever was stored before.
     */
    public void showCenterDialog(final Activity activity, String json, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        centerDialog = new CenterDialog(activity, json, orderInfo, gameRoleInfo);
        centerDialog.show();
    }

    public void showMessageDialog(final Context context, String title, String msg, boolean needCancel, boolean showCross, String leftStr, String rightStr, MessageDialog.OnDialogClickListener listener) {
        MessageDialog dialog = new MessageDialog(context, title, msg, needCancel, showCross, leftStr, rightStr, listener);
        dialog.show();
    }

    /**
     * Overwrites any earlier pay-cancel dialog reference without dismissing it.
     */
    public void showPayCancelDialog(Context context, PayCancelDialog.PayCancelListener listener) {
        payCoinCancelDialog = new PayCancelDialog(context, listener);
        payCoinCancelDialog.show();
    }

    public void showProgress(Context context, String msg) {
        progressDialog = new ProgressDialog(context, msg);
        progressDialog.show();
    }

    public void showSettingDialog(final Activity activity) {
        settingDialog = null;
        settingDialog = new SettingDialog(activity);
        // The dismiss listener clears the field however the dialog closes, so hideSettingDialog
        // afterwards is a no-op. An earlier dialog closing leaves a newer one in the field.
        settingDialog.setOnDismissListener(dialog -> {
            if (settingDialog == dialog) settingDialog = null;
        });
        settingDialog.show();
    }
}
