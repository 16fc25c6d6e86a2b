/*
 * Base for SDK dialogs that show a JavaScript-enabled WebView alongside native views. A subclass's
 * initView() must set mContainer before onCreate adds the WebView to it and loads mHomeUrl, so
 * mHomeUrl must be set before the first show. Calls from the page arrive on JsBridge, which posts
 * view work to the activity, swaps native pages in through toRawPage/toWebPage, or starts
 * SDKActivity with a fragment tag. File-chooser requests go to the activity, which must pass its
 * results back through onActivityResult.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.SetCoinPwdFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebPopupFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.phone.BindPhoneTipFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.pwd.ChangeCoinPwdVerifyFragment;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;
import com.lanrenia.welfareh5sdk.ui.view.coupon.CouponView;

import java.util.Map;

/**
 * Dialog with a web page in mContainer and native pages in raw. The pages reach the SDK through
 * the JavaScript object "h5sdk" (see JsBridge).
 */
public abstract class WebDialog extends Dialog {

    /**
     * Request code that ties an activity result back to the pending file chooser; the host
     * activity must not use it for other requests.
     */
    private static final int FILE_REQUEST = 7477;

    protected WebView mWebView;
    protected FrameLayout mContainer;
    protected FrameLayout raw;
    protected View mLayout;
    protected String mHomeUrl;
    protected GameRoleInfo mGameRoleInfo;
    protected OrderInfo mOrderInfo;
    /**
     * Set by a bottom-bar load; the history is cleared once that page has loaded.
     */
    protected boolean needClearHistory;

    private final Activity activity;
    /**
     * The one pending chooser callback; a new request replaces it.
     */
    private ValueCallback<Uri[]> fileCallback;

    public WebDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    /**
     * Must inflate the layout and assign mContainer before returning, because onCreate adds the
     * WebView to it immediately after this call.
     */
    protected abstract void initView();

    /**
     * Called by the bridge with a freshly built native view; the subclass decides how raw and the
     * web container are switched.
     */
    public abstract void toRawPage(View view);

    public abstract void toWebPage();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The WebView is built in code with the activity, so it exists only after onCreate has
        // run.
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Every page loaded in this WebView can call JsBridge's annotated methods as window.h5sdk.
        mWebView.addJavascriptInterface(new JsBridge(), "h5sdk");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing in onPageFinished matters: clearHistory removes entries only up to the
                // current page, so calling it before the new page commits would leave the previous
                // one reachable by back.
                if (needClearHistory) {
                    needClearHistory = false;
                    view.clearHistory();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true commits to calling onReceiveValue later, so the callback is kept
                // until onActivityResult delivers it.
                fileCallback = callback;
                activity.startActivityForResult(params.createIntent(), FILE_REQUEST);
                return true;
            }
        });
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The URL is loaded only after the WebView is attached to the container.
        mWebView.loadUrl(mHomeUrl);
    }

    /**
     * Hands the file the page asked for back to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored. parseResult gives null for a cancelled
        // pick, which tells the page that no file was chosen; clearing the field lets the next
        // chooser start fresh.
        if (requestCode == FILE_REQUEST && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    /**
     * SDKActivity picks the fragment by the tag; cancelable and fullscreen are always true here.
     * Callers on the bridge thread use this directly, without posting to the UI thread.
     */
    private void startFragment(String tag, Intent intent) {
        intent.setClass(activity, SDKActivity.class);
        intent.putExtra("fragment_tag", tag);
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", true);
        activity.startActivity(intent);
    }

    /**
     * Called by the pages on the bridge thread; view work is posted to the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void openRecharge() {
            activity.runOnUiThread(() -> {
                CreateCoinOrderView view = new CreateCoinOrderView(activity);
                view.setWebDialog(WebDialog.this);
                view.setBackClickListener(v -> toWebPage());
                // Unlike the coupon view, the recharge view is also stored in CacheHelper.
                CacheHelper.getCache().setCreateCoinOrderView(view);
                toRawPage(view.getView());
            });
        }

        @JavascriptInterface
        public void openCoupon() {
            activity.runOnUiThread(() -> {
                CouponView view = new CouponView(activity);
                view.setWebDialog(WebDialog.this);
                view.setBackClickListener(v -> toWebPage());
                toRawPage(view.getView());
            });
        }

        @JavascriptInterface
        public void contactUs() {
            activity.runOnUiThread(() -> new ContactUsView(activity).show());
        }

        @JavascriptInterface
        public void openSetting() {
            activity.runOnUiThread(() -> DialogHelper.getInstance().showSettingDialog(activity));
        }

        @JavascriptInterface
        public void setPayPwd() {
            startFragment(SetCoinPwdFragment.class.getSimpleName(), new Intent());
        }

        /**
         * Changing the pay password needs a bound phone; without one the bind prompt opens.
         */
        @JavascriptInterface
        public void changePayPwd() {
            // Requires cached user info with a non-null phone_status; any value other than "1"
            // opens the bind prompt with the change-password title.
            if (CacheHelper.getCache().getmUserInfo().phone_status.equals("1")) {
                startFragment(ChangeCoinPwdVerifyFragment.class.getSimpleName(), new Intent());
            } else {
                startFragment(BindPhoneTipFragment.class.getSimpleName(), new Intent().putExtra("title", "修改支付密码"));
            }
        }

        @JavascriptInterface
        public void bindPhone() {
            startFragment(BindPhoneTipFragment.class.getSimpleName(), new Intent().putExtra("title", "绑定手机号"));
        }

        /**
         * payV2 blocks until Alipay returns, so it runs on its own thread; "9000" is confirmed with
         * the server, anything else is a failure.
         */
        @JavascriptInterface
        public void createVipOrderAli(String goods) {
            // The order request starts on the UI thread. After payV2 returns, queryOrder is called
            // from the worker thread, while only the failure dialog is posted back to the UI
            // thread. The order query uses an empty OrderInfo and the cached role info.
            activity.runOnUiThread(() -> new WelfareController().createVipOrderAli(activity, goods, "alipay", new WelfareController.ResultCallback<CreateOrderResult>() {
                @Override
                public void onSuccess(CreateOrderResult result) {
                    new Thread(() -> {
                        Map<String, String> resultMap = new PayTask(activity).payV2(result.orderinfo, true);
                        if (TextUtils.equals(resultMap.get("resultStatus"), "9000")) {
                            WelfateApi.getApi().queryOrder(activity, result.order_id, CacheHelper.getCache().getGameRoleInfo(), new OrderInfo(), false, false);
                        } else {
                            activity.runOnUiThread(() -> DialogHelper.getInstance().payFail(activity));
                        }
                    }).start();
                }

                @Override
                public void onFailed(int code, String message) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }));
        }

        @JavascriptInterface
        public void createVipOrderWx(String goods) {
            activity.runOnUiThread(() -> new WelfareController().createVipOrderWx(activity, goods, "weixinh5", new WelfareController.ResultCallback<CreateVipOrderResult>() {
                @Override
                public void onSuccess(CreateVipOrderResult result) {
                    // orderinfo arrives as a JSON string and is parsed for pay_url and
                    // pay_referer. The pay page then opens in SDKActivity, with the role info and
                    // an empty OrderInfo passed as JSON extras.
                    CreateOrderResult.OrderInfo info = new Gson().fromJson(result.orderinfo, CreateOrderResult.OrderInfo.class);
                    startFragment(WebFragment.class.getSimpleName(), new Intent()
                            .putExtra("webview_url", info.pay_url)
                            .putExtra("is_pay", true)
                            .putExtra("order_id", result.order_id)
                            .putExtra("game_role_info", new Gson().toJson(CacheHelper.getCache().getGameRoleInfo()))
                            .putExtra("order_info", new Gson().toJson(new OrderInfo()))
                            .putExtra("referer", info.pay_referer));
                }

                @Override
                public void onFailed(int code, String message) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }));
        }

        @JavascriptInterface
        public void openUserNotice() {
            activity.runOnUiThread(() -> WelfateApi.getApi().openUserNotice(activity));
        }

        @JavascriptInterface
        public void openKefu() {
            // The page URL comes from the cached app info, so that info must already be loaded.
            startFragment(WebPopupFragment.class.getSimpleName(), new Intent()
                    .putExtra("title", "客服").putExtra("url", CacheHelper.getCache().getAppInfo().getKf_url()));
        }

        @JavascriptInterface
        public void close() {
            // Dismissing is posted because dialog methods must run on the UI thread, not the
            // bridge thread.
            activity.runOnUiThread(WebDialog.this::dismiss);
        }
    }
}
