/*
 * A six-character numeric password field that forwards each text change to one listener. The input
 * type and length filter are fixed in the constructor, and the watcher reports after each edit is
 * applied.
 */
package com.lanrenia.welfareh5sdk.ui.view.pwd;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字支付密码输入框，每次输入变化都通知监听者，满6位时 isComplete 为 true。
 */
public class PasswordEditText extends EditText {
    private static final int LENGTH = 6;
    private OnTextChangeListener listener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at six characters, so isComplete can only turn false again by
        // deleting.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener must be set before any text change, including text set from code,
                // since it is called directly.
                listener.onTextChange(s.toString(), s.length() == LENGTH);
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text, boolean isComplete);
    }
}
