/*
 * Manages the app's ads: it fetches an AdResponse from the server, keeps it in memory and as JSON
 * in preferences, and restores it when the singleton is built. Public entry points fetch the
 * config and post delayed messages to one Handler, whose branches show the opening, interstitial
 * or operate ad through AdActivity or OperateActivity. Before showing anything, the code checks
 * the time windows, the daily show-time slots and the top activity. State is shared through
 * adConfig, operateReady and preference keys such as last_ad_time and the stored interval. It also
 * prefetches ad images and videos, downloads and unpacks zipped H5 packages, and keeps the share
 * image and an address string.
 */
package com.midenia.choiassociatedpress.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.NewRegisterWalletActivity;
import com.midenia.choiassociatedpress.common.WalletActivity;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.FileUtils;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.main.LaunchActivity;
import com.midenia.choiassociatedpress.main.LaunchLoadingActivity;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.OperateActivity;
import com.midenia.choiassociatedpress.main.bean.AdResponse;
import com.midenia.choiassociatedpress.main.bean.SplashConfig;
import com.midenia.choiassociatedpress.update.UpdateDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

/**
 * The only instance is created eagerly in INSTANCE, so construction runs once, on whichever thread
 * first touches the class.
 */
public class AdManager {

    /**
     * OPERATION_URL_KEY and OPERATION_TIME_KEY record the last operate ad shown and when.
     * H5_AD_KEY holds the zip package url checked in cacheAdResources, and is reset to an empty
     * string when a download fails.
     */
    public static final String OPERATION_URL_KEY = "operation_url";
    public static final String OPERATION_TIME_KEY = "operation_time";
    public static final String H5_AD_KEY = "key_data_h5_ad";

    /**
     * Stores the whole AdResponse as JSON; fetchAdConfig writes it and the constructor reads it
     * back.
     */
    private static final String DATA_BEAN_KEY = "data_bean";
    /**
     * Handler message codes. Each branch removes any pending copies of its own code, so several
     * posts that land close together show one ad.
     */
    private static final int MSG_SHOW_OPENING = 1;
    private static final int MSG_SHOW_OPERATE = 2;
    private static final int MSG_SHOW_INTERSTITIAL = 3;
    /**
     * Ad startTime and endTime are in seconds and are scaled by this to compare with
     * System.currentTimeMillis(); endTime 5 becomes 5000 ms.
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * 插屏广告
     */
    private static final int TYPE_INTERSTITIAL = 203;

    /**
     * 运营广告
     */
    private static final int TYPE_OPERATE = 202;
    private static final String PATH_SHARE_TELE_PIC_KEY = "path_ad_share_tele_pic";
    private static final String TELE_SHARE_AD_KEY = "key_data_tele_share_ad";
    /**
     * Holds the interval in minutes of the show-time slot that findInterstitialAd examined most
     * recently.
     */
    private static String TIME_INTERVAL_KEY = "remote_time_interval";
    private static AdManager INSTANCE = new AdManager();

    /**
     * Written to last_ad_time when no ad qualifies. Because it exceeds the current millis, the
     * elapsed time in isIntervalElapsed is negative and that method returns false.
     */
    private final long FAR_FUTURE_AD_TIME = 95648745600000L;
    public final int INTERSTITIAL_DELAY_MS = 2000;
    public final int OPERATE_DELAY_MS = 7000;
    /** How long LaunchActivity stays before it finishes, once the opening ad step has started. */
    public final int adDelayTime = 3000;

    /**
     * Null until restored from preferences or fetched. fetchAdConfig replaces it as a whole; the
     * only change made inside it is findOperateAd turning a null url into an empty string.
     */
    private AdResponse adConfig;
    /**
     * A separate preference file. While its "first_install" boolean is unset or true, interstitial
     * and operate ads are suppressed.
     */
    private SharedPrefs prefs;
    private Application app;
    @SuppressLint("HandlerLeak")
    private Handler handler;
    /**
     * fetchAdConfig's onComplete sets this when an operate ad exists, and the logo callback clears
     * it, so each fetch allows at most one operate show attempt.
     */
    private boolean operateReady;
    private SplashConfig teleShareAd;
    /**
     * 广告显示间隔，单位:分钟
     */
    private int timeInterval = 0;

    private AdManager() {
        app = MyApplication.getApp();
        prefs = new SharedPrefs(app, "first_install");
        // Every branch falls through to findInterstitialAd, which runs only for its side effect of
        // refreshing the stored interval.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SHOW_OPENING) {
                    handler.removeMessages(MSG_SHOW_OPENING);
                    AdResponse.AdItem adItem = getOpeningAd();
                    if (adItem != null) {
                        // The show time is recorded before the ad starts, so the interval is
                        // counted from this moment.
                        recordAdTime();
                        AdActivity.showForOpening(app, adItem);
                    } else {
                        // 跳主页
                        ActivityNavigator.openMainTabNewTask(app, 0, 2);
                    }
                    // 移除其他两个activity
                    dismissLaunchActivities();
                } else if (msg.what == MSG_SHOW_INTERSTITIAL) {
                    handler.removeMessages(MSG_SHOW_INTERSTITIAL);
                    showInterstitialAd();
                    // After the interstitial step, the launch screens are closed the same way as
                    // in the opening branch.
                    dismissLaunchActivities();
                } else if (msg.what == MSG_SHOW_OPERATE) {
                    handler.removeMessages(MSG_SHOW_OPERATE);
                    showOperateAd();
                }

                // 刷新插屏广告的显示间隔
                findInterstitialAd();
            }
        };

        // 加载之前缓存的数据
        String json = PreferenceHelper.getInstance().getString(DATA_BEAN_KEY);
        // Restores the last fetched config, so ads can appear before a new fetch returns.
        if (!TextUtils.isEmpty(json)) {
            adConfig = JSONObject.parseObject(json, AdResponse.class);
        }
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * True only when a config exists with at least one ad; every finder checks this first.
     */
    private boolean hasAdConfig() {
        return adConfig != null && adConfig.ads != null && adConfig.ads.size() > 0;
    }

    /**
     * Returns the first ad of type 203 whose inclusive second-based window contains now, ignoring
     * daily show-time slots. With startTime 10 and endTime 20, only millis from 10000 to 20000
     * match.
     */
    public AdResponse.AdItem getOpeningAd() {
        if (!hasAdConfig()) return null;
        for (AdResponse.AdItem ad : adConfig.ads) {
            long currentTime = System.currentTimeMillis();
            if (ad.type == TYPE_INTERSTITIAL &&
                    currentTime >= ad.startTime * MILLIS_PER_SECOND &&
                    currentTime <= ad.endTime * MILLIS_PER_SECOND) {
                return ad;
            }
        }
        return null;
    }

    private void showInterstitialAd() {
        // 若主页面未启动，则启动主页面
        ensureMainActivity();

        if (prefs.getBoolean("first_install", true)) {
            return;
        }

        AdResponse.AdItem adItem = findInterstitialAd();
        // The ad is skipped while the app is in the background or while a wallet, ad, operate,
        // registration or update screen is on top.
        if (adItem != null && ForegroundMonitor.isAppInForeground(app)) {
            Activity activity = AppManager.getTopActivity();
            if ((activity instanceof WalletActivity) ||
                    (activity instanceof AdActivity) ||
                    (activity instanceof OperateActivity)
                    || (activity instanceof NewRegisterWalletActivity)
                    || (activity instanceof UpdateDialogActivity)) return;
            recordAdTime();
            AdActivity.showForInterstitial(app, adItem);
        }
    }

    private void ensureMainActivity() {
        Activity mainActivity = AppManager.getActivityByClass(MainTabActivity.class);
        if (mainActivity == null) {
            // 跳主页
            ActivityNavigator.openMainTabNewTask(app, 0, 2);
        }
    }

    public void recordAdTime() {
        PreferenceHelper.getInstance().setLong("last_ad_time", System.currentTimeMillis());
    }

    /**
     * All three gates must pass: install flag cleared, app in foreground, and a fetch has marked
     * an operate ad as ready.
     */
    private void showOperateAd() {
        if (prefs.getBoolean("first_install", true)) return;
        if (!ForegroundMonitor.isAppInForeground(MyApplication.getApp())) return;
        if (!operateReady) return;

        final AdResponse.AdItem adItem = findOperateAd();
        if (adItem != null) {
            // The logo is downloaded first, so the image is on disk before OperateActivity starts.
            // The top-activity check is repeated in the callback because the screen may have
            // changed while downloading.
            GlideHelper.requestManagerOf(app).download(adItem.logo).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    // The flag is cleared before the top check, so a blocked show is not retried
                    // until the next fetch.
                    operateReady = false;
                    // 栈顶为以下页面时不显示运营广告
                    Activity topActivity = AppManager.getTopActivity();
                    if ((topActivity instanceof TestDialog) ||
                            (topActivity instanceof WalletActivity) ||
                            (topActivity instanceof AdActivity) ||
                            (topActivity instanceof OperateActivity) ||
                            (topActivity instanceof NewRegisterWalletActivity)
                            || (topActivity instanceof UpdateDialogActivity)
                            ||(topActivity instanceof LaunchActivity)
                            ||(topActivity instanceof LaunchLoadingActivity)) return;
                    // Recording the url makes findOperateAd skip this ad from now on.
                    PreferenceHelper.getInstance().setString(OPERATION_URL_KEY, adItem.url);
                    PreferenceHelper.getInstance().setLong(OPERATION_TIME_KEY, System.currentTimeMillis());
                    Intent intent = new Intent(app, OperateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("params", adItem);
                    app.startActivity(intent);
                }
            });
        }
    }

    /**
     * Walks the ads of type 203 inside their window and matches today's date joined to each slot's
     * start and end times. With slots 08:00–10:00 (interval 30) and 20:00–22:00 (interval 60) at
     * 21:00, the first slot stores 30 and misses, then the second stores 60 and matches. At 12:00
     * both miss, 60 stays stored, and the search moves on to the next ad.
     */
    private AdResponse.AdItem findInterstitialAd() {
        if (!hasAdConfig()) return null;
        for (AdResponse.AdItem ad : adConfig.ads) {
            long currentTime = System.currentTimeMillis();
            if (ad.type == TYPE_INTERSTITIAL
                    && currentTime >= ad.startTime * MILLIS_PER_SECOND
                    && currentTime <= ad.endTime * MILLIS_PER_SECOND) {
                // An ad without slots matches all day and leaves the stored interval unchanged.
                if (ad.showTimes == null || ad.showTimes.size() == 0) return ad;
                String dayFormat = DateUtils2.format(currentTime, DateUtils2.DATE_FORMAT);
                for (AdResponse.AdItem.ShowTime showTime : ad.showTimes) {
                    String startTimeStr = dayFormat + " " + showTime.startTime;
                    String endTimeStr = dayFormat + " " + showTime.endTime;
                    timeInterval = showTime.interval;
                    PreferenceHelper.getInstance().setInt(TIME_INTERVAL_KEY, showTime.interval);
                    try {
                        long startTime = DateUtils2.parseDate(startTimeStr);
                        long endTime = DateUtils2.parseDate(endTimeStr);
                        if (currentTime >= startTime && currentTime <= endTime) {
                            return ad;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return null;
    }

    /**
     * Returns the first type 202 ad in its window whose url differs from the last operate url
     * stored; any ad whose url equals it is skipped.
     */
    private AdResponse.AdItem findOperateAd() {
        if (!hasAdConfig()) return null;
        for (AdResponse.AdItem ad : adConfig.ads) {
            long currentTime = System.currentTimeMillis();
            if (ad.type == TYPE_OPERATE
                    && currentTime >= ad.startTime * MILLIS_PER_SECOND
                    && currentTime <= ad.endTime * MILLIS_PER_SECOND) {
                // A null url becomes an empty string so equals can be called. If no url was ever
                // stored, the lookup returns null and the ad qualifies.
                if (ad.url == null) ad.url = "";
                String url = PreferenceHelper.getInstance().getString(OPERATION_URL_KEY);
                if (ad.url.equals(url)
                        && (DateUtils2.isToday(PreferenceHelper.getInstance().getLong(OPERATION_TIME_KEY))
                        || ad.url.equals(url))) {
                    continue;
                }
                return ad;
            }
        }
        return null;
    }

    /**
     * Reads the stored interval, falling back to MyApplication.timeInterval. If last_ad_time was
     * never set it defaults to now, so the elapsed time is 0 and a non-negative interval gives
     * false. With interval 30 the limit is 1,800,000 ms, so an ad 31 minutes ago gives true.
     */
    public boolean isIntervalElapsed() {
        timeInterval = PreferenceHelper.getInstance().getInt(TIME_INTERVAL_KEY, MyApplication.timeInterval);
        long lastAdTime = PreferenceHelper.getInstance().getLong("last_ad_time", System.currentTimeMillis());
        return System.currentTimeMillis() - lastAdTime > (timeInterval * 60 * 1000);
    }

    /**
     * For each ad that is not an operate ad, this warms Glide's cache with its logo and requests
     * the video path list. The list request is therefore made once per such ad.
     */
    private void cacheAdResources() {
        if (!hasAdConfig()) return;
        for (AdResponse.AdItem item : adConfig.ads) {
            if (item.type != AdManager.TYPE_OPERATE) {
                if (!TextUtils.isEmpty(item.logo)) {
                    GlideHelper.requestManagerOf(app).download(item.logo).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        }
                    });
                }
                MainApi.getVideoPaths(new ListCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull ArrayList<String> data) {
                        for (final String path : data) {
                            // A zip path is handled as an H5 package and downloaded only when it
                            // differs from the url already stored under H5_AD_KEY.
                            if (path.endsWith("zip")) {
                                if (!path.equals(PreferenceHelper.getInstance().getString(H5_AD_KEY))) {
                                    downloadH5Package(path);
                                }

                            } else if (getCachedFile(path) == null) {
                                // 没有缓存
                                GlideHelper.requestManagerOf(app).download(path).into(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                        PreferenceHelper.getInstance().setString(path, resource.getAbsolutePath());
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 启动广告
     */
    public void scheduleInterstitialAd() {
        // The fetch and the two-second timer run independently, so the message uses whatever
        // config is in memory when it fires.
        fetchAdConfig();
        handler.sendEmptyMessageDelayed(MSG_SHOW_INTERSTITIAL, INTERSTITIAL_DELAY_MS);
    }

    public void fetchAdConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        // The response is saved before it replaces adConfig, and then its resources are
        // prefetched.
        MainApi.getBootAd(params, new DataCallback<AdResponse>() {
            @Override
            public void onSuccess(@NonNull AdResponse data) {
                PreferenceHelper.getInstance().setString(DATA_BEAN_KEY, JSONObject.toJSONString(data));
                adConfig = data;
                cacheAdResources();
                // Both lookups search type 203 ads, and the first also refreshes the stored
                // interval. When either finds nothing, the far-future time suppresses
                // isIntervalElapsed.
                if (hasAdConfig() && findInterstitialAd() != null && getOpeningAd() != null) {
                    PreferenceHelper.getInstance().setLong("last_ad_time", System.currentTimeMillis());
                } else {
                    PreferenceHelper.getInstance().setLong("last_ad_time", FAR_FUTURE_AD_TIME);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Operate scheduling runs here and uses the current adConfig, whether or not
                // onSuccess just replaced it.
                if (findOperateAd() != null) {
                    operateReady = true;
                    // 延迟七秒后跳转
                    handler.removeMessages(MSG_SHOW_OPERATE);
                    // Removing the pending message first restarts the seven-second wait, so
                    // repeated fetches lead to one show.
                    handler.sendEmptyMessageDelayed(MSG_SHOW_OPERATE, OPERATE_DELAY_MS);
                }
            }
        });
    }

    /**
     * 拉取广告配置并显示开屏广告
     */
    public void fetchOpeningAd() {
        // The opening message is posted at once, so the ad is chosen from the config already in
        // memory, normally the one restored in the constructor.
        fetchAdConfig();
        handler.sendEmptyMessage(MSG_SHOW_OPENING);
    }

    /**
     * Returns null when no path was stored for the url or the stored file no longer exists.
     */
    public File getCachedFile(String url) {
        String path = PreferenceHelper.getInstance().getString(url, null);
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private void dismissLaunchActivities() {
        // Closes every LaunchActivity instance, plus LaunchLoadingActivity through a separate
        // AppManager call.
        AppManager.finishAllByClass(LaunchActivity.class);
        AppManager.finishActivityByClass(LaunchLoadingActivity.class);
    }

    public void fetchTeleShareAd() {
        // The share config is saved before its image is loaded; hasTeleShareAd reads it back
        // later.
        MainApi.getShareImage(new ResultCallback2<SplashConfig>() {
            @Override
            public void onSuccess(@NonNull SplashConfig data) {
                PreferenceHelper.getInstance().setString(TELE_SHARE_AD_KEY, JSONObject.toJSONString(data));
                loadTeleShareImage(data.image);
            }
        });
    }

    /**
     * On success the downloaded file's path is stored; on failure an empty path replaces any
     * earlier one.
     */
    private void loadTeleShareImage(String adImageUrl) {
        Glide.with(app)
                .asFile()
                .load(adImageUrl)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // 存储地址到Preference
                        saveTeleSharePath(resource.getAbsolutePath());
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        saveTeleSharePath("");
                    }
                });
    }

    public void saveTeleSharePath(String path) {
        PreferenceHelper.getInstance().setString(PATH_SHARE_TELE_PIC_KEY, path);
    }

    /**
     * Returns an empty string when no share ad is active, even if a path is stored.
     */
    public String getTeleSharePath() {
        if (hasTeleShareAd()) {
            return PreferenceHelper.getInstance().getString(PATH_SHARE_TELE_PIC_KEY);
        }
        return "";
    }

    public void saveAddress(String address) {
        // A null address is stored as "0", the same as the read default, so unset and null look
        // alike.
        PreferenceHelper.getInstance().setString("address", (address == null ? "0" : address));
    }

    public String getAddress() {
        return PreferenceHelper.getInstance().getString("address", "0");
    }

    /**
     * Parses the stored JSON again on every call and keeps the previous object if the stored value
     * is empty. Unlike the ad checks, both window bounds are exclusive here.
     */
    public boolean hasTeleShareAd() {
        String json = PreferenceHelper.getInstance().getString(TELE_SHARE_AD_KEY, null);
        if (!TextUtils.isEmpty(json)) {
            teleShareAd = JSONObject.parseObject(json, SplashConfig.class);
        }
        if (teleShareAd != null) {
            long currentTime = System.currentTimeMillis();
            return (currentTime > teleShareAd.startTime * MILLIS_PER_SECOND &&
                    currentTime < teleShareAd.endTime * MILLIS_PER_SECOND);
        }
        return false;
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        // The separator is appended so a sibling such as "webad2" does not pass as inside "webad";
        // the base directory itself also fails.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Each call builds a new client with a 100 MB disk cache under the cache directory and runs
     * the request asynchronously.
     */
    private void downloadH5Package(final String url) {
        String parentfile = app.getCacheDir() + "/okhttp_cache/";
        File file = new File(parentfile);
        //缓存大小为100M
        int cacheSize = 100 * 1024 * 1024;
        Cache cache = new Cache(file, cacheSize);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        final Request request = new Request.Builder().url(url).build();
        builder.cache(cache).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the key is cleared, so the next cacheAdResources pass tries
                // again.
                PreferenceHelper.getInstance().setString(H5_AD_KEY, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[1024 * 4];
                int len;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    final String filename;
                    // For a base name "pkg", downladFile is files/webad/pkg and is created as a
                    // directory.
                    filename = FileUtils.getZipBaseName(url);
                    File webadDir = new File(app.getFilesDir() + "/webad");
                    File downladFile = new File(app.getFilesDir() + "/webad", filename);
                    // A base name that resolves outside files/webad, such as one with "..", is
                    // rejected before anything is written.
                    if (!isInsideDir(webadDir, downladFile)) {
                        throw new IOException("Invalid package name: " + filename);
                    }
                    if (!downladFile.exists()) {
                        downladFile.mkdirs();
                    }
                    // The name is joined without a separator, so "pkg" gives files/webad/pkgpkg,
                    // and the zip is written there.
                    File fileplus = new File(downladFile.getAbsolutePath() + filename);
                    if (!isInsideDir(webadDir, fileplus)) {
                        throw new IOException("Invalid package name: " + filename);
                    }
                    fileOutputStream = new FileOutputStream(fileplus);
                    long sum = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        sum += len;
                    }
                    fileOutputStream.flush();
                    // The zip is unpacked into the "pkg" directory, and the url is passed along.
                    FileUtils.unzipFile(fileplus, downladFile.getAbsolutePath(), url);
                } catch (Exception e) {
                    PreferenceHelper.getInstance().setString(H5_AD_KEY, "");
                } finally {
                    // Both streams are closed quietly, because a close error must not override the
                    // outcome above.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }

                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
