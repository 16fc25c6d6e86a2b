/*
 * An ImageView attached once to the activity's decor view at 48dp, so repeated show() calls only
 * update visibility. Touches are handled by hand: movement within the touch slop counts as a tap,
 * and larger movement drags the ball inside its parent. The paused flag outlives hide(), because
 * both show() and setPaused re-apply it. The default click opens the centre dialog with
 * CENTER_URL, and setFloatClickListener replaces it.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * Float ball laid over the game's activity. It can be dragged and rests at the nearest side; a
 * tap opens the user centre. While paused (the user centre is open) it is hidden.
 */
@SuppressLint("ViewConstructor")
public class FloatView extends ImageView {

    private final Activity activity;
    private boolean paused;
    /**
     * Raw finger position and view position at ACTION_DOWN; each move is applied as an offset from
     * these, so the ball follows the finger without drift.
     */
    private float downX, downY, startX, startY;
    private boolean dragging;
    private OnClickListener floatClickListener;

    public FloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        setImageResource(RUtil.drawable(CacheHelper.getCache().getFloatStyle()));
        floatClickListener = v -> DialogHelper.getInstance().showCenterDialog(activity, APIs.CENTER_URL);
    }

    public void show() {
        if (getParent() == null) {
            int size = Util.Dp2Px(activity, 48);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new FrameLayout.LayoutParams(size, size));
            resetFloatPosy(30); // starts at the left side, 30% down
        }
        setVisibility(paused ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destroy() {
        // After removal the parent is null, so a later show() adds the ball again and resets it to
        // 30%.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Before show() attaches the ball, only the flag is stored; show() applies it.
        if (getParent() != null) {
            setVisibility(paused ? GONE : VISIBLE);
        }
    }

    /**
     * @param percent position from the top, in percent of the screen height (0-100)
     */
    public void resetFloatPosy(float percent) {
        // Posted so that the parent has been laid out and its height is known. For example, with
        // parent 2000 and ball 144, 30% gives 600, while 100% gives min(2000, 1856) = 1856. The
        // outer max keeps y at 0 when the parent is shorter than the ball.
        post(() -> {
            View parent = (View) getParent();
            if (parent != null) {
                setY(Math.max(0, Math.min(parent.getHeight() * percent / 100, parent.getHeight() - getHeight())));
            }
        });
    }

    public void setFloatClickListener(OnClickListener listener) {
        floatClickListener = listener;
    }

    public void updateFloatLogo(int resId) {
        setImageResource(resId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen size changed: keep the ball inside it, at its side.
        post(() -> {
            View parent = (View) getParent();
            if (parent != null) {
                // Only y is clamped against the new bottom edge; toSide then recomputes x for the
                // new width.
                setY(Math.min(getY(), parent.getHeight() - getHeight()));
                toSide();
            }
        });
    }

    private void toSide() {
        View parent = (View) getParent();
        float right = parent.getWidth() - getWidth();
        // Compares the ball's centre with the parent's middle. With parent 1080 and ball 144, x
        // 400 gives centre 472 < 540, so the ball goes to 0; x 500 gives 572, so it goes to 936.
        setX(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : right);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Below the slop nothing moves. Once the slop is crossed, dragging stays true for
                // the rest of the gesture, even if the finger comes back.
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                View parent = (View) getParent();
                // Both axes are clamped so that the whole ball stays inside the parent while it is
                // dragged.
                setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    toSide();
                } else {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // super sends the click event and runs any listener set through setOnClickListener.
        // floatClickListener is called separately and must be non-null.
        super.performClick();
        floatClickListener.onClick(this);
        return true;
    }
}
