/*
 * Runs the one-click phone login flow on top of the UMVerifyHelper SDK and falls back to the
 * account register page when that flow fails. initSDK creates the SDK helper with a token
 * listener, and openOneClickLoginPage styles the page and asks for a token. A token is sent to the
 * server through loginVerify. A login result is stored by loginSuccess, then getUserInfo either
 * opens the ID verify page or reports success through GameHelper. Server code 114 sends the flow
 * to phone registration instead. The singleton shares mAuthHelper, which needs initSDK first, and
 * umengVerifyListener, which stops the register page from opening while it is held.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.IDVerifyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebPopupFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengVerifyHelper {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built instance
	 * to another thread.
	 */
	private static volatile UmengVerifyHelper INSTANCE;
	/**
	 * Stays null until initSDK runs, and every public method except getInstance and preInit
	 * dereferences it.
	 */
	private UMVerifyHelper mAuthHelper;
	/**
	 * Set by openOneClickLoginPage and cleared by closeOneClickLoginPage. While it is non-null,
	 * switchRegisterPage returns without opening anything, so the caller's onFinish owns what
	 * happens next.
	 */
	private UmengVerifyListener umengVerifyListener;
	protected WelfareController controller = new WelfareController();

	/**
	 * The two ONECLICK values are sent as IDVerifyFragment.FORMTAG to mark which flow opened the
	 * ID page. PHONE and UMTOKEN are the intent extra keys for the matching values.
	 */
	public static final String ONECLICKLOGIN = "ONECLICKLOGIN";
	public static final String ONECLICKREGISTER = "ONECLICKREGISTER";
	public static final String PHONE = "PHONE";
	public static final String UMTOKEN = "UMTOKEN";

	/**
	 * Runs on the current activity's UI thread. When called from another thread, the listener is
	 * cleared only when the posted runnable runs, not before this method returns.
	 */
	private void closeOneClickLoginPage() {
		CacheHelper.getCache().getCurrentActivity().runOnUiThread(() -> {
			mAuthHelper.hideLoginLoading();
			mAuthHelper.quitLoginPage();
			umengVerifyListener = null;
		});
	}

	/**
	 * With notifyFinish true and a listener present, onFinish fires before the page closes.
	 * Otherwise the page just closes.
	 */
	private void closeOneClickLoginPage(boolean notifyFinish) {
		if (notifyFinish && umengVerifyListener != null) {
			umengVerifyListener.onFinish();
			closeOneClickLoginPage();
		} else {
			closeOneClickLoginPage();
		}
	}

	/**
	 * DCL单例--双重检查锁定
	 */
	public static UmengVerifyHelper getInstance() {
		if (INSTANCE == null) {
			synchronized (DialogHelper.class) {
				if (INSTANCE == null) {
					INSTANCE = new UmengVerifyHelper();
				}
			}
		}
		return INSTANCE;
	}

	private void getUserInfo(LoginResult loginResult, String umToken, String loginType) {
		// On failure this reports the error, tries the register page and closes without onFinish.
		// On success it stores the user info first, so later steps read the fresh record.
		controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
			@Override
			public void onFailed(int code, String message) {
				showToast("message:" + message);
				GameHelper.getGameHelper().loginFailed(message);
				switchRegisterPage();
				closeOneClickLoginPage(false);
			}

			@Override
			public void onSuccess(UserInfo userInfo) {
				CacheHelper.getCache().setmUserInfo(userInfo);
				if (loginType.equals("login")) {
					// Only a "login" result can be diverted here. It needs the login_fcm switch on
					// and an empty id_card, and then the game hears of the login only after the ID
					// verify page.
					if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && TextUtils.isEmpty(userInfo.id_card)) {
						LoginBean loginBean = new LoginBean();
						loginBean.setAuth(loginResult.token);
						loginBean.setUsername(loginResult.username);
						// Prefers cp_uid and falls back to uid; for example, cp_uid "" and uid
						// "42" give uid "42".
						loginBean.setUid(TextUtils.isEmpty(loginResult.cp_uid) ? loginResult.uid : loginResult.cp_uid);
						CacheHelper.getCache().setCpLoginBean(loginBean);
						openIDVerifyPage(ONECLICKLOGIN, umToken, "");
					} else {
						getUserInfoSuccess(loginResult);
					}
				} else {
					getUserInfoSuccess(loginResult);
				}
				// Runs after either branch, so the page closes with onFinish even while the ID
				// verify page is opening.
				closeOneClickLoginPage(true);
			}
		});
	}

	/**
	 * Builds the same LoginBean as the ID-verify branch, stores it, then reports login success to
	 * the game with the current activity.
	 */
	private void getUserInfoSuccess(LoginResult loginResult) {
		LoginBean loginBean = new LoginBean();
		loginBean.setAuth(loginResult.token);
		loginBean.setUsername(loginResult.username);
		loginBean.setUid(TextUtils.isEmpty(loginResult.cp_uid) ? loginResult.uid : loginResult.cp_uid);
		CacheHelper.getCache().setCpLoginBean(loginBean);
		GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), loginBean);
	}

	/**
	 * The server message from the 114 failure is passed on as the phone value. If isRegster_fcm is
	 * on, the ID verify page collects the rest; otherwise registration is sent with an empty real
	 * name and ID card.
	 */
	private void gotoPhoneLogin(String message, String umToken) {
		if (CacheHelper.getCache().getSwitchBean().isRegster_fcm()) {
			// The page is closed with onFinish before the ID page opens. The else branch leaves
			// the page open until phoneRegister gets a result.
			closeOneClickLoginPage(true);
			openIDVerifyPage(ONECLICKREGISTER, umToken, message);
		} else {
			phoneRegister(message, umToken, "", "");
		}
	}

	private void initVerifyClickListener() {
		mAuthHelper.setUIClickListener((code, context, jsonString) -> {
			LogUtils.d(TAG, "onClick() called with: code = [" + code + "], jsonString = [" + jsonString + "]");
			JSONObject jsonObj = null;
			try {
				// An empty payload leaves jsonObj null. Only the 700004 case reads it, and that
				// case returns early on null.
				if (!TextUtils.isEmpty(jsonString)) {
					jsonObj = new JSONObject(jsonString);
				}
				switch (code) {
					case "700001": //[700001]：用户点击切换
						// This call is made before closeOneClickLoginPage clears the listener, so
						// the register page opens only when no listener was given.
						switchRegisterPage();
						closeOneClickLoginPage(false);
						break;

					case "700000":
						break;

					case "700002":

						break;

					case "700003":

						break;

					case "700004": //[700004]：用户点击协议

						if (jsonObj == null) return;

						// getString throws JSONException when "name" or "url" is missing, and the
						// empty catch below drops it silently.
						LogUtils.e(TAG, "\u70b9\u51fb\u534f\u8bae\uff0cname: " + jsonObj.getString("name") + ", url: " + jsonObj.getString("url"));
						break;

					default:

						break;
				}
			} catch (JSONException e) {

			}
		});
	}

	private void initVerifyUI() {
		// Masks uiMode to its night bits, so night mode gives grey 0xFF999999 text and any other
		// mode gives black.
		boolean isDarkMode = (RUtil.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		int textColor = isDarkMode ? 0xFF999999 : 0xFF000000;
		LogUtils.i("initVerifyUI====" + isDarkMode);
		Activity currentActivity = CacheHelper.getCache().getCurrentActivity();
		// Reuses the activity's requested orientation so the auth page matches the game's
		// landscape or portrait lock.
		int orientation = currentActivity.getRequestedOrientation(); // 获取手机方向 (横屏 还是 竖屏)
		// The vertical offsets stack inside the 304-high dialog: logo 0–56, number 56, slogan 88,
		// button 110–150, switch 158, privacy 190.
		UMAuthUIConfig.Builder builder = new UMAuthUIConfig.Builder()
				.setScreenOrientation(orientation)
				.setAppPrivacyOne("\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u53ca\u9690\u79c1\u4fdd\u62a4\u653f\u7b56\u300b", CacheHelper.getCache().getAppInfo().getPolicy_url())
				.setVendorPrivacyPrefix("\u300a")
				.setVendorPrivacySuffix("\u300b")
				.setNavTextColor(currentActivity.getResources().getColor(RUtil.color("sdk7477_oneclick_login_title_color")))
				.setNavText("")
				.setLogoOffsetY(0)
				.setLogoImgPath("sdk7477_oneclick_user_icon")
				.setLogoHeight(56)
				.setLogoWidth(56)
				.setLogoScaleType(ImageView.ScaleType.FIT_CENTER)
				.setNumFieldOffsetY(56)
				.setNumberSize(18)
				.setNumberColor(textColor)
				.setSloganOffsetY(88)
				.setSloganTextSize(12)
				.setLogBtnOffsetY(110)
				.setLogBtnHeight(40)
				.setLogBtnWidth(255)
				.setLogBtnText("\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55")
				.setLogBtnBackgroundPath("oneclick_login_btn_bg")
				.setSwitchOffsetY(158)
				.setSwitchAccText("\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55")
				.setPrivacyOffsetY(190)
				.setSwitchAccTextColor(textColor)
				.setDialogHeight(304)
				.setDialogWidth(315)
				.setPrivacyBefore("\u540c\u610f")
				.setAppPrivacyColor(textColor, textColor)
				.setUncheckedImgPath("sdk7477_ic_protocol_unchecked")
				.setCheckedImgPath("sdk7477_ic_protocol_checked")
				.setNavReturnImgPath("close_btn_oneclick_login")
				.setPageBackgroundDrawable(currentActivity.getDrawable(RUtil.drawable("sdk7477_display_bg")));
		// Rebuilt on every openOneClickLoginPage call, so a change of night mode or orientation is
		// picked up on the next open.
		mAuthHelper.setAuthUIConfig(builder.create());
	}

	/**
	 * Writes token, uid, username and a success flag to SPUtil, then the same values to
	 * CacheHelper. It sets the status from loginType and only then starts the user info request.
	 */
	private void loginSuccess(LoginResult loginResult, String umToken, String loginType) {
		// 保存一些信息到SP中
		SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "h5sdk_token", loginResult.token);
		SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "h5sdk_uid", loginResult.uid);
		SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "h5sdk_username", loginResult.username);
		SPUtil.save(CacheHelper.getCache().getCurrentActivity(), "UM_ONECLICK_LOGIN_SUCCESS", true); //umeng一键登录成功标记

		// 保存到CacheHelper
		CacheHelper.getCache().setToken(loginResult.token);
		CacheHelper.getCache().setUid(loginResult.uid);
		CacheHelper.getCache().setUserName(loginResult.username);
		// A "register" result gets REGISTER_ONECLICK and any other value gets LOGIN. That same
		// loginType later decides whether getUserInfo may open the ID page.
		if (loginType.equals("register")) {
			CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ONECLICK);
		} else {
			CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
		}

		getUserInfo(loginResult, umToken, loginType);
	}

	private void loginVerify(String token) {
		controller.umengOneClickLogin(CacheHelper.getCache().getCurrentActivity(), token, new WelfareController.ResultCallback<LoginResult>() {
			@Override
			public void onFailed(int code, String message) {
				// Code 114 hands the server message and this token to phone registration. Any
				// other failure is reported and only hides the loading spinner, so the auth page
				// stays open.
				if (code == 114) {
					gotoPhoneLogin(message, token);
				} else {
					GameHelper.getGameHelper().loginFailed(message);
					showToast(message);
					mAuthHelper.hideLoginLoading();
				}
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				loginSuccess(loginResult, token, "login");
			}
		});
	}

	/*打开身份验证页*/
	private void openIDVerifyPage(String formTag, String umToken, String phone) {
		// Opens SDKActivity hosting IDVerifyFragment, chosen by the fragment's simple class name.
		// It passes the form tag, token and phone as extras and cannot be cancelled.
		String tag = IDVerifyFragment.class.getSimpleName();
		Intent intent = new Intent(CacheHelper.getCache().getCurrentActivity(), SDKActivity.class);
		intent.putExtra("fragment_tag", tag);
		intent.putExtra(IDVerifyFragment.FORMTAG, formTag);
		intent.putExtra(UMTOKEN, umToken);
		intent.putExtra(PHONE, phone);
		intent.putExtra("cancelable", false);
		intent.putExtra("is_fullscreen", true);
		CacheHelper.getCache().getCurrentActivity().startActivity(intent);
	}

	private void openPolicyUrl(String name, String url) {
		String tag = WebPopupFragment.class.getSimpleName();
		// Unlike the other pages this one is cancelable, and it passes the agreement's name as the
		// title along with its url.
		Intent intent = new Intent(CacheHelper.getCache().getCurrentActivity(), SDKActivity.class);
		intent.putExtra("fragment_tag", tag);
		intent.putExtra("cancelable", true);
		intent.putExtra("is_fullscreen", true);
		intent.putExtra("title", name);
		intent.putExtra("url", url);

		CacheHelper.getCache().getCurrentActivity().startActivity(intent);
	}

	private void phoneRegister(String phoneNum, String umToken, String realName, String idCard) {
		// Success goes through loginSuccess as "register", so getUserInfo skips the ID-card check.
		// Failure opens the register page and then closes with onFinish.
		controller.phoneRegIdentify(CacheHelper.getCache().getCurrentActivity(), phoneNum, umToken, realName, idCard, new WelfareController.ResultCallback<LoginResult>() {
			@Override
			public void onFailed(int code, String message) {
				GameHelper.getGameHelper().loginFailed(message);
				showToast(message);

				switchRegisterPage();
				closeOneClickLoginPage(true);
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				loginSuccess(loginResult, umToken, "register");
			}
		});
	}

	private void setFullscreen() {
		Activity currentActivity = CacheHelper.getCache().getCurrentActivity();
		// Lets the layout extend under the status bar and hides it.
		currentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = currentActivity.getWindow().getAttributes();
		// layoutInDisplayCutoutMode exists only from API 28, so older devices get just the
		// visibility flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		currentActivity.getWindow().setAttributes(lp);
	}

	private void switchRegisterPage() {
		// A held listener means the caller handles the fallback itself, so no register page is
		// opened.
		if (umengVerifyListener != null) {
			return;
		}

		String tag = RegisterFragment.class.getSimpleName();
		Intent intent = new Intent(CacheHelper.getCache().getCurrentActivity(), SDKActivity.class);
		intent.putExtra("fragment_tag", tag);
		intent.putExtra("cancelable", false);
		intent.putExtra("is_fullscreen", true);
		CacheHelper.getCache().getCurrentActivity().startActivity(intent);
	}

	/**
	 * 加速一键登录页面
	 */
	public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
		// The pre-login listener is released on both success and failure, so it is not kept after
		// one result; the caller's listener then hears that result.
		mAuthHelper.accelerateLoginPage(timeout, new UMPreLoginResultListener() {
					@Override
					public void onTokenSuccess(String vendor) {
						LogUtils.d(TAG, "accelerateVerify\uff1a" + vendor);
						// The pre-login listener is released before the caller's listener runs.
						// The caller's listener may be null.
						mAuthHelper.releasePreLoginResultListener();
						if (listener != null) listener.onTokenSuccess(vendor);
					}

					@Override
					public void onTokenFailed(String vendor, String result) {
						LogUtils.d(TAG, "accelerateVerify\uff1a" + vendor + "\uff0c " + result);
						mAuthHelper.releasePreLoginResultListener();
						if (listener != null) listener.onTokenFailed(vendor, result);
					}
				}
		);
	}

	/**
	 * 查询终端当前环境是否支持免密认证。
	 */
	public void checkEnvAvailable(int authType) {
		mAuthHelper.checkEnvAvailable(authType);
	}

	public String getCurrentCarrierName() {
		return mAuthHelper.getCurrentCarrierName();
	}

	/**
	 * Must run before any other public method except preInit. It initialises the SDK config with
	 * the app key and channel, builds mAuthHelper with the token listener, applies page flags and
	 * then attaches the click listener.
	 */
	public void initSDK(Context context) {
		LogUtils.d(TAG, "initSDK() called");
		String header = AnalysisHelper.getInstance().getChannelID(context);
		String key = SDKConfig.getConfig().getUmAppKey();
		UMConfigure.init(context, key, header, UMConfigure.DEVICE_TYPE_PHONE, "");
		mAuthHelper = UMVerifyHelper.getInstance(context, new UMTokenResultListener() {
			@Override
			public void onTokenSuccess(String result) {
				LogUtils.d(TAG, "onTokenSuccess: " + result);
				try {
					UMTokenRet tokenRet = UMTokenRet.fromJson(result);
					// On a "600001" result it asks for device permission on the UI thread. On the
					// first game open, the event report goes out once, because the flag set here
					// blocks any repeat.
					if ("600001".equals(tokenRet.getCode())) {
						LogUtils.d(TAG, "\u5524\u8d77\u6388\u6743\u9875\u6210\u529f\uff1a" + result);
						CacheHelper.getCache().getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								WelfareH5SDK.getSDK().requestDevicePermission(() -> {
									if (CacheHelper.getCache().getFirstOpenGame()) {
										if (!CacheHelper.getCache().getFirstShowOneClickLoginUi()) {
											AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_TCZCYM);
											CacheHelper.getCache().setFirstShowOneClickLoginUi(true);
										}
									}
								});
							}
						});

					}
					// Only a "600000" result carries a token to send to the server. Any parse
					// exception is just logged.
					if ("600000".equals(tokenRet.getCode())) {
						loginVerify(tokenRet.getToken());
					}
				} catch (Exception e) {
					LogUtils.e(TAG, e.getMessage());
				}
			}

			@Override
			public void onTokenFailed(String result) {
				LogUtils.e(TAG, "onTokenFailed: " + result);
				// 调不起登录页时做容错处理：关闭一键登录页并跳转到注册页
				try {
					UMTokenRet tokenRet = UMTokenRet.fromJson(result);
					// "700000" opens the register page before closing without onFinish. "700001"
					// does nothing here. Any other code closes with onFinish first, then tries the
					// register page and shows the raw result.
					if ("700000".equals(tokenRet.getCode())) {
						switchRegisterPage();
						closeOneClickLoginPage(false);
					} else {
						if (!"700001".equals(tokenRet.getCode())) {
							closeOneClickLoginPage(true);
							switchRegisterPage();
							showToast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff1a" + result);
						}
					}
				} catch (Exception e) {
					// When the failure payload cannot be parsed, the page closes without onFinish
					// and the exception message is shown.
					closeOneClickLoginPage(false);
					switchRegisterPage();
					showToast("\u4e00\u952e\u767b\u5f55\u5931\u8d25\uff1a" + e.getMessage());
					e.printStackTrace();
				}
			}
		});
		mAuthHelper.setLoggerEnable(LogUtils.getLogSwitch());
		mAuthHelper.setAuthSDKInfo(SDKConfig.getConfig().getUmAppSecret());
		// These flags set the SDK's page behaviour: false for closing on back, true for landscape
		// full screen, false for the checkbox's click scope.
		mAuthHelper.closeAuthPageReturnBack(false);
		mAuthHelper.keepAuthPageLandscapeFullScreen(true);
		mAuthHelper.expandAuthPageCheckedScope(false);

		initVerifyClickListener();
	}

	public void onDestroy() {
		// Detaches the pre-login, auth and click listeners and clears the registered view configs.
		// mAuthHelper itself is kept.
		mAuthHelper.releasePreLoginResultListener();
		mAuthHelper.setAuthListener(null);
		mAuthHelper.setUIClickListener(null);
		mAuthHelper.removeAuthRegisterViewConfig();
		mAuthHelper.removeAuthRegisterXmlConfig();
	}

	/**
	 * 一键登录
	 */
	public void openOneClickLoginPage(Context context, UmengVerifyListener umengVerifyListener) {
		LogUtils.d(TAG, "getLoginToken() called with: context = [" + context + "]");
		// The UI config is applied before the token request so the page opens with current
		// styling, and 5000 is the timeout passed to the SDK. The listener is stored only after
		// the request is made.
		initVerifyUI();
		mAuthHelper.getLoginToken(context, 5000);
		this.umengVerifyListener = umengVerifyListener;

		// 通知客户显示一键登录界面
		YXNotifier.getInstance().getEventNotifier().onShowOneClickLoginUi();
	}

	public void preInit(Application application, String key, String channel) {
		LogUtils.d(TAG, "preInit() umAppKey = [" + key + "], channel = [" + channel + "]");
		// Touches only UMConfigure and not mAuthHelper, so it can run before initSDK.
		UMConfigure.preInit(application, key, channel);
	}

	protected void showToast(String msg) {
		// Posts to the UI thread and uses whichever activity CacheHelper holds when the runnable
		// runs.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CacheHelper.getCache().getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * onFinish fires only through closeOneClickLoginPage(true) while this listener is still held.
	 */
	public interface UmengVerifyListener {
		void onFinish();
	}
}
