/*
 * First step of changing the pay password: it shows the cached account and masked phone, then
 * checks a phone number and SMS code with the server. checkUser returns an UpdateCoinPwdBean. The
 * screen pops itself and passes that bean to ChangeCoinPwdFragment, which uses it for the update.
 * The SMS button uses the same countdown as the binding screen: getSmsCodeTime blocks repeat taps,
 * and the Runnable ticks once a second on the main thread.
 */
package com.lanrenia.welfareh5sdk.ui.fragment.pwd;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.pwd.UpdateCoinPwdBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;

public class ChangeCoinPwdVerifyFragment extends BaseFragment {

    private String account;
    private String userPhone;

    Button getCodeBtn;
    /**
     * Seconds left before another code request. It is set to 60 on a tap, reset to 0 on failure,
     * and taps are ignored while it is above 1.
     */
    int getSmsCodeTime = 0;

    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Decrements and reposts every second while the count is above 1. The tick from 2 to 1
     * restores "获取验证码", so "2秒" is the last label shown.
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
        // Cancels pending ticks so none of them runs against the button after destroy.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_pay_change_coin_pwd_verify";
    }

    @Override
    protected void initData() {
        // Both values come from the cached user info; initView reads them, so it relies on these
        // fields being filled here first.
        userPhone = CacheHelper.getCache().getmUserInfo().phone;
        account = CacheHelper.getCache().getmUserInfo().username;
    }

    @Override
    protected void initView() {
        findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_close_iv").setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });

        TextView accountTv = findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_account_tv");
        TextView phoneTv = findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_phone_tv");
        accountTv.setText(account);
        // mask the middle four digits of the phone number
        phoneTv.setText(userPhone.substring(0, 3) + "****" + userPhone.substring(7));
        EditText phoneEt = findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_phone_et");
        EditText codeEt = findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_code_et");
        TextView phoneTipTv = findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_phone_tip_tv");
        TextView codeTipTv = findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_code_tip_tv");
        findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_phone_remove_iv").setOnClickListener(v -> phoneEt.setText(""));
        findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_code_remove_iv").setOnClickListener(v -> codeEt.setText(""));
        getCodeBtn = findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_get_code_btn");
        // The entered number is sent as typed; it is not compared here with the cached userPhone.
        phoneEt.setOnFocusChangeListener((v, hasFocus) -> {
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
        codeEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String code = codeEt.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    codeTipTv.setText("验证码不能为空！");
                } else {
                    codeTipTv.setText("");
                }
            }
        });

        getCodeBtn.setOnClickListener(v -> {
            // A tap does nothing while a request is pending or the countdown is above 1.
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
                // Passes "3" where the binding screen passes "5"; the other arguments match.
                controller.sendSMS(requireContext(), phone, "3", "+86", new WelfareController.ResultCallback() {
                    @Override
                    public void onFailed(int code, String message) {
                        // Setting the counter back to 0 allows an immediate retry after a failed
                        // send.
                        getSmsCodeTime = 0;
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        showToast("发送成功");
                        getSmsCodeTime = 60;
                        getCodeBtn.setText(getSmsCodeTime + "秒");
                        handler.postDelayed(runnable, 1000);
                    }
                });
            }
        });

        // Validates the phone, then the code, stopping at the first failure with a tip and a
        // toast. Only then is checkUser called.
        findViewByIdStr("sdk7477_pay_change_coin_pwd_verify_btn").setOnClickListener(v -> {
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
            controller.checkUser(requireContext(), phone, code, new WelfareController.ResultCallback<UpdateCoinPwdBean>() {
                @Override
                public void onFailed(int code, String message) {
                    codeTipTv.setText(message);
                    showToast(message);
                }

                @Override
                public void onSuccess(UpdateCoinPwdBean bean) {
                    // Pops this screen before loading the next one, handing over the verified bean
                    // through createFragment.
                    requireActivity().onBackPressed();
                    loadOtherFragment(ChangeCoinPwdFragment.class.getSimpleName(), ChangeCoinPwdFragment.createFragment(bean));
                }
            });
        });
    }
}
