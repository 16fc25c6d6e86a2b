/*
 * Manages a single floating view through one lazily created instance. showFloatView builds the
 * view after a 400 ms delay, replacing any existing one, and then applies the last position given
 * to resetFloatPosy. The other methods forward to the view when it exists and do nothing
 * otherwise. destroyFloatball removes the view only for the activity that owns it.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
import com.lanrenia.welfareh5sdk.utils.Utils;

public class FloatHelper {

    private FloatView mFloatView;

    private static volatile FloatHelper INSTANCE;

    /**
     * -1 means no position set. The last position set is stored here and applied whenever a view
     * is created.
     */
    private float percent = -1;

    private FloatHelper() {
    }

    public static FloatHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FloatHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void configurationChanged(Configuration newConfig) {
        if (mFloatView != null) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Compares the view's context with the activity, so a call from any other activity leaves the
     * view alive.
     */
    public void destroyFloatball(final Activity activity) {
        if (mFloatView != null && activity == mFloatView.getContext()) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    public Boolean floatViewIsNull() {
        return mFloatView == null;
    }

    public void hideFloatView(final Activity activity) {
        // Acts only when the view is attached, and posts the hide of that view to the UI thread.
        final FloatView floatView = mFloatView;
        if (floatView != null && floatView.getParent() != null) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatView.hide();
                }
            });

        }
    }

    /**
     * With no view present, this reports paused rather than running.
     */
    public boolean isPaused() {
        if (mFloatView == null) return true;
        return mFloatView.isPaused();
    }

    /**
     * The value is stored so that the view made by a later showFloatView keeps it.
     */
    public void resetFloatPosy(float Posy) {
        percent = Posy;
        if (mFloatView != null) {
            mFloatView.resetFloatPosy(Posy);
        }
    }

    public void setFloatClickListener(View.OnClickListener clickListener) {
        if (mFloatView != null) {
            mFloatView.setFloatClickListener(clickListener);
        }

    }

    public void setPaused(boolean paused) {
        if (mFloatView != null) {
            mFloatView.setPaused(paused);
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, and the delayed task runs on that thread. The isFinishing check skips
     * creation if the activity began closing during the 400 ms wait.
     */
    public void showFloatView(final Activity activity) {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            // The previous view is hidden and destroyed first so that only one float view exists.
            // Its position carries over through percent, not from the old view.
            if (mFloatView != null) {
                mFloatView.setVisibility(View.GONE);
                mFloatView.destroy();
                mFloatView = null;
            }
            mFloatView = new FloatView(activity);
            mFloatView.show();
            // -1 is the no-position marker, so a view made before any resetFloatPosy keeps its own
            // default position.
            if (percent != -1) {
                mFloatView.resetFloatPosy(percent);
            }
        }, 400L);
    }

    public void updateFloatGifLogo(int logo) {
        if (mFloatView != null) {
            mFloatView.updateFloatLogo(logo);
        }
    }
}
