/*
 * Runs a four-step password recovery inside one fragment: confirm the account, pick phone or
 * security-question verification, pass that check, then set a new password, with a success panel
 * at the end. Each step is an included panel in one layout, and moving forward or back only swaps
 * panel visibility while includeType records the current step. The CheckPwdBean from checkUsername
 * is shared state read by every later step, and the bean returned by checkPwdSafe supplies the
 * value that changePassword needs. Calls must follow that order, because each network callback
 * fills the state that the next step's handler reads.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.pwd.CheckPwdBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * Keeps the panels and the widgets inside them as fields so that a network callback from one step
 * can hide its panel and fill or show the next one; all are assigned during initView, so no
 * handler may run before it.
 */
public class ChangePwdFragment extends BaseFragment{

    /**确认账号*/
    View confirmAccountInclude;
    /**
     * A field rather than a local because the security-question option later copies its text into
     * the tip shown on the verification panel.
     */
    private EditText accountEt;

    /**选择找回方式*/
    View selectVerifyInclude;
    private TextView publicAccountHintTv;
    /**忘记手机号或未绑定*/
    View unableFindLl;
    /**验证页面*/
    View verifyLl;
    /**手机号验证*/
    ImageView phoneVerifySelectIv;
    /**密保问题验证*/
    ImageView questionVerifySelectIv;

    /**安全验证*/
    View safeVerifyInclude;
    /**提示即标题：如绑定的手机号、游戏账号*/
    private TextView tipTitle;
    /**提示内容：如手机号，账号*/
    private TextView tipContextTv;
    /**手机号验证布局*/
    private LinearLayout phoneVerifyLl;
    /**密保验证布局*/
    private LinearLayout questionVerifyLl;
    /**获取验证码倒计时*/
    Button getSmsCodeBtn;
    /**密保问题*/
    TextView questionTv;

    /**密碼修改*/
    View changeInclude;

    /**修改成功*/
    View successInclude;
    /**标题布局*/
    View titleInclude;

    /**
     * -1 means no method chosen, 0 phone, 1 security question; it is sent to checkPwdSafe as a
     * string, for example "0" on the phone path, and is reset to -1 each time checkUsername
     * succeeds.
     */
    private int verifyType = -1;

    /**标题进度*/
    TextView titleScheduleTv;

    /**标题内容*/
    TextView includeTitleTv;

    /**
     * Filled only by a successful checkUsername and not replaced when that call fails; the option
     * clicks, the SMS prefix, the bound-phone comparison, both checkPwdSafe calls and the uid sent
     * to changePassword all read it.
     */
    CheckPwdBean checkPwdBean;
    /**
     * Result of a passed security check; only its getCheckNext value is used, as the second
     * argument to changePassword, and the change panel is shown only after this is set.
     */
    CheckPwdBean changeCheckPwdBean;
    //短信倒计时
    int getSmsCodeTime = 0;
    /**
     * The layout is given by resource name, and every view name passed to findViewByIdStr below
     * belongs to it.
     */
    @Override
    protected String getLayoutId() {
        return "sdk7477_change_pwd";
    }

    /**
     * Nothing is loaded up front; every request is started from a click handler.
     */
    @Override
    protected void initData() {

    }
    /**获取验证码handler*/
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Countdown tick for the SMS button. Trace: onSuccess sets 60 and shows "60秒"; one second
     * later this decrements to 59, shows "59秒" and reposts, and so on; when the decrement reaches
     * 1 the label returns to "获取验证码", no repost is made and the counter stays at 1, which the tap
     * guard (> 1) lets through for a new request.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrementing before the check means the label always shows the value after this
            // tick.
            getSmsCodeTime -- ;
            if (getSmsCodeTime > 1){
                getSmsCodeBtn.setText(getSmsCodeTime + "秒");
                handler.postDelayed(this, 1000);
            }else {
                getSmsCodeBtn.setText("获取验证码");
            }
        }
    };

    /**
     * Pending ticks are dropped on destroy so the runnable does not keep rescheduling itself or
     * write to getSmsCodeBtn after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    /**
     * Looks up the step panels, then each init helper wires one step; the helpers assign fields
     * such as verifyLl, tipTitle and questionTv that handlers from other helpers read, which works
     * because those fields are only read inside callbacks after all helpers have run.
     */
    @Override
    protected void initView() {

        ImageView backIv = findViewByIdStr("sdk7477_change_pwd_title_back_iv");
        titleScheduleTv = findViewByIdStr("sdk7477_change_pwd_title_schedule_tv");
        includeTitleTv = findViewByIdStr("sdk7477_change_pwd_include_title_tv");
        confirmAccountInclude = findViewByIdStr("sdk7477_change_pwd_confirm_account_include");
        selectVerifyInclude = findViewByIdStr("sdk7477_change_pwd_select_verify_include");
        safeVerifyInclude = findViewByIdStr("sdk7477_change_pwd_safe_verify_include");
        changeInclude = findViewByIdStr("sdk7477_change_pwd_change_include");
        successInclude = findViewByIdStr("sdk7477_change_pwd_success_include");
        titleInclude = findViewByIdStr("sdk7477_change_pwd_title_include");
        publicAccountHintTv = findViewByIdStr("tv_public_account_hint");

        Button successBtn = findViewByIdStr("sdk7477_change_pwd_success_btn");
        // The final button leaves through the activity's back action; the title back arrow instead
        // calls backInclude with one less than the current step.
        successBtn.setOnClickListener(view -> {
            requireActivity().onBackPressed();
        });
        /**确认账号*/
        initConfirmAccountView();
        /**选择找回方式*/
        initSelectVerifyView();
        /**安全验证*/
        initSafeVerifyView();
        /**密码修改*/
        initChangeView();
        //标题返回
        backIv.setOnClickListener(view -> backInclude(includeType - 1) );
        // The hint string is a format resource whose placeholder is filled from
        // getPublic_accounts2 of the cached app info, so that info must already be in CacheHelper
        // when the view is built.
        publicAccountHintTv.setText(String.format(getContext().getString(RUtil.string("sdk7477_change_pwd_public_account_hint")),
                CacheHelper.getCache().getAppInfo().getPublic_accounts2()));
    }

    /**
     * 确认账号
     */
    private void initConfirmAccountView() {
        // Inline error line under the account field; it is cleared on a valid entry and set on
        // each failed check.
        TextView accountTipTv = findViewByIdStr("sdk7477_change_pwd_account_tip_tv");
        accountEt = findViewByIdStr("sdk7477_change_pwd_account_et");
        /**清空账号*/
        View accountEmptyIv = findViewByIdStr("sdk7477_change_pwd_account_empty_iv");
        accountEmptyIv.setOnClickListener(view -> accountEt.setText(""));
        // Leaving the field only tests for empty text; the server check happens on the confirm
        // button.
        accountEt.setOnFocusChangeListener((view, hasFocus) -> {
            String account = accountEt.getText().toString();
            if (!hasFocus){
                if (TextUtils.isEmpty(account)){
                    accountTipTv.setText("请输入账号！");
                    showToast("请输入账号！");
                }else {
                    accountTipTv.setText("");
                }
            }
        });
        Button confirmAccountBtn = findViewByIdStr("sdk7477_change_pwd_confirm_account_btn");
        // The account is read again at tap time, so an empty field stops here without any request.
        confirmAccountBtn.setOnClickListener(view -> {
            String account = accountEt.getText().toString();
            if (TextUtils.isEmpty(account)){
                accountTipTv.setText("请输入账号！");
                showToast("请输入账号！");
                return;
            }
            // The outcome of this check is carried by onFailed codes: 2 continues to
            // checkUsername, 3 shows a banned-account message, any other code shows the server
            // message; onSuccess is treated as an error for the user.
            WelfateApi.getApi().checkAccountState(requireContext(), account, new WelfareController.ResultCallback<BaseData>() {
                @Override
                public void onFailed(int code, String msg) {
                    if (code == 2){
                        accountTipTv.setText("");
                        // Fetches the recovery data for the account; both callbacks move the view
                        // to step 1, differing only in which sub-panel they show.
                        controller.checkUsername(requireContext(), account, new WelfareController.ResultCallback<CheckPwdBean>() {

                            @Override
                            public void onFailed(int code, String msg) {
                                // On failure the select panel opens with the cannot-recover
                                // section and no progress text; includeType 1 means the back arrow
                                // returns to account entry.
                                showToast(msg);
                                includeTitleTv.setText("选择找回方式：");
                                confirmAccountInclude.setVisibility(View.GONE);
                                selectVerifyInclude.setVisibility(View.VISIBLE);
                                titleScheduleTv.setText("");
                                verifyLl.setVisibility(View.GONE);
                                unableFindLl.setVisibility(View.VISIBLE);
                                includeType = 1;
                            }

                            @Override
                            public void onSuccess(CheckPwdBean data) {
                                // Setting the step and storing the bean before any view work means
                                // the option handlers see this account's data.
                                includeType = 1;
                                checkPwdBean = data;
                                // A method chosen for an earlier account is dropped.
                                verifyType = -1;
                                // Both options go back to their unselected icons, matching the
                                // verifyType reset above.
                                phoneVerifySelectIv.setImageResource(RUtil.drawable("sdk7477_ic_change_pwd_select_phone"));
                                questionVerifySelectIv.setImageResource(RUtil.drawable("sdk7477_ic_change_pwd_select_question"));
                                includeTitleTv.setText("选择找回方式：");
                                confirmAccountInclude.setVisibility(View.GONE);
                                selectVerifyInclude.setVisibility(View.VISIBLE);
                                // With neither a bound phone nor a question there is nothing to
                                // verify, so the same cannot-recover section as the failure path
                                // is shown.
                                if (TextUtils.isEmpty(checkPwdBean.getPhone()) && TextUtils.isEmpty(checkPwdBean.getQuestion())){
                                    titleScheduleTv.setText("");
                                    verifyLl.setVisibility(View.GONE);
                                    unableFindLl.setVisibility(View.VISIBLE);
                                }else {
                                    titleScheduleTv.setText("2/4");
                                    // Panels and options hidden for an earlier account are shown
                                    // again. An option whose data is empty is hidden. Its click
                                    // handler also returns early on empty data, so verifyType can
                                    // only become 0 or 1 for an option that exists.
                                    verifyLl.setVisibility(View.VISIBLE);
                                    unableFindLl.setVisibility(View.GONE);
                                    phoneVerifySelectIv.setVisibility(View.VISIBLE);
                                    questionVerifySelectIv.setVisibility(View.VISIBLE);
                                    if (TextUtils.isEmpty(checkPwdBean.getPhone())){
                                        phoneVerifySelectIv.setVisibility(View.GONE);
                                    }
                                    if (TextUtils.isEmpty(checkPwdBean.getQuestion())){
                                        questionVerifySelectIv.setVisibility(View.GONE);
                                    }else {
                                        // The question text is filled now, so the question
                                        // sub-panel already shows it when step 2 opens.
                                        questionTv.setText(checkPwdBean.getQuestion());
                                    }
                                }


                            }
                        });
                    }else if (code == 3){
                        // Code 3 gets a fixed banned-account message instead of the server text.
                        accountTipTv.setText("账号已被封禁，请联系客服解封！");
                        showToast("账号已被封禁，请联系客服解封！");
                    }else {
                        accountTipTv.setText(msg);
                        showToast(msg);
                    }

                }

                @Override
                public void onSuccess(BaseData data) {
                    // Util.stringFilter decides which message is shown: a true result says the
                    // account is not registered, otherwise the account-format hint is shown.
                    if (Util.stringFilter(account)){
                        accountTipTv.setText("账号未注册！");
                        showToast("账号未注册！");
                    }else {
                        accountTipTv.setText(RUtil.string("sdk7477_login_input_account_format_error_hint"));
                        showToast(RUtil.string("sdk7477_login_input_account_format_error_hint"));
                    }
                }
            });

        });
        /**客服*/
        findViewByIdStr("sdk7477_change_pwd_kf_ll").setOnClickListener(view -> showKf());
    }

    /**
     * 选择找回方式
     */
    private void initSelectVerifyView() {
        /**选择找回方式内容*/
        verifyLl = findViewByIdStr("sdk7477_change_pwd_verify_ll");
        /**找不回原因*/
        unableFindLl = findViewByIdStr("sdk7477_change_pwd_unable_find_ll");
        /**手机号验证*/
        phoneVerifySelectIv = findViewByIdStr("sdk7477_change_pwd_phone_verify_iv");
        /**密保问题*/
        questionVerifySelectIv = findViewByIdStr("sdk7477_change_pwd_question_verify_iv");
        // Selecting phone verification; an account with no bound phone makes the tap do nothing.
        phoneVerifySelectIv.setOnClickListener(view -> {
            if (TextUtils.isEmpty(checkPwdBean.getPhone())){
                return;
            }
            verifyType = 0 ;
            phoneVerifySelectIv.setImageResource(RUtil.drawable("sdk7477_ic_change_pwd_selected_phone"));
            questionVerifySelectIv.setImageResource(RUtil.drawable("sdk7477_ic_change_pwd_select_question"));
            tipTitle.setText("绑定的手机号：");
            // Shows the bound number with its middle masked: "13812345678" gives "138" + "****" +
            // "5678". The stored phone must have at least seven characters for substring(7).
            tipContextTv.setText(checkPwdBean.getPhone().substring(0,3) + "****" + checkPwdBean.getPhone().substring(7));

        });
        questionVerifySelectIv.setOnClickListener(view -> {
            if (TextUtils.isEmpty(checkPwdBean.getQuestion())){
                return;
            }
            verifyType = 1 ;
            phoneVerifySelectIv.setImageResource(RUtil.drawable("sdk7477_ic_change_pwd_select_phone"));
            questionVerifySelectIv.setImageResource(RUtil.drawable("sdk7477_ic_change_pwd_selected_question"));
            tipTitle.setText("游戏账号：");
            // The tip shows the account exactly as typed in step 0, not a value returned by the
            // server.
            tipContextTv.setText(accountEt.getText());
        });
        Button selectVerifyBtn = findViewByIdStr("sdk7477_change_pwd_select_verify_btn");
        // Opens step 2 with only the sub-panel that matches the chosen method visible; tapping
        // with nothing chosen only shows a toast.
        selectVerifyBtn.setOnClickListener(view -> {
            if (verifyType == -1){
                showToast("请先选择找回方式");
                return;
            }
            // Any value other than 0 reaching here is 1, since -1 returned above and the option
            // handlers set only 0 or 1.
            if (verifyType == 0){
                phoneVerifyLl.setVisibility(View.VISIBLE);
                questionVerifyLl.setVisibility(View.GONE);
            }else {
                phoneVerifyLl.setVisibility(View.GONE);
                questionVerifyLl.setVisibility(View.VISIBLE);
            }
            selectVerifyInclude.setVisibility(View.GONE);
            safeVerifyInclude.setVisibility(View.VISIBLE);
            includeTitleTv.setText("安全验证：");
            titleScheduleTv.setText("3/4");
            includeType = 2;
        });
        /**客服*/
        findViewByIdStr("sdk7477_change_pwd_unable_find_kf_ll").setOnClickListener(view -> showKf());
    }

    /**
     * Opens the customer-service page from the cached app info's kf URL in a web popup; both the
     * account step and the cannot-recover section use it.
     */
    private void showKf() {
        loadOtherFragment(WebPopupFragment.class.getSimpleName(),
                WebPopupFragment.createFragment("客服", CacheHelper.getCache().getAppInfo().getKf_url()));
    }

    /**
     * 安全验证
     */
    private void initSafeVerifyView() {
        // These four fields are filled by the option handlers and the select button of step 1, so
        // they are kept as fields rather than locals.
        tipTitle = findViewByIdStr("sdk7477_change_pwd_tip_title_tv");
        tipContextTv = findViewByIdStr("sdk7477_change_pwd_tip_context_tv");
        phoneVerifyLl = findViewByIdStr("sdk7477_change_pwd_phone_verify_ll");
        questionVerifyLl = findViewByIdStr("sdk7477_change_pwd_question_verify_ll");

        /**手机验证验证*/
        EditText phoneEt = findViewByIdStr("sdk7477_change_pwd_phone_et");
        EditText codeEt = findViewByIdStr("sdk7477_change_pwd_code_et");
        TextView phoneTipTv = findViewByIdStr("sdk7477_change_pwd_phone_tip_tv");
        TextView phoneCodeTipTv = findViewByIdStr("sdk7477_change_pwd_phone_code_tip_tv");
        TextView questionTipTv = findViewByIdStr("sdk7477_change_pwd_question_tip_tv");
        /**清空手机*/
        View phoneEmptyIv = findViewByIdStr("sdk7477_change_pwd_phone_empty_iv");
        phoneEmptyIv.setOnClickListener(view -> phoneEt.setText(""));
        View codeEmptyIv = findViewByIdStr("sdk7477_change_pwd_code_empty_iv");
        codeEmptyIv.setOnClickListener(view -> codeEt.setText(""));
        getSmsCodeBtn = findViewByIdStr("sdk7477_change_pwd_get_code_btn");
        getSmsCodeBtn.setOnClickListener(view -> {
            // While the countdown shows more than one second, taps are ignored.
            if (getSmsCodeTime > 1){
                return;
            }
            // Despite the local name, this is the phone number typed on the verification panel.
            String account = phoneEt.getText().toString();
            if (TextUtils.isEmpty(account)){
                phoneTipTv.setText("请输入手机号！");
                showToast("请输入手机号！");
                return;
            }
            // Only an exact length of 11 passes; for example "1381234567" with ten characters is
            // rejected before any request.
            if (account.length() != 11){
                phoneTipTv.setText("手机号格式错误！");
                showToast("手机号格式错误！");
                return;
            }
            // The SMS request uses the area prefix returned with the account data. Only the length
            // of 11 is checked locally, not whether the characters are digits. The counter is set
            // while the request runs, so a second tap sends nothing.
            getSmsCodeTime = 60;
            controller.getSmsCode(requireContext(), account,checkPwdBean.getPrefix(), new WelfareController.ResultCallback<Object>() {
                @Override
                public void onFailed(int code, String msg) {
                    // Resetting to 0 on failure releases the guard so the user can tap again at
                    // once.
                    getSmsCodeTime = 0;
                    showToast(msg);
                }

                @Override
                public void onSuccess(Object data) {
                    showToast("发送成功");
                    // The counter restarts at 60 and the first tick is posted one second later, so
                    // the label counts from "60秒".
                    getSmsCodeTime = 60;
                    getSmsCodeBtn.setText(getSmsCodeTime + "秒");
                    handler.postDelayed(runnable, 1000);
                }
            });
        });
        // On leaving the field the checks run in order: empty, wrong length, then an exact string
        // match against the bound phone; only when all pass is the error cleared.
        phoneEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus){
                if (TextUtils.isEmpty(phoneEt.getText())){
                    phoneTipTv.setText("请输入手机号！");
                }else if (phoneEt.getText().length() != 11){
                    phoneTipTv.setText("手机号格式错误！");
                }else if (!phoneEt.getText().toString().equals(checkPwdBean.getPhone())){
                    phoneTipTv.setText("请输入绑定的手机号！");
                }else {
                    phoneTipTv.setText("");
                }
            }
        });
        // The code field is only checked for being empty; its correctness is left to checkPwdSafe.
        codeEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus){
                if (TextUtils.isEmpty(codeEt.getText())){
                    phoneCodeTipTv.setText("验证码不能为空！");
                }else {
                    phoneCodeTipTv.setText("");
                }
            }
        });
        Button phoneVerifyBtn = findViewByIdStr("sdk7477_change_pwd_phone_verify_btn");
        // Repeats the focus checks in the same order and stops at the first failure, so the
        // request is sent only with an 11-character phone equal to the bound one and a non-empty
        // code.
        phoneVerifyBtn.setOnClickListener(view -> {
            String phone = phoneEt.getText().toString();
            String code = codeEt.getText().toString();
            if (TextUtils.isEmpty(phone)){
                phoneTipTv.setText("请输入手机号！");
                showToast("请输入手机号！");
                return;
            }
            if (phone.length() != 11){
                phoneTipTv.setText("手机号格式错误！");
                showToast("手机号格式错误！");
                return;
            }
            if (!phone.equals(checkPwdBean.getPhone())){
                phoneTipTv.setText("请输入绑定的手机号！");
                showToast("请输入绑定的手机号！");
                return;
            }
            if (TextUtils.isEmpty(code)){
                phoneCodeTipTv.setText("验证码不能为空！");
                showToast("验证码不能为空！");
                return;
            }
            // The phone path sends an empty answer together with the code and phone; the question
            // path below sends the answer with an empty code and phone, and verifyType tells the
            // two apart.
            controller.checkPwdSafe(requireContext(),verifyType+"",checkPwdBean, "", code, phone, new WelfareController.ResultCallback<CheckPwdBean>() {
                @Override
                public void onFailed(int code, String msg) {
                    showToast(msg);
                }

                @Override
                public void onSuccess(CheckPwdBean data) {
                    // Storing the result before switching panels makes its check value available
                    // to the change button on step 3.
                    changeCheckPwdBean = data;
                    safeVerifyInclude.setVisibility(View.GONE);
                    changeInclude.setVisibility(View.VISIBLE);
                    includeTitleTv.setText("设置新密码：");
                    titleScheduleTv.setText("4/4");
                    includeType = 3;
                }
            });

        });
        /**密保验证*/
        questionTv = findViewByIdStr("sdk7477_change_pwd_question_tv");
        // The answer is read only here and in the question button handler; it is not kept as a
        // field.
        EditText answerEt = findViewByIdStr("sdk7477_change_pwd_answer_et");
        answerEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus){
                if (TextUtils.isEmpty(answerEt.getText())){
                    questionTipTv.setText("密保答案不能为空！");
                }else {
                    questionTipTv.setText("");
                }
            }
        });
        Button questionVerifyBtn = findViewByIdStr("sdk7477_change_pwd_question_verify_btn");
        questionVerifyBtn.setOnClickListener(view -> {
            String answer = answerEt.getText().toString();
            if (TextUtils.isEmpty(answer)){
                questionTipTv.setText("密保答案不能为空！");
                showToast("密保答案不能为空！");
                return;
            }
            // Only emptiness is checked locally; whether the answer is right is decided by
            // checkPwdSafe.
            controller.checkPwdSafe(requireContext(),verifyType+"",checkPwdBean, answer, "", "", new WelfareController.ResultCallback<CheckPwdBean>() {
                @Override
                public void onFailed(int code, String msg) {
                    // Unlike the phone path, a failed question check also writes the message under
                    // the answer field.
                    questionTipTv.setText(msg);
                    showToast(msg);
                }

                @Override
                public void onSuccess(CheckPwdBean data) {
                    changeCheckPwdBean = data;
                    safeVerifyInclude.setVisibility(View.GONE);
                    changeInclude.setVisibility(View.VISIBLE);
                    includeTitleTv.setText("设置新密码：");
                    titleScheduleTv.setText("4/4");
                    includeType = 3;
                }
            });
        });
    }

    /**
     * Wires step 3: two password fields with clear buttons, show or hide toggles, focus checks and
     * the submit button.
     */
    private void initChangeView() {
        EditText pwdEt = findViewByIdStr("sdk7477_change_pwd_pwd_et");
        EditText rePwdEt = findViewByIdStr("sdk7477_change_pwd_re_pwd_et");
        /**清空*/
        findViewByIdStr("sdk7477_change_pwd_pwd_empty_iv").setOnClickListener(view -> pwdEt.setText(""));
        findViewByIdStr("sdk7477_change_pwd_re_pwd_empty_iv").setOnClickListener(view -> rePwdEt.setText(""));

        TextView pwdTipTv = findViewByIdStr("sdk7477_change_pwd_pwd_tip_tv");
        TextView rePwdTipTv = findViewByIdStr("sdk7477_change_pwd_re_pwd_tip_tv");
        ImageView pwdEyeIv = findViewByIdStr("sdk7477_change_pwd_pwd_eye_iv");
        ImageView pwdReEyeIv = findViewByIdStr("sdk7477_change_pwd_re_pwd_eye_iv");
        // The field's current method is compared with the shared PasswordTransformationMethod
        // instance; when it is masked the text is shown and the closed-eye icon set, otherwise the
        // mask and open-eye icon are restored.
        pwdEyeIv.setOnClickListener(view -> {
            /**密码*/

            if (pwdEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                pwdEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                pwdEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        // Same toggle as above, for the confirmation field.
        pwdReEyeIv.setOnClickListener(view -> {
            /**确认密码*/

            if (rePwdEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                pwdReEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                rePwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                pwdReEyeIv.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                rePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        // On leaving the field: empty gives one message, text rejected by Util.pwdFilter gives the
        // format hint, anything else clears it.
        pwdEt.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus){
                if(TextUtils.isEmpty(pwdEt.getText())){
                    pwdTipTv.setText("请输入新密码！");
                }else if (!Util.pwdFilter(pwdEt.getText().toString())){
                    pwdTipTv.setText(RUtil.string("sdk7477_change_pwd_format_error_hint"));
                }else {
                    pwdTipTv.setText("");
                }
            }
        });
        /**确认密码*/
        rePwdEt.setOnFocusChangeListener((view, hasFocus) -> {
            // The confirmation is compared with the first field's current text, so editing the
            // first field later is only caught again on the submit button.
            if (!hasFocus){
                if(TextUtils.isEmpty(rePwdEt.getText())){
                    rePwdTipTv.setText("请再次输入新密码！");
                }else if(!pwdEt.getText().toString().equals(rePwdEt.getText().toString())){
                    rePwdTipTv.setText("两个密码不一致！" );
                }else {
                    rePwdTipTv.setText("");
                }
            }
        });
        /**修改*/
        Button changePwdBtn = findViewByIdStr("sdk7477_change_pwd_change_btn");
        // Checks run in this order: new password empty, format via Util.pwdFilter, confirmation
        // empty, then exact equality; the first failure is shown both inline and as a toast.
        changePwdBtn.setOnClickListener(view -> {
            String pwd = pwdEt.getText().toString();
            String rePwd = rePwdEt.getText().toString();
            if (TextUtils.isEmpty(pwd)){
                pwdTipTv.setText("请输入新密码！");
                showToast("请输入新密码！");
                return;
            }
            if (!Util.pwdFilter(pwd)){
                pwdTipTv.setText(RUtil.string("sdk7477_change_pwd_format_error_hint"));
                showToast(RUtil.string("sdk7477_change_pwd_format_error_hint"));
                return;
            }
            if (TextUtils.isEmpty(rePwd)){
                rePwdTipTv.setText("请再次输入新密码！");
                showToast("请再次输入新密码！");
                return;
            }
            if (!pwd.equals(rePwd)){
                rePwdTipTv.setText("两个密码不一致！");
                showToast("两个密码不一致！");
                return;
            }
            // Sends the uid from the account data as a string, the check value from the passed
            // security check, and both passwords.
            controller.changePassword(requireContext(), checkPwdBean.getUid() + "", changeCheckPwdBean.getCheckNext(), pwd, rePwd, new WelfareController.ResultCallback<CheckPwdBean>() {
                @Override
                public void onFailed(int code, String msg) {
                    showToast(msg);
                }

                @Override
                public void onSuccess(CheckPwdBean data) {
                    showToast("密码修改成功");
                    // Hiding the title and step panels and showing the success panel ends the
                    // flow; leaving is then done with the success button.
                    titleInclude.setVisibility(View.GONE);
                    changeInclude.setVisibility(View.GONE);
                    includeTitleTv.setVisibility(View.GONE);
                    successInclude.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    /**
     * 0.确认账号
     * 1.选择找回方式
     * 2.安全验证
     * 3.修改密码
     */
    int includeType = 0;
    /**
     * Goes back one step for the back arrow, which passes includeType - 1. Example: on step 2,
     * type 1 shows the select panel and hides the verify panel; on step 0, type -1 leaves through
     * the activity. Each case swaps only two panels and does not change includeTitleTv or
     * titleScheduleTv.
     */
    private void backInclude(int type){
        includeType = type;
        switch (type){
            // The step is set to -1 before leaving, so any later back tap would pass -2, which
            // matches no case.
            case -1: requireActivity().onBackPressed();
                break;
            case 0:
                confirmAccountInclude.setVisibility(View.VISIBLE);
                selectVerifyInclude.setVisibility(View.GONE);
                break;
            case 1:
                selectVerifyInclude.setVisibility(View.VISIBLE);
                safeVerifyInclude.setVisibility(View.GONE);
                break;
            case 2:
                safeVerifyInclude.setVisibility(View.VISIBLE);
                changeInclude.setVisibility(View.GONE);
                break;
        }
    }
}
