/*
 * Logs the saved session in again as soon as the screen's view is created, while showing the saved
 * user name. On success the token, uid and name go to preferences and the cache, the user info is
 * fetched, and then either an ID verification screen is inserted or the game is told and the
 * activity finishes. On failure the game hears it and the login form replaces this screen. The
 * static isRunningLogin flag is shared with the switch button, so a result that arrives after a
 * switch is ignored.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * Logs the saved session in again. The switch button drops it and opens the login forms.
 */
public class AutoLoginFragment extends BaseFragment {

    /** True from the start of an auto-login until it ends or is switched away from. */
    public static boolean isRunningLogin;

    public static BaseFragment createFragment() {
        return new AutoLoginFragment();
    }

    @Override
    protected String getLayoutId() {
        return "auto_login_frag";
    }

    @Override
    protected void initView() {
        TextView accountTv = findViewByIdStr("tv_auto_login_account");
        // Shows an empty name when none was saved.
        accountTv.setText(SPUtil.get(requireActivity(), "h5sdk_username", ""));
        findViewByIdStr("btn_auto_login_switch").setOnClickListener(v -> {
            // Cleared before finishing, so callbacks still in flight return early instead of
            // touching a finished screen.
            isRunningLogin = false;
            Activity activity = requireActivity();
            activity.finish();
            // The activity is taken before finish() and passed to login with true to open the
            // login forms.
            WelfateApi.getApi().login(activity, true);
        });
    }

    @Override
    protected void initData() {
        // initData runs before initView in BaseFragment, so the flag is already true when the
        // switch button is wired.
        isRunningLogin = true;
        controller.autoLogin(requireActivity(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String message) {
                // A result that arrives after the switch button is dropped.
                if (!isRunningLogin) {
                    return;
                }
                isRunningLogin = false;
                GameHelper.getGameHelper().loginFailed(message);
                showToast(message);
                // The login form replaces this screen in the same container and is added to the
                // back stack.
                loadOtherFragment(LoginFragment.class.getSimpleName(), LoginFragment.createFragment());
            }

            @Override
            public void onSuccess(LoginResult result) {
                if (!isRunningLogin) {
                    return;
                }
                isRunningLogin = false;
                // Saving to preferences lets the next auto-login, and the name shown above, use
                // this session.
                SPUtil.save(requireActivity(), "h5sdk_token", result.token);
                SPUtil.save(requireActivity(), "h5sdk_uid", result.uid);
                SPUtil.save(requireActivity(), "h5sdk_username", result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setUserName(result.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
                getUserInfo(result);
            }
        });
    }

    private void getUserInfo(LoginResult loginResult) {
        controller.getUserInfo(requireActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int code, String message) {
                showToast("message:" + message);
                // Without the user info the login is not finished: the game hears the failure.
                GameHelper.getGameHelper().loginFailed(message);
            }

            @Override
            public void onSuccess(UserInfo result) {
                CacheHelper.getCache().setmUserInfo(result);
                // Verification is demanded only when login_fcm is on and id_card is null or empty.
                // In that case loginSuccess waits for the bind callback.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && TextUtils.isEmpty(result.id_card)) {
                    IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                    idVerifyFragment.setBindIdCardCallback(() -> loginSuccess(loginResult));
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                } else {
                    loginSuccess(loginResult);
                }
            }
        });
    }

    private void loginSuccess(LoginResult result) {
        LoginBean bean = new LoginBean();
        bean.setAuth(result.token);
        bean.setUsername(result.username);
        // The game gets cp_uid when it is set; when cp_uid is null or empty, the SDK uid is sent
        // instead.
        bean.setUid(TextUtils.isEmpty(result.cp_uid) ? result.uid : result.cp_uid);
        CacheHelper.getCache().setCpLoginBean(bean);
        // The game is told through the activity cached as current, not this SDK activity, which
        // finishes on the next line.
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), bean);
        requireActivity().finish();
    }
}
