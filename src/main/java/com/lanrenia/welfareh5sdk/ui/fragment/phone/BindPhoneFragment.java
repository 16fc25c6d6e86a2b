/*
 * Binds a phone number to the account: the user types a number, asks for an SMS code, then submits
 * the number and code together. The get-code button and a main-thread Runnable share
 * getSmsCodeTime: it blocks repeat requests and drives a one-second countdown on the button label.
 * Fields are checked twice, on focus loss (tip text only) and on button taps (tip text plus
 * toast). After a successful bind, the cached user info is refreshed and the screen is popped.
 */
package com.lanrenia.welfareh5sdk.ui.fragment.phone;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;

public class BindPhoneFragment extends BaseFragment {
    /**
     * Seconds left before another code can be requested; 0 means idle. The click handler sets it
     * to 60, and any value above 1 makes taps do nothing.
     */
    int getSmsCodeTime = 0;
    Button getCodeBtn;

    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One countdown tick: decrement, then repost itself after a second while the count stays above
     * 1. Starting at 60, the first tick shows "59秒". The tick that goes from 2 to 1 restores the
     * label, so "2秒" is the last number shown, and 1 lets taps through again.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getSmsCodeTime--;
            if (getSmsCodeTime > 1) {
                getCodeBtn.setText(getSmsCodeTime + "秒");
                handler.postDelayed(this, 1000);
            } else {
                getCodeBtn.setText("获取验证码");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the Runnable no longer touches getCodeBtn once the fragment is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_binding_phone";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        findViewByIdStr("sdk7477_binding_phone_close_iv").setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });
        EditText phoneEt = findViewByIdStr("sdk7477_binding_phone_et");
        EditText codeEt = findViewByIdStr("sdk7477_binding_phone_code_et");
        findViewByIdStr("sdk7477_binding_phone_remove_iv").setOnClickListener(v -> phoneEt.setText(""));
        findViewByIdStr("sdk7477_binding_phone_code_remove_iv").setOnClickListener(v -> codeEt.setText(""));

        TextView phoneTipTv = findViewByIdStr("sdk7477_binding_phone_tip_tv");
        TextView codeTipTv = findViewByIdStr("sdk7477_binding_phone_code_tip_tv");
        // Runs only when focus leaves the field and only updates the tip; it blocks neither
        // button.
        phoneEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    phoneTipTv.setText("请输入手机号！");
                } else if (phone.length() != 11) {
                    phoneTipTv.setText("手机号格式错误！");
                } else {
                    phoneTipTv.setText("");
                }
            }
        });
        codeEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String code = codeEt.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    codeTipTv.setText("验证码不能为空！");
                } else {
                    codeTipTv.setText("");
                }
            }
        });
        getCodeBtn = findViewByIdStr("sdk7477_binding_phone_get_code_btn");
        getCodeBtn.setOnClickListener(v -> {
            // Ignores taps while a request is pending or the countdown is running.
            if (getSmsCodeTime > 1) {
                return;
            }
            String phone = phoneEt.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                phoneTipTv.setText("请输入手机号！");
                showToast("请输入手机号！");
            } else if (phone.length() != 11) {
                phoneTipTv.setText("手机号格式错误！");
                showToast("手机号格式错误！");
            } else {
                // The country code is always +86, and the number is validated by length only. The
                // counter is set while the request runs, so a second tap sends nothing.
                getSmsCodeTime = 60;
                // The "5" argument is the one place this call differs from the pay-password verify
                // screen, which passes "3".
                controller.sendSMS(requireContext(), phone, "5", "+86", new WelfareController.ResultCallback() {
                    @Override
                    public void onFailed(int code, String message) {
                        // Resetting to 0 lets the user tap again right after a failed send instead
                        // of being locked out.
                        getSmsCodeTime = 0;
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        showToast("发送成功");
                        // The first tick is posted one second later, so "60秒" shows for a full
                        // second before "59秒".
                        getSmsCodeTime = 60;
                        getCodeBtn.setText(getSmsCodeTime + "秒");
                        handler.postDelayed(runnable, 1000);
                    }
                });
            }
        });

        // Repeats the phone and code checks in that order. The first failure sets its tip, shows a
        // toast and returns without a request.
        findViewByIdStr("sdk7477_binding_phone_btn").setOnClickListener(v -> {
            String phone = phoneEt.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                phoneTipTv.setText("请输入手机号！");
                showToast("请输入手机号！");
                return;
            }
            if (phone.length() != 11) {
                phoneTipTv.setText("手机号格式错误！");
                showToast("手机号格式错误！");
                return;
            }
            String code = codeEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                codeTipTv.setText("验证码不能为空！");
                showToast("验证码不能为空！");
                return;
            }

            controller.bindPhone(requireContext(), phone, code, new WelfareController.ResultCallback() {
                @Override
                public void onFailed(int code, String message) {
                    // Any server failure message goes under the code field, whatever its cause.
                    codeTipTv.setText(message);
                    showToast(message);
                }

                @Override
                public void onSuccess(Object o) {
                    showToast("绑定成功");
                    //更新用户信息缓存
                    WelfateApi.getApi().updateUserInfo();
                    requireActivity().onBackPressed();
                }
            });
        });
    }
}
