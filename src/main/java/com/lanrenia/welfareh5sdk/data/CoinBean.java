/*
 * Read-only view of one coin recharge tier: product id, whole-yuan price and display name, with
 * getters only.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 手游币充值档位
 */
public class CoinBean {
    private String product_id;
    /**
     * 金额，单位元
     */
    private int money;
    private String name;

    public String getProduct_id() {
        return product_id;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }
}
