/*
 * Runs the account-and-password login screen: initView wires the widgets and prefills the fields
 * from SPUtil or the login history, and onClick routes every tap. A login tap checks the inputs
 * and consent, then calls login, whose controller callback stores the token, uid and username in
 * SPUtil and CacheHelper before getUserInfo fetches the profile. When the fcm switch is on and the
 * profile has no id card, IDVerifyFragment is shown and loginSuccess waits for its bind callback;
 * otherwise loginSuccess runs at once. loginSuccess saves the credentials captured at click time,
 * hands a LoginBean to GameHelper and finishes the activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView policyTv;
    private Button loginBtn;
    private TextView forgetTv;
    private EditText accountEt;
    private EditText passwordEt;
    private ImageView accountMoreIv;

    private LinearLayout switchRegisterLl;
    private LinearLayout switchPhoneLl;

    /**
     * Holds up to three of the newest history accounts; it backs both the dropdown adapter and the
     * prefill in initView.
     */
    private List<String> list;
    private ListPopupWindow mListPopupWindow;
    /**
     * Trimmed values captured on the login tap. login and loginSuccess read these instead of the
     * live fields, so edits made during the request change neither what is sent nor what is saved.
     */
    private String password;
    private String account;


    public static BaseFragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected String getLayoutId() {
        return "login_account_frag";
    }

    @Override
    protected void initData() {
        WelfareH5SDK.getSDK().requestDevicePermission(() -> {
        });
    }

    @Override
    protected void initView() {
        policyTv = findViewByIdStr("tv_login_user_protocol");
        forgetTv = findViewByIdStr("tv_account_login_forget");
        loginBtn = findViewByIdStr("btn_account_login");
        accountEt = findViewByIdStr("et_account_login_account");
        passwordEt = findViewByIdStr("et_account_login_password");
        accountMoreIv = findViewByIdStr("sdk7477_login_account_more");
        switchRegisterLl = findViewByIdStr("ll_switch_register");
        switchPhoneLl = findViewByIdStr("ll_switch_phone_login");

        loginBtn.setOnClickListener(this);
        switchRegisterLl.setOnClickListener(this);
        switchPhoneLl.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        accountMoreIv.setOnClickListener(this);


        // Tapping the background hides the soft keyboard.
        View bg = findViewByIdStr("login_frag_bg");
        bg.setOnClickListener(v -> KeyBoardUtil.hideSystemKeyBoard(getActivity(), v));

        // Order matters: initListPopupWindow fills list before the prefill below reads it, and
        // initEyeBtn assigns pwdEye before initClearBtn's watchers and initial check use it.
        initListPopupWindow();
        initEyeBtn();
        initClearBtn();
        initUserProtocol();

        // When both saved keys are non-empty, the fields come from the newest history entry and
        // its last-login password. Otherwise RemeberAccountUtil.readAccount runs and the two keys
        // are read again. The watchers are already installed, so these setText calls also update
        // the clear and eye icons.
        String ac = SPUtil.get(requireActivity(), "SP_ACCOUNT", "");
        String pwd = SPUtil.get(requireActivity(), "SP_PWD", "");

        if(!TextUtils.isEmpty(ac) && !TextUtils.isEmpty(pwd)) {
            // With an empty history nothing is filled in, even though both saved values exist.
            if(list != null && list.size() > 0) {
                accountEt.setText(list.get(0));
                passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(0)));
            }
        } else {
            RemeberAccountUtil.readAccount(requireActivity());
            accountEt.setText(SPUtil.get(requireActivity(), "SP_ACCOUNT", ""));
            passwordEt.setText(SPUtil.get(requireActivity(), "SP_PWD", ""));
        }

    }

    /**
     * True while the password is masked; each eye tap flips it.
     */
    private boolean isHiden;
    private ImageView pwdEye;

    // Eye button toggling the password between hidden and plain text
    private void initEyeBtn() {
        pwdEye = findViewByIdStr("iv_login_account_eye");
        // The field always starts masked, so the branch below always picks the open-eye icon. The
        // icon shows open while masked and closed while plain.
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHiden = true;
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }

        pwdEye.setOnClickListener(v -> {
            if (isHiden) {
                pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Keep the cursor at the end of the text
            passwordEt.setSelection(passwordEt.getText().length());
            isHiden = !isHiden;
        });

    }

    private ImageView accountClearIv, pwdClearIv;

    // Clear buttons are shown only while the field has text
    private void initClearBtn() {
        accountClearIv = findViewByIdStr("iv_login_account_clear");
        pwdClearIv = findViewByIdStr("iv_login_pwd_clear");
        accountClearIv.setOnClickListener(v -> accountEt.setText(""));
        pwdClearIv.setOnClickListener(v -> passwordEt.setText(""));

        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is tested, so a field holding only spaces keeps its clear icon
                // hidden.
                if (TextUtils.isEmpty(getAccount())) {
                    accountClearIv.setVisibility(View.GONE);
                } else {
                    accountClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon follows the clear icon, so both disappear while the password is
                // empty.
                if (TextUtils.isEmpty(getPassword())) {
                    pwdClearIv.setVisibility(View.GONE);
                    pwdEye.setVisibility(View.GONE);
                } else {
                    pwdClearIv.setVisibility(View.VISIBLE);
                    pwdEye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watchers fire only on later edits, so the current text sets the starting visibility
        // here.
        if (TextUtils.isEmpty(getAccount())) {
            accountClearIv.setVisibility(View.GONE);
        } else {
            accountClearIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(getPassword())) {
            pwdClearIv.setVisibility(View.GONE);
            pwdEye.setVisibility(View.GONE);
        } else {
            pwdClearIv.setVisibility(View.VISIBLE);
            pwdEye.setVisibility(View.VISIBLE);
        }
    }

    private String getAccount() {
        return accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    private void initListPopupWindow() {
        mListPopupWindow = new ListPopupWindow(requireActivity());
        List<String> history = AutoLoginUtil.getHistoryList(requireActivity());
        // Caps the list at three entries: a history of 5 gives entries 0 to 2, and a history of 2
        // gives both. subList returns a view over history, not a copy.
        list = history.subList(0, history.size() < 3 ? history.size() : 3);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), RUtil.layout("sdk7477_item_text"), list);
        mListPopupWindow.setAdapter(adapter);
        mListPopupWindow.setAnchorView(accountEt);
        mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setHorizontalOffset(20);
        mListPopupWindow.setVerticalOffset(0);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireActivity(), RUtil.color("bg_color"))));
        mListPopupWindow.setModal(true);
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Picking an entry fills the account and its stored password, moves the cursor to the
            // end of the account, and closes the popup.
            accountEt.setText(list.get(position));
            passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(position)));
            accountEt.setSelection(accountEt.length());
            mListPopupWindow.dismiss();
        });
    }

    private CheckBox isAgreeCb;

    private void initUserProtocol() {
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts checked only when user_ticked_switch is false. When the switch is true,
        // the user must tick it or accept the policy dialog.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with an id looked up from a resource name.
        if (v.getId() == getViewId("tv_login_user_protocol")) {
            // Opens the policy page at the URL held in the cached app info.
            loadOtherFragment(WebPopupFragment.class.getSimpleName(), WebPopupFragment.createFragment("\u7528\u6237\u670d\u52a1\u534f\u8bae\u53ca\u9690\u79c1\u653f\u7b56\u534f\u8bae", CacheHelper.getCache().getAppInfo().getPolicy_url()));
        } else if (v.getId() == getViewId("tv_account_login_forget")) {
            loadOtherFragment(ChangePwdFragment.class.getSimpleName(), new ChangePwdFragment());
        } else if (v.getId() == getViewId("ll_switch_register")) {
            // Both switch buttons notify the event notifier before loading their fragment.
            YXNotifier.getInstance().getEventNotifier().onClickOneClickRegisterBtn();
            loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());
        } else if (v.getId() == getViewId("ll_switch_phone_login")) {
            YXNotifier.getInstance().getEventNotifier().onClickPhoneLoginBtn();
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        } else if (v.getId() == getViewId("btn_account_login")) {
            YXNotifier.getInstance().getEventNotifier().onClickNowLoginBtn();
            // The fields are read before the throttle check, so a throttled tap updates them but
            // sends nothing.
            account = accountEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();
            if (!Util.isClickAllowed()) {
                return;
            }

            // Checks run in order: empty account, empty password, lengths, consent. The first
            // failure shows a toast and stops the click.
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(account)) {
                showToast("\u8d26\u53f7\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(password)) {
                showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }

            // Both lengths must lie in 6 to 32 inclusive. A 5-character account or a 33-character
            // password is rejected, while lengths of 6 and 32 pass.
            if ((account.length() < 6 || account.length() > 32) || (password.length() < 6 || password.length() > 32)) {
                showToast("\u8d26\u53f7\u3001\u5bc6\u7801\u7684\u957f\u5ea6\u9700\u8981\u57286-32\u4f4d\u4e4b\u95f4\uff0c\u8bf7\u4fee\u6539\u518d\u767b\u5f55!");
                return;
            }

            // Without consent, PolicyAgreeDialog is shown. Its callback ticks the box and logs in,
            // so later taps skip the dialog.
            if (isAgreeCb == null || !isAgreeCb.isChecked()) {
                PolicyAgreeDialog dialog = new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    login();
                });
                dialog.show();
            } else {
                login();
            }
        } else if (v.getId() == getViewId("sdk7477_login_account_more")) {
            // With an empty history the dropdown is not shown.
            if (list.size() == 0) {
                return;
            }
            mListPopupWindow.show();
        }
    }

    private void login() {

        // canLogin is a string flag: null, empty or "false" blocks the login, and any other value,
        // such as "true", lets it proceed.
        if (TextUtils.isEmpty(CacheHelper.getCache().getCanLogin()) || CacheHelper.getCache().getCanLogin().equals("false")) {
            showToast("SDK\u672a\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u8bf7\u7a0d\u7b49\u7247\u523b...");
            return;
        }

        // Shown on the cache's current activity and dismissed in both callbacks below.
        Dialog loadingDialog = DialogUtils.createLoadingDialog(CacheHelper.getCache().getCurrentActivity());
        loadingDialog.show();

        controller.login(CacheHelper.getCache().getCurrentActivity(), account, password, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String message) {
                loadingDialog.dismiss();
                GameHelper.getGameHelper().loginFailed(message);
                showToast(message);
            }

            @Override
            public void onSuccess(LoginResult result) {
                loadingDialog.dismiss();
                // The token, uid and username go to both SPUtil storage and CacheHelper, and the
                // status is set to LOGIN, before the profile is requested.
                SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "h5sdk_token", result.token);
                SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "h5sdk_uid", result.uid);
                SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "h5sdk_username", result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setUserName(result.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);

                // The login result is passed on so that loginSuccess can build the bean after the
                // profile and any ID check.
                getUserInfo(result);
            }
        });
    }

    private void getUserInfo(LoginResult loginResult) {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int code, String message) {
                // The loading dialog was already dismissed in login's success callback, so only
                // the toast and the game notification happen here.
                showToast("message:" + message);
                // Without the user info the login is not finished: the game hears the failure.
                GameHelper.getGameHelper().loginFailed(message);
            }

            @Override
            public void onSuccess(UserInfo result) {
                // The profile is cached before the ID check, so later screens reading
                // getmUserInfo, such as the payment password screen, see it.
                CacheHelper.getCache().setmUserInfo(result);

                // Verification is required only when login_fcm is on and id_card is null or empty.
                // For example, id_card "" with the switch on opens IDVerifyFragment, while with
                // the switch off loginSuccess runs whatever id_card holds.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && (result.id_card == null || result.id_card.equals("") || result.id_card.length() < 1)) {

                    IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                    // loginSuccess runs only if IDVerifyFragment invokes this bind callback.
                    idVerifyFragment.setBindIdCardCallback(() -> loginSuccess(loginResult));

                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);

                } else {
                    loginSuccess(loginResult);
                }
            }
        });

    }

    private void loginSuccess(LoginResult result) {
        // The credentials are stored only here, so both utilities keep values only from logins
        // that reached full success.
        AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);

        RemeberAccountUtil.saveAccount(CacheHelper.getCache().getCurrentActivity(), account, password);

        LoginBean bean = new LoginBean();
        bean.setAuth(result.token);
        bean.setUsername(result.username);
        // The game sees cp_uid unless it is empty. For example, cp_uid "" with uid "1001" gives
        // "1001", while cp_uid "g9" gives "g9".
        bean.setUid(TextUtils.isEmpty(result.cp_uid) ? result.uid : result.cp_uid);
        CacheHelper.getCache().setCpLoginBean(bean);

        // The game is notified before the login activity finishes.
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), bean);
        requireActivity().finish();
    }

    /**
     * When the given field gains focus, this logs the event and forces the soft keyboard open for
     * that field.
     */
    private void setFocusChangeListener(EditText et) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("onFocusChange", "onFocusChange() called with: v = [" + v + "], hasFocus = [" + hasFocus + "]");
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }
}
