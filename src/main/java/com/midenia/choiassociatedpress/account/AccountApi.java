/*
 * Sends account requests to the server: login, registration, SMS codes, password reset, profile
 * edits, avatar upload, session checks and coupon count. Every method except reportPushId follows
 * the same pattern: it joins AppConfig.currentApi3Host with a fixed path, fills a string map of
 * parameters, and hands both to SignedHttp get, post or upload along with the caller's callback.
 * Results reach the caller only through that callback, since every method returns void. The only
 * shared state is the current user id from UserSession, which several calls send as "uid". Where
 * they do so, an empty id is replaced with "-1".
 */
package com.midenia.choiassociatedpress.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.account.logical.DeviceInfoCollector;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.AccountIdentifier;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.account.model.RegisterResult;
import com.midenia.choiassociatedpress.account.model.UrlInfo;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.push.PushHelper;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.bean.CountBean;
import com.midenia.security.Md5Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import platform.util.NullChecks;

public class AccountApi {
    /**
     * Posts login_type "1" with the phone and the hashed password to /v1/user/login.
     * loginByCaptcha, loginByEmail and loginThirdParty use the same endpoint and differ only in
     * login_type and the other fields sent.
     */
    public static void loginByPhone(@NonNull String phone, @NonNull String password, @NonNull ResultCallback2<UserInfo2> callback) {
        NullChecks.requireNonNull(phone, password);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/login");
        Map<String, String> params2 = new HashMap<>();
        params2.put("login_type", "1");
        params2.put("phone", phone);
        // The password goes through Md5Util; the plain text is never put in the map.
        params2.put("password", Md5Util.md5(password.getBytes(StandardCharsets.UTF_8), false));
        SignedHttp.post(url, params2, callback);
    }

    /**
     * Logs in with an SMS captcha using login_type "7".
     */
    public static void loginByCaptcha(@NonNull String phone, @NonNull String captcha, @NonNull ResultCallback2<UserInfo2> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/login");
        Map<String, String> params2 = new HashMap<>();
        params2.put("phone", phone);
        params2.put("captcha", captcha);
        params2.put("login_type", "7");
        // The password key is still sent, but with an empty value, because a captcha login has no
        // password.
        params2.put("password", "");
        SignedHttp.post(url, params2, callback);
    }

    /**
     * Same request as loginByPhone, except it uses login_type "2" and an "email" field in place of
     * "phone".
     */
    public static void loginByEmail(@NonNull String email, @NonNull String plainPwd, @NonNull ResultCallback2<UserInfo2> callback) {
        NullChecks.requireNonNull(email, plainPwd);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/login");
        Map<String, String> params2 = new HashMap<>();
        params2.put("login_type", "2");
        params2.put("email", email);
        params2.put("password", Md5Util.md5(plainPwd.getBytes(StandardCharsets.UTF_8), false));
        SignedHttp.post(url, params2, callback);
    }

    /**
     * Posts the new account's phone, captcha, identifier, hashed password and user name to
     * /v1/user/register, plus an encoded device-info string under "extra".
     */
    public static void register(@NonNull String phone, @NonNull String captcha, @NonNull String identifier,
            @NonNull String password, @NonNull String uname, @NonNull ResultCallback2<RegisterResult> callback) {
        NullChecks.requireNonNull(phone, captcha, identifier, password);
        NullChecks.requireNonNull(uname);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/register");
        Map<String, String> params2 = new HashMap<>();
        params2.put("phone", phone);
        params2.put("captcha", captcha);
        params2.put("identifier", identifier);
        params2.put("password", Md5Util.md5(password.getBytes(StandardCharsets.UTF_8), false));
        params2.put("uname", uname);
        // Device info sent along with the registration; left empty if collecting fails
        String extra = "";
        try {
            JSONObject obj = new JSONObject();
            DeviceInfoCollector collector = DeviceInfoCollector.getInstance();
            collector.collectDeviceInfo(obj);
            extra = collector.encodeRequest(obj);
        } catch (Exception e) {
        }
        params2.put("extra", extra);
        SignedHttp.post(url, params2, callback);
    }

    /**
     * Requests an SMS code with a GET. The voice argument is not checked and is sent as "codeby"
     * exactly as given.
     */
    public static void sendSmsCode(@NonNull String phone, String voice, @NonNull ResultCallback2<AccountIdentifier> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/sms/send");
        Map<String, String> params2 = new HashMap<>();
        params2.put("phone", phone);
        params2.put("codeby", voice);
        SignedHttp.get(url, params2, callback);
    }

    /**
     * Posts to /v1/user/forget_password with the same phone, captcha, identifier and hashed
     * password fields as register, but without uname or extra. The callback only reports whether
     * the action succeeded.
     */
    public static void resetPassword(@NonNull String phone, @NonNull String captcha, @NonNull String identifier,
            @NonNull String password, @NonNull ActionCallback callback) {
        NullChecks.requireNonNull(phone, captcha, identifier, password);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/forget_password");
        Map<String, String> params2 = new HashMap<>();
        params2.put("phone", phone);
        params2.put("captcha", captcha);
        params2.put("identifier", identifier);
        params2.put("password", Md5Util.md5(password.getBytes(StandardCharsets.UTF_8), false));
        SignedHttp.post(url, params2, callback);
    }

    /**
     * The caller's key becomes the parameter name, so each call changes one field. For example,
     * modifyKey "k" with value "v" sends {uid, k: "v"}. If modifyKey is "uid", its value replaces
     * the uid entry in the map.
     */
    public static void modifyUserDetail(
            @NonNull String uid,
            @NonNull String modifyKey,
            @NonNull String modifyValue,
            @NonNull ResultCallback2<CreditsInfo> callback) {
        NullChecks.requireNonNull(modifyKey, modifyValue);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user_detail/modify");
        Map<String, String> params2 = new HashMap<>();
        params2.put("uid", uid);
        params2.put(modifyKey, modifyValue);
        SignedHttp.post(url, params2, callback);
    }

    /**
     * The session user goes out as "uid" and the profile being viewed as "viewed_uid", so one call
     * covers viewing any user's details.
     */
    public static void getUserInformation(@NonNull String sessionUid, @NonNull String pageUid, @NonNull ResultCallback2<UserInfo2> callback) {
        NullChecks.requireNonNull(sessionUid, pageUid);

        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user_detail/information");
        Map<String, String> params2 = new HashMap<>();
        params2.put("uid", sessionUid);
        params2.put("viewed_uid", pageUid);

        SignedHttp.get(url, params2, callback);
    }

    /**
     * Sends a multipart upload with a text part type=avatar and the file under "file". The path
     * string is wrapped in a File without checking here that it exists.
     */
    public static void uploadAvatar(@NonNull String file, @NonNull com.midenia.choiassociatedpress.common.net.callback.RequestCallback<?> callback) {
        NullChecks.requireNonNull(file);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/upload");
        Map<String, String> partParams2 = new HashMap<>();
        partParams2.put("type", "avatar");
        Map<String, File> fileParams2 = new HashMap<>();
        fileParams2.put("file", new File(file));
        SignedHttp.upload(url, partParams2, fileParams2, callback);
    }


    /**
     * Binds the push id to the current user through PushHelper rather than an HTTP call in this
     * class. A blank pushId does nothing.
     */
    public static void reportPushId(String pushId) {
        if (!StringUtils2.isBlank(pushId)) {
            String uid = UserSession.getUserId();
            Log.d("PushHelper", "新版绑定推送设备 sessionUid=" + uid + " pushId " + pushId);
            // A blank user id becomes "-1", so a device with no logged-in user is still bound.
            if (StringUtils2.isBlank(uid)) {
                uid = "-1";
            }
            String manufacturer = DeviceUtils.getManufacturer();
            String deviceType = "others";
            // The manufacturer match is exact and case-sensitive: "HUAWEI" gives "huawei",
            // "Xiaomi" gives "xiaomi", and anything else gives "others".
            if ("HUAWEI".equals(manufacturer)) {
                deviceType = "huawei";
            } else if ("Xiaomi".equals(manufacturer)) {
                deviceType = "xiaomi";
            }
            // A uid that is not an integer, such as "abc", throws NumberFormatException. That
            // exception is caught, so bindDevice is skipped without any error. "-1" parses to -1
            // and binds normally.
            try {
                int uidInt = Integer.parseInt(uid);
                PushHelper pushHelper = PushHelper.getInstance();
                // The last argument is 1 when pushes are allowed and 0 otherwise.
                pushHelper.bindDevice(uidInt, pushId, deviceType, pushHelper.isPushAllowed() ? 1 : 0);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Sends the session user id, or "-1" when it is null or empty (TextUtils.isEmpty covers both),
     * with a GET to /v1/user/re_login.
     */
    public static void reLogin(@NonNull ActionCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/re_login");
        Map<String, String> params2 = new HashMap<>();
        params2.put("uid", !TextUtils.isEmpty(UserSession.getUserId()) ? UserSession.getUserId() : "-1");
        SignedHttp.get(url, params2, callback);
    }

    /**
     * Always sends uid "-1" to /v1/user/login_out, whatever the session holds. This is a separate
     * endpoint from the one logout posts to.
     */
    public static void logOut(@NonNull ActionCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/login_out");
        Map<String, String> params2 = new HashMap<>();
        params2.put("uid", "-1");
        SignedHttp.get(url, params2, callback);
    }

    /**
     * Posts an empty parameter map to /v1/user/logout.
     */
    public static void logout(@NonNull ActionCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/logout");
        Map<String, String> params = new HashMap<>();
        SignedHttp.post(url, params, callback);
    }

    /**
     * Closes the logged-in user's account for good (the unregister screen's confirmation).
     */
    public static void unregister(@NonNull ActionCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/unregister");
        Map<String, String> params = new HashMap<>();
        // The uid is taken from UserSession as it is, without the "-1" substitution that reLogin
        // and checkTokenLock use.
        params.put("uid", UserSession.getUserId());
        SignedHttp.post(url, params, callback);
    }

    /**
     * Uses a /v2 path but applies the same uid fallback as reLogin.
     */
    public static void checkTokenLock(@NonNull ActionCallback callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v2/base/check_token_lock");
        Map<String, String> params2 = new HashMap<>();
        params2.put("uid", !TextUtils.isEmpty(UserSession.getUserId()) ? UserSession.getUserId() : "-1");
        SignedHttp.get(url, params2, callback);
    }

    /**
     * Every value comes from the caller unchecked, and oauthUid is sent as "quickLoginUid".
     */
    public static void loginThirdParty(String loginType, String type, String oauthUid, String unionid, ResultCallback2<UserInfo2> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/login");
        Map<String, String> params = new HashMap<>();
        params.put("login_type", loginType);
        params.put("type", type);
        params.put("quickLoginUid", oauthUid);
        // A non-empty union id is sent as wxUnionId when loginType is "5" and as hwUnionId when it
        // is "8". For any other type it is dropped. For example, loginType "6" with unionid "u"
        // sends no union id.
        if (unionid != null && unionid.length() > 0) {
            if ("5".equals(loginType)) {
                params.put("wxUnionId", unionid);
            } else if ("8".equals(loginType)) {
                params.put("hwUnionId", unionid);
            }
        }
        SignedHttp.post(url, params, callback);
    }

    /**
     * Works like register, but with no password. oauthType goes out as login_type, and the same
     * union-id rule as loginThirdParty applies.
     */
    public static void registerThirdParty(@NonNull String uname, @NonNull String phone, @NonNull String captcha, @NonNull String identifier,
            @NonNull String oauthUid, @NonNull String oauthType, @Nullable String unionid, @NonNull ResultCallback2<RegisterResult> callback) {
        NullChecks.requireNonNull(phone, captcha, identifier, oauthUid);
        NullChecks.requireNonNull(oauthType);
        NullChecks.requireNonNull(callback);
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/register");
        Map<String, String> params2 = new HashMap<>();
        params2.put("phone", phone);
        params2.put("captcha", captcha);
        params2.put("identifier", identifier);
        params2.put("quickLoginUid", oauthUid);
        params2.put("login_type", oauthType);
        params2.put("uname", uname);

        if (unionid != null && unionid.length() > 0) {
            if ("5".equals(oauthType)) {
                params2.put("wxUnionId", unionid);
            } else if ("8".equals(oauthType)) {
                params2.put("hwUnionId", unionid);
            }
        }
        // Same device-info step as register, except that a failure here is logged before extra is
        // sent as "".
        String extra = "";
        try {
            JSONObject obj = new JSONObject();
            DeviceInfoCollector collector = DeviceInfoCollector.getInstance();
            collector.collectDeviceInfo(obj);
            extra = collector.encodeRequest(obj);
        } catch (Exception e) {
            Log.e("ApiClient", "exception in collect info: " + e.toString());
        }
        params2.put("extra", extra);
        SignedHttp.post(url, params2, callback);
    }

    /**
     * Sends a GET with an empty map, so no uid is added in this class. The count comes back as a
     * CountBean through the DataCallback.
     */
    public static void getCouponNum(@NonNull DataCallback<CountBean> callback) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/user/coupon_num");
        Map<String, String> params2 = new HashMap<>();
        SignedHttp.get(url, params2, callback);
    }

}
