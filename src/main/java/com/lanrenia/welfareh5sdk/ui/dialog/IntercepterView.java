/*
 * Fills the shared message layout with a block message chosen by type, followed by the device id,
 * hides the close icon, and turns the two buttons into customer service and exit. Any type other
 * than "1" gets the banned-device text.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.WebPopupFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Blocks the game and cannot be dismissed. Type "1": an emulator not on the white list; type "2":
 * a banned device. The player can only contact customer service or exit.
 */
public class IntercepterView extends Dialog {

    public IntercepterView(Activity activity, String type, String device) {
        super(activity, RUtil.style("SDK7477_Dialog"));
        // Back cannot close it, and with the close icon hidden, the two buttons are the only
        // controls left.
        setCancelable(false);
        setContentView(RUtil.layout("sdk7477_dialog_message"));
        ((TextView) findViewById(RUtil.id("sdk7477_message_title_tv"))).setText("提示");
        ((TextView) findViewById(RUtil.id("sdk7477_message_content_tv"))).setText(
                ("1".equals(type) ? "检测到您正在使用模拟器，当前账号不在白名单中，无法继续游戏。" : "您的设备已被封禁，无法继续游戏。")
                        + "\n设备号：" + device);
        findViewById(RUtil.id("sdk7477_message_close_iv")).setVisibility(View.GONE);
        TextView kf = findViewById(RUtil.id("sdk7477_message_left_tv"));
        kf.setText("联系客服");
        kf.setOnClickListener(v -> {
            // Customer service opens in SDKActivity as a fullscreen WebPopupFragment. Its tag is
            // the class's simple name, which matches the createFragment switch. The dialog is not
            // dismissed, so it is still there when the player comes back.
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", WebPopupFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("title", "客服");
            intent.putExtra("url", CacheHelper.getCache().getAppInfo().getKf_url());
            activity.startActivity(intent);
        });
        TextView exit = findViewById(RUtil.id("sdk7477_message_right_tv"));
        exit.setText("退出游戏");
        exit.setOnClickListener(v -> {
            // finish closes the activity, and System.exit then ends the whole process, so no later
            // lifecycle code runs.
            activity.finish();
            System.exit(0);
        });
    }
}
