/*
 * Static helpers that build each request on top of SignedHttp. Form reads are GETs keyed by uid,
 * and form submits POST the whole model serialised by fastjson. Every upload goes to one endpoint
 * on AppConfig.currentApi3Host, told apart only by its type parameter. uploadUserFile chains
 * upload and AccountApi.modifyUserDetail. No state is held; results come only through the
 * callbacks passed in.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.account.model.UrlInfo;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInfo;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Expert-verification endpoints on apiHost: the two forms (bee-net and fiscal-union) are loaded
 * and sent as JSON text in "info"; photos go through the upload endpoint.
 */
public class BeeNetApi {

    public static void fetchInfo(@NonNull String uid, @NonNull ResultCallback2<VerifyInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/authenticate/bee_net_info"), params, callback);
    }

    public static void submitInfo(@NonNull VerifyInfo info, @NonNull ResultCallback2<VerifyInfo> callback) {
        Map<String, String> params = new HashMap<>();
        // The whole model is serialised into one string parameter rather than one parameter per
        // field.
        params.put("info", JSON.toJSONString(info));
        SignedHttp.post(UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/authenticate/bee_net_submit"), params, callback);
    }

    public static void getFiscalUnionInfo(@NonNull String uid, @NonNull ResultCallback2<FiscalUnionInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/authenticate/fiscal_union_info"), params, callback);
    }

    public static void submitFiscalUnionInfo(@NonNull FiscalUnionInfo info, @NonNull ResultCallback2<FiscalUnionInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("info", JSON.toJSONString(info));
        SignedHttp.post(UrlBuilder.buildUrl(AppConfig.currentApiHost, "/v1/authenticate/fiscal_union_submit"), params, callback);
    }

    /**
     * uploadPhoto and uploadCertificate differ only in the type value handed to upload.
     */
    public static void uploadPhoto(@NonNull String file, @NonNull ResultCallback2<UrlInfo> callback) {
        upload("photo", file, callback);
    }

    public static void uploadCertificate(@NonNull String file, @NonNull ResultCallback2<UrlInfo> callback) {
        upload("certificate", file, callback);
    }

    /** Uploads the file, then sets its address as the user's field (e.g. "avatar"). */
    public static void uploadUserFile(@NonNull final String uid, @NonNull final String key, @NonNull String file,
            @NonNull final ResultCallback2<UrlInfo> callback) {
        // The same key both tags the upload and names the user field changed afterwards; e.g.
        // "avatar" is used for both.
        upload(key, file, new ResultCallback2<UrlInfo>() {
            @Override
            public void onSuccess(@NonNull final UrlInfo data) {
                // The uploaded address becomes the field's value. The caller receives the upload's
                // UrlInfo, not this call's CreditsInfo, and only from this inner success.
                AccountApi.modifyUserDetail(uid, key, data.url, new ResultCallback2<CreditsInfo>() {
                    @Override
                    public void onSuccess(@NonNull CreditsInfo credits) {
                        callback.onSuccess(data);
                    }
                });
            }
        });
    }

    /**
     * Shared by every upload: type goes as a form parameter and the file goes under the part name
     * "file", built from the path as given.
     */
    private static void upload(String type, String file, ResultCallback2<UrlInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        Map<String, File> files = new HashMap<>();
        files.put("file", new File(file));
        SignedHttp.upload(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/v1/upload"), params, files, callback);
    }
}
