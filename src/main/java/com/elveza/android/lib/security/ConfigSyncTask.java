/*
 * Keeps a locally stored, encrypted configuration in step with a remote copy, with at most one
 * digest check every ten minutes. checkUpdate fetches a digest and compares it with the one kept
 * in default SharedPreferences. Only when the digest is non-empty and has changed does it record
 * the digest and time and call downloadConfig. downloadConfig encrypts the body with the native
 * password and stores it under EmTradeSecurityApiImpl.CONFIG_CONTENT_KEY, where loadConfig reads
 * it. Both requests go through the shared HttpClientProvider client, and their callbacks run on
 * the client's worker threads, not the caller's.
 */
package com.elveza.android.lib.security;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elveza.android.lib.security.util.CipherUtil;
import com.elveza.android.lib.security.http.HttpClientProvider;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

class ConfigSyncTask {

    private static final String TAG = "SyncConfigTask";
    private static final String UPDATE_TIME_KEY = "key_dongcai_update_time";
    private static final String CONFIG_MD5_KEY = "key_dongcai_config_md5";
    private Context context = null;
    private static final String CONFIG_URL =
        "https://config.example/android/url_config";
    private static final String CONFIG_MD5_URL =
        "https://config.example/android/url_config_md5";

    public ConfigSyncTask(Context context) {
        this.context = context;
    }

    /**
     * Returns at once when the last recorded sync is within 600000 ms (10 * 60 * 1000). Math.abs
     * means a saved time that is ahead of the current clock also counts as recent.
     */
    public void checkUpdate() {
        long updateTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(UPDATE_TIME_KEY, 0);
        if (Math.abs(System.currentTimeMillis() - updateTime) < 1000 * 60 * 10) {
            return;
        }
        Request request = new Request.Builder().url(CONFIG_MD5_URL).build();
        Call call = HttpClientProvider.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    // OkHttp's string() reads the whole body and closes it, so only the
                    // unsuccessful branch needs an explicit close.
                    String configMd5 = response.body().string();
                    String originalMd5 =
                        PreferenceManager.getDefaultSharedPreferences(context).getString(CONFIG_MD5_KEY,
                            null);

                    // When the digest equals the stored one, nothing is written, so the ten-minute
                    // window is not renewed and the next checkUpdate asks for the digest again.
                    if (!TextUtils.isEmpty(configMd5) && !TextUtils.equals(configMd5, originalMd5)) {
                        // The digest and time are saved before the download starts. If the
                        // download then fails, its handlers undo this.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CONFIG_MD5_KEY, configMd5)
                            .putLong(UPDATE_TIME_KEY, System.currentTimeMillis()).apply();
                        downloadConfig();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callers must run checkUpdate first, because this method stores only the content and leaves
     * the digest as checkUpdate wrote it.
     */
    private void downloadConfig() {
        Request request = new Request.Builder().url(CONFIG_URL).build();
        Call call = HttpClientProvider.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing the digest to "" and the time to 0 makes the next checkUpdate skip its
                // wait and see a mismatch, so the download is tried again.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CONFIG_MD5_KEY, "")
                    .putLong(UPDATE_TIME_KEY, 0).apply();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CONFIG_MD5_KEY, "")
                            .putLong(UPDATE_TIME_KEY, 0).apply();
                        response.close();
                        return;
                    }
                    String content = response.body().string();
                    // An empty body leaves the previously stored content and the update time
                    // unchanged.
                    if (!TextUtils.isEmpty(content)) {
                        String encrypted = null;
                        try {
                            encrypted = CipherUtil
                                .encrypt(EmTradeSecurityApiImpl.getInstance(context).getEncryptPassword(context), content);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                        // If encryption threw, encrypted is still null and is stored that way.
                        // loadConfig treats an empty value as missing and falls back to
                        // DEFAULT_CONFIG.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString(EmTradeSecurityApiImpl.CONFIG_CONTENT_KEY, encrypted)
                            .putLong(UPDATE_TIME_KEY, System.currentTimeMillis()).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
