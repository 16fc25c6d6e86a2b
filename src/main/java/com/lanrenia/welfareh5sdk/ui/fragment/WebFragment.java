/*
 * Shows a page in a WebView, with a Referer header when one is given. For a payment page, the back
 * press asks the server for the order's outcome instead of leaving. initView loads the url that
 * initData read from the arguments. The role and order JSON are parsed with Gson into the objects
 * later passed to queryOrder. Links that do not start with http leave the WebView for whatever app
 * handles their scheme.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;

import java.util.Collections;

/**
 * 网页页面（微信H5支付等）。支付页离开时向服务器确认订单结果；只有游戏订单（有 cp 订单号）才回调给游戏。
 */
public class WebFragment extends BaseFragment {
    private String url, orderId, referer;
    private boolean isPay;
    private GameRoleInfo gameRoleInfo;
    private OrderInfo orderInfo;

    public static BaseFragment createFragment(String url, boolean isPay, String orderId, String gameRoleInfoJson, String orderInfoJson, String referer) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("webview_url", url);
        args.putBoolean("is_pay", isPay);
        args.putString("order_id", orderId);
        args.putString("game_role_info", gameRoleInfoJson);
        args.putString("order_info", orderInfoJson);
        args.putString("referer", referer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_web_fragment";
    }

    @Override
    protected void initData() {
        Bundle args = requireArguments();
        url = args.getString("webview_url");
        isPay = args.getBoolean("is_pay");
        orderId = args.getString("order_id");
        referer = args.getString("referer");
        // Payment pages need order_info to be present, since the back handler reads the cp order
        // id from orderInfo.
        gameRoleInfo = new Gson().fromJson(args.getString("game_role_info"), GameRoleInfo.class);
        orderInfo = new Gson().fromJson(args.getString("order_info"), OrderInfo.class);
    }

    @Override
    protected void initView() {
        findViewByIdStr("sdk7477_web_back_iv").setOnClickListener(v -> requireActivity().onBackPressed());
        WebView webView = findViewByIdStr("sdk7477_web_wv");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // weixin:// 等支付协议交给对应的App
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // Any failure to start the intent, such as no app for the scheme, ends in the
                    // same toast, and the WebView does not navigate.
                    showToast("请先安装微信");
                }
                return true;
            }
        });
        // An empty or null referer sends no extra header; otherwise exactly one Referer header is
        // added.
        webView.loadUrl(url, TextUtils.isEmpty(referer) ? Collections.emptyMap() : Collections.singletonMap("Referer", referer));
    }

    @Override
    public boolean onActivityBackPressed() {
        // Returning false leaves back to the activity for pages that are not payments.
        if (!isPay) {
            return false;
        }
        DialogHelper.getInstance().showProgress(requireActivity(), "正在查询支付结果...");
        // The flag after orderInfo is true only when the cp order id is non-empty; returning true
        // consumes the back press, so the page is not closed here.
        WelfateApi.getApi().queryOrder(requireActivity(), orderId, gameRoleInfo, orderInfo, !TextUtils.isEmpty(orderInfo.getcPOrderID()), true);
        return true;
    }
}
