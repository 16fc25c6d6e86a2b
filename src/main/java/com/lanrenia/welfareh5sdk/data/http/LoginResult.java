/*
 * Public-field account data from the login and register calls. toString prints every field, token
 * included.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 登录、注册接口返回的账号信息
 */
public class LoginResult {
    public String token;
    public String uid;
    /**
     * 给游戏方的uid，为空时使用uid
     */
    public String cp_uid;
    public String username;

    @Override
    public String toString() {
        return "LoginResult{" +
                "token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", cp_uid='" + cp_uid + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
