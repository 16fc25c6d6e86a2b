package com.lanrenia.welfareh5sdk.data;

/**
 * VIP 下单结果（微信）
 */
public class CreateVipOrderResult {
    /**
     * 平台订单号
     */
    public String order_id;
    /**
     * CreateOrderResult.OrderInfo 的 JSON 串
     */
    public String orderinfo;
}
