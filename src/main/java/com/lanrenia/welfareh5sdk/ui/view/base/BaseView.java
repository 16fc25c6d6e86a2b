package com.lanrenia.welfareh5sdk.ui.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * A native page: a title bar with back over the layout named by getLayoutName(). The page is
 * built on the first getView(), after the subclass constructor has run, and only then initView().
 */
public abstract class BaseView {
    protected Context context;
    private View view;

    public BaseView(Context context) {
        this.context = context;
    }

    protected abstract String getLayoutName();

    protected abstract String getTitleName();

    protected abstract void initView();

    public View getView() {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(RUtil.layout("sdk7477_base_view"), null);
            ((TextView) view.findViewById(RUtil.id("sdk7477_base_view_title_tv"))).setText(getTitleName());
            inflater.inflate(RUtil.layout(getLayoutName()), (ViewGroup) view.findViewById(RUtil.id("sdk7477_base_view_content_fl")));
            initView();
        }
        return view;
    }

    public <T extends View> T findViewByIdStr(String idName) {
        return getView().findViewById(RUtil.id(idName));
    }

    public void setBackClickListener(OnBackClickListener listener) {
        findViewByIdStr("sdk7477_base_view_back_iv").setOnClickListener(v -> listener.onBackClick(getView()));
    }

    public interface OnBackClickListener {
        void onBackClick(View view);
    }
}
