/*
 * Gives the SDK one entry point that mostly forwards calls to a WelfareController and handles some
 * results itself. Home info is cached along with wrappers for its bottom icons, notice lists are
 * opened on the main thread, and order queries end in result dialogs and, when asked, reports to
 * the game helper and pay notifier. Login either hands back the cached login at once or routes to
 * an auto-login, one-click or register screen hosted in SDKActivity. Main-thread work goes through
 * a Handler on the main looper, created on first use.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeBottomBitmapBean;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.helper.UmengVerifyHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class WelfateApi {

    /**
     * One controller per WelfateApi object, shared by every request method.
     */
    private WelfareController controller = new WelfareController();
    private Handler mHandler;
    public static volatile WelfateApi api;

    public WelfateApi() {
    }

    /**
     * Double-checked locking on the class; the field is volatile so the unlocked read sees a fully
     * built object.
     */
    public static WelfateApi getApi() {
        if (api == null) {
            synchronized (WelfateApi.class) {
                if (api == null) {
                    api = new WelfateApi();
                }
            }
        }
        return api;
    }

    /**
     * Created once on first use and bound to the main looper, whichever thread asks for it.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * Same controller call as checkPhoneState, with the phone passed as an empty string;
     * checkPhoneState does the reverse.
     */
    public void checkAccountState(Context context, String username, WelfareController.ResultCallback<BaseData> resultCallback) {
        controller.checkAccount(context, username, "", resultCallback);
    }

    public void checkPhoneState(Context context, String phone, WelfareController.ResultCallback<BaseData> resultCallback) {
        controller.checkAccount(context, "", phone, resultCallback);
    }

    public void gameEvent(Context context, String eventCode, String eventParams, GameRoleInfo gameRoleInfo, WelfareController.ResultCallback<Object> resultCallback) {
        controller.gameEvent(context, eventCode, eventParams, gameRoleInfo, resultCallback);
    }

    public void getAccountState(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getAccountState(context, resultCallback);
    }

    public void getAppInfo(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getAppInfo(context, resultCallback);
    }

    public void getDeviceBanned(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getDeviceBanned(context, resultCallback);
    }

    /**
     * On success the home info is cached and its bottom icons are wrapped; a failure is ignored
     * and leaves any earlier cache in place.
     */
    public void getHomeInfo(Context context){
        controller.getHomeInfo(context, new WelfareController.ResultCallback<HomeInfoBean>() {
            @Override
            public void onSuccess(HomeInfoBean result) {
                CacheHelper.getCache().setHomeInfoBean(result);

                saveBottomBitmap(result);
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * 保存图片到缓存区
     */
    private void saveBottomBitmap(HomeInfoBean bean) {
        // One wrapper per bottom entry, in the same order; add(i, ...) appends because i always
        // equals the list's size at that point.
        ArrayList<HomeBottomBitmapBean> bitmap_list = new ArrayList<>();
        for (int i = 0;i < bean.getBottom().size();i ++){
            HomeInfoBean.InfoBean infoBean = bean.getBottom().get(i);

            HomeBottomBitmapBean wrapBean = new HomeBottomBitmapBean();

             // Each listener writes into the wrapper already placed in the list, so a bitmap set
             // whenever the listener runs, even after the list is cached below, shows up in the
             // cached list.
             Util.getUrlBitmap(infoBean.getIcon(), new Util.OnGetBitmapListener() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    wrapBean.icon = bitmap;
                }
            });

             Util.getUrlBitmap(infoBean.getChosen_icon(), new Util.OnGetBitmapListener() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    wrapBean.chosenIcon = bitmap;
                }
            });

            bitmap_list.add(i,wrapBean);
        }

        CacheHelper.getCache().setHomeBottomBitmapList(bitmap_list);
    }

    public void getImageBitmap(String path, WelfareController.ResultCallback resultCallback) {
        controller.getImageBitmap(path, resultCallback);
    }

    public void getReportCheck(Context context, String event, String total, WelfareController.ResultCallback resultCallback) {
        controller.reportCheck(context, event, total, resultCallback);
    }

    public void getReportSetting(Context context, WelfareController.ResultCallback resultCallback) {
        controller.reportSetting(context, resultCallback);
    }

    public void getSwitch(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getSwitch(context, resultCallback);
    }

    public void getWhiteList(Context context, String username, WelfareController.ResultCallback resultCallback) {
        controller.getWhiteList(context, username, resultCallback);
    }

    /**
     * Passes false, which leaves the auto-login route open.
     */
    public void login(Context context) {
        login(context, false);
    }

    public void login(Context context, Boolean loginCancel) {
        // Proceeds only when Util.isClickAllowed() returns true, and otherwise does nothing.
        if (Util.isClickAllowed()){
            // Any status other than NONE counts as logged in: the cached login bean goes straight
            // to the login notifier and no screen opens.
            if (CacheHelper.getCache().getLoginStatus()!= CacheHelper.LoginStatus.NONE){
                YXNotifier.getInstance().getLoginNotifier().onSuccess(CacheHelper.getCache().getCpLoginBean());
                return;
            }
            openLoginForm(context, loginCancel);
        }
    }

    /**
     * Only the two-argument onSuccess acts; it opens the notices on the main thread with the type
     * carried in baseData. Failures reach the listener, also on the main thread, when one is
     * given.
     */
    public void openGameNotice(Context context, InitListener listener) {
        controller.getGameNotice(context, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(List<NoticeBean> result) {
            }

            @Override
            public void onSuccess(BaseData baseData, List<NoticeBean> results) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeHelper.getHelper().openNotice(context, baseData.type, results);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as openGameNotice except that failures are dropped, with no listener to tell.
     */
    public void openUserNotice(Context context) {
        controller.getUserNotice(context, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(List<NoticeBean> result) {

            }

            @Override
            public void onSuccess(BaseData baseData, List<NoticeBean> results) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeHelper.getHelper().openNotice(context, baseData.type, results);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    public void pay(Activity context, String payType, String payWayNum, String ticketId, String secPwd,
                    GameRoleInfo gameRoleInfo, OrderInfo orderInfo, WelfareController.ResultCallback<CreateOrderResult> resultCallback) {
        controller.createOrder(context, payType, payWayNum, ticketId, secPwd, gameRoleInfo, orderInfo, resultCallback);
    }

    public void payFlatformGame(Context context,  String secPwd,OrderInfo orderInfo,GameRoleInfo gameRoleInfo, WelfareController.ResultCallback<Object> resultCallback) {
        controller.payFlatformGame(context,secPwd, orderInfo, gameRoleInfo, resultCallback);
    }

    public void queryOrder(Activity context, String orderId,GameRoleInfo gameRoleInfo,OrderInfo orderInfo, boolean report_order_info, boolean close_activity) {
        // Both outcomes hide the progress dialog and show a result dialog; report_order_info
        // decides whether the game helper and pay notifier hear about the order.
        controller.queryOrder(context, orderId, new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData baseData) {
                // 支付成功
                DialogHelper.getInstance().hideProgress();
                // close_activity decides whether the result dialog also closes the activity.
                if (close_activity) {
                    DialogHelper.getInstance().paySuccessAndCloseActivity(context);
                } else {
                    DialogHelper.getInstance().paySuccess(context);
                }
                // The coin pay listener runs on every success, even when the order is not
                // reported.
                CacheHelper.getCache().onCoinPaySuccessListener();

                // The cached coin order view, when present, refreshes its coin balance.
                if (CacheHelper.getCache().getCreateCoinOrderView() != null){
                    CacheHelper.getCache().getCreateCoinOrderView().updateHandCoinBalance();
                }

                if (report_order_info) {
                    GameHelper.getGameHelper().paySuccess(context,
                            CacheHelper.getCache().getUid(),
                            CacheHelper.getCache().getmUserInfo().username,
                            orderInfo, gameRoleInfo);
                    // Passes orderInfo's cPOrderID, extras and sPOrderID to the pay notifier.
                    YXNotifier.getInstance().getPayNotifier().onSuccess(
                            orderInfo.getcPOrderID(), orderInfo.getExtrasParams(), orderInfo.getsPOrderID());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // 支付失败
                if (report_order_info) {
                    // The failure is reported before the dialogs change, with the server message
                    // and a fixed failure text.
                    YXNotifier.getInstance().getPayNotifier().onFailed(
                            orderInfo.getcPOrderID(), message, "支付失败");
                }
                DialogHelper.getInstance().hideProgress();
                if (close_activity) {
                    DialogHelper.getInstance().payFailedAndCloseActivity(context);
                } else {
                    DialogHelper.getInstance().payFail(context);
                }
            }
        });
    }

    public void showPolicy(Context context){
        // Opens SDKActivity with the fragment chosen by its simple class name, not cancelable and
        // full screen, the same extras the login screens use.
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", PolicyFragment.class.getSimpleName());
        intent.putExtra("cancelable", false);
        intent.putExtra("is_fullscreen", true);
        context.startActivity(intent);
    }

    public void updateUserInfo() {
        // Runs against the cached current activity; on failure the cached user info stays as it
        // was.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * 其他判断都走完了，则开始跳转显示登录的Form
     */
    private void openLoginForm(Context context, Boolean loginCancel) {
        // Route 1: auto-login when not cancelled and the IS_AUTO_LOGIN preference is true. Passing
        // loginCancel true skips it even with the preference set, falling through to the checks
        // below.
        if (!loginCancel && SPUtil.get(context, "IS_AUTO_LOGIN", false)) {
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("fragment_tag", AutoLoginFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);

            // The intent is built first but only started when no auto-login is already running, so
            // a second call while one runs only logs.
            if (AutoLoginFragment.isRunningLogin){
                LogUtils.d("自动登录正在运行！");
                return;
            }

            context.startActivity(intent);

        } else if(CacheHelper.getCache().getSwitchBean().isPhone_one_click_login_switch()
                && !SPUtil.get(context, "UM_ONECLICK_LOGIN_SUCCESS", false)){//如果支持手机一键登录
            // Route 2: one-click login when the switch is on and the UM_ONECLICK_LOGIN_SUCCESS
            // preference is not true.
            UmengVerifyHelper.getInstance().openOneClickLoginPage(context, null);
        }else {
            // Route 3: the register screen, the only route that fires onShowLoginUi. Example:
            // login(context, true) with the one-click switch off lands here even if IS_AUTO_LOGIN
            // is true.
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("fragment_tag", RegisterFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            context.startActivity(intent);

            YXNotifier.getInstance().getEventNotifier().onShowLoginUi();
        }
    }

    /**
     * Always posts, so the runnable runs later on the main thread even when called from it.
     */
    private void runOnUiThread(Runnable runnable) {
        getHandler().post(runnable);
    }

}
