/*
 * Shows the service and privacy policy consent dialog and passes the agreement on to the rest of
 * the SDK. initView builds the policy text, whose keyword opens the policy web page in a new
 * SDKActivity. It also wires the cancel button, which only shows a toast, and the confirm button,
 * which calls onAgree once. onAgree stores the consent, starts the OAID lookup if needed and
 * finishes the host activity. It then either opens RedPacketFragment, which notifies the policy
 * listener on its own click, or notifies the listener right away.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class PolicyFragment extends BaseFragment {
    /**
     * Set on the first confirm tap and never reset, so onAgree runs at most once per fragment
     * instance, even on a double tap.
     */
    private Boolean isAgree = false;

    public static BaseFragment createFragment() {
        return new PolicyFragment();
    }

    private void onAgree() {
        SPUtil.save(requireContext(), "SP_IS_AGREE_POLICY", true);
        // The OAID lookup starts only when the OAID API reports it is not initialized yet, so a
        // repeat agreement does not start it again.
        if (!AndroidOAIDAPI.getInstance().getIsInit()) {
            //获取oaid
            AndroidOAIDAPI.getInstance().getDeviceId(getActivity().getApplication());
        }

        //关闭协议弹窗
        requireActivity().finish();

        //判断是否弹出分享红包
        if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert()) {
            // RedPacketFragment.initView sets this flag, so the red packet opens at most once
            // while the stored flag lasts; later agreements go straight to the listener.
            if (!SPUtil.get(requireContext(), "SP_IS_SHOW_RED_PACKET", false)) {
                //判断是否已经展示过分享红包
                Intent intent = new Intent(requireContext(), SDKActivity.class);
                intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
                intent.putExtra("cancelable", false);
                intent.putExtra("is_fullscreen", true);
                // finish() above does not end this method and the activity is still attached here,
                // so requireActivity() still returns it and can start the next screen.
                requireActivity().startActivity(intent);
            } else {
                YXNotifier.getInstance().getPolicyListener().onAgree();
            }
        } else {
            YXNotifier.getInstance().getPolicyListener().onAgree();
        }
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_policy_dialog";
    }

    @Override
    protected void initData() {
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;//拦截触摸事件
        }
    }

    @Override
    protected void initView() {
        //设置协议内容
        String policy = getResources().getString(RUtil.string("sdk7477_policy_content"));
        String policyTarget = "《服务及隐私政策协议》";
        TextView policyTv = findViewById(RUtil.id("sdk7477_policy_content_tv"));
        // Context.getColor(int) exists only from API 23 (M), so older devices read the color
        // through Resources; the color comes from the cached current activity, not from this
        // fragment's context.
        policyTv.setText(
                DialogUtils.checkKeyWordWithoutWithClick(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                CacheHelper.getCache().getCurrentActivity().getColor(RUtil.color("sdk7477_policy_btn_color")) :
                                CacheHelper.getCache().getCurrentActivity().getResources().getColor(RUtil.color("sdk7477_policy_btn_color")),
                        policy, policyTarget, () -> {
                            String pageId = WebPopupFragment.class.getSimpleName();
                            Intent intent = new Intent(getContext(), SDKActivity.class);
                            intent.putExtra("fragment_tag", pageId);
                            intent.putExtra("cancelable", true);
                            intent.putExtra("is_fullscreen", true);
                            intent.putExtra("title", "用户服务协议及隐私保护政策");
                            intent.putExtra("url", CacheHelper.getCache().getAppInfo().getPolicy_url());
                            requireActivity().startActivity(intent);
                        }));
        // A TextView delivers taps to clickable spans in its text only with LinkMovementMethod, so
        // without this the keyword click would not fire.
        policyTv.setMovementMethod(LinkMovementMethod.getInstance());

        //取消
        findViewById(RUtil.id("sdk7477_policy_cancel_tv"))
                .setOnClickListener(v ->
                        Toast.makeText(getContext(), "需要同意协议才能继续游戏", Toast.LENGTH_SHORT).show());
        //同意
        findViewById(RUtil.id("sdk7477_policy_confirm_tv")).setOnClickListener(v -> {
            if (isAgree) {
                return;
            }
            isAgree = true;
            onAgree();
        });
    }
}
