package com.lanrenia.welfareh5sdk.data;

/**
 * 下单结果
 */
public class CreateOrderResult {
    /**
     * 平台订单号
     */
    public String order_id;
    /**
     * 支付宝为支付参数串，微信为 OrderInfo 的 JSON 串
     */
    public String orderinfo;

    /**
     * 网页支付信息
     */
    public static class OrderInfo {
        public String pay_url;
        public String pay_referer;
    }
}
