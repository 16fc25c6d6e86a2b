/*
 * Read-only coupon with getters only. Both amounts are kept as strings, so callers must parse them
 * before comparing a discount with a minimum spend.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 优惠券
 */
public class CouponBean {
    private String userticketid;
    /**
     * 抵扣金额
     */
    private String money;
    /**
     * 最低使用金额
     */
    private String minpaymoney;

    public String getUserticketid() {
        return userticketid;
    }

    public String getMoney() {
        return money;
    }

    public String getMinpaymoney() {
        return minpaymoney;
    }
}
