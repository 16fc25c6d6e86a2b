/*
 * Binds each coin amount as text with a unit suffix. On the first bind whose amount reaches
 * minPayMoney, it calls the default-check listener once for that row. The listener must be set
 * before the list binds, as convert calls it directly.
 */
package com.lanrenia.welfareh5sdk.ui.view.coin;

import android.content.Context;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;

import java.util.List;

/**
 * 充值金额表格。绑定时第一个达到 minPayMoney（优惠券门槛）的金额作为默认选中，只通知一次。
 */
public class CreateCoinOrderMoneyAdapter extends BaseListAdapter<CoinBean> {
    private final int minPayMoney;
    private OnDefaultCheckListener onDefaultCheckListener;
    private boolean defaultChecked;

    public CreateCoinOrderMoneyAdapter(Context context, List<CoinBean> data, int minPayMoney) {
        super(context, "sdk7477_create_coin_order_money_item", data);
        this.minPayMoney = minPayMoney;
    }

    @Override
    protected void convert(BaseListHolder holder, CoinBean item) {
        TextView tv = holder.getView("sdk7477_create_coin_order_money_item_money_tv");
        tv.setText(item.getMoney() + "元");
        // Example: with minPayMoney 30 and amounts 10, 30, 50 bound in order, only the 30 row
        // fires; defaultChecked then stays true for the adapter's lifetime, so rebinding never
        // fires again.
        if (!defaultChecked && item.getMoney() >= minPayMoney) {
            defaultChecked = true;
            onDefaultCheckListener.onDefaultCheck(tv, item, holder.getPosition());
        }
    }

    public void setOnDefaultCheckListener(OnDefaultCheckListener listener) {
        this.onDefaultCheckListener = listener;
    }

    public interface OnDefaultCheckListener {
        void onDefaultCheck(TextView view, CoinBean coin, int position);
    }
}
