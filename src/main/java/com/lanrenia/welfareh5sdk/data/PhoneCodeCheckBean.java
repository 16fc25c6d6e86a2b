/*
 * Read-only result of a phone code check; it carries only the token for the next step.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 手机验证码校验结果
 */
public class PhoneCodeCheckBean {
    /**
     * 下一步（手机号注册）使用的凭证
     */
    private String checkNext;

    public String getCheckNext() {
        return checkNext;
    }
}
