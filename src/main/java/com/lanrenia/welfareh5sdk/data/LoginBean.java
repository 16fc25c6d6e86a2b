/*
 * The three values handed to the game on login success: an auth string, the username and the uid,
 * each with a getter and a setter. The example game prints the uid and username from it.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 登录成功后交给游戏方的信息
 */
public class LoginBean {
    private String auth;
    private String username;
    private String uid;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
