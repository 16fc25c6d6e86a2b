package com.lanrenia.welfareh5sdk.data.http;

/**
 * 服务器返回的外层数据：code 为 1 表示成功
 */
public class BaseData {
    public int code;
    public String msg;
    /**
     * 一键登录未注册（code 114）时返回的手机号
     */
    public String phone;
    /**
     * 公告的展示类型
     */
    public int type;
}
