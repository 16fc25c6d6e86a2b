/*
 * Drives the quick-register form: initView fills the account and password from the arguments when
 * coming back from ID verification, or with random values when the server switch asks for them.
 * onClick sends taps to the policy page, the two other login forms or registration. The register
 * button checks the trimmed inputs and asks for policy consent if the box is unticked. register()
 * then either hands off to IDVerifyFragment or calls the controller directly. On success the
 * session is stored and the game is told of the login before the success page loads. Each
 * first-open analytics event is guarded by a cache flag that is set right after the event is
 * reported.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.Random;

/**
 * Quick account register: the form login() falls back to. With regster_fcm on, the account is
 * registered together with the ID on IDVerifyFragment.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys; FORMTAG holds the caller tag that initView compares with IDVERIFY to decide
     * whether to refill the fields.
     */
    private static final String ACCOUNT = "ACCOUNT", PASSWORD = "PASSWORD", FORMTAG = "FORMTAG";
    private static final String IDVERIFY = "IDVERIFY";

    private EditText accountEt;
    private EditText passwordEt;
    private CheckBox isAgreeCb;
    /**
     * Hold the arguments until initView, then take the trimmed field text on each register tap;
     * register() and its callbacks read these values.
     */
    private String account;
    private String password;
    private String fromTag;

    /**
     * Builds a form with no arguments, so fromTag stays null and initView never takes the refill
     * branch.
     */
    public static BaseFragment createFragment() {
        return new RegisterFragment();
    }

    /**
     * IDVerifyFragment's close button comes back with IDVERIFY, and the fields are refilled.
     */
    public static RegisterFragment newInstance(String account, String password, String fromTag) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        args.putString(FORMTAG, fromTag);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as from createFragment, all three fields stay null.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FORMTAG);
        }
    }

    @Override
    protected String getLayoutId() {
        return "register_frag";
    }

    @Override
    protected void initData() {
        // The first-open report sits inside the permission callback, so it runs only when
        // requestDevicePermission calls back.
        WelfareH5SDK.getSDK().requestDevicePermission(() -> {
            // "tczcym" shares the one-click page's flag, so it is reported once per first open.
            if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstShowOneClickLoginUi()) {
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_TCZCYM);
                CacheHelper.getCache().setFirstShowOneClickLoginUi(true);
            }
        });
    }

    @Override
    protected void initView() {
        accountEt = findViewByIdStr("et_register_account");
        passwordEt = findViewByIdStr("et_register_password");
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts unticked when the server's user_ticked_switch is on and ticked when it is
        // off; an unticked box leads to the consent dialog on register.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
        findViewByIdStr("btn_register").setOnClickListener(this);
        findViewByIdStr("tv_register_user_protocol").setOnClickListener(this);
        findViewByIdStr("ll_switch_account_login").setOnClickListener(this);
        findViewByIdStr("ll_switch_phone_login").setOnClickListener(this);

        // Refilling from the arguments takes priority over the random account, so values passed
        // back are not replaced by new random ones.
        if (IDVERIFY.equals(fromTag)) {
            accountEt.setText(account);
            passwordEt.setText(password);
        } else if (CacheHelper.getCache().getSwitchBean().isH5_sdk_rand_account()) {
            // Example: "yx" plus eight digits gives a ten-character account such as yx04815162,
            // which falls inside the 6 to 32 length check applied on register.
            accountEt.setText("yx" + randomString("0123456789", 8));
            // The eight-character password draws from digits and lowercase letters without l and
            // o, so it also passes the length check.
            passwordEt.setText(randomString("0123456789abcdefghijkmnpqrstuvwxyz", 8));
        }
    }

    /**
     * Each character is picked independently from a fresh Random, so characters can repeat; base
     * must be non-empty or nextInt throws.
     */
    private static String randomString(String base, int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(base.length())));
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up from resource names at runtime, so each branch compares against
        // getViewId rather than constants.
        if (id == getViewId("tv_register_user_protocol")) {
            loadOtherFragment(WebPopupFragment.class.getSimpleName(), WebPopupFragment.createFragment("\u7528\u6237\u670d\u52a1\u534f\u8bae\u53ca\u9690\u79c1\u653f\u7b56\u534f\u8bae", CacheHelper.getCache().getAppInfo().getPolicy_url()));
        } else if (id == getViewId("ll_switch_account_login")) {
            YXNotifier.getInstance().getEventNotifier().onClickAccountLoginBtn();
            if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstClickAccountLogin()) {
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_ZHDL);
                CacheHelper.getCache().setFirstClickAccountLogin(true);
            }
            loadOtherFragment(LoginFragment.class.getSimpleName(), LoginFragment.createFragment());
        } else if (id == getViewId("ll_switch_phone_login")) {
            YXNotifier.getInstance().getEventNotifier().onClickPhoneLoginBtn();
            if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstClickPhoneLogin()) {
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_SJDL);
                CacheHelper.getCache().setFirstClickPhoneLogin(true);
            }
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        } else if (id == getViewId("btn_register")) {
            YXNotifier.getInstance().getEventNotifier().onClickOneClickRegisterBtn();
            if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstOpenRegister()) {
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_YJZC);
                CacheHelper.getCache().setFirstOpenRegister(true);
            }
            // The fields are read before the click throttle, so even a throttled tap updates
            // account and password; the analytics report above also runs either way.
            account = accountEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();
            if (!Util.isClickAllowed()) {
                return;
            }
            if (TextUtils.isEmpty(account)) {
                showToast("\u8d26\u53f7\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            // Both values must be 6 to 32 characters after trimming; for example, a 5-character
            // password is rejected even when the account is valid.
            if ((account.length() < 6 || account.length() > 32) || (password.length() < 6 || password.length() > 32)) {
                showToast("\u8d26\u53f7\u3001\u5bc6\u7801\u7684\u957f\u5ea6\u9700\u8981\u57286-32\u4f4d\u4e4b\u95f4\uff0c\u8bf7\u4fee\u6539\u540e\u518d\u6ce8\u518c!");
                return;
            }
            // Accepting the dialog ticks the box before registering, so a later tap skips the
            // dialog.
            if (!isAgreeCb.isChecked()) {
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    register();
                }).show();
            } else {
                register();
            }
        }
    }

    private void register() {
        // An empty or "false" canLogin flag blocks registration; any other value lets it go on.
        if (TextUtils.isEmpty(CacheHelper.getCache().getCanLogin()) || CacheHelper.getCache().getCanLogin().equals("false")) {
            showToast("SDK\u672a\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u8bf7\u7a0d\u7b49\u7247\u523b...");
            return;
        }
        // With regster_fcm on, IDVerifyFragment registers the account together with the ID.
        if (CacheHelper.getCache().getSwitchBean().isRegster_fcm()) {
            loadOtherFragment(IDVerifyFragment.class.getSimpleName(), IDVerifyFragment.newInstance(account, password, "REGISTER"));
            return;
        }
        // The loading dialog is dismissed first thing in both callbacks.
        Dialog loadingDialog = DialogUtils.createLoadingDialog(requireActivity());
        loadingDialog.show();
        controller.register(requireActivity(), account, password, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String message) {
                loadingDialog.dismiss();
                // A failure is passed to the game as a failed login as well as shown as a toast.
                GameHelper.getGameHelper().loginFailed(message);
                showToast(message);
            }

            @Override
            public void onSuccess(LoginResult result) {
                loadingDialog.dismiss();
                // The session is stored twice, in SharedPreferences under h5sdk_ keys and in the
                // in-memory cache, and both happen before updateUserInfo runs.
                SPUtil.save(requireActivity(), "h5sdk_token", result.token);
                SPUtil.save(requireActivity(), "h5sdk_uid", result.uid);
                SPUtil.save(requireActivity(), "h5sdk_username", result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setUserName(result.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ACCOUNT);
                WelfateApi.getApi().updateUserInfo();
                // Puts the account at the top of the login history and records it with this
                // password as the last login.
                AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);

                LoginBean bean = new LoginBean();
                bean.setAuth(result.token);
                bean.setUsername(result.username);
                // The game gets cp_uid when the server sends one, and the SDK uid otherwise; for
                // example, cp_uid "" with uid "123" gives uid "123".
                bean.setUid(TextUtils.isEmpty(result.cp_uid) ? result.uid : result.cp_uid);
                CacheHelper.getCache().setCpLoginBean(bean);
                GameHelper.getGameHelper().loginSuccess(requireActivity(), bean);

                // The success page receives the raw account and password, and by this point the
                // game has already been told of the login.
                loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(account, password));
            }
        });
    }
}
