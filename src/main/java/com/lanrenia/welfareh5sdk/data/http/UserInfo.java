/*
 * Public-field user profile. Status, card and balance are strings; only has_pay_pwd is a boolean,
 * and it defaults to false.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 用户信息
 */
public class UserInfo {
    public String username;
    public String phone;
    /**
     * 是否已绑定手机 1-是 0-否
     */
    public String phone_status;
    /**
     * 身份证号，未实名时为空
     */
    public String id_card;
    /**
     * 手游币余额
     */
    public String hand_coin_val;
    /**
     * 是否已设置支付密码
     */
    public boolean has_pay_pwd;
}
