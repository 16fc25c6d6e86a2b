/*
 * Caches the child views of one list row. Each lookup by resource-name string resolves the id
 * through RUtil.id and calls findViewById only on the first request for that id. The constructor
 * stores the holder as the root view's tag, which is how BaseListAdapter finds it again when a row
 * is recycled. The setters fetch a child through getView and change its image, text, color or
 * visibility.
 */
package com.lanrenia.welfareh5sdk.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseListHolder {
    /**
     * Keyed by the int id resolved from the name, so two names that resolve to one id share an
     * entry.
     */
    private final Map<Integer, View> views = new HashMap<>();// 缓存界面元素
    private final View mRootView;// 要修改的布局
    /**
     * Written by the adapter before every bind.
     */
    private int position;// item在listview里的位置

    public BaseListHolder(View mRootView) {
        this.mRootView = mRootView;
        mRootView.setTag(this);
    }

    public View getItemView() {
        return mRootView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 通过viewId获取layout上的控件（如果没有在views（HashMap）找到，就从layout上找，再存进views）
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(String viewId) {
        int id = RUtil.id(viewId);
        // The cast to T is unchecked, so asking for the wrong view type fails at the caller's
        // assignment.
        if (null == views.get(id)) {
            View view = mRootView.findViewById(id);
            views.put(id, view);
            return (T) view;
        } else {
            return (T) views.get(id);
        }
    }

    public void setImageRes(String id, String resId) {
        ImageView iv_other = getView(id);
        // resId is a drawable resource name, resolved through RUtil.drawable.
        iv_other.setImageResource(RUtil.drawable(resId));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
    }

    public void setTextColor(String id, int color) {
        TextView tv = getView(id);
        // TextView.setTextColor takes a packed color value, so color must be a color int, not a
        // resource id.
        tv.setTextColor(color);
    }



    public void setViewVisibility(String id, int visible) {
        View view = getView(id);
        // visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(visible);
    }
}
