// Stands in for the Umeng one-click sign-in service's token result (UMTokenRet).
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses only code and token, each empty when absent.
 */
public class UMTokenRet {
    private String code;
    private String token;

    public static UMTokenRet fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        UMTokenRet ret = new UMTokenRet();
        ret.code = o.optString("code");
        ret.token = o.optString("token");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
