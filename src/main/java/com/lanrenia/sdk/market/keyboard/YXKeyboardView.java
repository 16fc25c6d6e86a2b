/*
 * Renders the keyboard layout as an overlay added to an activity's content and turns key taps into
 * calls on a listener. The layout and each key are found by resource name in the activity's
 * package, and this object handles the digit, X and delete taps itself. show and dismiss are
 * guarded by isShow, so repeated calls do nothing; while shown, the window carries FLAG_SECURE,
 * and the show listener hears each change.
 */
package com.lanrenia.sdk.market.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YXKeyboardView implements View.OnClickListener {

    private final YXKeyboardListener keyboardListener;
    private Activity context;

    private View keyboardView;
    private LinearLayout.LayoutParams layoutParams;
    private boolean isShow = false;
    private YXKeyboard.OnKeyboardShowListener onKeyboardShowListener;

    public YXKeyboardView(Activity context, YXKeyboardListener keyboardListener) {
        this.context = context;
        this.keyboardListener = keyboardListener;
        initView();
    }

    private void initView() {
        keyboardView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("sdk7477_keyboard", "layout", context.getPackageName()), null);
        nameGetView("sdk7477_keyboard_btn_1").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_2").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_3").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_4").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_5").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_6").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_7").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_8").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_9").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_x").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_0").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_delete").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_clear_iv").setOnClickListener(view -> dismiss());
        nameGetView("sdk7477_keyboard_ll").setOnClickListener(view -> {
            //空方法 增加点击事件 为避免点击键盘遮罩消失
        });
        // Full-size params with bottom gravity, reused by every show.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
    }

    /**
     * Resolves an id by name at run time in the current activity's package rather than through the
     * R constants.
     */
    private View nameGetView(String key) {
        return keyboardView.findViewById(context.getResources().getIdentifier(key, "id", context.getPackageName()));
    }


    /**
     * Removing from the parent relies on isShow, which is only true after show has attached the
     * view.
     */
    public void dismiss() {
        if (isShow) {
            context.getWindow().clearFlags(LayoutParams.FLAG_SECURE);
            isShow = false;
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
            if (onKeyboardShowListener != null) {
                onKeyboardShowListener.onKeyboardDismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete key is told apart; any other registered key is read as a TextView, so
        // digits send their digit and X sends X or, once blanked by removeX, an empty string.
        if (v.getId() == context.getResources().getIdentifier("sdk7477_keyboard_btn_delete", "id", context.getPackageName())) {
            keyboardListener.onClickDelete();
        } else {
            TextView textView = (TextView) v;
            keyboardListener.onClickWord(textView.getText().toString());
        }
    }

    /**
     * Changes the label only; the key stays clickable.
     */
    public void removeX() {
        TextView x = (TextView) nameGetView("sdk7477_keyboard_btn_x");
        x.setText("");
    }

    public void resetX() {
        ((TextView) nameGetView("sdk7477_keyboard_btn_x")).setText("X");
    }

    public void setContext(Activity context) {
        // The view keeps its original inflation, and only later window and resource lookups use
        // this activity. A keyboard still shown in the earlier activity is taken down there first.
        if (this.context != context) dismiss();
        this.context = context;
    }

    public void setOnKeyboardShowListener(YXKeyboard.OnKeyboardShowListener onKeyboardShowListener) {
        this.onKeyboardShowListener = onKeyboardShowListener;
    }

    /**
     * isShow keeps the view from being added a second time while it already has a parent.
     * FLAG_SECURE keeps the window's content out of screenshots until dismiss clears it.
     */
    public void show() {
        if (!isShow) {
            context.getWindow().addFlags(LayoutParams.FLAG_SECURE);
            isShow = true;
            context.addContentView(keyboardView, layoutParams);
            if (onKeyboardShowListener != null) {
                onKeyboardShowListener.onKeyboardShow();
            }
        }
    }

}
