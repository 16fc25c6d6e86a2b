/*
 * Hosts one SDK screen chosen from the intent. onCreate reads the cancelable and fullscreen extras
 * and, on a fresh start only, puts the fragment built by createFragment into the content view
 * under its tag. Back goes first to that fragment, then pops the fragment back stack, and closes
 * the activity only in the cases onBackPressed allows. Activity results are passed on to the same
 * fragment.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.lanrenia.welfareh5sdk.helper.UmengVerifyHelper;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.IDVerifyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.SetCoinPwdFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebPopupFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.phone.BindPhoneTipFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.pwd.ChangeCoinPwdVerifyFragment;

/**
 * Shows the SDK screen named by the extra "fragment_tag". When "cancelable" is false, back never
 * closes the activity; the screen has to finish it.
 */
public class SDKActivity extends BaseFragmentActivity {
    /**
     * Read once in onCreate, defaulting to true. It controls both finishing on an outside touch
     * and the last branch of onBackPressed.
     */
    private boolean cancelable;
    /**
     * Set by the first back that reaches the empty-stack branch. After that, a back with exactly
     * one stacked entry finishes the activity instead of popping it.
     */
    private boolean firstScreenGone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cancelable = intent.getBooleanExtra("cancelable", true);
        setFinishOnTouchOutside(cancelable);
        if (intent.getBooleanExtra("is_fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // On recreation, the fragment manager restores the existing fragment, so adding another
        // would put a second copy on top.
        if (savedInstanceState == null) {
            String tag = intent.getStringExtra("fragment_tag");
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, createFragment(tag, intent), tag)
                    .commit();
        }
    }

    private BaseFragment createFragment(String tag, Intent intent) {
        // A null tag makes the String switch throw NullPointerException, and an unknown tag throws
        // IllegalArgumentException, so a missing or misspelled extra crashes onCreate.
        switch (tag) {
            case "PolicyFragment":
                return PolicyFragment.createFragment();
            case "RedPacketFragment":
                return RedPacketFragment.createFragment();
            case "AutoLoginFragment":
                return AutoLoginFragment.createFragment();
            case "RegisterFragment":
                return RegisterFragment.createFragment();
            case "CreateOrderFragment":
                // getStringExtra returns null for a missing extra, so the fragment receives null
                // instead of failing here.
                return CreateOrderFragment.createFragment(intent.getStringExtra("order_info"), intent.getStringExtra("role_info"));
            case "IDVerifyFragment":
                return IDVerifyFragment.createFragment(intent.getStringExtra(IDVerifyFragment.FORMTAG), intent.getStringExtra(UmengVerifyHelper.UMTOKEN), intent.getStringExtra(UmengVerifyHelper.PHONE));
            case "WebPopupFragment":
                return WebPopupFragment.createFragment(intent.getStringExtra("title"), intent.getStringExtra("url"));
            case "WebFragment":
                return WebFragment.createFragment(intent.getStringExtra("webview_url"), intent.getBooleanExtra("is_pay", false),
                        intent.getStringExtra("order_id"), intent.getStringExtra("game_role_info"),
                        intent.getStringExtra("order_info"), intent.getStringExtra("referer"));
            case "SetCoinPwdFragment":
                return SetCoinPwdFragment.createFragment();
            case "ChangeCoinPwdVerifyFragment":
                return new ChangeCoinPwdVerifyFragment();
            case "BindPhoneTipFragment":
                return BindPhoneTipFragment.createFragment(intent.getStringExtra("title"));
            default:
                throw new IllegalArgumentException("Unknown fragment_tag: " + tag);
        }
    }

    /**
     * Looks up whatever fragment is in android.R.id.content, the container onCreate used.
     */
    private BaseFragment currentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true has handled back itself, and nothing else happens.
        if (currentFragment().onActivityBackPressed()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // Example: back on the first screen with an empty stack sets the flag; if that screen then
        // adds a screen with one back stack entry, the next back finishes the activity instead of
        // popping back to the empty container.
        if (manager.getBackStackEntryCount() == 1 && firstScreenGone) {
            finish();
        } else if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (cancelable) {
            // a screen may go back and then load the next one: close only if none was loaded,
            // else the first screen is gone and back on the next one closes the activity
            firstScreenGone = true;
            // Posted so that transactions the fragment queued while handling back get committed
            // first; executePendingTransactions then brings the count up to date before the check.
            getWindow().getDecorView().post(() -> {
                manager.executePendingTransactions();
                if (manager.getBackStackEntryCount() == 0) finish();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the activity itself started; the showing screen handles them.
        currentFragment().onActivityResult(requestCode, resultCode, data);
    }
}
