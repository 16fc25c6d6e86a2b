/*
 * Holds every platform endpoint as a full URL, made by putting the base_url from SDKConfig in
 * front of a relative path. BASE is read once, when the class is initialised. So
 * SDKConfig.initSDKConfig must have loaded the properties before any code touches APIs, and a
 * later reload does not change these constants. The paths are grouped by area: start-up and
 * reporting, account, password recovery, payment password, payment, welfare, and the
 * personal-centre page.
 */
package com.lanrenia.welfareh5sdk.api.net;

import com.lanrenia.welfareh5sdk.data.SDKConfig;

/**
 * 平台接口地址，拼在 SDKConfig 的 base_url 后面；SDKConfig.initSDKConfig 须先执行
 */
public class APIs {
    /**
     * Plain concatenation adds no separator, so base_url must end in a slash: a base of host/api/
     * turns "sdk/app/info" into host/api/sdk/app/info.
     */
    private static final String BASE = SDKConfig.getConfig().getBaseUrl();

    // 初始化
    public static final String APP_INFO = BASE + "sdk/app/info";
    public static final String SWITCH_INIT = BASE + "sdk/app/switch";
    public static final String GAME_NOTICE = BASE + "sdk/app/notice";
    public static final String HOME_INFO = BASE + "sdk/app/home";
    public static final String DEVICE_BANNED = BASE + "sdk/device/banned";
    public static final String WHITE_LIST = BASE + "sdk/device/white_list";
    public static final String REPORT_SETTING = BASE + "sdk/report/setting";
    public static final String REPORT_CHECK = BASE + "sdk/report/check";
    public static final String GAME_EVENT = BASE + "sdk/report/game_event";
    public static final String REPORT_ROLE_INFO = BASE + "sdk/report/role";
    // 账号
    public static final String REGISTER = BASE + "sdk/user/register";
    /**
     * A separate endpoint from REGISTER: account_register, not register.
     */
    public static final String ACCOUNTREGISTER = BASE + "sdk/user/account_register";
    public static final String ACCOUNT_LOGIN = BASE + "sdk/user/login";
    public static final String AUTO_LOGIN = BASE + "sdk/user/auto_login";
    public static final String PHONE_LOGIN = BASE + "sdk/user/phone_login";
    public static final String PHONE_CODE_CHECK = BASE + "sdk/user/phone_code_check";
    public static final String PHONE_REGISTER = BASE + "sdk/user/phone_register";
    public static final String PHONE_REGISTER_IDENTIFY = BASE + "sdk/user/phone_register_identify";
    /**
     * Only the constant's name carries the vendor; the path itself is sdk/user/oneclick_login.
     */
    public static final String UMENG_ONECLICK_LOGIN = BASE + "sdk/user/oneclick_login";
    public static final String USER_ACCOUNT_CHECK = BASE + "sdk/user/check_account";
    public static final String CHECK_ACCOUNT_STATE = BASE + "sdk/user/state";
    public static final String USER_INFO = BASE + "sdk/user/info";
    public static final String REAL_NAME = BASE + "sdk/user/real_name";
    public static final String SEND_SMS = BASE + "sdk/sms/send";
    public static final String BIND_PHONE = BASE + "sdk/user/bind_phone";
    // 找回密码
    public static final String CHECK_USERNAME = BASE + "sdk/pwd/check_username";
    public static final String CHECK_SAFE_TYPE = BASE + "sdk/pwd/check_safe";
    public static final String SEND_SMS_CODE = BASE + "sdk/pwd/send_sms";
    public static final String CHANGE_PASSWORD = BASE + "sdk/pwd/change";
    // 支付密码
    public static final String UPDATE_USER_PAY_PWD = BASE + "sdk/pay_pwd/set";
    public static final String CHECK_USER = BASE + "sdk/pay_pwd/check_user";
    public static final String UPDATE_PAY_PWD = BASE + "sdk/pay_pwd/update";
    public static final String CHECK_PAY_CODE = BASE + "sdk/pay_pwd/check";
    // 支付
    public static final String CREATE_ORDER = BASE + "sdk/pay/create_order";
    public static final String PLATFORM_GAME_PAY = BASE + "sdk/pay/coin_pay";
    public static final String QUERY_ORDER = BASE + "sdk/pay/query_order";
    public static final String CREATE_VIP_ORDER = BASE + "sdk/pay/vip_order";
    public static final String COIN_LIST = BASE + "sdk/pay/coin_list";
    public static final String COUPON_LIST = BASE + "sdk/pay/coupon_list";
    // 福利
    public static final String USER_LEVEL = BASE + "sdk/welfare/user_level";
    public static final String MIN_TASK = BASE + "sdk/welfare/min_task";
    public static final String REWARD = BASE + "sdk/welfare/reward";
    /**
     * Listed with the welfare entries, but it uses the sdk/user/ path.
     */
    public static final String USER_NOTICE = BASE + "sdk/user/notice";
    // 个人中心页面
    public static final String CENTER_URL = BASE + "page/center";
}
