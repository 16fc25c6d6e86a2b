/*
 * Lets the user set a payment password, typed twice, and submits it to the server. Two eye icons
 * switch each field between masked and plain text through isSee and isReSee. Losing focus on
 * either field shows a hint under it. The submit button checks both fields again in a fixed order
 * and stops at the first problem with a hint and a toast; otherwise it calls setCoinPwd. On
 * success it refreshes user info and leaves through the activity's back press. limitHandler is
 * cleared on back press, on success and on destroy.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public class SetCoinPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText etPwd;
    private ImageView ivEye;
    private ImageView ivReEye;
    private EditText etRePwd;
    private ImageView ivClose;
    private Button btn;

    private TextView tipTv;
    private TextView reTipTv;

    private Handler limitHandler;

    /**
     * Both flags start false, so both fields start masked; each eye tap flips one flag and calls
     * its matching set method.
     */
    private boolean isSee = false;
    private boolean isReSee = false;

    public static BaseFragment createFragment() {
        return new SetCoinPwdFragment();
    }

    private void setReSee() {
        // True means plain text with the closed-eye icon; false means masked text with the
        // open-eye icon. setSee below follows the same rule for the first field.
        if (isReSee) {
            ivReEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
            etRePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivReEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
            etRePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setSee() {
        if (isSee) {
            ivEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_pay_set_coin_pwd";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        etPwd = findViewByIdStr("sdk7477_pay_set_coin_pwd_et");
        ivEye = findViewByIdStr("sdk7477_pay_set_coin_pwd_eye_iv");
        etRePwd = findViewByIdStr("sdk7477_pay_set_coin_pwd_re_et");
        ivReEye = findViewByIdStr("sdk7477_pay_set_coin_pwd_re_eye_iv");
        ivClose = findViewByIdStr("sdk7477_pay_set_coin_pwd_close_iv");
        btn = findViewByIdStr("sdk7477_pay_set_coin_pwd_btn");

        tipTv = findViewByIdStr("sdk7477_pay_set_coin_pwd_tip_tv");
        reTipTv = findViewByIdStr("sdk7477_pay_set_coin_pwd_re_tip_tv");

        ivEye.setOnClickListener(this);
        ivReEye.setOnClickListener(this);
        btn.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        setSee();
        setReSee();

        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (TextUtils.isEmpty(etPwd.getText())) {
                    tipTv.setText("请输入支付密码！");
                } else {
                    // Only the length is checked: "12345" gets the format hint, while any text of
                    // six or more characters, such as "1234567", clears it.
                    if (etPwd.getText().length() < 6) {
                        tipTv.setText("格式错误，需要是纯6位数字！");
                    } else {
                        tipTv.setText("");
                    }
                }
            }
        });

        etRePwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (TextUtils.isEmpty(etRePwd.getText())) {
                    reTipTv.setText("请再次输入支付密码！");
                } else {
                    // Compares with the first field as it is now; if the first field changes
                    // later, this hint is not refreshed until the confirm field loses focus again.
                    if (!etRePwd.getText().toString().equals(etPwd.getText().toString())) {
                        reTipTv.setText("两个密码不一致！");
                    } else {
                        reTipTv.setText("");
                    }
                }
            }
        });

        // Handler() binds to the looper of the thread running initView; the null checks on each
        // exit path let it be cleared more than once without error.
        limitHandler = new Handler();
    }


    @Override
    public boolean onActivityBackPressed() {
        if (limitHandler != null) {
            // removeCallbacksAndMessages(null) drops every pending callback and message on this
            // handler.
            limitHandler.removeCallbacksAndMessages(null);
            limitHandler = null;
        }
        return super.onActivityBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivEye.getId()) {/////////////////////////////////////眼睛显示或隐藏
            isSee = !isSee;
            setSee();
        } else if (v.getId() == ivReEye.getId()) {
            isReSee = !isReSee;
            setReSee();
        } else if (v.getId() == btn.getId()) {//////////////////////////////设置支付密码
            // Checks run in order: empty password, under six characters, empty confirmation, then
            // mismatch; the first failure sets its hint, shows a toast and returns before any
            // request is sent.
            if (TextUtils.isEmpty(etPwd.getText())) {
                tipTv.setText("请输入支付密码！");
                showToast("请输入支付密码！");
                return;
            } else {
                if (etPwd.getText().toString().length() < 6) {
                    tipTv.setText("格式错误，需要是纯6位数字！");
                    showToast("格式错误，需要是纯6位数字！");
                    return;
                }
            }
            if (TextUtils.isEmpty(etRePwd.getText())) {
                reTipTv.setText("请再次输入支付密码！");
                showToast("请再次输入支付密码！");
                return;
            } else {
                if (!etPwd.getText().toString().equals(etRePwd.getText().toString())) {
                    reTipTv.setText("两个密码不一致！");
                    showToast("两个密码不一致！");
                    return;
                }
            }

            //网络请求
            controller.setCoinPwd(requireActivity(), etPwd.getText().toString(),
                    new WelfareController.ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            WelfateApi.getApi().updateUserInfo();//更新用户信息
                            showToast("支付密码设置成功！");
                            // Clears the handler before leaving through the activity's back press,
                            // the same route the close icon takes.
                            if (limitHandler != null) {
                                limitHandler.removeCallbacksAndMessages(null);
                                limitHandler = null;
                            }
                            //退出页面
                            requireActivity().onBackPressed();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // The server message is shown as is, and both fields keep their text
                            // so the user can submit again.
                            showToast(msg);
                        }
                    });
        } else if (v.getId() == ivClose.getId()) {
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (limitHandler != null) {
            limitHandler.removeCallbacksAndMessages(null);
            limitHandler = null;
        }
    }
}
