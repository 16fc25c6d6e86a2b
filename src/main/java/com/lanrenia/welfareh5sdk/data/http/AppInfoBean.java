/*
 * Holds a game's configuration as strings: descriptive text, links, image names and display flags,
 * each read and written through its own accessor. Most getters return the stored value unchanged.
 * Two getters add fallbacks: one for the official-account name and one for the second account
 * name. The three anti-addiction flags are public string fields, read as booleans through the
 * ifXxxCheck methods, which count only the exact value "1" as on. toString prints the descriptive
 * fields and floating_ball_pattern, but not the three check flags, the image fields or
 * pay_discount.
 */
package com.lanrenia.welfareh5sdk.data.http;

import android.text.TextUtils;

/**
 * 游戏信息
 */
public class AppInfoBean extends BaseData {

    /**
     * 专区是否在游戏App内显示悬浮球 1-是 2-否
     */
    public String floating_ball_pattern = "1";
    /**
     * 是否支付显示防沉迷  1-是 2-否
     */
    public String payCheck = "";
    /**
     * 是否注册显示防沉迷  1-是 2-否
     */
    public String registerCheck = "";

    /**
     * 是否启动显示防沉迷系统 1-是 2-否
     */
    public String activeCheck = "";

    private String appid = "";
    private String appname = "";
    private String dev_name = "";      //游戏公司
    private String content = "";       //简介
    private String logo = "";          //logo
    private String home_url = "";      //首页链接
    private String qrcode_url = "";    //二维码地址
    private String qq_url = "";        //qq群
    private String tg_url = "";        //推广地址

    private String kf_url = "";        //SDK的个人中心客服地址
    private String kf_vip_url = "";    //VIP客服地址
    /**
     * The only link field with a non-empty starting value, so getPolicy_url returns a usable
     * address even if it is never set.
     */
    private String policy_url = "https://privacy.example/youxi/"; //隐私链接地址
    private String public_accounts = ""; //微信公众号 名称1
    private String public_accounts2 = ""; //微信公众号 名称2

    private String lottery_draw_url = ""; //抽抽乐地址

    private String rebate_url = ""; //返利互通地址

    private String lelire = ""; //乐欲地址

    private String game_lead_img = ""; //游戏启动页图片

    private String game_login_loading_img = "";

    private String game_levitated_sphere_icon = "";

    /**
     * Stored as text; this class never interprets it, and toString leaves it out.
     */
    private String pay_discount = "";//充值是否有折扣 0-无 1-有

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }


    public String getContent() {
        return content;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getFloating_ball_pattern() {
        return floating_ball_pattern;
    }

    /**
     * 游戏的启动页，有些专区没有，只在自己专区里有
     */
    public String getGame_lead_img() {
        return game_lead_img;
    }

    /**
     * 悬浮球图片名称
     */
    public String getGame_levitated_sphere_icon() {
        return game_levitated_sphere_icon;
    }

    public String getGame_login_loading_img() {
        return game_login_loading_img;
    }

    public String getHome_url() {
        return home_url;
    }

    public String getKf_url() {
        return kf_url;
    }

    public String getKf_vip_url() {
        return kf_vip_url;
    }

    public String getLelire() {
        return lelire;
    }

    public String getLogo() {
        return logo;
    }

    public String getLottery_draw_url() {
        return lottery_draw_url;
    }

    public String getPay_discount() {
        return pay_discount;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public String getPublic_accounts() {
        // Only the exact empty string triggers the fixed name; a null field fails the equals test
        // and is returned as null. Example: "" gives "示例公众号", while null gives null.
        return "".equals(public_accounts) ? "示例公众号" : public_accounts;
    }

    public String getPublic_accounts2() {
        // TextUtils.isEmpty treats both null and "" as empty, and the fallback reads the raw
        // public_accounts field, not getPublic_accounts. So if both fields are "", the result is
        // "" rather than the fixed name from the first getter.
        return TextUtils.isEmpty(public_accounts2) ? public_accounts : public_accounts2;
    }

    public String getQq_url() {
        return qq_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public String getRebate_url() {
        return rebate_url;
    }

    public String getTg_url() {
        return tg_url;
    }

    /**
     * True only when activeCheck is exactly "1"; null, "", "2", " 1" and "true" all give false.
     */
    public boolean ifActiveCheck() {
        if (TextUtils.isEmpty(activeCheck)) {
            return false;
        }
        return activeCheck.equals("1");
    }


    /**
     * Same rule as ifActiveCheck, applied to payCheck: only "1" means on.
     */
    public boolean ifPayCheck() {
        if (TextUtils.isEmpty(payCheck)) {
            return false;
        }
        return payCheck.equals("1");
    }

    /**
     * Same rule, applied to registerCheck: only "1" means on, and null or empty means off.
     */
    public boolean ifRegisterCheck() {
        if (TextUtils.isEmpty(registerCheck)) {
            return false;
        }
        return registerCheck.equals("1");
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public void setFloating_ball_pattern(String floating_ball_pattern) {
        this.floating_ball_pattern = floating_ball_pattern;
    }

    /**
     * The setter stores null as given, so the getter can then return null instead of the "" start
     * value.
     */
    public void setGame_lead_img(String game_lead_img) {
        this.game_lead_img = game_lead_img;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public void setKf_vip_url(String kf_vip_url) {
        this.kf_vip_url = kf_vip_url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLottery_draw_url(String lottery_draw_url) {
        this.lottery_draw_url = lottery_draw_url;
    }

    public void setPay_discount(String pay_discount) {
        this.pay_discount = pay_discount;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public void setPublic_accounts(String public_accounts) {
        this.public_accounts = public_accounts;
    }

    public void setPublic_accounts2(String public_accounts2) {
        this.public_accounts2 = public_accounts2;
    }

    public void setQq_url(String qq_url) {
        this.qq_url = qq_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public void setRebate_url(String rebate_url) {
        this.rebate_url = rebate_url;
    }

    public void setTg_url(String tg_url) {
        this.tg_url = tg_url;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null field appears as the text null, and the fields
        // left out here must be read through their getters when debugging.
        return "AppInfoBean{" +
                "appid='" + appid + '\'' +
                ", appname='" + appname + '\'' +
                ", dev_name='" + dev_name + '\'' +
                ", content='" + content + '\'' +
                ", logo='" + logo + '\'' +
                ", home_url='" + home_url + '\'' +
                ", qrcode_url='" + qrcode_url + '\'' +
                ", qq_url='" + qq_url + '\'' +
                ", tg_url='" + tg_url + '\'' +
                ", kf_url='" + kf_url + '\'' +
                ", kf_vip_url='" + kf_vip_url + '\'' +
                ", policy_url='" + policy_url + '\'' +
                ", public_accounts='" + public_accounts + '\'' +
                ", public_accounts2='" + public_accounts2 + '\'' +
                ", floating_ball_pattern='" + floating_ball_pattern + '\'' +
                ", lottery_draw_url='" + lottery_draw_url + '\'' +
                ", rebate_url='" + rebate_url + '\'' +
                ", lelire='" + lelire + '\'' +
                '}';
    }
}
