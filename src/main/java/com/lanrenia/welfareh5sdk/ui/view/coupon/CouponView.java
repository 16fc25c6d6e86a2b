/*
 * Lists the user's coupons from the server. A tap builds a CreateCoinOrderView for that coupon,
 * stores it in the cache and swaps it into the shared WebDialog as a raw page. The request starts
 * in the constructor, and its success callback uses findViewByIdStr, which builds the page on
 * first use. setWebDialog must be called before any tap, since the click handler reads webDialog.
 */
package com.lanrenia.welfareh5sdk.ui.view.coupon;

import android.content.Context;
import android.widget.ListView;

import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;

import java.util.List;

/**
 * 我的优惠券。选中一张后在同一个 WebDialog 里打开带该券的手游币充值页。
 */
public class CouponView extends BaseView {
    private WebDialog webDialog;

    public CouponView(Context context) {
        super(context);
        // A failed request leaves the list without an adapter, so the empty view set in initView
        // is what shows.
        new WelfareController().couponList(context, new WelfareController.ResultCallback<List<CouponBean>>() {
            @Override
            public void onSuccess(List<CouponBean> result) {
                ((ListView) findViewByIdStr("sdk7477_coupon_lv")).setAdapter(new BaseListAdapter<CouponBean>(context, "sdk7477_coupon_item", result) {
                    @Override
                    protected void convert(BaseListHolder holder, CouponBean item) {
                        // Each row shows the coupon amount after a prefix character, with its
                        // minimum-spend text beside it.
                        holder.setText("sdk7477_coupon_item_money_tv", "\uffe5" + item.getMoney());
                        holder.setText("sdk7477_coupon_item_min_tv", "满" + item.getMinpaymoney() + "元可用");
                    }
                });
            }

            @Override
            public void onFailed(int code, String error) {
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_coupon";
    }

    @Override
    protected String getTitleName() {
        return "我的优惠券";
    }

    @Override
    protected void initView() {
        ListView lvCoupon = findViewByIdStr("sdk7477_coupon_lv");
        lvCoupon.setEmptyView(findViewByIdStr("sdk7477_coupon_empty_tv"));
        lvCoupon.setOnItemClickListener((parent, view, position, id) -> {
            CreateCoinOrderView orderView = new CreateCoinOrderView(context, (CouponBean) parent.getItemAtPosition(position));
            orderView.setWebDialog(webDialog);
            // Back on the order page calls the dialog's toWebPage instead of returning to this
            // coupon list.
            orderView.setBackClickListener(v -> webDialog.toWebPage());
            CacheHelper.getCache().setCreateCoinOrderView(orderView);
            webDialog.toRawPage(orderView.getView());
        });
    }

    public void setWebDialog(WebDialog webDialog) {
        this.webDialog = webDialog;
    }
}
