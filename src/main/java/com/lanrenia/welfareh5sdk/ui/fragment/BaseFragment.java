package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Base of every SDK screen: inflates the layout named by getLayoutId(), then runs initData() and
 * initView().
 */
public abstract class BaseFragment extends Fragment {
    protected WelfareController controller = new WelfareController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private View contentView;

    protected abstract String getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Toasts from late callbacks still have a context after the screen has closed.
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(RUtil.layout(getLayoutId()), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public <T extends View> T findViewByIdStr(String idName) {
        return findViewById(RUtil.id(idName));
    }

    public int getViewId(String idName) {
        return RUtil.id(idName);
    }

    /**
     * Replaces this screen with another one in the same container; back returns to this one.
     */
    public void loadOtherFragment(String tag, BaseFragment fragment) {
        getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Called by the activity on back; true when the screen handled it.
     */
    public boolean onActivityBackPressed() {
        return false;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }

    public void showToast(int resId) {
        runOnUiThread(() -> Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show());
    }
}
