/*
 * Shows a titled WebView page and registers itself as the cache's kefu fragment in initData. When
 * the page opens a file chooser, the callback is kept and the chooser intent is started from the
 * activity under FILE_REQUEST. onActivityResult then hands the parsed result over once and drops
 * the callback. Back first walks the WebView history and lets the activity act only when there is
 * none left.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;

/**
 * A web page (customer service, policies) under a title bar with back. While shown it is the
 * cache's kefu fragment, so activity results (a file the page asked for) reach it.
 */
public class WebPopupFragment extends BaseFragment {

    private static final int FILE_REQUEST = 7478;

    private String title;
    private String url;
    private WebView webView;
    private ValueCallback<Uri[]> fileCallback;

    /**
     * Title and url are set as plain fields rather than put in an arguments Bundle.
     */
    public static BaseFragment createFragment(String title, String url) {
        WebPopupFragment fragment = new WebPopupFragment();
        fragment.title = title;
        fragment.url = url;
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_web_popup";
    }

    @Override
    protected void initData() {
        CacheHelper.getCache().setKefuFragment(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        ((TextView) findViewByIdStr("sdk7477_web_popup_title_tv")).setText(title);
        findViewByIdStr("sdk7477_web_popup_back_tv").setOnClickListener(v -> requireActivity().onBackPressed());
        webView = findViewByIdStr("sdk7477_web_popup_wv");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                // The request code is what lets onActivityResult tell this result apart from
                // others.
                requireActivity().startActivityForResult(params.createIntent(), FILE_REQUEST);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onActivityBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser parses to null, which is still passed on so the page's pending file
        // request ends.
        if (requestCode == FILE_REQUEST && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing only when the cache still points here keeps a newer popup's registration
        // intact.
        if (CacheHelper.getCache().getKefuFragment() == this) {
            CacheHelper.getCache().setKefuFragment(null);
        }
    }
}
