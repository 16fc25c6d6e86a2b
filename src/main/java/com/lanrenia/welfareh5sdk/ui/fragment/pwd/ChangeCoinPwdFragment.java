/*
 * Final step of changing the pay password: it collects the new password twice, validates it and
 * sends it with a token from the verify step. The UpdateCoinPwdBean handed to createFragment
 * supplies that token through getCheckNext. Each eye icon toggles masking of its own field. On
 * success the screen is popped; on failure the server message is shown.
 */
package com.lanrenia.welfareh5sdk.ui.fragment.pwd;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.pwd.UpdateCoinPwdBean;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public class ChangeCoinPwdFragment extends BaseFragment {

    /**
     * Result of the verify step. It must be set through createFragment before submit, since the
     * update call reads getCheckNext from it.
     */
    private UpdateCoinPwdBean updateCoinPwdBean;

    public static BaseFragment createFragment(UpdateCoinPwdBean updateCoinPwdBean) {
        ChangeCoinPwdFragment fragment = new ChangeCoinPwdFragment();
        fragment.updateCoinPwdBean = updateCoinPwdBean;
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_pay_change_coin_pwd";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        findViewByIdStr("sdk7477_pay_change_coin_pwd_close_iv").setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });

        EditText pwdEt = findViewByIdStr("sdk7477_pay_change_coin_pwd_pwd_et");
        EditText rePwdEt = findViewByIdStr("sdk7477_pay_change_coin_pwd_re_pwd_et");

        TextView pwdTipTv = findViewByIdStr("sdk7477_pay_change_coin_pwd_pwd_tip_tv");
        TextView rePwdTipTv = findViewByIdStr("sdk7477_pay_change_coin_pwd_re_pwd_tip_tv");

        ImageView pwdEyeIv = findViewByIdStr("sdk7477_pay_change_coin_pwd_pwd_eye_iv");
        ImageView rePwdEyeIv = findViewByIdStr("sdk7477_pay_change_coin_pwd_re_pwd_eye_iv");

        pwdEyeIv.setOnClickListener(view -> {
            // Identity comparison works because both methods come from getInstance singletons. A
            // field in any other state falls to the else branch and becomes masked on the first
            // tap.
            if (pwdEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                //密码不可见
                pwdEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //密码可见
                pwdEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        // Same toggle for the confirmation field; its state is independent of the first field.
        rePwdEyeIv.setOnClickListener(view -> {
            if (rePwdEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                //密码不可见
                rePwdEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                rePwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //密码可见
                rePwdEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                rePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        pwdEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (TextUtils.isEmpty(pwdEt.getText())) {
                    pwdTipTv.setText("请输入新密码！");

                } else {
                    // The minimum length is 6: "12345" shows the hint from the string resource,
                    // while "123456" clears the tip.
                    if (pwdEt.getText().toString().length() < 6) {
                        pwdTipTv.setText(RUtil.string("sdk7477_change_charge_pwd_error_hint"));
                    } else {
                        pwdTipTv.setText("");
                    }
                }
            }
        });

        rePwdEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (TextUtils.isEmpty(rePwdEt.getText())) {
                    rePwdTipTv.setText("请再次输入新密码！");
                } else {
                    // Compares with the first field as it is now. Later edits to the first field
                    // are not rechecked here until focus leaves this field again or the user
                    // submits.
                    if (!pwdEt.getText().toString().equals(rePwdEt.getText().toString())) {
                        rePwdTipTv.setText("两个密码不一致！");
                    } else {
                        rePwdTipTv.setText("");
                    }
                }
            }
        });
        // Checks run in order: empty, shorter than 6, confirmation empty, mismatch. The first
        // failure sets its tip and toast and returns, so a request is sent only when all four
        // pass.
        findViewByIdStr("sdk7477_pay_change_coin_pwd_btn").setOnClickListener(v -> {
            String pwd = pwdEt.getText().toString();
            String rePwd = rePwdEt.getText().toString();

            if (TextUtils.isEmpty(pwd)) {
                pwdTipTv.setText("请输入新密码！");
                showToast("请输入新密码！");
                return;
            }

            if (pwd.length() < 6) {
                pwdTipTv.setText(RUtil.string("sdk7477_change_charge_pwd_error_hint"));
                showToast(RUtil.string("sdk7477_change_charge_pwd_error_hint"));
                return;
            }

            if (TextUtils.isEmpty(rePwd)) {
                rePwdTipTv.setText("请再次输入新密码！");
                showToast("请再次输入新密码！");
                return;
            }


            if (!pwd.equals(rePwd)) {
                rePwdTipTv.setText("两个密码不一致！");
                showToast("两个密码不一致！");
                return;
            }

            // Both entries are sent even though they are equal by now.
            controller.updateCoinPwd(requireContext(), updateCoinPwdBean.getCheckNext(), pwd, rePwd, new WelfareController.ResultCallback<Object>() {
                @Override
                public void onFailed(int code, String message) {
                    // Server errors are shown under the confirmation field.
                    rePwdTipTv.setText(message);
                    showToast(message);
                }

                @Override
                public void onSuccess(Object o) {
                    showToast("支付密码修改成功！");
                    requireActivity().onBackPressed();
                }
            });

        });
    }
}
