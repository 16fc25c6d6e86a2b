/*
 * Shows the coin payment-password screen for one order. When the PasswordEditText reports a
 * complete code, the controller checks it, and only a passing code is handed to the listener given
 * to createFragment. A failed check shows the message and clears the input for another try.
 * Closing finishes the activity, reports the order as cancelled and shows the pay-failure dialog
 * after a delay; the change-password icon routes by the cached phone status.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.fragment.phone.BindPhoneTipFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.pwd.ChangeCoinPwdVerifyFragment;
import com.lanrenia.welfareh5sdk.ui.view.pwd.PasswordEditText;
import com.lanrenia.welfareh5sdk.utils.Util;

public class PayFlatformGamePwdFragment extends BaseFragment {

    private boolean portrait;


    PasswordEditText.OnTextChangeListener listener;

    PasswordEditText payCodeEt;
    TextView payErrHint;

    private ImageView close;
    private String cpOrderId;

    /**
     * The listener and cpOrderId are set before the fragment is shown. The listener must be
     * non-null by the time a code passes the check.
     */
    public static BaseFragment createFragment(String cpOrderId, PasswordEditText.OnTextChangeListener listener) {
        PayFlatformGamePwdFragment fragment = new PayFlatformGamePwdFragment();
        fragment.setEditTextListener(listener);
        fragment.cpOrderId = cpOrderId;
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_pay_flatform_game_pwd_fragment";
    }

    @Override
    protected void initData() {
        portrait = Util.isPortrait(requireActivity());
    }

    @Override
    protected void initView() {
        // Stretches the host window to fill the screen in both directions.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payCodeEt = findViewByIdStr("et_pay_code");
        payErrHint = findViewByIdStr("pay_err_hint");
        payCodeEt.setOnTextChangeListener((text, isComplete) -> {
            // Partial input is ignored; only a complete code sends a check request.
            if (isComplete) {
                controller.checkPayCode(requireActivity(), text, new WelfareController.ResultCallback<Object>() {
                    @Override
                    public void onFailed(int code, String message) {
                        showToast(message);
                        payErrHint.setText(message);
                        // Clearing the field lets the user enter the code again, while the hint
                        // keeps the error message.
                        payCodeEt.setText("");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Forwards the verified code with isComplete set to true.
                        listener.onTextChange(text, true);
                    }
                });
            }
        });
        close = findViewByIdStr("sdk7477_create_order_close_iv");
        close.setOnClickListener(v -> {
            // Order: finish, report the cancel for cpOrderId, then after 500 ms on the main looper
            // show the failure dialog on CacheHelper's current activity instead of this finishing
            // one.
            requireActivity().finish();
            YXNotifier.getInstance().getPayNotifier().onCancel(cpOrderId);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                DialogHelper.getInstance().payFail(CacheHelper.getCache().getCurrentActivity());
            }, 500);
        });
        findViewByIdStr("sdk7477_change_coin_pay_pwd_iv").setOnClickListener(v -> {
            // A phone_status of "1" goes to password verification; any other value leads to the
            // bind-phone tip.
            if (CacheHelper.getCache().getmUserInfo().phone_status.equals("1")) {
                loadOtherFragment(ChangeCoinPwdVerifyFragment.class.getSimpleName(), new ChangeCoinPwdVerifyFragment());
            } else {
                loadOtherFragment(BindPhoneTipFragment.class.getSimpleName(), BindPhoneTipFragment.createFragment("\u4fee\u6539\u652f\u4ed8\u5bc6\u7801"));
            }
        });

    }

    public void setEditTextListener(PasswordEditText.OnTextChangeListener listener) {
        this.listener = listener;
    }
}
