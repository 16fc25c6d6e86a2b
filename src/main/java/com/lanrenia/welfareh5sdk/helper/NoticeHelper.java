/*
 * Shows a list of notices as a chain of dialogs: openNotice starts at index 0, and each dialog's
 * dismiss listener calls show again for the next index until the list runs out. The singleton
 * keeps no state, so every value the chain needs travels through the arguments and the lambdas.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.List;

/**
 * Shows notices in a dialog, one after another. The envelope's type says how the content is
 * written: 2 is HTML, anything else plain text.
 */
public class NoticeHelper {

    private static volatile NoticeHelper helper;

    private NoticeHelper() {
    }

    /**
     * Double-checked locking: the first test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static NoticeHelper getHelper() {
        if (helper == null) {
            synchronized (NoticeHelper.class) {
                if (helper == null) {
                    helper = new NoticeHelper();
                }
            }
        }
        return helper;
    }

    public void openNotice(Context context, int type, List<NoticeBean> notices) {
        show(context, type, notices, 0);
    }

    private void show(Context context, int type, List<NoticeBean> notices, int index) {
        // Ends the chain. An empty list shows nothing, and three notices run through indexes 0, 1
        // and 2, then stop at 3.
        if (index >= notices.size()) {
            return;
        }
        NoticeBean notice = notices.get(index);
        Dialog dialog = new Dialog(context, RUtil.style("SDK7477_Dialog"));
        View view = View.inflate(context, RUtil.layout("sdk7477_dialog_notice"), null);
        ((TextView) view.findViewById(RUtil.id("sdk7477_notice_title_tv"))).setText(notice.getTitle());
        ((TextView) view.findViewById(RUtil.id("sdk7477_notice_content_tv")))
                .setText(type == 2 ? Html.fromHtml(notice.getContent()) : notice.getContent());
        // The confirm button dismisses the dialog, which fires the dismiss listener. Any other way
        // the dialog closes, such as back cancelling it, also moves on to the next notice.
        view.findViewById(RUtil.id("sdk7477_notice_confirm_tv")).setOnClickListener(v -> dialog.dismiss());
        // the next notice follows when this one closes
        dialog.setOnDismissListener(d -> show(context, type, notices, index + 1));
        dialog.setContentView(view);
        dialog.show();
    }
}
