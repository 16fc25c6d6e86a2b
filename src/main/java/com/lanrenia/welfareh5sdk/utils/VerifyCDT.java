/*
 * Runs a verification-code button on a CountDownTimer. initWidget must come first: it stores the
 * code field and the button and remembers the button's label. startCDT disables the button, moves
 * focus to the code field and starts ticking, and onFinish restores the label and enables the
 * button again.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中按钮显示剩余秒数且不可点，结束后恢复
 */
public class VerifyCDT extends CountDownTimer {
    private EditText codeEt;
    private TextView getCodeTv;
    private CharSequence codeText;

    public VerifyCDT(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void initWidget(Activity activity, EditText phoneEt, EditText codeEt, TextView getCodeTv) {
        this.codeEt = codeEt;
        this.getCodeTv = getCodeTv;
        this.codeText = getCodeTv.getText();
    }

    public void startCDT() {
        getCodeTv.setEnabled(false);
        codeEt.requestFocus();
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up to whole seconds: with 59001 ms left it shows 60s, and with 59000 ms left it
        // shows 59s.
        getCodeTv.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        getCodeTv.setText(codeText);
        getCodeTv.setEnabled(true);
    }
}
