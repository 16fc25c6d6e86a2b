/*
 * Shows a newly registered account and password, saves a picture of that screen and stores the
 * account, then counts down before closing. newInstance puts the credentials in the arguments,
 * onCreate reads them back, and initView fills the text views. initData asks for storage
 * permission after the first layout. Every outcome of that request reports events, saves the
 * picture and saves the account. A successful save starts the timer, whose task updates the entry
 * button each second and finishes the activity when the count runs out. The button also closes it
 * at once, and onDestroy cancels the timer.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = "RegisterSuccessFragment";
    private String account;
    private String password;
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    private Button entryGameBtn;

    /**
     * One Timer and one TimerTask per fragment; a TimerTask can be scheduled only once and a
     * cancelled Timer takes no new tasks, so the countdown can start at most once per instance.
     */
    Timer timer = new Timer();
    private int secondsLeft = 5;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Timer runs tasks on its own background thread, so the button update is sent to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    entryGameBtn.setText("进入游戏("+secondsLeft+"s)");
                    // The text is set before the decrement: ticks at 0 to 4 seconds show 5, 4, 3,
                    // 2 and 1, and the tick that shows 1 drops the count to 0, cancels the timer
                    // and finishes the activity.
                    secondsLeft--;
                    if (secondsLeft == 0) {
                        timer.cancel();
                        // The fragment may already be detached when the last tick runs, so
                        // getActivity() can be null here.
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }
            });
        }
    };

    /**
     * Account and password travel through the arguments bundle so they are read back in onCreate.
     */
    public static RegisterSuccessFragment newInstance(String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT, account);
        bundle.putString(PASSWORD, password);
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 申请权限以及保存图片
     */
    private void requestPermission(final Context context) {
        PermissionUtil.request(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, "存储权限使用说明", "用于储存帐号信息，保存活动进度等功能", new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                YXNotifier.getInstance().getEventNotifier().onAgreeFilePermission();
                // Reported only on the first game open and only once, since the grant flag is set
                // right after.
                if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstGrantAccess()) {
                    AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_YXFW);
                    CacheHelper.getCache().setFirstGrantAccess(true);
                }
                Log.d(TAG, "图片存储权限请求成功！");
                saveUserPicture();
                RemeberAccountUtil.saveAccount(context,account,password);
            }

            @Override
            public void onPermissonReject(String[] permissions) {
                YXNotifier.getInstance().getEventNotifier().onDenyFilePermission();
                // The same once-only rule applies to denial; the first-deny flag is shared with
                // shouldShowRational, so a reject and a rationale together report only once.
                if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstDenyAccess()) {
                    AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_JJFW);
                    CacheHelper.getCache().setFirstDenyAccess(true);
                }
                Log.d(TAG, "权限请求失败:" + permissions.toString());
                // Denial does not stop the flow: the picture save is still tried and shows its own
                // failure message, and the account is still saved.
                saveUserPicture();
                RemeberAccountUtil.saveAccount(context,account,password);
            }

            @Override
            public void shouldShowRational(String[] permissions, boolean isPermissionPermanentlyDenied) {
                YXNotifier.getInstance().getEventNotifier().onDenyFilePermission();
                if (CacheHelper.getCache().getFirstOpenGame() && !CacheHelper.getCache().getFirstDenyAccess()) {
                    AnalysisHelper.getInstance().onEventReport(AnalysisHelper.CPS_EVENT_JJFW);
                    CacheHelper.getCache().setFirstDenyAccess(true);
                }
                saveUserPicture();
                RemeberAccountUtil.saveAccount(context,account,password);
            }
        });
    }

    private void saveUserPicture() {
        try {
            // Only a successful save starts the countdown; on a failed save or an exception (which
            // is logged), the screen stays open until the user taps the entry button.
            if (StorageUtil.saveImage2AppPictures(getContext(), ScreenShotUtil.getViewBitmap(getContentView()))) {
                showToast("图片保存成功!");
                timer.schedule(timerTask,0,1000);
            } else {
                showToast("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    protected String getLayoutId() {
        return "register_success_frag";
    }

    @Override
    protected void initData() {
        // After the first layout, so the picture holds the account and password that initView sets.
        getContentView().post(() -> requestPermission(getContext()));
    }

    @Override
    protected void initView() {
        TextView tvAccount = findViewByIdStr("tv_account");
        TextView tvPassword = findViewByIdStr("tv_password");
        TextView tvPublicAccountHint = findViewByIdStr("tv_public_account_hint");
        entryGameBtn = findViewByIdStr("btn_entry_game");
        tvAccount.setText(account);
        tvPassword.setText(password);
        entryGameBtn.setOnClickListener(this);
        tvPublicAccountHint.setText(String.format(getContext().getString(RUtil.string("sdk7477_tip_account_register_success_explain")),
                CacheHelper.getCache().getAppInfo().getPublic_accounts2()));
    }

    @Override
    public void onClick(View v) {
        // getViewId resolves the id by name, matching how initView found the button.
        if (v.getId() == getViewId("btn_entry_game")) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the account and password views show empty
        // text.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the task does not touch the button or finish an activity after
        // the fragment is gone.
        timer.cancel();
    }

}
