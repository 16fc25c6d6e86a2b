package com.lanrenia.welfareh5sdk.ui.activity;

import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Set by screens that must not close on a touch outside their window.
     */
    public boolean isInterceptDown;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isInterceptDown || super.onTouchEvent(event);
    }
}
