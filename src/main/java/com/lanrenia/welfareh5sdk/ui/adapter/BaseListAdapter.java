/*
 * Generic ListView adapter that inflates one layout per row and hands each row's BaseListHolder
 * and data item to the subclass's convert. The layout is named by a resource string and resolved
 * through RUtil.layout. Row views are recycled: a holder is created once for each new view, kept
 * as that view's tag, and read back from the tag when the view is reused. setData and setLayoutRes
 * replace the source or the layout and call notifyDataSetChanged so the list redraws.
 */
package com.lanrenia.welfareh5sdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {
    private String viewId;// 布局XML的id
    private List<D> data;// 列表数据
    protected Context context;

    public BaseListAdapter(Context context, String viewId) {
        this.viewId = viewId;
        this.context = context;
    }

    public BaseListAdapter(Context context, String viewId, List<D> data) {
        this.viewId = viewId;
        this.data = data;
        this.context = context;
    }

    protected abstract void convert(BaseListHolder holder, D item);

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks for a position in that case.
        return null == data ? 0 : data.size();
    }

    public List<D> getData() {
        return data;
    }

    @Override
    public D getItem(int position) {
        return null == data ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListHolder baseAdapterHolder;
        // With no data or an empty layout name nothing is inflated or bound, and convertView is
        // returned unchanged.
        if (null != data && !TextUtils.isEmpty(viewId)) {
            if (null == convertView) {
                convertView = View.inflate(context, RUtil.layout(viewId), null);
                baseAdapterHolder = new BaseListHolder(convertView);
            } else {
                // A recycled view carries the holder that the BaseListHolder constructor stored as
                // its tag.
                baseAdapterHolder = (BaseListHolder) convertView.getTag();
            }
            // The position is set before convert so the subclass can read it through getPosition
            // while binding.
            baseAdapterHolder.setPosition(position);
            convert(baseAdapterHolder, getItem(position));// 绑定数据
        }
        return convertView;
    }

    /**
     * 设置数据源
     */
    public void setData(List<D> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 设置布局
     */
    public void setLayoutRes(String viewId) {
        this.viewId = viewId;
        notifyDataSetChanged();
    }

}
