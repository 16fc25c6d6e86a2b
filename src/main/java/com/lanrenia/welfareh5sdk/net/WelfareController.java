/*
 * Wraps the SDK's HTTP endpoints so callers receive decoded results through a callback. Each
 * public method builds a string map from its arguments, the cached session in CacheHelper,
 * SDKConfig values and stored preferences. It sends the map through HttpController as a GET or
 * POST and passes the raw response text to parseData, or to parseDataReturnPhone for one endpoint.
 * That parser decodes the code/msg/data envelope into the requested Gson Type and calls exactly
 * one callback branch. The class keeps no state of its own, and all shared state is read from
 * those singletons at the moment a request is built.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.PhoneCodeCheckBean;
import com.lanrenia.welfareh5sdk.data.ReportCheckSetting;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.RewardBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.data.pwd.CheckPwdBean;
import com.lanrenia.welfareh5sdk.data.pwd.UpdateCoinPwdBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares no fields, so each call works only with its own new parameter map and the callback it
 * was given; several requests can be in flight from one instance without sharing anything here.
 */
public class WelfareController {

    /**
     * Decodes a response shaped as an envelope with code, msg and an optional data field. Exactly
     * one callback method is reached per call, except that an exception thrown inside a callback's
     * onSuccess leads to onFailed(-1, ...) as well.
     */
    private void parseData(String result, Type typeOfT, ResultCallback callback){
        // A new Gson is built on every response. Both decode steps below use this same instance.
        try {
            Gson gson = new Gson();
            // If the body is null or empty, Gson yields a null BaseData, and reading base.code
            // below throws a NullPointerException. The outer catch then turns it into onFailed(-1,
            // message), so a blank response never reaches onSuccess.
            BaseData base = gson.fromJson(result, new TypeToken<BaseData>() {
            }.getType());

            // Only code 1 counts as success. Any other code is passed through unchanged with the
            // server's msg; for example {"code":0,"msg":"x"} becomes onFailed(0, "x").
            if (base.code!=1) {
                LogUtils.e("HTTP_RESULT_ERR", "result:"+result+", e:"+base.msg);
                callback.onFailed(base.code, base.msg);
                return;
            }

            // This is a substring test on the raw text, not a key lookup. A body whose msg merely
            // contains the quoted word data still takes the decoding path, and
            // JSONObject.get("data") then throws; the caller sees onFailed(-1, ...).
            if (!result.contains("\"data\"")){
                // With no data key, the callback gets the BaseData envelope itself, whatever its
                // declared T is. A ResultWithOtherParamsCallback also lands here, on its
                // single-argument onSuccess.
                callback.onSuccess(base);
                return;
            }

            // This path has no inner try. If the payload fails to decode, the outer catch reports
            // onFailed(-1, ...).
            if (callback instanceof ResultWithOtherParamsCallback){
                ((ResultWithOtherParamsCallback)callback).onSuccess(base, gson.fromJson(new JSONObject(result).get("data").toString(), typeOfT));
            }else {
                // For plain callbacks, a payload that cannot be decoded fails with -1, as on the
                // path above. This catch also catches exceptions thrown from the callback's own
                // onSuccess, which are then reported to onFailed. A body like {"code":1,"data":null}
                // reaches onSuccess with null: JSONObject.NULL prints as "null", and Gson turns
                // that into null.
                try {
                    callback.onSuccess(gson.fromJson(new JSONObject(result).get("data").toString(), typeOfT));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e.getMessage());
                }
            }
        } catch (Exception e) {
            // The log keeps the full raw response next to the exception message, so a failed
            // decode can be matched to the body that caused it.
            LogUtils.e("HTTP_RESULT_ERR", "data:"+result+", e:"+e.getMessage());
            callback.onFailed(-1, e.getMessage());
        }
    }

    /**
     * Follows the same steps as parseData, with one extra failure rule. A server code of 114 is
     * reported as onFailed(114, base.phone): the envelope's phone field goes into the error string
     * in place of msg, and nothing is logged. Every other non-1 code behaves as in parseData.
     */
    private void parseDataReturnPhone(String result, Type typeOfT, ResultCallback callback){
        try {
            Gson gson = new Gson();
            BaseData base = gson.fromJson(result, new TypeToken<BaseData>() {
            }.getType());

            if (base.code!=1) {
                if (base.code==114){
                    callback.onFailed(base.code, base.phone);
                    return;
                }
                LogUtils.e("HTTP_RESULT_ERR", "result:"+result+", e:"+base.msg);
                callback.onFailed(base.code, base.msg);
                return;
            }

            // The same substring test as in parseData decides between handing back the bare
            // envelope and decoding the data field.
            if (!result.contains("\"data\"")){
                callback.onSuccess(base);
                return;
            }

            if (callback instanceof ResultWithOtherParamsCallback){
                ((ResultWithOtherParamsCallback)callback).onSuccess(base, gson.fromJson(new JSONObject(result).get("data").toString(), typeOfT));
            }else {
                try {
                    callback.onSuccess(gson.fromJson(new JSONObject(result).get("data").toString(), typeOfT));
                } catch (Exception e) {
                    // Unlike parseData, this catch prints nothing before failing.
                    callback.onFailed(-1, e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.e("HTTP_RESULT_ERR", "data:"+result+", e:"+e.getMessage());
            callback.onFailed(-1, e.getMessage());
        }
    }

    /**
     * Skips the JSON envelope entirely, since the HTTP layer hands back a Bitmap directly. A null
     * bitmap is the only failure reported here, as onFailed(-1, ...); the callback's onSuccess
     * receives the Bitmap itself.
     */
    public void getImageBitmap(String url, ResultCallback callback) {
        HttpController.getImageBitmap(url, new HttpUtil.HttpCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                if (result != null) {
                    callback.onSuccess(result);
                }else {
                    callback.onFailed(-1, "Bitmap data is Null");
                }
            }
        });
    }

    /**
     * Uses doGetWithoutDeviceId, as do getSwitch and getGameNotice, and decodes data as
     * AppInfoBean.
     */
    public void getAppInfo(Context context, ResultCallback callback) {
        HttpController.doGetWithoutDeviceId(context, APIs.APP_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<AppInfoBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * A GET with no extra parameters; data decodes as PublicBean.
     */
    public void getDeviceBanned(Context context, ResultCallback callback) {
        HttpController.doGet(context, APIs.DEVICE_BANNED, new HttpUtil.HttpCallback(){
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Sends an empty parameter map by POST, so only whatever HttpController adds goes with the
     * request.
     */
    public void getHomeInfo(Context context, ResultCallback<HomeInfoBean> callback) {
        Map<String, String> params = new HashMap<>();
        HttpController.doPost(context, APIs.HOME_INFO, params, result -> parseData(result, new TypeToken<HomeInfoBean>() {}.getType(), callback));
    }

    /**
     * Asks the server about one username; data decodes as PublicBean.
     */
    public void getWhiteList(Context context, String username, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        HttpController.doGet(context, APIs.WHITE_LIST, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Builds a signed request from the current role and session. Both time fields are parsed with
     * Long.parseLong before anything is sent. A null or non-numeric time therefore throws
     * NumberFormatException straight to the caller, and the callback is never called.
     */
    public void gameEvent(Context context, String eventCode, String eventParams, GameRoleInfo gameRoleInfo, ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("event_code", eventCode);
        params.put("event_params", eventParams);
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("role_id", gameRoleInfo.getGameRoleID());
        params.put("role_name", gameRoleInfo.getGameRoleName());
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("server_name", gameRoleInfo.getServerName());
        // Integer division drops the milliseconds; for example 1600000000500 / 1000 gives
        // 1600000000.
        params.put("start_time", Long.parseLong(gameRoleInfo.getServerStartTime()) / 1000 + ""); // 这里的start_time是13位，需要转成10位
        params.put("create_time", Long.parseLong(gameRoleInfo.getCreateRoleTime()) / 1000 + ""); // 这里的create_time是13位，需要转成10位
        // Unlike start_time and create_time, ts stays in milliseconds.
        params.put("ts", System.currentTimeMillis() + "");
        params.put("uid", CacheHelper.getCache().getUid());
        // The signature is computed over the entries added so far: event, role, server, times, ts
        // and uid. Entries added after this line are not covered by it, and moving a put across
        // this line changes the signature.
        params.put("sign", Util.getSignString(params, "YOUR_GAME_EVENT_SIGN_KEY"));
        // The same cached token is sent under both auth and token, after signing.
        params.put("auth", CacheHelper.getCache().getToken(context));
        params.put("token", CacheHelper.getCache().getToken(context));

        // Sent with doGetWithoutCommonPar, as are reportSetting and reportCheck; each of the three
        // adds its own sign.
        HttpController.doGetWithoutCommonPar(context, APIs.GAME_EVENT, params, result -> parseData(result, new TypeToken<Object>() {}.getType(), callback));
    }

    /**
     * Sends an order for the given role and order info and decodes data as CreateOrderResult. The
     * appid comes from the cached app info, so that cache must already hold an AppInfoBean or
     * getAppid() throws before the request is sent.
     */
    public void createOrder(Context context, String payType, String payWayNum, String ticketId, String secPwd, GameRoleInfo gameRoleInfo, OrderInfo orderInfo, ResultCallback<CreateOrderResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth", CacheHelper.getCache().getToken(context));
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        params.put("pay_money", orderInfo.getAmount()+"");
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("pay_type", payType);
        params.put("pay_way_num", payWayNum); // 充值方式
        params.put("out_orderid", orderInfo.getcPOrderID());
        params.put("goods_name", orderInfo.getProductName());
        params.put("param", orderInfo.getExtrasParams());
        // payWayNum must be non-null because equals is called on it. Only the value "1" adds
        // sec_pwd; for any other pay way the password argument is ignored.
        if (payWayNum.equals("1")) {
            params.put("sec_pwd", secPwd);
        }
        params.put("ticket_id", ticketId);
        params.put("product_id", orderInfo.getProductID());
        
        HttpController.doGet(context, APIs.CREATE_ORDER, params, result-> parseData(result, new TypeToken<CreateOrderResult>() {
        }.getType(), callback));
    }

    /**
     * Registers by username with real-name fields, decoding data as LoginResult.
     */
    public void accountRegister(Context context, String username, String password, String id_code, String real_name, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("realname", real_name);
        params.put("idcard", id_code);

        // online_time resets to 0 when GameHelper reports a new day. Otherwise it sends the stored
        // h5sdk_online_time, and 0 when nothing is stored. The same rule is repeated in each login
        // and register method below.
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        }else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }

        HttpController.doPost(context, APIs.ACCOUNTREGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    // 手机号登录
    public void phoneLogin(Context context, String phone, String code, ResultCallback callback) {
        // Logs in with a phone number and code, carrying online_time as in accountRegister, and
        // decodes LoginResult.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);

        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        }else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.PHONE_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    // 自动登录
    public void autoLogin(Context context, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // All three session values come from preferences with "" as the default. With no saved
        // session, the server receives an empty uid, username and token and decides the outcome.
        params.put("uid", SPUtil.get(context, "h5sdk_uid",""));
        params.put("username", SPUtil.get(context, "h5sdk_username", ""));
        params.put("token", SPUtil.get(context, "h5sdk_token", ""));
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "" + 0);
        }else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }

        HttpController.doPost(context, APIs.AUTO_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Reads server, role and VIP level from the given role info; data decodes as UserLevelBean.
     */
    public void getRedPacketLevel(Context context, GameRoleInfo gameRoleInfo, ResultCallback<UserLevelBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("sid", gameRoleInfo.getServerID());
        params.put("role", gameRoleInfo.getGameRoleID());
        params.put("vip_level", gameRoleInfo.getVipLevel() + "");
        HttpController.doGet(context, APIs.USER_LEVEL, params, result -> parseData(result, new TypeToken<UserLevelBean>() {
        }.getType(), callback));
    }

    /**
     * Verifies a phone code for the given purpose type and decodes PhoneCodeCheckBean.
     */
    public void phoneCodeCheck(Context context, String phone, String code, String type, ResultCallback<PhoneCodeCheckBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("type", type);

        HttpController.doPost(context, APIs.PHONE_CODE_CHECK, params, result -> parseData(result, new TypeToken<PhoneCodeCheckBean>() {
        }.getType(), callback));
    }

    /**
     * The type argument is sent as next. Both password fields go through as given, so any
     * comparison of the two happens on the server.
     */
    public void changePassword(Context context, String uid, String type, String password, String repassword, ResultCallback<CheckPwdBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("password", password);
        params.put("repassword", repassword);
        params.put("next", type);

        HttpController.doPost(context, APIs.CHANGE_PASSWORD, params, result -> parseData(result, new TypeToken<CheckPwdBean>() {
        }.getType(), callback));
    }

    /**
     * The data field, if present, is decoded as another BaseData envelope.
     */
    public void bindPhone(Context context, String phone, String code, ResultCallback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);

        HttpController.doGet(context, APIs.BIND_PHONE, params, result -> parseData(result, new TypeToken<BaseData>() {
        }.getType(), callback));
    }

    /**
     * Sends username and phone together for one check; a body without data reaches onSuccess as
     * the envelope.
     */
    public void checkAccount(Context context, String username, String phone, ResultCallback<BaseData> callback){
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("phone", phone);

        HttpController.doGet(context, APIs.USER_ACCOUNT_CHECK, params, result -> parseData(result, new TypeToken<BaseData>() {
        }.getType(), callback));
    }

    /**
     * Attaches the cached token to the ID card and name pair; data is decoded as a plain Object.
     */
    public void bindIdCard(Context context, String idCard, String name, ResultCallback<Object> callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("id_card", idCard);
        params.put("real_name", name);
        params.put("token", CacheHelper.getCache().getToken(context));

        HttpController.doPost(context, APIs.REAL_NAME, params, result -> parseData(result, new TypeToken<Object>() {
        }.getType(), callback));
    }

    /**
     * auth is sent as an empty string here, not the cached token.
     */
    public void minTask(Context context, ResultCallback<MinTaskBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("auth", "");
        HttpController.doGet(context, APIs.MIN_TASK, params, result -> parseData(result, new TypeToken<MinTaskBean>() {
        }.getType(), callback));
    }

    /**
     * The caller's source argument is sent as prefix, while the source field is always modifypwd
     * and code is always empty.
     */
    public void getSmsCode(Context context, String phone, String source, ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", "");
        params.put("prefix", source);
        params.put("source", "modifypwd");
        HttpController.doPost(context, APIs.SEND_SMS_CODE, params, result -> parseData(result, new TypeToken<Object>() {
        }.getType(), callback));
    }

    /**
     * Looks up one username; data decodes as CheckPwdBean.
     */
    public void checkUsername(Context context, String userName, ResultCallback<CheckPwdBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        HttpController.doPost(context, APIs.CHECK_USERNAME, params, result -> parseData(result, new TypeToken<CheckPwdBean>() {
        }.getType(), callback));
    }

    /**
     * Takes uid and next from an earlier CheckPwdBean result, which therefore must be non-null.
     * Answer, SMS code and phone are all sent, whichever verify type is chosen.
     */
    public void checkPwdSafe(Context context, String verifyType, CheckPwdBean pwdBean, String safe_answer, String smsCode, String phone, ResultCallback<CheckPwdBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("verify", verifyType);
        params.put("uid", pwdBean.getUid()+"");
        params.put("next", pwdBean.getCheckNext());
        params.put("answer", safe_answer);
        params.put("phoneCode", smsCode);
        params.put("phone", phone);
        HttpController.doPost(context, APIs.CHECK_SAFE_TYPE, params, result -> parseData(result, new TypeToken<CheckPwdBean>() {
        }.getType(), callback));
    }

    /**
     * Checks a phone and SMS code and decodes UpdateCoinPwdBean.
     */
    public void checkUser(Context context, String phone, String sms_code, ResultCallback<UpdateCoinPwdBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", sms_code);
        HttpController.doPost(context, APIs.CHECK_USER, params, result-> parseData(result, new TypeToken<UpdateCoinPwdBean>() {
        }.getType(), callback));
    }

    /**
     * checkNext comes from an earlier verification step; both new password fields are sent exactly
     * as given.
     */
    public void updateCoinPwd(Context context, String checkNext, String newPassword, String againPassword, ResultCallback<Object> callback){
        Map<String, String> params = new HashMap<>();
        params.put("checkNext", checkNext);
        params.put("new_password", newPassword);
        params.put("again_password", againPassword);
        HttpController.doPost(context, APIs.UPDATE_PAY_PWD, params, result-> parseData(result, new TypeToken<Object>() {
        }.getType(), callback));
    }

    /**
     * Needs the cached app info for appid. data must be a JSON array to decode as List<CoinBean>;
     * anything else yields onFailed(-1, ...).
     */
    public void coinList(Context context, ResultCallback<List<CoinBean>> callback){
        Map<String, String> params = new HashMap<>();
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        HttpController.doGet(context, APIs.COIN_LIST, params, result -> parseData(result, new TypeToken<List<CoinBean>>() {
        }.getType(), callback));
    }

    /**
     * Sends the payment password as a GET parameter and decodes data as a plain Object.
     */
    public void checkPayCode(Context context, String sec_pwd, ResultCallback<Object> callback){
        Map<String, String> params = new HashMap<>();
        params.put("sec_pwd", sec_pwd);
        HttpController.doGet(context, APIs.CHECK_PAY_CODE, params, result-> parseData(result, new TypeToken<Object>() {
        }.getType(), callback));
    }

    /**
     * Registers with just username and password, carrying online_time as in accountRegister.
     */
    public void register(Context context, String username, String password, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        }else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }

        HttpController.doPost(context, APIs.REGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Sends the cached token; data decodes as List<CouponBean>.
     */
    public void couponList(Context context, ResultCallback<List<CouponBean>> callback){
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context, APIs.COUPON_LIST, params, result -> parseData(result, new TypeToken<List<CouponBean>>() {
        }.getType(), callback));
    }

    /**
     * Uses the cached token as auth; data decodes as PublicBean.
     */
    public void getAccountState(Context context, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("auth", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context, APIs.CHECK_ACCOUNT_STATE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Logs in with username and password, carrying online_time as in accountRegister.
     */
    public void login(Context context, String userName, String password, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);

        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        }else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }

        HttpController.doPost(context, APIs.ACCOUNT_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Pays directly with the platform balance. The appid comes from SDKConfig, not the cached app
     * info that createOrder uses; ticket_id is always empty and sec_pwd is always sent.
     */
    public void payFlatformGame(Context context, String secPwd, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth", CacheHelper.getCache().getUid());
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("pay_money", orderInfo.getAmount()+"");
        params.put("goods_name", orderInfo.getProductName());
        params.put("out_orderid", orderInfo.getcPOrderID());
        params.put("param", orderInfo.getExtrasParams());
        params.put("appid", SDKConfig.getConfig().getAppId());
        params.put("ticket_id", "");
        params.put("sec_pwd", secPwd);
        HttpController.doGet(context, APIs.PLATFORM_GAME_PAY, params, result ->parseData(result, new TypeToken<Object>() {
        }.getType(), callback));
    }

    /**
     * Requests an SMS for the given type and area code; data decodes as BaseData.
     */
    public void sendSMS(Context context, String phone, String type, String area_code, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("area_code", area_code);

        HttpController.doGet(context, APIs.SEND_SMS, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<BaseData>() {
                }.getType(), callback);
            }
        });
    }
    /**
     * Sends no parameters of its own; data decodes as UserInfo.
     */
    public void getUserInfo(Context context, ResultCallback callback) {
        HttpController.doGet(context, APIs.USER_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<UserInfo>() {
                }.getType(), callback);
            }
        });
    }

    // 币 密码：设置（修改）；
    public void setCoinPwd(Context context, String password, ResultCallback<Object> callback){
        // Sets or changes the coin password on a different endpoint from updateCoinPwd, with no
        // earlier verification token.
        HashMap<String, String> params = new HashMap<>();
        // The same value fills both fields, so the confirmation always matches.
        params.put("new_password", password);
        params.put("again_password", password);
        HttpController.doPost(context, APIs.UPDATE_USER_PAY_PWD, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<Object>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Fetches switches without the device id; data decodes as SwitchBean.
     */
    public void getSwitch(Context context, ResultCallback callback) {
        HttpController.doGetWithoutDeviceId(context, APIs.SWITCH_INIT, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<SwitchBean>() {}.getType(), callback);
            }
        });
    }

    /**
     * Because the callback is a ResultWithOtherParamsCallback, a body with data reaches the
     * two-argument onSuccess with the envelope and the List<NoticeBean>. A failure to decode that
     * list goes to the outer catch in parseData.
     */
    public void getGameNotice(Context context, ResultWithOtherParamsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpController.doGetWithoutDeviceId(context, APIs.GAME_NOTICE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<List<NoticeBean>>() {}.getType(), callback);
            }
        });
    }

    /**
     * Uses the same endpoint and parameters as createVipOrderWx; only the decoded result type,
     * CreateOrderResult, differs.
     */
    public void createVipOrderAli(Context context, String goods, String payWay, ResultCallback<CreateOrderResult> callback){
        Map<String, String> params = new HashMap<>();
        params.put("goods", goods); // 商品key
        params.put("pay_way", payWay);
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, params, result-> parseData(result, new TypeToken<CreateOrderResult>() {}.getType(), callback));
    }

    /**
     * Identical request to createVipOrderAli, with data decoded as CreateVipOrderResult instead.
     */
    public void createVipOrderWx(Context context, String goods, String payWay, ResultCallback<CreateVipOrderResult> callback){
        Map<String, String> params = new HashMap<>();
        params.put("goods", goods); // 商品key
        params.put("pay_way", payWay);
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, params, result-> parseData(result, new TypeToken<CreateVipOrderResult>() {}.getType(), callback));
    }

    /**
     * Asks about one order id. A body without a data key reaches the callback as its BaseData
     * envelope.
     */
    public void queryOrder(Context context, String orderId, ResultCallback<BaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        HttpController.doGet(context, APIs.QUERY_ORDER, params, result-> parseData(result, new TypeToken<String>() {
        }.getType(), callback));
    }

    /**
     * Sends the cached token and uid; the result is delivered like getGameNotice, with envelope
     * and notice list together.
     */
    public void getUserNotice(Context context, ResultWithOtherParamsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("uid", CacheHelper.getCache().getUid());
        HttpController.doGet(context, APIs.USER_NOTICE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<List<NoticeBean>>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Exchanges a one-click login token for a session. This is the only caller of
     * parseDataReturnPhone, so code 114 reaches the callback with the phone value as its error
     * string.
     */
    public void umengOneClickLogin(Context context, String token, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("token", token);
        HttpController.doPost(context, APIs.UMENG_ONECLICK_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseDataReturnPhone((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }
    /**
     * The token argument is sent as next. Along with phone, code and real-name fields, online_time
     * follows the same rule as accountRegister.
     */
    public void phoneRegister(Context context, String phone, String code, String id_code, String real_name, String token, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("realname", real_name);
        params.put("idcard", id_code);
        params.put("next", token);

        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        }else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.PHONE_REGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Sends the one-click token as um_token together with phone and real-name fields. Unlike
     * phoneRegister, it carries no online_time.
     */
    public void phoneRegIdentify(Context context, String phone, String token, String real_name, String id_code, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("um_token", token);
        params.put("phone", phone);
        params.put("realname", real_name);
        params.put("idcard", id_code);
        HttpController.doPost(context, APIs.PHONE_REGISTER_IDENTIFY, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Reports the current role's level. As in gameEvent, both time fields are parsed before
     * sending and throw to the caller if they are not numbers. There is no signature, and ts stays
     * in milliseconds.
     */
    public void reportUserRoleInfo(Context context, GameRoleInfo gameRoleInfo, ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("uid", CacheHelper.getCache().getUid());
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("ts", System.currentTimeMillis()+"");

        params.put("cur_level", gameRoleInfo.getGameRoleLevel() + "");
        params.put("report_level", gameRoleInfo.getReportLevel());
        params.put("start_time", Long.parseLong(gameRoleInfo.getServerStartTime()) / 1000 + "");  // 这里的start_time是13位，需要转成10位
        params.put("sid", gameRoleInfo.getServerID());
        params.put("role", gameRoleInfo.getGameRoleID());
        params.put("s_name", gameRoleInfo.getServerName());
        params.put("role_name", gameRoleInfo.getGameRoleName());
        params.put("create_time", Long.parseLong(gameRoleInfo.getCreateRoleTime()) / 1000 + "");  // 这里的create_time是13位，需要转成10位
        // level_time is the current time in whole seconds, taken when the request is built.
        params.put("level_time", System.currentTimeMillis() / 1000 + "");

        HttpController.doGet(context, APIs.REPORT_ROLE_INFO, params, result -> parseData(result, new TypeToken<Object>() {
        }.getType(), callback));
    }

    /**
     * Fetches report settings, signed with the tgKey from SDKConfig; data decodes as
     * ReportCheckSetting.
     */
    public void reportSetting(Context context, ResultCallback<ReportCheckSetting> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        // Signs only gid, channel and time, the three entries already in the map.
        params.put("sign", Util.getSignString(params, SDKConfig.getConfig().getTgKey()));

        HttpController.doGetWithoutCommonPar(context, APIs.REPORT_SETTING, params, result -> parseData(result, new TypeToken<ReportCheckSetting>() {
        }.getType(), callback));
    }

    public void reportCheck(Context context, String event, String total, ResultCallback<ReportJudgeBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("uid", CacheHelper.getCache().getUid());
        params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
        params.put("event", event);
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        // The signature covers gid, uid, channel, event and time, all added before this line.
        params.put("sign", Util.getSignString(params, SDKConfig.getConfig().getTgKey()));

        // pay_money is added after signing, so it is sent without being covered by sign.
        params.put("pay_money", total);

        HttpController.doGetWithoutCommonPar(context, APIs.REPORT_CHECK, params, result -> parseData(result, new TypeToken<ReportJudgeBean>() {
        }.getType(), callback));
    }

    /**
     * Reads server id, role name and role id from the cached role info. That info must already be
     * set, or the first getServerID() call throws before the request is sent.
     */
    public void reward(Context context, ResultCallback<List<RewardBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        params.put("sid", CacheHelper.getCache().getGameRoleInfo().getServerID());
        params.put("role_name", CacheHelper.getCache().getGameRoleInfo().getGameRoleName());
        params.put("role_id", CacheHelper.getCache().getGameRoleInfo().getGameRoleID());

        HttpController.doGet(context, APIs.REWARD, params, result -> parseData(result, new TypeToken<List<RewardBean>>() {
        }.getType(), callback));
    }

    /**
     * Delivers each request's outcome. onFailed gets the server's own code and msg for a non-1
     * response, and -1 for local failures such as a decode error or a null bitmap.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        /**
         * For code 114 from parseDataReturnPhone, error holds the envelope's phone value, not a
         * message.
         */
        void onFailed(int code, String error);
    }

    /**
     * A callback that receives the envelope and the decoded payload together. It must still
     * implement the single-argument onSuccess, because parseData calls that one with the bare
     * BaseData when the body has no data key.
     */
    public interface ResultWithOtherParamsCallback<T> extends ResultCallback<T> {
        /**
         * Called only when the body contains data, with t decoded to the Type the request method
         * chose.
         */
        void onSuccess(BaseData result, T t);

        @Override
        void onFailed(int code, String error);
    }

}
