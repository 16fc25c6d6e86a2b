/*
 * Collects a real name and an 18-character ID number, checks them on the device, then sends them
 * by one of four paths chosen by fromTag. REGISTER does an account registration, PHONE a
 * phone-code registration, ONECLICKREGISTER a one-click token registration, and any other tag
 * binds the ID to the current account. The three registration paths end in loginSuccess, which
 * stores the token, uid and username in SharedPreferences and the cache, hands a LoginBean to
 * GameHelper, and then calls getUserInfo. getUserInfo refreshes the cached user info and either
 * finishes the activity or calls bindIdCardCallback. The factory methods fill the arguments that
 * onCreate reads back, and initView uses fromTag to decide which buttons show and where the close
 * button goes.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.UmengVerifyHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.IDVerifyUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.SavePhoneAccountUtil;

public class IDVerifyFragment extends BaseFragment {

    /**
     * Argument key for the source tag. The tag picks both the submit path and the close behaviour.
     */
    public static final String FORMTAG = "FORMTAG";
    /**
     * Argument keys for the credentials. In the phone flow they carry the phone number and the
     * verification code.
     */
    private static final String ACCOUNT = "ACCOUNT", PASSWORD = "PASSWORD";
    /**
     * Argument key for the value passed to phoneRegister; onCreate reads it only when the tag is
     * PHONE.
     */
    private static final String CHECK_NEXT = "CHECK_NEXT";
    /**
     * Tag handed to the login fragments when the close button returns to them from this screen.
     */
    private static final String IDVERIFY = "IDVERIFY";

    public static final String ONECLICKLOGIN = "ONECLICKLOGIN";
    public static final String ONECLICKREGISTER = "ONECLICKREGISTER";

    /**
     * Tag values compared against fromTag in initView and in the submit handler.
     */
    private final String REGISTER = "REGISTER";
    private final String PHONE = "PHONE";

    /**
     * Optional. When it is set, a successful getUserInfo calls it in place of finishing the host
     * activity.
     */
    private BindIdCardCallback bindIdCardCallback;

    public void setBindIdCardCallback(BindIdCardCallback bindIdCardCallback) {
        this.bindIdCardCallback = bindIdCardCallback;
    }

    private EditText realName;
    private EditText idNum;
    private ImageView closeBtn;
    private TextView exitLoginBtn;
    private TextView idCardErrorTipTv;
    private TextView realNameErrorTipTv;
    private String account, password, checkNext;
    /**
     * Starts as "", so with no arguments the else branches apply: the exit button shows and submit
     * calls bindIdCard. A factory that is given a null tag stores null, and initView then
     * dereferences it.
     */
    private String fromTag = "";
    private String umToken = "";
    private String phone = "";

    /**
     * Set the first time the ID field gains focus with text in it and never cleared. Full format
     * checks on focus loss run only after that.
     */
    private boolean hasFocused = false;

    private boolean isRed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each getString returns null for a key the chosen factory did not put, such as the tokens
        // when newInstance was used.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FORMTAG);
            umToken = getArguments().getString(UmengVerifyHelper.UMTOKEN);
            // checkNext stays null unless the tag is PHONE, and doPhoneRegister passes it as it
            // is.
            if (fromTag != null && fromTag.equals(PHONE)) {
                checkNext = getArguments().getString(CHECK_NEXT);
            }
            phone = getArguments().getString(UmengVerifyHelper.PHONE);
        }
    }

    public static IDVerifyFragment newInstance(String account, String password, String fromTag) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT, account);
        bundle.putString(PASSWORD, password);
        bundle.putString(FORMTAG, fromTag);
        IDVerifyFragment fragment = new IDVerifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the phone under ACCOUNT and the code under PASSWORD. doPhoneRegister therefore
     * receives them as account and password.
     */
    public static IDVerifyFragment newPhoneInstance(String phone, String code, String checkNext, String fromTag) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT, phone);
        bundle.putString(PASSWORD, code);
        bundle.putString(FORMTAG, fromTag);
        bundle.putString(CHECK_NEXT, checkNext);
        IDVerifyFragment fragment = new IDVerifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used by the one-click flows. It stores only the tag, the token and the phone, so account and
     * password stay null.
     */
    public static BaseFragment createFragment(String fromTag, String umToken, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(FORMTAG, fromTag);
        bundle.putString(UmengVerifyHelper.UMTOKEN, umToken);
        bundle.putString(UmengVerifyHelper.PHONE, phone);
        IDVerifyFragment fragment = new IDVerifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        // The switch flag chooses which of the two layout names is returned and also records that
        // choice in isRed.
        isRed = CacheHelper.getCache().getSwitchBean().isCertification_red_alert();

        return isRed ? "sdk7477_display_verify_id_red" : "sdk7477_display_verify_id";
    }

    @Override
    protected void initView() {
        realName = findViewById(RUtil.id("ed_verify_name"));
        idNum = findViewById(RUtil.id("ed_verify_id_num"));
        closeBtn = findViewById(RUtil.id("btn_close"));
        exitLoginBtn = findViewById(RUtil.id("btn_exit_login"));
        idCardErrorTipTv = findViewById(RUtil.id("ed_verify_id_error_tip"));
        realNameErrorTipTv = findViewById(RUtil.id("ed_verify_name_error_tip"));
        // The close button shows for the four login or registration tags. Any other tag, such as
        // "", hides it and shows the exit-login button.
        if (fromTag.equals(REGISTER) || fromTag.equals(PHONE)
            || fromTag.equals(ONECLICKLOGIN) || fromTag.equals(ONECLICKREGISTER)) {//注册或登录过来的
            closeBtn.setVisibility(View.VISIBLE);
            exitLoginBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.GONE);
            exitLoginBtn.setVisibility(View.VISIBLE);
        }

        // Runs on both focus gain and focus loss, so leaving the name field blank shows the name
        // tip either way.
        realName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(getRealName())) {
                    setRealNameErrorTip(RUtil.string("sdk7477_verify_id_name_err_tips"));
                } else {
                    setRealNameErrorTip("");
                }
            }
        });

        idNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty ID shows the "null" tip whether focus is gained or lost.
                if (TextUtils.isEmpty(getIdNum())) {
                    setIdCardErrorTip(RUtil.string("sdk7477_verify_id_num_null_tips"));
                } else {
                    if (hasFocus) {
                        hasFocused = true;
                        setIdCardErrorTip("");
                    } else if (hasFocused) {
                        // On focus loss the length is checked before the checksum, so a
                        // 17-character entry gets the length tip and not the format tip.
                        if (idNum.getText().toString().length() != 18) {
                            setIdCardErrorTip(RUtil.string("sdk7477_verify_id_num_format_18_err_tips"));
                        } else if (!IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                            setIdCardErrorTip(RUtil.string("sdk7477_verify_id_num_format_err_tips"));
                        } else {
                            setIdCardErrorTip("");
                        }
                    } else {
                        setIdCardErrorTip("");
                    }
                }
            }
        });

        // Live check while typing. Below 16 characters the tip is cleared, so no error appears in
        // the middle of typing.
        idNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int idNumLength = getIdNum().length();
                // Example: 16 or 17 characters show the format error, and 18 characters pass only
                // if judgeId accepts them. A 19-character paste also shows the error.
                if (idNumLength >= 16) {
                    if (TextUtils.isEmpty(getIdNum())
                        || idNum.getText().toString().length() != 18) {
                        setIdCardErrorTip("身份证号格式不正确");
                    } else if (!IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                        setIdCardErrorTip("身份证号格式不正确");
                    } else {
                        setIdCardErrorTip("");
                    }
                } else {
                    setIdCardErrorTip("");
                }
            }
        });

        // Submit handler. It reports the event, clears both tips, checks the fields in order and
        // stops at the first failure, then dispatches on fromTag.
        findViewById(RUtil.id("btn_certification")).setOnClickListener(v -> {
            YXNotifier.getInstance().getEventNotifier().onClickRealNameVerifyBtn();
            // The analytics event is sent at most once while the cache reports a first game open,
            // because the flag is set right after the report.
            if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstClickAuthentication()) {
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_SMRZ);
                CacheHelper.getCache().setFirstClickAuthentication(true);
            }

            setIdCardErrorTip("");
            setRealNameErrorTip("");
            if (TextUtils.isEmpty(getRealName())) {
                setRealNameErrorTip(RUtil.string("sdk7477_verify_id_name_err_tips"));
                showToast(RUtil.string("sdk7477_verify_id_name_err_tips"));
                return;
            }
            if (TextUtils.isEmpty(getIdNum())) {
                setIdCardErrorTip(RUtil.string("sdk7477_verify_id_num_null_tips"));
                showToast(RUtil.string("sdk7477_verify_id_num_null_tips"));
                return;
            }
            if (getIdNum().length() != 18) {
                setIdCardErrorTip(RUtil.string("sdk7477_verify_id_num_format_18_err_tips"));
                showToast(RUtil.string("sdk7477_verify_id_num_format_18_err_tips"));
                return;
            }
            // The number is upper-cased before judgeId, so a lowercase letter in the input is
            // checked in its upper-case form.
            if (!IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                setIdCardErrorTip(RUtil.string("sdk7477_verify_id_num_format_err_tips"));
                showToast(RUtil.string("sdk7477_verify_id_num_format_err_tips"));
                return;
            }
            // ONECLICKLOGIN has no branch of its own, so it falls into bindIdCard together with ""
            // and any unknown tag.
            if (fromTag.equals(REGISTER)) {
                doRegister(account, password, getIdNum(), getRealName());
            } else if (fromTag.equals(PHONE)) {
                doPhoneRegister(account, password);
            } else if (fromTag.equals(ONECLICKREGISTER)) {
                umPhoneRegister(phone, umToken, getRealName(), getIdNum());
            } else {
                bindIdCard(getIdNum(), getRealName());
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the phone login screen with the phone and code it was given, tagged
                // IDVERIFY so that screen knows where it came from.
                if (fromTag.equals(PHONE)) {
                    //手机登录
                    PhoneLoginFragment fragment = PhoneLoginFragment.newInstance(account, password, IDVERIFY);
                    loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), fragment);
                } else if (fromTag.equals(ONECLICKLOGIN) || fromTag.equals(ONECLICKREGISTER)) {
                    // The activity is finished before the one-click page is opened with the
                    // fragment's context.
                    requireActivity().finish();
                    UmengVerifyHelper.getInstance().openOneClickLoginPage(getContext(), null);
                } else {
                    //账号登录
                    RegisterFragment fragment = RegisterFragment.newInstance(account, password, IDVERIFY);
                    loadOtherFragment(RegisterFragment.class.getSimpleName(), fragment);
                }
            }
        });

        exitLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the SDK account first and then closes the host activity.
                WelfareH5SDK.getSDK().switchAccount(requireActivity());
                requireActivity().finish();
            }
        });
        // Tapping the background hides the soft keyboard.
        findViewByIdStr("id_verify_bg").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
            }
        });
    }

    public String getRealName() {
        // Trimmed, so input made only of spaces counts as empty in the checks above.
        return realName.getText().toString().trim();
    }

    public String getIdNum() {
        return idNum.getText().toString().trim();
    }

    @Override
    protected void initData() {
        // Sets the host's isInterceptDown flag only when the host is a BaseFragmentActivity; other
        // hosts are left unchanged.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }


    private void doRegister(String account, String password, String idCard, String realName) {
        LogUtils.d("doRegister() : account = [" + account + "], idCard = [" + idCard + "], realName = [" + realName + "]");
        // The loading dialog is dismissed in both callbacks, so it never stays open after a reply.
        Dialog loadingDialog = DialogUtils.createLoadingDialog(getContext());
        loadingDialog.show();

        WelfareController controller = new WelfareController();
        controller.accountRegister(getContext(), account, password, idCard, realName, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String msg) {
                LogUtils.i("注册失败 code " + code + " msg " + msg);
                loadingDialog.dismiss();
                // On failure the server message goes to GameHelper, to a toast and to the tip
                // under the ID field.
                GameHelper.getGameHelper().loginFailed(msg);
                showToast(getContext(), msg);
                setIdCardErrorTip(msg);
            }

            @Override
            public void onSuccess(LoginResult response) {
                LogUtils.i("注册成功！ " + response.toString());
                loadingDialog.dismiss();
                // Saves the entered credentials for automatic login before the login state is
                // written.
                AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);

                // The login status records which registration path succeeded. The other two paths
                // set REGISTER_PHONE and REGISTER_ONECLICK.
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ACCOUNT);
                loginSuccess(response);
            }
        });
    }


    private void doPhoneRegister(String phone, String code) {
        LogUtils.d("doPhoneRegister() called with: phone = [" + phone + "], code = [" + code + "]");
        Dialog loadingDialog = DialogUtils.createLoadingDialog(getContext());
        loadingDialog.show();
        WelfareController controller = new WelfareController();
        // The ID and name are read from the fields at request time, not passed in as arguments.
        controller.phoneRegister(getContext(), phone, code, getIdNum(), getRealName(), checkNext, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String msg) {
                LogUtils.i("注册失败 code " + code + " msg " + msg);
                loadingDialog.dismiss();
                // Unlike doRegister, this failure path shows no toast; the message appears only
                // under the ID field.
                GameHelper.getGameHelper().loginFailed(msg);
                setIdCardErrorTip(msg);
            }

            @Override
            public void onSuccess(LoginResult response) {
                LogUtils.i("注册成功！ " + response.toString());
                loadingDialog.dismiss();
                SavePhoneAccountUtil.savePhoneInfo(requireActivity(), phone);

                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_PHONE);
                // Also saves the phone under SP_PHONE_NUM, in addition to savePhoneInfo.
                SPUtil.save(requireActivity(), "SP_PHONE_NUM", phone);
                loginSuccess(response);
            }
        });
    }

    private void umPhoneRegister(String phone, String token, String realName, String idcard) {
        LogUtils.d("phoneRegister() called with: phone = [" + phone + "]");
        Dialog loadingDialog = DialogUtils.createLoadingDialog(getContext());
        loadingDialog.show();
        // Sends the one-click token together with the name and ID, using the activity held in the
        // cache as the context.
        controller.phoneRegIdentify(CacheHelper.getCache().getCurrentActivity(), phone, token, realName, idcard, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String msg) {
                LogUtils.i("umPhoneRegister 注册失败 code " + code + " msg " + msg);

                loadingDialog.dismiss();
                GameHelper.getGameHelper().loginFailed(msg);
                setIdCardErrorTip(msg);
            }

            @Override
            public void onSuccess(LoginResult response) {
                LogUtils.i("umPhoneRegister 注册成功！ " + response.toString());
                loadingDialog.dismiss();
                SavePhoneAccountUtil.savePhoneInfo(requireActivity(), phone);
                // Records in SharedPreferences that a one-click registration succeeded.
                SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "UM_ONECLICK_LOGIN_SUCCESS", true);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ONECLICK);
                loginSuccess(response);
            }
        });
    }


    /**
     * Implemented by a host that wants to continue its own flow after binding, instead of the
     * activity closing.
     */
    public interface BindIdCardCallback {
        void onSuccess();
    }

    private void bindIdCard(String idCard, String realName) {
        LogUtils.d("bindIdCard() idCard: " + idCard + " realName: " + realName);
        // No loading dialog is shown here. On failure only the tip under the ID field changes.
        controller.bindIdCard(getContext(), idCard, realName, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e("实名认证失败 code " + code + " msg " + msg);
                setIdCardErrorTip(msg);
            }

            @Override
            public void onSuccess(Object response) {
                LogUtils.i("实名认证成功 " + response.toString());
                showToast(getContext(), "实名认证成功！");
                // After binding, the user info is fetched again so the cached account reflects the
                // new real-name state.
                getUserInfo();
            }
        });
    }

    private void getUserInfo() {
        // Shared last step of both the bind path and the registration path.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int code, String msg) {
                showToast(getContext(), "message:" + msg);
            }

            @Override
            public void onSuccess(UserInfo response) {
                CacheHelper.getCache().setmUserInfo(response);
                // Only the bind path can carry ONECLICKLOGIN, so a one-click login reports success
                // to the game here. The registration paths have already reported it in
                // loginSuccess.
                if (fromTag.equals(ONECLICKLOGIN)) {
                    GameHelper.getGameHelper().loginSuccess(getActivity(), CacheHelper.getCache().getCpLoginBean());
                }
                // With no callback set, the host activity is closed; otherwise the callback
                // decides what happens next.
                if (bindIdCardCallback == null) {
                    requireActivity().finish();
                } else {
                    bindIdCardCallback.onSuccess();
                }
            }
        });
    }

    private void loginSuccess(LoginResult response) {
        // The same values are written to SharedPreferences and to the cache, so both hold the new
        // session.
        SPUtil.save(getContext(), "h5sdk_token", response.token);
        SPUtil.save(getContext(), "h5sdk_uid", response.uid);
        SPUtil.save(getContext(), "h5sdk_username", response.username);

        CacheHelper.getCache().setToken(response.token);
        CacheHelper.getCache().setUid(response.uid);
        CacheHelper.getCache().setUserName(response.username);
        LoginBean cpLoginBean = new LoginBean();
        cpLoginBean.setAuth(response.token);
        cpLoginBean.setUsername(response.username);
        // The uid given to the game prefers cp_uid. Example: cp_uid "" and uid "123" give "123".
        cpLoginBean.setUid(TextUtils.isEmpty(response.cp_uid) ? response.uid : response.cp_uid);
        CacheHelper.getCache().setCpLoginBean(cpLoginBean);

        GameHelper.getGameHelper().loginSuccess(getActivity(), cpLoginBean);

        // Ends by refreshing the user info, which then closes the screen or calls the callback.
        getUserInfo();
    }

    private void showToast(final Context context, final String msg) {
        // A null context means there is nowhere to show the toast, so the call is skipped and
        // logged.
        if (context == null) {
            LogUtils.d("context 为空，此次toast不执行");
            return;
        }
        // Posting to the main looper shows the toast on the main thread, even when the network
        // callback runs on another thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        handler.sendEmptyMessage(1);
    }

    private void setIdCardErrorTip(int resId) {
        idCardErrorTipTv.setText(resId);
        idCardErrorTipTv.setVisibility(View.VISIBLE);
    }

    /**
     * An empty tip makes the view INVISIBLE rather than GONE, so the field keeps its layout space.
     */
    private void setIdCardErrorTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            idCardErrorTipTv.setVisibility(View.INVISIBLE);
        } else {
            idCardErrorTipTv.setText(tip);
            idCardErrorTipTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This overload shows a string resource and always makes the tip visible; it does not hide it.
     */
    private void setRealNameErrorTip(int resId) {
        realNameErrorTipTv.setText(resId);
        realNameErrorTipTv.setVisibility(View.VISIBLE);
    }

    private void setRealNameErrorTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            realNameErrorTipTv.setVisibility(View.INVISIBLE);
        } else {
            realNameErrorTipTv.setText(tip);
            realNameErrorTipTv.setVisibility(View.VISIBLE);
        }
    }
}
