package com.lanrenia.welfareh5sdk.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * Rows of saved phone numbers, each with a delete button that reports its row position.
 */
public class HistoryAccountListAdapter extends BaseListAdapter<String> {

    private final DelItemClickListener delItemClickListener;

    public HistoryAccountListAdapter(Context context, String viewId, List<String> data, DelItemClickListener delItemClickListener) {
        super(context, viewId, data);
        this.delItemClickListener = delItemClickListener;
    }

    @Override
    protected void convert(BaseListHolder holder, String item) {
        holder.setText("tv_history_account", item);
        // The holder is reused for other rows, so the position is read when the button is clicked.
        holder.getView("iv_history_account_del").setOnClickListener(v -> delItemClickListener.onDelClick(holder.getPosition()));
    }

    public interface DelItemClickListener {
        void onDelClick(int position);
    }
}
