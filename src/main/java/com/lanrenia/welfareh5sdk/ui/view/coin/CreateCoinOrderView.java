/*
 * Builds the coin top-up screen: it loads the list of purchasable coin amounts, lets the user pick
 * one amount, a payment method and optionally a coupon, then creates an order and hands it to one
 * of two payment paths. The shared orderInfo field is filled in createOrder and then read by both
 * payment paths, so an order must be created before either runs. The selected amount (checkMoney)
 * and the coupon (checkCoupon) together decide the price shown by setTvMoney and the coupon id
 * sent with the order. Dismissing the attached WebDialog clears the listeners this view left in
 * the cache.
 */
package com.lanrenia.welfareh5sdk.ui.view.coin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;
import com.lanrenia.welfareh5sdk.ui.dialog.PayTypeDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.coupon.CouponView;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.List;
import java.util.Map;

public class CreateCoinOrderView extends BaseView {
    protected WelfareController controller;
    private final String WEIXINH5 = "weixinh5";
    private final String ALIPAY = "alipay";
    /**
     * Holds the details of the order being placed; createOrder overwrites it on each attempt, and
     * the payment paths send or serialize it afterwards.
     */
    private final OrderInfo orderInfo = new OrderInfo();
    private TextView tvHandCoinBalance;
    private GridView gvMoney;
    private TextView checkMoneyView;
    private CoinBean checkMoney;
    private List<CoinBean> coinBeans;
    private TextView rechargeMethodTv;
    private ImageView rechargeMethodIv;
    /**
     * Starts on the weixinh5 path; initRechargeMethodUI moves it to ALIPAY when the cached switch
     * turns that path off.
     */
    private String rechargeType = WEIXINH5;
    private CouponBean checkCoupon;
    private TextView tvCost, tvOriginalCast, tvCouponMoney;
    private WebDialog webDialog;

    public CreateCoinOrderView(Context context) {
        super(context);
        initData();
    }

    /**
     * Opens the screen with a coupon already chosen, so its minimum is passed to the amount
     * adapter and its discount is applied once a qualifying amount is selected.
     */
    public CreateCoinOrderView(Context context, CouponBean checkCoupon) {
        super(context);
        this.checkCoupon = checkCoupon;
        initData();
    }

    /**
     * PayTask.payV2 blocks, so it runs on a new thread, and context must be an Activity for the
     * casts here to work.
     */
    private void alipay(final CreateOrderResult result) {
        new Thread(() -> {
            Map<String, String> resultMap = new PayTask((Activity) context).payV2(result.orderinfo, true);
            String resultStatus = resultMap.get("resultStatus");
            // Only "9000" leads to the server-side order query; every other status ends in the
            // failure dialog, which is posted back to the UI thread.
            if (TextUtils.equals(resultStatus, "9000")) {
                WelfateApi.getApi().queryOrder((Activity) context, result.order_id, CacheHelper.getCache().getGameRoleInfo(), orderInfo, false, false);
            } else if ("6001".equals(resultStatus)) {
                ((Activity) context).runOnUiThread(() -> DialogHelper.getInstance().payFail((Activity) context));
            } else {
                ((Activity) context).runOnUiThread(() -> DialogHelper.getInstance().payFail((Activity) context));
            }
        }).start();
    }

    private void bindData() {
        // The adapter is given the coupon's minimum pay amount, or 0 when there is no coupon.
        final CreateCoinOrderMoneyAdapter adapter = new CreateCoinOrderMoneyAdapter(context, coinBeans, checkCoupon == null ? 0 : Integer.parseInt(checkCoupon.getMinpaymoney()));
        // The adapter reports its default selection through this callback, which sets the starting
        // amount without a tap.
        adapter.setOnDefaultCheckListener((view, checkMoney, position) -> {
            this.checkMoney = checkMoney;
            setCheckMoneyView(view);
            setTvMoney();
        });
        gvMoney.setAdapter(adapter);
        gvMoney.setOnItemClickListener((parent, view, position, id) -> {
            // Amounts are compared by value, so tapping an item with the same money as the current
            // choice changes nothing.
            if (checkMoney.getMoney() == coinBeans.get(position).getMoney()) {
                return;
            }
            checkMoney = coinBeans.get(position);
            // The tapped item's text view is found through its holder tag by resource name, so it
            // can be highlighted.
            setCheckMoneyView((TextView) ((BaseListHolder) view.getTag())
                    .getView("sdk7477_create_coin_order_money_item_money_tv"));
            setTvMoney();
        });
    }

    private void createOrder(final String type) {
        // Registered on every order attempt so that, after a successful coin payment, the coupon
        // is dropped and the price is redrawn without the discount.
        CacheHelper.getCache().setOnCoinPaySuccessListener(() -> {
            checkCoupon = null;
            setTvMoney();
        });
        DialogHelper.getInstance().showProgress(context, "\u6b63\u5728\u521b\u5efa\u8ba2\u5355\uff0c\u8bf7\u7a0d\u7b49...");
        // The progress dialog is already showing at this point, so the early return must hide it
        // again.
        if (checkMoney == null) {
            DialogHelper.getInstance().hideProgress();
            Toast.makeText(context, "\u8bf7\u5148\u9009\u62e9\u91d1\u989d", Toast.LENGTH_SHORT).show();
            return;
        }
        orderInfo.setProductID(checkMoney.getProduct_id());
        orderInfo.setAmount(checkMoney.getMoney());
        orderInfo.setProductName(checkMoney.getName());
        orderInfo.setProductDesc(checkMoney.getName());
        orderInfo.setCurrencyCode("CNY");
        // An empty string is sent as the coupon id when no coupon is chosen or the amount is below
        // its minimum.
        WelfateApi.getApi().pay((Activity) context, type, "1", checkCoupon == null || Integer.parseInt(checkCoupon.getMinpaymoney()) > checkMoney.getMoney() ? "" : checkCoupon.getUserticketid(), "", CacheHelper.getCache().getGameRoleInfo(), orderInfo, new WelfareController.ResultCallback<CreateOrderResult>() {
            @Override
            public void onFailed(int retCode, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                DialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onSuccess(CreateOrderResult result) {
                // The order id is stored before dispatching, so weixinPay serializes an orderInfo
                // that already carries it.
                orderInfo.setsPOrderID(result.order_id);
                if (type.equals(ALIPAY)) {
                    alipay(result);
                } else {
                    weixinPay(result);
                }
                // Hiding progress right after dispatch works for both paths, since alipay returns
                // at once and leaves the payment on its own thread.
                DialogHelper.getInstance().hideProgress();
            }
        });
    }

    private void initData() {
        DialogHelper.getInstance().showProgress(context, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u7b49...");
        new WelfareController().coinList(context, new WelfareController.ResultCallback<List<CoinBean>>() {
            @Override
            public void onFailed(int retCode, String msg) {
                // A failed load only hides the progress dialog; coinBeans stays null and the grid
                // is never bound.
                DialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onSuccess(List<CoinBean> result) {
                coinBeans = result;
                bindData();
                DialogHelper.getInstance().hideProgress();
            }
        });
    }

    private void initRechargeMethodUI() {
        rechargeMethodTv = findViewByIdStr("sdk7477_create_coin_order_charge_method_tv");
        rechargeMethodIv = findViewByIdStr("sdk7477_create_coin_order_charge_method_iv");

        // With the wechat switch off, the default weixinh5 choice is replaced by the alipay icon,
        // label and type.
        if (!CacheHelper.getCache().getSwitchBean().isWechat_switch()){
            rechargeMethodIv.setImageResource(RUtil.drawable("sdk7477_ic_zfb_charge"));
            rechargeMethodTv.setText(RUtil.string("sdk7477_create_order_alipay"));
            rechargeType = ALIPAY;
        }
    }

    private void setCheckMoneyView(TextView textView) {
        // The previous selection is reset to grey first, so only one amount is highlighted at a
        // time.
        if (checkMoneyView != null) {
            checkMoneyView.setTextColor(Color.parseColor("#333333"));
            checkMoneyView.setBackground(context.getResources()
                    .getDrawable(RUtil.drawable("sdk7477_bg_create_coin_order_money_item_grey")));
        }
        this.checkMoneyView = textView;
        this.checkMoneyView.setTextColor(Color.parseColor("#FFFFFF"));
        this.checkMoneyView.setBackground(context.getResources()
                .getDrawable(RUtil.drawable("sdk7477_bg_create_coin_order_money_item_theme_color")));
    }

    /**
     * Does nothing when the type is unchanged; any type other than WEIXINH5 is shown with the
     * alipay icon and label.
     */
    final void setReChargeMethodUI(String type) {

        if (this.rechargeType.equals(type)) return;

        if (type.equals(WEIXINH5)) {

            rechargeMethodIv.setImageResource(RUtil.drawable("sdk7477_ic_wx_charge"));
            rechargeMethodTv.setText(RUtil.string("sdk7477_create_order_wechat_pay"));

        } else {

            rechargeMethodIv.setImageResource(RUtil.drawable("sdk7477_ic_zfb_charge"));
            rechargeMethodTv.setText(RUtil.string("sdk7477_create_order_alipay"));

        }

        rechargeType = type;
    }

    private void setTvMoney() {
        // The redraw is posted 100 ms later on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(() -> {
            if (checkMoney == null) {
                tvCost.setText("0.00");
                tvOriginalCast.setText("");
                tvCouponMoney.setText("");
            } else {
                // a coupon only applies once the chosen amount reaches its minimum
                if (checkCoupon == null || (Integer.parseInt(checkCoupon.getMinpaymoney()) > checkMoney.getMoney())) {
                    // The coupon is kept, so it applies again when a larger amount is picked.
                    tvCost.setText(String.format("%s.00", checkMoney.getMoney()));
                    tvOriginalCast.setText("");
                    tvCouponMoney.setText("");

                } else {
                    // Example: an amount of 100 with a coupon worth 10 and a minimum of 50 shows a
                    // cost of 90.00, the struck-through original 100.00 and the coupon value 10.
                    // With an amount of 30 the minimum is not met and only 30.00 is shown.
                    tvCost.setText(String.format("%s.00", checkMoney.getMoney() - Integer.parseInt(checkCoupon.getMoney())));
                    tvOriginalCast.setText(String.format("(\uffe5%s.00)", checkMoney.getMoney()));
                    tvCouponMoney.setText(String.format("\u2014\uffe5%s", checkCoupon.getMoney()));
                }
            }
        }, 100);
    }

    private void weixinPay(CreateOrderResult result) {
        // orderinfo is a JSON string here holding pay_url and pay_referer; this local shadows the
        // orderInfo field, which is reached through this.
        CreateOrderResult.OrderInfo orderInfo = new Gson().fromJson(result.orderinfo, new TypeToken<CreateOrderResult.OrderInfo>() {
        }.getType());
        // Opens the payment URL in a full-screen, cancelable WebFragment inside SDKActivity,
        // passing the order id, role info, serialized order and referer so the payment can be
        // handled there.
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", true);
        intent.putExtra("webview_url", orderInfo.pay_url);
        intent.putExtra("is_pay", true);
        intent.putExtra("order_id", result.order_id);
        intent.putExtra("game_role_info", new Gson().toJson(CacheHelper.getCache().getGameRoleInfo()));
        intent.putExtra("order_info", new Gson().toJson(this.orderInfo));
        intent.putExtra("referer", orderInfo.pay_referer);
        ((Activity) context).startActivityForResult(intent, 1002);
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_create_coin_order";
    }

    @Override
    protected String getTitleName() {
        return "\u5145\u503c\u624b\u6e38\u5e01";
    }

    @Override
    protected void initView() {
        tvHandCoinBalance = findViewByIdStr("sdk7477_hand_coin_balance");
        gvMoney = findViewByIdStr("sdk7477_create_coin_order_money_gv");
        tvCost = findViewByIdStr("sdk7477_create_coin_order_cost_tv");
        tvOriginalCast = findViewByIdStr("sdk7477_create_coin_order_original_cost_tv");
        tvCouponMoney = findViewByIdStr("sdk7477_create_coin_order_coupon_money_tv");

        // The pay-type dialog is told whether weixinh5 is the current choice, and its confirmed
        // type goes through setReChargeMethodUI.
        findViewByIdStr("sdk7477_create_coin_order_charge_method_ll").setOnClickListener(v -> new PayTypeDialog(context, rechargeType.equals(WEIXINH5), new PayTypeDialog.ConfirmPayTypeListener() {
            @Override
            public void onTypeConfirm(String type) {
                setReChargeMethodUI(type);
            }
        }).show());

        // The order is created with whichever pay type is current when the button is tapped.
        findViewByIdStr("sdk7477_confirm_recharge_fl").setOnClickListener(v -> createOrder(rechargeType));
        tvOriginalCast.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
        findViewByIdStr("sdk7477_create_coin_order_coupon_ll").setOnClickListener(v -> {
            // The coupon list only opens once setWebDialog has been called; its back action
            // returns the dialog to this view's page.
            if (webDialog != null) {
                CouponView couponView = new CouponView(context);
                couponView.setWebDialog(webDialog);
                couponView.setBackClickListener(backView -> webDialog.toRawPage(getView()));
                webDialog.toRawPage(couponView.getView());
            }
        });
        // These run last because they need views that were looked up above.
        initRechargeMethodUI();
        updateHandCoinBalance();
    }

    public void setWebDialog(WebDialog webDialog) {
        this.webDialog = webDialog;
        // On dismiss, the coin-pay listener from createOrder and this view's cache entry are both
        // cleared.
        webDialog.setOnDismissListener(di -> {
            CacheHelper.getCache().setOnCoinPaySuccessListener(null);
            CacheHelper.getCache().setCreateCoinOrderView(null);
        });
    }

    public void updateHandCoinBalance() {
        // The controller is created lazily on first use and then reused on later calls.
        if (null == controller) {
            controller = new WelfareController();
        }
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int retCode, String msg) {

            }

            @Override
            public void onSuccess(UserInfo result) {
                // The fetched user info replaces the cached copy, and the balance label is read
                // back from that cache.
                CacheHelper.getCache().setmUserInfo(result);
                tvHandCoinBalance.setText("\u624b\u6e38\u5e01\uff1a" + CacheHelper.getCache().getmUserInfo().hand_coin_val);
            }
        });
    }

    /**
     * Callback type held by the cache for a successful coin payment; createOrder registers one
     * that clears the coupon and redraws the price.
     */
    public interface OnCoinPaySuccessListener {
        void OnPaySuccess();
    }
}
