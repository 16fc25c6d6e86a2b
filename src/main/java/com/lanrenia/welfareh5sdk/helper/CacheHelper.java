/*
 * Holds process-wide SDK state in one lazily created instance reached through getCache. The state
 * covers the login token and user data, init and login progress, server-supplied app, home and
 * switch beans, ad platform support flags and one-time event flags. It also keeps references to
 * the current activity, fragment manager, center dialog and coin-order view. Callers write values
 * with setters and read them back with getters; several getters create an empty bean on first
 * read, so a read before any set returns a blank object rather than null. Only instance creation
 * is synchronized, and every field is a plain unguarded read and write.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeBottomBitmapBean;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebPopupFragment;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.Collections;

public class CacheHelper {

    /**
     * Volatile so that the unlocked first check in getCache sees either null or a fully
     * constructed instance.
     */
    private static volatile CacheHelper helper;

    public enum InitStatus {
        NONE,
        INIT
    }

    /**
     * Starts at NONE and changes only through setInitResult; nothing in this class moves it to
     * SUCCESS or FAILED on its own.
     */
    public enum  InitResult {
        NONE,
        SUCCESS,
        FAILED
    }

    /**
     * Every value except NONE makes isLogin return true, so each login and register path counts as
     * logged in; resetLoginStatus sets it back to NONE.
     */
    public enum LoginStatus {
        NONE,
        LOGIN,
        PHONE,
        REGISTER_ACCOUNT,
        REGISTER_PHONE,
        REGISTER_ONECLICK
    }

    /**
     * In-memory copy only: setToken changes this field and not the stored value that getToken
     * falls back to.
     */
    private String token;

    private String uid;

    private String userName;

    private AppInfoBean appInfo;

    private HomeInfoBean homeInfoBean;

    private FragmentManager manager;

    private InitStatus initStatus = InitStatus.NONE;

    private InitResult initResult = InitResult.NONE;

    private LoginStatus loginStatus = LoginStatus.NONE;

    private Bitmap guidenceBitmap;

    private Activity currentActivity;

    private String redPacketLevel;

    private boolean isReportGameInfo;

    /**
     * Default returned by getFloatStyle until setFloatStyle replaces it.
     */
    private String floatStyle = "sdk7477_ic_float";

    private ArrayList<HomeBottomBitmapBean> homeBottomBitmapList;

    private SwitchBean switchBean;

    /**
     * Boxed flags: isFirstReportLevel alone starts true, and the remaining isFirst flags start
     * false. Their setters accept null, and a null read back through a getter throws if the caller
     * unboxes it to boolean.
     */
    private Boolean isFirstReportLevel = true;

    private Boolean isFirstOpenGame = false;

    private Boolean isFirstInitSucc = false;

    private Boolean isFirstShowOneClickLoginUi = false;

    private Boolean isFirstOpenLogin = false;

    private Boolean isFirstOpenRegister = false;

    private Boolean isFirstClickAccountLogin = false;

    private Boolean isFirstClickPhoneLogin = false;

    private Boolean isFirstClickLogin = false;

    private Boolean isFirstAgreeProtocal = false;

    private Boolean isFirstRejectProtocal = false;

    private Boolean isFirstClickAuthentication = false;

    private Boolean isFirstSaveAccount = false;

    private Boolean isFirstGrantAccess = false;

    private Boolean isFirstDenyAccess = false;

    private UserInfo mUserInfo;

    private LoginBean cpLoginBean;

    private WebPopupFragment kefuFragment;

    private String canLogin;

    private CenterDialog currentCenterDialog;

    /**
     * Stays 0 until setLastGameTime is called.
     */
    private int lastGameTime = 0;

    private GameRoleInfo gameRoleInfo;

    private CreateCoinOrderView.OnCoinPaySuccessListener onCoinPaySuccessListener;

    private boolean ifKSSupport;

    private boolean ifTTSupport;

    private boolean ifGDTSupport;

    private boolean ifGDTApiClickSupport;

    private boolean ifQLSupport;

    private CreateCoinOrderView createCoinOrderView;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside it stops two threads that both saw null from creating two instances.
     */
    public static CacheHelper getCache() {
        if (helper == null) {
            synchronized (CacheHelper.class) {
                if (helper == null) {
                    helper = new CacheHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Lazily creates an empty AppInfoBean, so a read before setAppInfo returns a blank object;
     * after setAppInfo(null) the next read creates a fresh one.
     */
    public AppInfoBean getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfoBean();
        }
        return appInfo;
    }

    public String getCanLogin() {
        return canLogin;
    }

    /**
     * Same lazy pattern as getAppInfo: an empty LoginBean is created on first read and kept for
     * later reads.
     */
    public LoginBean getCpLoginBean() {
        if (cpLoginBean == null) {
            cpLoginBean = new LoginBean();
        }
        return cpLoginBean;
    }

    public CreateCoinOrderView getCreateCoinOrderView() {
        return createCoinOrderView;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public CenterDialog getCurrentCenterDialog() {
        return currentCenterDialog;
    }

    public Boolean getFirstAgreeProtocal() {
        return isFirstAgreeProtocal;
    }

    public Boolean getFirstClickAccountLogin() {
        return isFirstClickAccountLogin;
    }

    public Boolean getFirstClickAuthentication() {
        return isFirstClickAuthentication;
    }

    public Boolean getFirstClickLogin() {
        return isFirstClickLogin;
    }

    public Boolean getFirstClickPhoneLogin() {
        return isFirstClickPhoneLogin;
    }

    public Boolean getFirstDenyAccess() {
        return isFirstDenyAccess;
    }

    public Boolean getFirstGrantAccess() {
        return isFirstGrantAccess;
    }

    public Boolean getFirstInitSucc() {
        return isFirstInitSucc;
    }

    public Boolean getFirstOpenGame() {
        return isFirstOpenGame;
    }

    public Boolean getFirstOpenLogin() {
        return isFirstOpenLogin;
    }

    public Boolean getFirstOpenRegister() {
        return isFirstOpenRegister;
    }

    public Boolean getFirstRejectProtocal() {
        return isFirstRejectProtocal;
    }

    public Boolean getFirstReportLevel() {
        return isFirstReportLevel;
    }

    public Boolean getFirstSaveAccount() {
        return isFirstSaveAccount;
    }

    public Boolean getFirstShowOneClickLoginUi() {
        return isFirstShowOneClickLoginUi;
    }

    public String getFloatStyle() {
        return floatStyle;
    }

    public FragmentManager getFragmentManager() {
        return manager;
    }

    /**
     * Same lazy pattern: an empty GameRoleInfo is created on first read and kept.
     */
    public GameRoleInfo getGameRoleInfo() {
        if (gameRoleInfo == null) {
            gameRoleInfo = new GameRoleInfo();
        }
        return gameRoleInfo;
    }

    public Bitmap getGuidenceBitmap() {
        return guidenceBitmap;
    }

    /**
     * Returns the held list itself, so items a caller adds stay in the cache; an empty list is
     * created on first read.
     */
    public ArrayList<HomeBottomBitmapBean> getHomeBottomBitmapList() {
        if (homeBottomBitmapList == null) {
            homeBottomBitmapList = new ArrayList<>();
        }
        return homeBottomBitmapList;
    }

    /**
     * Lazily creates an empty HomeInfoBean; unlike setHomeInfoBean, this path does not reverse any
     * lists.
     */
    public HomeInfoBean getHomeInfoBean() {
        if (homeInfoBean == null) {
            homeInfoBean = new HomeInfoBean();
        }
        return homeInfoBean;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public InitStatus getInitStatus() {
        return initStatus;
    }

    public WebPopupFragment getKefuFragment() {
        return kefuFragment;
    }

    public int getLastGameTime() {
        return lastGameTime;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public String getRedPacketLevel() {
        return redPacketLevel;
    }

    /**
     * Same lazy pattern: an empty SwitchBean is created on first read and kept.
     */
    public SwitchBean getSwitchBean() {
        if (switchBean == null) {
            switchBean = new SwitchBean();
        }
        return switchBean;
    }

    /**
     * Uses the in-memory token when it is non-empty; otherwise it reads "h5sdk_token" through
     * SPUtil and keeps the result, so later calls skip the read. If the stored value is also
     * empty, every call reads it again. Example: after setToken(""), the next call returns the
     * stored token.
     */
    public String getToken(Context context) {
        if (TextUtils.isEmpty(token)) {
            token = SPUtil.get(context, "h5sdk_token");
        }
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public boolean isIfGDTApiClickSupport() {
        return ifGDTApiClickSupport;
    }

    public boolean isIfGDTSupport() {
        return ifGDTSupport;
    }

    public boolean isIfKSSupport() {
        return ifKSSupport;
    }

    public boolean isIfQLSupport() {
        return ifQLSupport;
    }

    public boolean isIfTTSupport() {
        return ifTTSupport;
    }

    /**
     * Derived from loginStatus alone; token, uid and user info play no part.
     */
    public boolean isLogin() {
        return loginStatus != LoginStatus.NONE;
    }

    public boolean isReportGameInfo() {
        return isReportGameInfo;
    }

    /**
     * Notifies the listener registered by setOnCoinPaySuccessListener and does nothing if none is
     * set; the listener stays registered after the call.
     */
    public void onCoinPaySuccessListener() {
        if (onCoinPaySuccessListener != null) {
            onCoinPaySuccessListener.OnPaySuccess();
        }
    }

    public void resetLoginStatus() {
        loginStatus = LoginStatus.NONE;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public void setCanLogin(String canLogin) {
        this.canLogin = canLogin;
    }

    public void setCpLoginBean(LoginBean cpLoginBean) {
        this.cpLoginBean = cpLoginBean;
    }

    public void setCreateCoinOrderView(CreateCoinOrderView createCoinOrderView) {
        this.createCoinOrderView = createCoinOrderView;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setCurrentCenterDialog(CenterDialog currentCenterDialog) {
        this.currentCenterDialog = currentCenterDialog;
    }

    public void setFirstAgreeProtocal(Boolean firstAgreeProtocal) {
        isFirstAgreeProtocal = firstAgreeProtocal;
    }

    public void setFirstClickAccountLogin(Boolean firstClickAccountLogin) {
        isFirstClickAccountLogin = firstClickAccountLogin;
    }

    public void setFirstClickAuthentication(Boolean firstClickAuthentication) {
        isFirstClickAuthentication = firstClickAuthentication;
    }

    public void setFirstClickLogin(Boolean firstClickLogin) {
        isFirstClickLogin = firstClickLogin;
    }

    public void setFirstClickPhoneLogin(Boolean firstClickPhoneLogin) {
        isFirstClickPhoneLogin = firstClickPhoneLogin;
    }

    public void setFirstDenyAccess(Boolean firstDenyAccess) {
        isFirstDenyAccess = firstDenyAccess;
    }

    public void setFirstGrantAccess(Boolean firstGrantAccess) {
        isFirstGrantAccess = firstGrantAccess;
    }

    public void setFirstInitSucc(Boolean firstInitSucc) {
        isFirstInitSucc = firstInitSucc;
    }

    public void setFirstOpenGame(Boolean firstOpenGame) {
        isFirstOpenGame = firstOpenGame;
    }

    public void setFirstOpenLogin(Boolean firstOpenLogin) {
        isFirstOpenLogin = firstOpenLogin;
    }

    public void setFirstOpenRegister(Boolean firstOpenRegister) {
        isFirstOpenRegister = firstOpenRegister;
    }

    public void setFirstRejectProtocal(Boolean firstRejectProtocal) {
        isFirstRejectProtocal = firstRejectProtocal;
    }

    public void setFirstReportLevel(Boolean firstReportLevel) {
        isFirstReportLevel = firstReportLevel;
    }

    public void setFirstSaveAccount(Boolean firstSaveAccount) {
        isFirstSaveAccount = firstSaveAccount;
    }

    public void setFirstShowOneClickLoginUi(Boolean firstShowOneClickLoginUi) {
        isFirstShowOneClickLoginUi = firstShowOneClickLoginUi;
    }

    public void setFloatStyle(String floatStyle) {
        this.floatStyle = floatStyle;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }

    public void setGuidenceBitmap(Bitmap guidenceBitmap) {
        this.guidenceBitmap = guidenceBitmap;
    }

    public void setHomeBottomBitmapList(ArrayList<HomeBottomBitmapBean> homeBottomBitmapList) {
        this.homeBottomBitmapList = homeBottomBitmapList;
    }

    /**
     * Reverses the nav and top lists of the given bean in place, so the caller's object changes
     * too, and the argument must not be null. Passing the same bean twice undoes the order change:
     * [a, b, c] becomes [c, b, a] after one call and [a, b, c] after the second.
     */
    public void setHomeInfoBean(HomeInfoBean homeInfoBean) {
        this.homeInfoBean = homeInfoBean;
        Collections.reverse(this.homeInfoBean.getNav());
        Collections.reverse(this.homeInfoBean.getTop());
    }

    public void setIfGDTApiClickSupport(boolean ifGDTApiClickSupport) {
        this.ifGDTApiClickSupport = ifGDTApiClickSupport;
    }

    public void setIfGDTSupport(boolean ifGDTSupport) {
        this.ifGDTSupport = ifGDTSupport;
    }

    public void setIfKSSupport(boolean ifKSSupport) {
        this.ifKSSupport = ifKSSupport;
    }

    public void setIfQLSupport(boolean ifQLSupport) {
        this.ifQLSupport = ifQLSupport;
    }

    public void setIfTTSupport(boolean ifTTSupport) {
        this.ifTTSupport = ifTTSupport;
    }

    public void setInitResult(InitResult initResult) {
        this.initResult = initResult;
    }

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }

    public void setKefuFragment(WebPopupFragment kefuFragment) {
        this.kefuFragment = kefuFragment;
    }

    public void setLastGameTime(int lastGameTime) {
        this.lastGameTime = lastGameTime;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setOnCoinPaySuccessListener(CreateCoinOrderView.OnCoinPaySuccessListener onCoinPaySuccessListener) {
        this.onCoinPaySuccessListener = onCoinPaySuccessListener;
    }

    /**
     * Normalises missing values to "0": null, "" and the literal text "null" all store "0", while
     * any other string, such as "5", is stored as given. getRedPacketLevel still returns null
     * until this is first called.
     */
    public void setRedPacketLevel(String redPacketLevel) {
        if (TextUtils.isEmpty(redPacketLevel) || redPacketLevel.equals("null")) {
            this.redPacketLevel = "0";
        } else {
            this.redPacketLevel = redPacketLevel;
        }

    }

    public void setReportGameInfo(boolean reportGameInfo) {
        isReportGameInfo = reportGameInfo;
    }

    public void setSwitchBean(SwitchBean switchBean) {
        this.switchBean = switchBean;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
}
