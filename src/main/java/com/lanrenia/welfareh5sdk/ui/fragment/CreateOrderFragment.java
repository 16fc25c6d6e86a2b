/*
 * Shows the game's order, parsed from JSON arguments, and lets the player pay it by WeChat, Alipay
 * or platform coin. Each way is shown only when its switch in the cached SwitchBean is on. WeChat
 * and Alipay first create a server order; Alipay then runs its SDK on a worker thread and queries
 * the order, while WeChat opens the pay URL in a WebFragment in this container. Coin payment opens
 * the set-password screen when no pay password exists; otherwise a password screen collects the
 * code for payByCoin. Back and the cross both ask before cancelling.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * 游戏订单页：展示商品、金额和角色，按开关提供微信、支付宝、手游币三种支付方式。
 */
public class CreateOrderFragment extends BaseFragment {
    /**
     * Pay-type strings sent to the server; PayTypeDialog reports the same two values.
     */
    private static final String WEIXINH5 = "weixinh5";
    private static final String ALIPAY = "alipay";
    private final Gson gson = new Gson();
    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;

    /**
     * Both arguments must be JSON for OrderInfo and GameRoleInfo; a null string parses to null,
     * and initView then fails on the null field.
     */
    public static BaseFragment createFragment(String orderInfoJson, String roleInfoJson) {
        CreateOrderFragment fragment = new CreateOrderFragment();
        Bundle args = new Bundle();
        args.putString("order_info", orderInfoJson);
        args.putString("role_info", roleInfoJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_create_order";
    }

    @Override
    protected void initData() {
        // pay() 打开本页前显示的加载框
        DialogHelper.getInstance().hideProgress();
        // BaseFragment runs initData before initView, so both fields are set before the views are
        // filled.
        orderInfo = gson.fromJson(requireArguments().getString("order_info"), OrderInfo.class);
        roleInfo = gson.fromJson(requireArguments().getString("role_info"), GameRoleInfo.class);
    }

    @Override
    protected void initView() {
        ((TextView) findViewByIdStr("sdk7477_create_order_product_tv")).setText(orderInfo.getProductName());
        ((TextView) findViewByIdStr("sdk7477_create_order_amount_tv")).setText("\uffe5" + orderInfo.getAmount());
        ((TextView) findViewByIdStr("sdk7477_create_order_role_tv")).setText(roleInfo.getServerName() + " " + roleInfo.getGameRoleName());
        // The cross goes through the same cancel confirmation as the back key, and the return
        // value is unused here.
        findViewByIdStr("sdk7477_create_order_close_iv").setOnClickListener(v -> onActivityBackPressed());
        SwitchBean switchBean = CacheHelper.getCache().getSwitchBean();
        bindPayWay("sdk7477_create_order_wechat_ll", switchBean.isWechat_switch(), v -> createOrder(WEIXINH5));
        bindPayWay("sdk7477_create_order_alipay_ll", switchBean.isAlipay_switch(), v -> createOrder(ALIPAY));
        // The coin row is wired even when hidden, but a GONE view receives no clicks.
        bindPayWay("sdk7477_create_order_coin_ll", switchBean.isH5_sdk_hand_coin(), v -> openCoinPay());
        if (switchBean.isH5_sdk_hand_coin()) {
            // Fresh user info keeps the balance and has_pay_pwd current. On failure the balance
            // text keeps its layout value, and the cached info stays as it was.
            controller.getUserInfo(requireActivity(), new WelfareController.ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    CacheHelper.getCache().setmUserInfo(result);
                    ((TextView) findViewByIdStr("sdk7477_create_order_coin_balance_tv")).setText("余额：" + result.hand_coin_val);
                }

                @Override
                public void onFailed(int code, String error) {
                }
            });
        }
    }

    /**
     * The click listener is set whatever the visibility, so each row is wired exactly once.
     */
    private void bindPayWay(String id, boolean enabled, View.OnClickListener listener) {
        View view = findViewByIdStr(id);
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listener);
    }

    private void createOrder(String type) {
        // The activity is taken once up front, because requireActivity throws
        // IllegalStateException once the fragment is detached. The callbacks and the worker thread
        // reuse this reference.
        Activity activity = requireActivity();
        DialogHelper.getInstance().showProgress(activity, getString(RUtil.string("sdk7477_create_order_loading_text")));
        WelfateApi.getApi().pay(activity, type, "1", "", "", roleInfo, orderInfo, new WelfareController.ResultCallback<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult result) {
                DialogHelper.getInstance().hideProgress();
                // The server order id is stored before orderInfo is serialized for WebFragment or
                // passed to queryOrder, so both of them see it.
                orderInfo.setsPOrderID(result.order_id);
                if (ALIPAY.equals(type)) {
                    // payV2 阻塞到支付宝返回；结果以服务器查单为准
                    new Thread(() -> {
                        new PayTask(activity).payV2(result.orderinfo, true);
                        WelfateApi.getApi().queryOrder(activity, result.order_id, roleInfo, orderInfo, true, true);
                    }).start();
                } else {
                    // Every type other than ALIPAY lands here; from this page that means only
                    // WEIXINH5. orderinfo is a JSON string holding the pay URL and referer.
                    CreateOrderResult.OrderInfo payInfo = gson.fromJson(result.orderinfo, CreateOrderResult.OrderInfo.class);
                    // The back stack entry lets back return from the pay page to this order page.
                    loadOtherFragment(WebFragment.class.getSimpleName(), WebFragment.createFragment(payInfo.pay_url, true,
                            result.order_id, gson.toJson(roleInfo), gson.toJson(orderInfo), payInfo.pay_referer));
                }
            }

            @Override
            public void onFailed(int code, String error) {
                DialogHelper.getInstance().hideProgress();
                showToast(error);
            }
        });
    }

    private void openCoinPay() {
        // Reads the cached user info, which the request in initView may have refreshed before the
        // player taps.
        if (!CacheHelper.getCache().getmUserInfo().has_pay_pwd) {
            loadOtherFragment(SetCoinPwdFragment.class.getSimpleName(), SetCoinPwdFragment.createFragment());
            return;
        }
        loadOtherFragment(PayFlatformGamePwdFragment.class.getSimpleName(),
                PayFlatformGamePwdFragment.createFragment(orderInfo.getcPOrderID(), (text, isComplete) -> payByCoin(text)));
    }

    /**
     * 支付密码已由 PayFlatformGamePwdFragment 校验，这里用它扣手游币。
     */
    private void payByCoin(String payCode) {
        Activity activity = requireActivity();
        DialogHelper.getInstance().showProgress(activity, getString(RUtil.string("sdk7477_create_order_loading_text")));
        WelfateApi.getApi().payFlatformGame(activity, payCode, orderInfo, roleInfo, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                DialogHelper.getInstance().hideProgress();
                // The success dialog is shown before the game and the pay notifier hear of the
                // payment. The notifier receives the game's order id, its extras and the server
                // order id.
                DialogHelper.getInstance().paySuccessAndCloseActivity(activity);
                GameHelper.getGameHelper().paySuccess(activity, CacheHelper.getCache().getUid(),
                        CacheHelper.getCache().getmUserInfo().username, orderInfo, roleInfo);
                YXNotifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(), orderInfo.getExtrasParams(), orderInfo.getsPOrderID());
            }

            @Override
            public void onFailed(int code, String error) {
                DialogHelper.getInstance().hideProgress();
                showToast(error);
                // The notifier hears the failure before the failure dialog closes the activity.
                YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), error, "支付失败");
                DialogHelper.getInstance().payFailedAndCloseActivity(activity);
            }
        });
    }

    @Override
    public boolean onActivityBackPressed() {
        // onCancel is sent only when the player confirms. Returning true stops the activity's
        // default back handling even if the player stays.
        DialogHelper.getInstance().showPayCancelDialog(requireActivity(), () -> {
            YXNotifier.getInstance().getPayNotifier().onCancel(orderInfo.getcPOrderID());
            requireActivity().finish();
        });
        return true;
    }
}
