/*
 * Holds a fixed set of on/off switches for login methods, anti-addiction prompts, payment
 * channels, visible sections, red-dot alerts and device rules, each with a starting value set in
 * its declaration. Only some fields have getters, and only guide_page_switch and
 * phone_one_click_login_switch have setters; the rest can be read only inside this class, where
 * toString prints every switch. Nothing here links one switch to another: the dependency noted on
 * addiction_switch is a comment only.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * Has no superclass or constructor logic, so a new instance holds exactly the declared defaults.
 */
public class SwitchBean {
    /**
     * Every field from here through h5_sdk_rand_account starts as true, so on a new instance all
     * of these login options and sections are enabled.
     */
    private boolean login_fcm = true; // 登录是否显示成长值防沉迷
    private boolean pay_fcm = true; // 支付是否显示成长值防沉迷
    private boolean regster_fcm = true; // 注册是否显示成长值防沉迷  true 要注册渠道生效
    private boolean login_phone = true; // 是否可以手机号登录  true 要注册渠道生效
    private boolean captcha_switch = true; // 验证码开关，查询注册游戏是是否有手机号存在时使用   true 要注册渠道生效
    private boolean addiction_switch = true; // 防沉迷开启开关   true 要注册渠道生效   当开启时验证码开关功能才会生效
    private boolean h5_sdk_hand_coin = true; // sdk 是否显示金币
    private boolean h5_sdk_coupon = true; // sdk 是否显示优惠券
    private boolean h5_sdk_point = true; // sdk 是否显示积分
    private boolean h5_sdk_vip_club = true; // sdk 是否显示VIP俱乐部
    private boolean h5_sdk_red_packet = true; // sdk 是否显示红包
    private boolean h5_sdk_account = true; // sdk 是否显示账号相关
    private boolean h5_sdk_welfare = true; // sdk 是否显示福利相关
    private boolean h5_sdk_notice = true; // sdk 是否显示消息相关
    private boolean h5_sdk_service = true; // sdk 是否显示客服相关
    private boolean login_qq = true; // 是否显示qq登录入口
    private boolean login_wechat = true; // 是否显示微信登录入口
    private boolean h5_sdk_account_login = true; // sdk 是否显示账号密码登录
    private boolean h5_sdk_fast_register = true; // sdk 是否显示快速注册

    private boolean h5_sdk_rand_account = true; // sdk 是否显示创建随机账号
    /**
     * These four start as false: the agreement box starts unticked, and the WeChat login toggle,
     * privacy popup and recharge red dot all start off.
     */
    private boolean user_ticked_switch = false; // sdk 用户协议是否勾选
    private boolean wechat_login_switch = false; // sdk 微信登录切换开关
    private boolean privacy_alert_switch = false; // sdk 隐私弹窗开关
    private boolean welfare_red_alert = false; // 充值红点
    /**
     * The floating ball and both payment channels start on, and so does coin_status.
     */
    private boolean float_ball = true; // 悬浮球
    private boolean alipay_switch = true; // 支付宝支付渠道
    private boolean wechat_switch = true; // 微信支付渠道
    private boolean coin_status = true; // 充值完成后的跳转方式
    /**
     * The certification red dot, guide page and one-click login all start off, while
     * emulator_disable below starts on.
     */
    private boolean certification_red_alert = false; // 支付宝实名认证红点
    private boolean guide_page_switch = false; // 引导页开关
    private boolean phone_one_click_login_switch = false; // 一键登录开关
    private boolean emulator_disable = true; // 是否禁止模拟器使用

    /**
     * The getters follow the isName form for booleans; fields without one, such as pay_fcm or
     * login_qq, cannot be read outside this class.
     */
    public boolean isAlipay_switch() {
        return alipay_switch;
    }

    public boolean isCertification_red_alert() {
        return certification_red_alert;
    }

    public boolean isCoin_status() {
        return coin_status;
    }

    public boolean isEmulator_disable() {
        return emulator_disable;
    }

    public boolean isFloat_ball() {
        return float_ball;
    }

    public boolean isGuide_page_switch() {
        return guide_page_switch;
    }

    public boolean isH5_sdk_hand_coin() {
        return h5_sdk_hand_coin;
    }

    public boolean isH5_sdk_rand_account() {
        return h5_sdk_rand_account;
    }

    public boolean isLogin_fcm() {
        return login_fcm;
    }

    public boolean isPhone_one_click_login_switch() {
        return phone_one_click_login_switch;
    }

    public boolean isPrivacy_alert_switch() {
        return privacy_alert_switch;
    }

    public boolean isRegster_fcm() {
        return regster_fcm;
    }

    public boolean isUser_ticked_switch() {
        return user_ticked_switch;
    }

    public boolean isWechat_switch() {
        return wechat_switch;
    }

    public boolean isWelfare_red_alert() {
        return welfare_red_alert;
    }

    /**
     * One of only two mutators, so the guide page switch can be changed after the instance exists.
     */
    public void setGuide_page_switch(boolean guide_page_switch) {
        this.guide_page_switch = guide_page_switch;
    }

    /**
     * The second mutator; one-click login can be turned on later even though it starts false.
     */
    public void setPhone_one_click_login_switch(boolean phone_one_click_login_switch) {
        this.phone_one_click_login_switch = phone_one_click_login_switch;
    }

    /**
     * The one place that exposes every switch, including those with no getter, which makes it the
     * way to log the full state.
     */
    @Override
    public String toString() {
        return "SwitchBean{" +
                "login_fcm=" + login_fcm +
                ", pay_fcm=" + pay_fcm +
                ", regster_fcm=" + regster_fcm +
                ", login_phone=" + login_phone +
                ", captcha_switch=" + captcha_switch +
                ", addiction_switch=" + addiction_switch +
                ", h5_sdk_hand_coin=" + h5_sdk_hand_coin +
                ", h5_sdk_coupon=" + h5_sdk_coupon +
                ", h5_sdk_point=" + h5_sdk_point +
                ", h5_sdk_vip_club=" + h5_sdk_vip_club +
                ", h5_sdk_red_packet=" + h5_sdk_red_packet +
                ", h5_sdk_account=" + h5_sdk_account +
                ", h5_sdk_welfare=" + h5_sdk_welfare +
                ", h5_sdk_notice=" + h5_sdk_notice +
                ", h5_sdk_service=" + h5_sdk_service +
                ", login_qq=" + login_qq +
                ", login_wechat=" + login_wechat +
                ", h5_sdk_account_login=" + h5_sdk_account_login +
                ", h5_sdk_fast_register=" + h5_sdk_fast_register +
                ", h5_sdk_rand_account=" + h5_sdk_rand_account +
                ", user_ticked_switch=" + user_ticked_switch +
                ", wechat_login_switch=" + wechat_login_switch +
                ", privacy_alert_switch=" + privacy_alert_switch +
                ", welfare_red_alert=" + welfare_red_alert +
                ", float_ball=" + float_ball +
                ", alipay_switch=" + alipay_switch +
                ", wechat_switch=" + wechat_switch +
                ", coin_status=" + coin_status +
                ", certification_red_alert=" + certification_red_alert +
                ", guide_page_switch=" + guide_page_switch +
                ", phone_one_click_login_switch=" + phone_one_click_login_switch +
                ", emulator_disable=" + emulator_disable +
                '}';
    }
}
