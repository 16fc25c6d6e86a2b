/*
 * Customer-contact dialog. It shows the public account name from the cached app info in a label
 * and in a hint sentence. Tapping the open row asks Util.openWechat to launch the app, and shows a
 * toast on the current activity when that call returns false. The back icon dismisses the dialog,
 * and touches outside it are ignored.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class ContactUsView extends Dialog implements View.OnClickListener {

    View rootView;

    private ImageView ivBack;
    private LinearLayout llOpenWechat;
    private TextView tvWechatAccounts;
    private TextView tvTips;
    /**
     * Overwritten in initView by the account name from the cached app info.
     */
    String wechatAccounts = "示例客服号";

    public ContactUsView(Context context) {
        super(context, RUtil.style("SDK7477_Dialog"));

    }

    private void initView() {
        ivBack = findViewById(RUtil.id("iv_back"));
        llOpenWechat = findViewById(RUtil.id("ll_open_wechat"));
        tvWechatAccounts = findViewById(RUtil.id("tv_wechat_official_account"));
        tvTips = findViewById(RUtil.id("tv_tips"));
        // The same name feeds both the label and the hint sentence, so they always match.
        wechatAccounts = CacheHelper.getCache().getAppInfo().getPublic_accounts2();
        tvWechatAccounts.setText(wechatAccounts);
        tvTips.setText("关注微信公众号“" + wechatAccounts + "”联系在线客服");

        ivBack.setOnClickListener(this);
        llOpenWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == RUtil.id("iv_back")) {
            dismiss();
        } else if (id == RUtil.id("ll_open_wechat")) {
            // The result is only used for the failure toast. The toast is shown on the cached
            // current activity rather than the dialog's own context.
            boolean isOpenwechat = Util.openWechat(getContext());
            if (!isOpenwechat)
                Toast.makeText(CacheHelper.getCache().getCurrentActivity(), "微信打开失败，请确认是否安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = View.inflate(getContext(), RUtil.layout("contact_us_dialog"),null);
        setContentView(rootView);

        // Touching outside does not close it; only the back icon does.
        setCanceledOnTouchOutside(false);

        // Runs after setContentView, because its findViewById calls need the inflated layout.
        initView();
    }

}
