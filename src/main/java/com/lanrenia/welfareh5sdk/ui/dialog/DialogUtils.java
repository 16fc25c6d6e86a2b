/*
 * Static dialog helpers. One builds a loading dialog that does not close on an outside touch,
 * using a packaged style and layout. The other wraps a string in a SpannableString where every
 * regex match becomes a colored, non-underlined clickable span that calls one shared listener.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogUtils {

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, RUtil.style("sdk7477_loading_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(RUtil.layout("sdk7477_dialog_loading"));

        return dialog;
    }

    public interface KeyWordClickListener {
        void keyWordClick();
    }

    ;

    /**
     * Spans only get clicks if the TextView uses a movement method such as LinkMovementMethod.
     */
    public static SpannableString checkKeyWordWithoutWithClick(final int color, String str, String regStr, final KeyWordClickListener clickListener) {

        // The pattern is compiled on every call; an invalid regStr throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(str);
        SpannableString spanStr = new SpannableString(str);

        // Each match gets its own span. For example, "read terms and terms" with regStr "terms"
        // gives spans over 5–10 and 15–20.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // color is a packed color int, not a resource id.
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // With a null listener the matches are still styled, but a tap does nothing.
                    if (clickListener != null) {
                        clickListener.keyWordClick();
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }
}
