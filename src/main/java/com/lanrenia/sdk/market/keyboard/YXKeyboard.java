/*
 * Drives one shared on-screen keyboard for any number of EditText fields, in place of the system
 * input method. Binding a field turns off its system soft input and installs focus and click
 * listeners. Focus or a click makes that field the target, hides the system keyboard and shows the
 * shared view, while losing focus dismisses it. Key presses come back from the view through the
 * listener built in init and edit the target's text at its cursor. The view is rebuilt when the
 * activity's orientation no longer matches the one it was built in.
 */
package com.lanrenia.sdk.market.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class YXKeyboard {

    /**
     * Lazily created by getInstance with double-checked locking; volatile so a thread reading
     * outside the lock sees a fully built object.
     */
    private static volatile YXKeyboard instance;
    /**
     * Orientation the current keyboardView was built in; init compares it with the activity's to
     * decide on a rebuild.
     */
    private boolean keyboardViewPortrait = true;//开始显示时状态
    private YXKeyboardView keyboardView;
    /**
     * Field that key presses edit: the last one bound, then whichever bound field most recently
     * gains focus or is clicked.
     */
    private EditText mEditText;
    private Activity mContext;
    private OnKeyboardShowListener onKeyboardShowListener;
    // Fields bound without the X key; the shared view shows or blanks X for the field it types into.
    private final Set<EditText> noXEditTexts = Collections.newSetFromMap(new WeakHashMap<>());

    private YXKeyboard() {
    }

    private void dismissKeyboard() {
        keyboardView.dismiss();
    }

    public static YXKeyboard getInstance() {
        if (instance == null) {
            synchronized (YXKeyboard.class) {
                if (instance == null) {
                    instance = new YXKeyboard();
                }
            }
        }
        return instance;
    }

    private void hideSoftKeyboard() {
        View view = mContext.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Keeps the view when it exists and matches the activity's orientation, only pointing it at
     * the new activity; otherwise builds a new one, which drops X state and the listener set on
     * the old view. A listener stored by an earlier three-argument bind is attached again here,
     * even on a plain bind.
     */
    private void init(Activity context) {
        mContext = context;
        if (keyboardView == null || isPortrait(context) != keyboardViewPortrait) {
            keyboardViewPortrait = isPortrait(context);
            keyboardView = new YXKeyboardView(mContext, new YXKeyboardListener() {
                @Override
                public void onClickDelete() {
                    keyboardRemove();
                }

                @Override
                public void onClickWord(String word) {
                    keyboardAdd(word);
                }
            });
        } else {
            keyboardView.setContext(mContext);
        }
        if (onKeyboardShowListener != null) {
            keyboardView.setOnKeyboardShowListener(onKeyboardShowListener);
        }
    }

    public static boolean isPortrait(Activity context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Inserts at the cursor by rebuilding the whole text and calling setText. If the length does
     * not grow, as when a length limit on the field rejects the insert, the original text and
     * cursor come back. Example: text 123, cursor 1, key 4 gives 1423 with cursor 2. An empty key
     * text, as from a blanked X key, returns at once.
     */
    private synchronized void keyboardAdd(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        StringBuilder inputStr = new StringBuilder(mEditText.getText().toString());
        int start = mEditText.getSelectionStart();
        inputStr.insert(start, str);
        int oldLength = mEditText.getText().toString().length();
        mEditText.setText(Editable.Factory.getInstance().newEditable(inputStr.toString()));
        int newLength = mEditText.getText().toString().length();
        if (newLength == oldLength) {
            //达到最大长度不能新增 恢复原文 让光标停在原位
            mEditText.setText(Editable.Factory.getInstance().newEditable(inputStr.delete(start, start + str.length()).toString()));
            mEditText.setSelection(start);
        } else {
            mEditText.setSelection(start + 1);
        }
    }

    /**
     * Deletes the character before the cursor; nothing happens on empty text or with the cursor at
     * 0. Example: 123 with cursor 2 becomes 13 with cursor 1.
     */
    private synchronized void keyboardRemove() {
        StringBuilder inputStr = new StringBuilder(mEditText.getText().toString());
        int start = mEditText.getSelectionStart();
        if (!TextUtils.isEmpty(inputStr)) {
            if (start == 0) {
                return;
            }
            inputStr.deleteCharAt(start - 1);
            mEditText.setText(Editable.Factory.getInstance().newEditable(inputStr.toString()));
            mEditText.setSelection(start - 1);
        }
    }

    /**
     * X state is set right away, while show runs 100 ms later through a Handler on the calling
     * thread's looper.
     */
    private void showKeyboard() {
        if (noXEditTexts.contains(mEditText)) keyboardView.removeX(); else keyboardView.resetX();
        new Handler().postDelayed(() -> keyboardView.show(), 100);
    }

    public void bindEditText(Activity context, EditText editText) {
        // Clearing first means a plain rebind of a field earlier bound without X gets its X key
        // back.
        noXEditTexts.remove(editText);
        mEditText = editText;
        init(context);
        mEditText.setShowSoftInputOnFocus(false);
        mEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mEditText = (EditText) view;
                hideSoftKeyboard();
                showKeyboard();
            } else {
                dismissKeyboard();
            }
        });
        mEditText.setOnClickListener(view -> {
            mEditText = (EditText) view;
            showKeyboard();
        });
    }

    public void bindEditText(Activity context, EditText editText, OnKeyboardShowListener onKeyboardShowListener) {
        this.onKeyboardShowListener = onKeyboardShowListener;
        bindEditText(context, editText);
    }

    public void noXBindEditText(Activity activity, EditText etPhone) {
        bindEditText(activity, etPhone);
        // Runs after binding because init may have built a fresh view. Each show blanks X again
        // for this field.
        noXEditTexts.add(etPhone);
        keyboardView.removeX();
    }

    public void noXBindEditText(Activity activity, EditText etPhone, OnKeyboardShowListener onKeyboardShowListener) {
        bindEditText(activity, etPhone, onKeyboardShowListener);
        noXEditTexts.add(etPhone);
        keyboardView.removeX();
    }

    public interface OnKeyboardShowListener {
        void onKeyboardShow();

        void onKeyboardDismiss();
    }
}
