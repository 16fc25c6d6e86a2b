/*
 * Runs a phone-number login screen where the user requests an SMS code and then signs in with the
 * number and that code. Tapping "get code" goes through sendSMSCheck, then a phone-state check,
 * then sendSMS, which starts the countdown and sets isSendSMS. Tapping login requires that flag
 * and then goes through idVerify, which leads to either phoneCodeCheck (handing off to ID
 * verification) or login, then getUserInfo, and finally loginSuccess. One lazily created loading
 * dialog is shared across these steps, and each request's callbacks dismiss it. The history popup
 * reads the list field, which updateHistoryAccList must fill before the adapter is built.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.PhoneCodeCheckBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.UmengVerifyHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.adapter.HistoryAccountListAdapter;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.SavePhoneAccountUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.lanrenia.welfareh5sdk.utils.VerifyCDT;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every clickable view it binds, and onClick tells them apart by
 * resolving each view's string id.
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the phone argument; the same string is also passed as the last argument to
     * IDVerifyFragment.newPhoneInstance in phoneCodeCheck.
     */
    private static final String PHONE = "PHONE";
    private static final String CODE = "CODE";
    /**
     * Bundle key for the fromTag argument read in onCreate.
     */
    private static final String FORMTAG = "FORMTAG";
    /**
     * Only this fromTag value makes initPhoneInfo refill the phone and code fields.
     */
    private static final String IDVERIFY = "IDVERIFY";
    // 用户协议
    private TextView policyTv;
    // 登录
    private Button phoneLoginBtn;
    // 切换小号注册
    private TextView switchRegisterTv;
    // 手机号
    private EditText phoneNumberEt;
    /**
     * Tip under the phone field; it switches between VISIBLE and INVISIBLE, so the layout keeps
     * its space when the tip is hidden.
     */
    private TextView phoneNumberTips;
    // 验证码
    private EditText codeEt;
    /**
     * Tip under the code field, shown by the code focus check and by the login button's checks.
     */
    private TextView codeTips;
    // 同意协议
    private CheckBox isAgreeCb;
    // 获取验证码
    private TextView getCodeTv;
    // 清除按钮
    private ImageView phoneClearIv;
    // 验证码清除按钮
    private ImageView codeClearIv;
    // 历史账号按钮
    private ImageView phoneHistoryIv;
    // 历史账号列表
    private ListPopupWindow listPopupWindow;
    // 历史账号容器
    private FrameLayout accountLl;
    // 一键登录
    private FrameLayout oneClickLoginFl;
    /**
     * Shared loading dialog, created on first use by idVerify or sendSMSCheck; every path through
     * the following request callbacks ends in a dismiss.
     */
    private Dialog loading;
    /**
     * Created only once, in sendSMSCheck, before the first SMS request, so sendSMS can start it;
     * onDestroy cancels it if it exists.
     */
    private VerifyCDT mVerifyCDT;
    /**
     * Holds at most 10 saved phone numbers as a subList view; updateHistoryAccList replaces the
     * whole reference on each refresh.
     */
    private List<String> list;
    /**
     * phone, code and fromTag are copied from the arguments in onCreate and stay null if no
     * arguments were set.
     */
    private String phone;
    private String code;
    private String fromTag;
    private HistoryAccountListAdapter historyAccountListAdapter;
    /**
     * Login is refused until this is true; it becomes true as soon as the phone check passes in
     * sendSMSCheck, before sendSMS reports its own result.
     */
    private boolean isSendSMS = false;

    /**
     * Copies the tapped number into the phone field, puts the cursor at its end, and closes the
     * popup.
     */
    AdapterView.OnItemClickListener onHistoryAccListClickListener = (parent, view, position, id) -> {
        // position indexes the adapter's own data list, not the list field.
        phoneNumberEt.setText(historyAccountListAdapter.getData().get(position));
        phoneNumberEt.setSelection(getPhoneNumber().length());
        listPopupWindow.dismiss();
    };

    /**
     * The number must be read from list before updateHistoryAccList replaces list; after the
     * reload, an empty list closes the popup, and the new list is handed to the adapter.
     */
    HistoryAccountListAdapter.DelItemClickListener delItemClickListener = position -> {
        SavePhoneAccountUtil.removeAccount(requireActivity(), list.get(position));
        updateHistoryAccList();
        if (list.size() <= 0) {
            listPopupWindow.dismiss();
        }
        historyAccountListAdapter.setData(list);
    };

    /**
     * Packs the three values into the arguments bundle, and onCreate unpacks them; for example,
     * newInstance(p, c, "IDVERIFY") makes initView refill both fields.
     */
    public static PhoneLoginFragment newInstance(String phone,String code,String fromTag) {
        Bundle args = new Bundle();
        args.putString(PHONE,phone);
        args.putString(CODE,code);
        args.putString(FORMTAG,fromTag);
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "login_phone_frag";
    }

    @Override
    protected void initData() {


    }

    /**
     * With null arguments all three fields stay null, so initPhoneInfo finds an empty fromTag and
     * changes nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString(PHONE);
            code = getArguments().getString(CODE);
            fromTag = getArguments().getString(FORMTAG);
        }
    }

    /**
     * Stops the countdown only if sendSMSCheck ever created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVerifyCDT != null) {
            mVerifyCDT.cancel();
        }
    }

    /**
     * Binds the views by string id and wires this fragment as their click listener; the init
     * helpers after that depend on those fields being set.
     */
    @Override
    protected void initView() {
        // Makes the host activity's window fill the screen in both directions.
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        policyTv = findViewByIdStr("tv_phone_login_user_protocol");
        phoneLoginBtn = findViewByIdStr("btn_phone_login");
        switchRegisterTv = findViewByIdStr("tv_switch_account_register");
        getCodeTv = findViewByIdStr("tv_phone_login_get_code");
        phoneNumberEt = findViewByIdStr("et_phone_login_number");
        codeEt = findViewByIdStr("et_phone_login_code");
        phoneClearIv = findViewByIdStr("iv_login_phone_clear");
        codeClearIv = findViewByIdStr("iv_login_phone_code_clear");
        phoneHistoryIv = findViewByIdStr("iv_login_phone_history");
        phoneNumberTips = findViewByIdStr("tv_phone_number_tips");
        codeTips = findViewByIdStr("tv_code_tips");
        accountLl = findViewByIdStr("ll_account");
        oneClickLoginFl = findViewByIdStr("fl_switch_oneclick_login");
        policyTv.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);
        switchRegisterTv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        phoneClearIv.setOnClickListener(this);
        codeClearIv.setOnClickListener(this);
        phoneHistoryIv.setOnClickListener(this);
        oneClickLoginFl.setOnClickListener(this);
        // The stored SP_PHONE_NUM goes first, so a number refilled from the arguments replaces it.
        setInitialAccount();
        // Runs after setInitialAccount, so when arriving from ID verification the passed phone
        // number replaces the stored one.
        initPhoneInfo();
        initServiceIv();
        initUserProtocol();
        initErrTipsTv();
        // Builds the popup now so that showHistoryListPopupWindow only has to refresh the list and
        // show it.
        initHistoryListPopWindow(accountLl);
        initOneClickLoginBtn();
    }

    /**
     * 从实名认证页返回时回填手机号和验证码
     */
    private void initPhoneInfo(){
        // Refills both fields only for the IDVERIFY tag; any other or empty tag leaves the fields
        // as they are.
        if(!TextUtils.isEmpty(fromTag)&&fromTag.equals(IDVERIFY)){
            phoneNumberEt.setText(phone);
            codeEt.setText(code);
        }

    }

    /**
     * Shows and wires exactly one service entry, picked by orientation; both entries lead to the
     * same onClick branch.
     */
    private void initServiceIv() {
        if (Util.isPortrait(requireActivity())) {
            LinearLayout portrait = findViewByIdStr("sdk7477_service_portrait_ll");
            portrait.setVisibility(View.VISIBLE);
            portrait.setOnClickListener(this);
        } else {
            LinearLayout landscape = findViewByIdStr("sdk7477_service_landscape_ll");
            landscape.setVisibility(View.VISIBLE);
            landscape.setOnClickListener(this);
        }
    }


    private void initUserProtocol() {
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts out as the opposite of user_ticked_switch: if the switch is true the box
        // is unchecked, and the user must agree through PolicyAgreeDialog.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    private void initErrTipsTv() {
        phoneNumberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty phone field shows the "enter phone" tip whenever the field gains or
                // loses focus.
                if (phoneNumberEt != null && phoneNumberEt.getText() != null && !TextUtils.isEmpty(getPhoneNumber())) {
                    // The length check runs on both gaining and losing focus, so a 7-character
                    // entry shows the format tip and a toast each time focus changes.
                    if(getPhoneNumber().length()<11){
                        phoneNumberTips.setText(RUtil.string("sdk7477_phone_input_number_format_error_tips"));
                        phoneNumberTips.setVisibility(View.VISIBLE);
                        showToast(RUtil.string("sdk7477_phone_input_number_format_error_tips"));
                    }else if (!hasFocus) {
                        WelfateApi.getApi().checkPhoneState(requireActivity(), getPhoneNumber(), new WelfareController.ResultCallback<BaseData>() {
                            @Override
                            public void onFailed(int code, String message) {
                                // Code 2 hides the tip just as success does, code 3 shows the
                                // banned text, and any other code shows the server's message.
                                if (code == 2) {
                                    phoneNumberTips.setVisibility(View.INVISIBLE);
                                } else if (code == 3) {
                                    phoneNumberTips.setText(RUtil.string("sdk7477_login_input_account_banned"));
                                    phoneNumberTips.setVisibility(View.VISIBLE);
                                } else {
                                    phoneNumberTips.setText(message);
                                    phoneNumberTips.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onSuccess(BaseData data) {
                                phoneNumberTips.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } else {
                    phoneNumberTips.setText(RUtil.string("sdk7477_login_input_account_phone_tips"));
                    phoneNumberTips.setVisibility(View.VISIBLE);
                }
            }
        });

        codeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only checks whether the phone field is empty; the code text itself is not
                // checked here.
                if (TextUtils.isEmpty(getPhoneNumber())) {
                    codeTips.setText(RUtil.string("sdk7477_login_input_account_phone_code_tips"));
                    codeTips.setVisibility(View.VISIBLE);
                } else {
                    codeTips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initHistoryListPopWindow(View anchorView) {
        // The list must be loaded first, because the adapter is built from the current list
        // reference.
        updateHistoryAccList();
        listPopupWindow = new ListPopupWindow(requireActivity());
        listPopupWindow.setAnchorView(anchorView);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Background color is looked up by resource name through RUtil.
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireActivity(), RUtil.color("bg_color"))));
        listPopupWindow.setModal(true); // 设置背景是否影响事件
        historyAccountListAdapter = new HistoryAccountListAdapter(getContext(),
                "sdk7477_pop_list_view_item",
                list,
                delItemClickListener);
        listPopupWindow.setAdapter(historyAccountListAdapter);
        listPopupWindow.setOnItemClickListener(onHistoryAccListClickListener);
    }

    /**
     * Shows the one-click login entry only when the cached switch is on; otherwise it is GONE and
     * takes up no space.
     */
    private void initOneClickLoginBtn(){
        if (CacheHelper.getCache().getSwitchBean().isPhone_one_click_login_switch()) {
            oneClickLoginFl.setVisibility(View.VISIBLE);
        } else {
            oneClickLoginFl.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the number that login() saves under SP_PHONE_NUM after a successful phone login.
     */
    private void setInitialAccount() {
        LogUtils.i("Regist======33333");
        if (SPUtil.get(requireActivity(), "SP_PHONE_NUM", "") != "") {
            phoneNumberEt.setText(SPUtil.get(requireActivity(), "SP_PHONE_NUM"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the policy page, using the URL from the cached app info, in a WebPopupFragment.
        if (id == getViewId("tv_phone_login_user_protocol")) {
            loadOtherFragment(WebPopupFragment.class.getSimpleName(),
                    WebPopupFragment.createFragment("用户服务协议及隐私保护政策",
                            CacheHelper.getCache().getAppInfo().getPolicy_url()));

        } else if (id == getViewId("tv_switch_account_register")) {
            // Both notifier events fire before the first-time reports are checked.
            YXNotifier.getInstance().getEventNotifier().onClickOneClickRegisterBtn();
            YXNotifier.getInstance().getEventNotifier().onClickAccountLoginBtn();

            // While getFirstOpenGame is true, CPS_EVENT_YJZC is reported only on the first such
            // click, because the flag set right after blocks later reports; the next block does
            // the same for CPS_EVENT_ZHDL.
            if(CacheHelper.getCache().getFirstOpenGame()&&!CacheHelper.getCache().getFirstOpenRegister()){
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_YJZC);
                CacheHelper.getCache().setFirstOpenRegister(true);
            }
            if(CacheHelper.getCache().getFirstOpenGame()&&!CacheHelper.getCache().getFirstClickAccountLogin()){
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_ZHDL);
                CacheHelper.getCache().setFirstClickAccountLogin(true);
            }

            loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());


        } else if (id == getViewId("tv_phone_login_get_code")) {
            // Both click paths continue only when Util.isClickAllowed() returns true and ignore
            // the click otherwise.
            if (!Util.isClickAllowed()) {
                return;
            }
            // Each failed check sets the tip, shows a toast, and returns before any request is
            // made.
            if (phoneNumberEt == null || phoneNumberEt.getText() == null || TextUtils.isEmpty(getPhoneNumber())) {
                phoneNumberTips.setText(RUtil.string("sdk7477_login_input_account_phone_tips"));
                phoneNumberTips.setVisibility(View.VISIBLE);
                showToast(RUtil.string("sdk7477_login_input_account_phone_tips"));
                return;
            }
            // Only a lower bound is checked, so any trimmed value of 11 or more characters passes.
            if(getPhoneNumber().length()<11){
                phoneNumberTips.setText(RUtil.string("sdk7477_phone_input_number_format_error_tips"));
                phoneNumberTips.setVisibility(View.VISIBLE);
                showToast(RUtil.string("sdk7477_phone_input_number_format_error_tips"));
                return;
            }

            phoneNumberTips.setVisibility(View.INVISIBLE);

            // When the box is unchecked, the dialog's callback ticks it and only then requests the
            // code; when it is already checked, the request goes out at once.
            if(isAgreeCb == null||!isAgreeCb.isChecked()){

                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    sendSMSCheck();
                }).show();
            }else {
                sendSMSCheck();
            }

        } else if (id == getViewId("btn_phone_login")) {
            // The notifier event and the first-time CPS_EVENT_LJDL report happen before the click
            // throttle, so they run even for clicks that are then ignored.
            YXNotifier.getInstance().getEventNotifier().onClickNowLoginBtn();

            if(CacheHelper.getCache().getFirstOpenGame()&&!CacheHelper.getCache().getFirstClickLogin()){
                AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_LJDL);
                CacheHelper.getCache().setFirstClickLogin(true);
            }

            LogUtils.e("login");
            if (!Util.isClickAllowed()) {
                return;
            }
            if (phoneNumberEt == null || phoneNumberEt.getText() == null || TextUtils.isEmpty(getPhoneNumber())) {
                phoneNumberTips.setText(RUtil.string("sdk7477_login_input_account_phone_tips"));
                phoneNumberTips.setVisibility(View.VISIBLE);
                showToast(RUtil.string("sdk7477_login_input_account_phone_tips"));
                return;
            }

            if(getPhoneNumber().length()<11){
                phoneNumberTips.setText(RUtil.string("sdk7477_phone_input_number_format_error_tips"));
                phoneNumberTips.setVisibility(View.VISIBLE);
                showToast(RUtil.string("sdk7477_phone_input_number_format_error_tips"));
                return;
            }

            // The code must be non-empty after trimming; its length is not checked.
            if (codeEt == null || codeEt.getText() == null || TextUtils.isEmpty(getCode())) {
                codeTips.setText(RUtil.string("sdk7477_login_input_account_phone_code_tips"));
                codeTips.setVisibility(View.VISIBLE);
                showToast(RUtil.string("sdk7477_login_input_account_phone_code_tips"));
                return;
            }

            // A code typed in without a successful phone check in sendSMSCheck in this fragment
            // instance is refused with the "send code" tip.
            if(!isSendSMS){
                codeTips.setText(RUtil.string("sdk7477_login_send_phone_code_tips"));
                codeTips.setVisibility(View.VISIBLE);
                showToast(RUtil.string("sdk7477_login_send_phone_code_tips"));
                return;
            }


            // All local checks passed, so both tips are hidden before agreement and the server
            // checks.
            phoneNumberTips.setVisibility(View.INVISIBLE);
            codeTips.setVisibility(View.INVISIBLE);

            // Same agreement gate as for the code request, but it continues into idVerify.
            if (isAgreeCb == null||!isAgreeCb.isChecked()) {
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    idVerify();
                }).show();

            } else {
                idVerify();
            }

        } else if (id == getViewId("iv_login_phone_clear")) {
            phoneNumberEt.setText("");

        } else if (id == getViewId("iv_login_phone_history")) {
            showHistoryListPopupWindow();

        } else if (id == getViewId("iv_login_phone_code_clear")) {
            codeEt.setText("");

        } else if (id == getViewId("sdk7477_service_landscape_ll") || id == getViewId("sdk7477_service_portrait_ll")) {
            loadOtherFragment(WebPopupFragment.class.getSimpleName(),
                    WebPopupFragment.createFragment("客服",
                            CacheHelper.getCache().getAppInfo().getKf_url()));
        } else if (id == getViewId("fl_switch_oneclick_login")) {
            // One-click login runs through the helper; when it reports that it is finished, the
            // whole login activity closes.
            UmengVerifyHelper.getInstance().openOneClickLoginPage(getContext(), new UmengVerifyHelper.UmengVerifyListener() {
                @Override
                public void onFinish() {
                    requireActivity().finish();
                }
            });
        }

    }

    /**
     * Uses the current activity from CacheHelper rather than this fragment's activity for the
     * user-info request.
     */
    private void getUserInfo(LoginBean loginBean) {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int code, String message) {
                showToast("code:" + code + ", message:" + message);
                // Without the user info the login is not finished: the game hears the failure.
                GameHelper.getGameHelper().loginFailed(message);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                CacheHelper.getCache().setmUserInfo(userInfo);
                // With login_fcm on and no id_card, the game hears the login only after ID
                // verification. Otherwise it hears it now and the login activity ends.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && TextUtils.isEmpty(userInfo.id_card)) {
                    IDVerifyFragment fragment = new IDVerifyFragment();
                    fragment.setBindIdCardCallback(() -> loginSuccess(loginBean));
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), fragment);
                } else {
                    loginSuccess(loginBean);
                }
            }
        });
    }

    /**
     * Hands the login bean to the game and closes the hosting activity, which also removes this
     * fragment.
     */
    private void loginSuccess(LoginBean loginBean) {
        GameHelper.getGameHelper().loginSuccess(getActivity(), loginBean);
        requireActivity().finish();
    }

    /**
     * Checks the phone state again at login time and then picks the route; the loading dialog
     * stays up until the chosen request ends.
     */
    private void idVerify() {
        if (loading == null) {
            loading = DialogUtils.createLoadingDialog(requireActivity());
        }
        loading.show();
        WelfateApi.getApi().checkPhoneState(requireActivity(), getPhoneNumber(), new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onFailed(int code, String message) {
                // Code 2 goes straight to login() without phoneCodeCheck, even when regster_fcm is
                // on; any other failure ends the attempt and reports it to the game.
                if (code == 2) {
                    login();
                } else {
                    loading.dismiss();
                    GameHelper.getGameHelper().loginFailed(message);
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(BaseData data) {
                // With regster_fcm on, a successful check goes to phoneCodeCheck, and this
                // fragment does not call login() on that path.
                if(CacheHelper.getCache().getSwitchBean().isRegster_fcm()){
                    phoneCodeCheck();
                } else {
                    login();
                }
            }
        });
    }

    private void phoneCodeCheck() {
        // Sends the trimmed phone and code with the fixed type "1".
        controller.phoneCodeCheck(requireActivity(),
                getPhoneNumber(),
                getCode(),
                "1",
                new WelfareController.ResultCallback<PhoneCodeCheckBean>() {
            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                showToast(message);
            }

            @Override
            public void onSuccess(PhoneCodeCheckBean data) {
                loading.dismiss();
                // Passes the phone, the code, the server's checkNext value and the PHONE tag to
                // the ID verification screen.
                IDVerifyFragment fragment = IDVerifyFragment.newPhoneInstance(getPhoneNumber(),getCode(),data.getCheckNext(),PHONE);

                loadOtherFragment(IDVerifyFragment.class.getSimpleName(),fragment);
            }
        });
    }

    /**
     * Signs in with the trimmed phone and code; on success it saves the session before it asks for
     * user info.
     */
    private void login() {
        controller.phoneLogin(requireActivity(),
                getPhoneNumber(),
                getCode(),
                new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String error) {
                // A failed login is reported to the game as well as to the user.
                loading.dismiss();
                GameHelper.getGameHelper().loginFailed(error);
                showToast(error);
            }

            @Override
            public void onSuccess(LoginResult result) {
                loading.dismiss();
                showToast("登录成功");
                LogUtils.i(result.toString() + "PhoneLogin=========");
                // Token, uid and username go both to SPUtil storage and to CacheHelper, so they
                // are available in memory and in storage.
                SPUtil.save(requireActivity(), "h5sdk_token", result.token);
                SPUtil.save(requireActivity(), "h5sdk_uid", result.uid);
                SPUtil.save(requireActivity(), "h5sdk_username", result.username);
                // Saved here so that setInitialAccount prefills this number next time.
                SPUtil.save(requireActivity(), "SP_PHONE_NUM", getPhoneNumber());
                SPUtil.save(requireActivity(), "LAST_LOGIN_ACCOUNT", result.username);
                // The last login is now a phone login, so the stored password is cleared.
                SPUtil.save(requireActivity(), "LAST_LOGIN_PWD", "");
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setUserName(result.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.PHONE);
                // Adds the number to the history that updateHistoryAccList reads for the popup.
                SavePhoneAccountUtil.savePhoneInfo(requireActivity(), getPhoneNumber());
                LoginBean loginBean = new LoginBean();
                loginBean.setAuth(result.token);
                loginBean.setUsername(result.username);
                // Uses cp_uid when it is non-empty; when cp_uid is null or empty, the plain uid is
                // used instead.
                loginBean.setUid(TextUtils.isEmpty(result.cp_uid) ? result.uid : result.cp_uid);
                // The same bean is kept in the cache and passed on to getUserInfo, and from there
                // to loginSuccess.
                CacheHelper.getCache().setCpLoginBean(loginBean);
                // getUserInfo tells the game once the ID-card step is settled.
                getUserInfo(loginBean);
            }
        });
    }

    /**
     * type is passed through unchanged; sendSMSCheck picks "1" or "2".
     */
    private void sendSMS(String type) {
        // 发送短信
        controller.sendSMS(requireActivity(), getPhoneNumber(), type, "+86", new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onFailed(int code, String message) {
                // A failed send only closes the dialog and shows the message; isSendSMS has
                // already been set by then.
                loading.dismiss();
                showToast("message:" + message);
            }

            @Override
            public void onSuccess(BaseData result) {
                showToast("发送成功");
                // mVerifyCDT is not null here, because sendSMSCheck creates it before starting the
                // request.
                mVerifyCDT.startCDT();
                loading.dismiss();
            }
        });
    }

    /**
     * Builds the popup if needed, reloads the list, and shows it only when at least one number is
     * saved.
     */
    private void showHistoryListPopupWindow() {
        if (listPopupWindow == null) {
            initHistoryListPopWindow(accountLl);
        }
        updateHistoryAccList();
        if (this.list.size() != 0) {
            listPopupWindow.show();
        }
    }

    /**
     * Trims spaces, so a padded entry is measured and sent without them; it assumes initView has
     * already bound phoneNumberEt.
     */
    private String getPhoneNumber() {
        return phoneNumberEt.getText().toString().trim();
    }

    /**
     * Trims spaces from the code in the same way; it assumes codeEt is bound.
     */
    private String getCode() {
        return codeEt.getText().toString().trim();
    }

    /**
     * Shows the loading dialog, makes sure the countdown exists, and checks the phone before
     * sending any SMS.
     */
    private void sendSMSCheck() {
        if (loading == null) {
            loading = DialogUtils.createLoadingDialog(requireActivity());
        }
        loading.show();
        if (mVerifyCDT == null) {
            // Built once and tied to the phone, code and get-code views; later requests reuse the
            // same instance.
            mVerifyCDT = new VerifyCDT(60000, 1000);
            mVerifyCDT.initWidget(requireActivity(), phoneNumberEt, codeEt, getCodeTv);
        }
        // 检验手机号
        WelfateApi.getApi().checkPhoneState(requireActivity(), getPhoneNumber(), new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onFailed(int code, String message) {
                // Code 2 sends with type "2" no matter what the switch says; any other failure
                // closes the dialog and sends nothing.
                if (code == 2) {
                    isSendSMS = true;
                    sendSMS("2");
                } else {
                    loading.dismiss();
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(BaseData data) {
                isSendSMS = true;
                // On success, the regster_fcm switch picks the type: "1" when it is on, "2" when
                // it is off.
                if (CacheHelper.getCache().getSwitchBean().isRegster_fcm()) {
                    sendSMS("1");
                } else {
                    sendSMS("2");
                }
            }
        });
    }

    // 最多取前10条历史账号
    private void updateHistoryAccList() {
        ArrayList<String> list = SavePhoneAccountUtil.getHistoryList(requireActivity());
        // Caps the list at 10: fourteen saved numbers give the first 10, and three give all 3.
        this.list = list.subList(0, list.size() >= 10 ? 10 : list.size());
    }
}
