/*
 * Static helpers used across the app: storage paths and recursive deletion, number and count
 * formatting, keyboard and status-bar control, and device checks. It also covers theme-dependent
 * choices, loading-footer text, signed URL building and push-payload parsing. Every theme helper
 * branches on ThemeSettings.defaultSkin, where true picks the first (night or black) option. The
 * subject-id helpers share one JSON array string stored under "user_subject_ids" in the
 * "launchPrefs" store. fetchUserSubjectIds fills it from the server, updateUserSubjects and
 * containsUserSubject edit and query it, and clearUserSubjects empties it. isFastClick keeps the
 * only mutable static state, the last accepted click time.
 */
package com.midenia.choiassociatedpress.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.RequestManager;
import com.elveza.android.lib.security.TradeSecurityHelper;
import com.melrelix.commoninterface.HBAccount;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.IdsResponse;
import com.midenia.choiassociatedpress.common.network.CommonParams;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.holder.StringWrapper;
import platform.util.SharedPrefs;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONException;

public class CommonUtils {
    /**
     * 检测SD卡是否安装
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取缓存目录路径
     *
     * @param context
     * @return
     */
    public static String getDiskCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        // Prefers the app's external cache directory when external storage is mounted or not
        // removable, and falls back to internal cache when that directory is unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                return context.getExternalCacheDir().getPath();// sdcard/Android/data/yourApp/cache
            }
        }
        return context.getCacheDir().getPath();
    }

    // 删除缓存文件
    public static void deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // Files are deleted directly. Directories are emptied depth first, since File.delete only
        // removes an empty directory. Failed deletes are ignored.
        if (file.isFile()) {
            file.delete();
        } else {
            for (String childPath : file.list()) {
                deleteRecursively(path + File.separator + childPath);
            }
            file.delete();
        }
    }

    /**
     * Encodes to JPEG at quality 100 in memory, so transparency is lost and the full encoded image
     * is held as a byte array.
     */
    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
        return new ByteArrayInputStream(b.toByteArray());
    }

    /**
     * A new DecimalFormat is built on each call, using the default locale's symbols, so the
     * separator may be a comma. Rounding is half-even, so 0.125 with "0.00" gives 0.12.
     */
    public static String formatNumber(double n, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(n);
    }

    public static String formatInteger(double n) {
        return formatNumber(n, "0");
    }

    public static String formatOneDecimal(double n) {
        return formatNumber(n, "0.0");
    }

    // 保留2位数字不足补0
    public static String formatMoney(Double d) {
        // A null amount shows "--" instead of a number, and 3.5 gives 3.50.
        if (d == null) return "--";
        return formatNumber(d, "0.00");
    }

    /**
     * DecimalFormat转换最简便
     */
    public static String formatTwoDecimals(double n) {
        return formatNumber(n, "0.00");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which gives
            // false at once. A found package is then confirmed against the installed-package list,
            // which can leave out uninstalled packages that GET_UNINSTALLED_PACKAGES lets the
            // first call find.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);

            for (PackageInfo p : packageList) {
                if (p.packageName.equals(packageName)) return true;
            }

            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the app's page in a market app; without one, nothing happens. */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logError("no app market for " + packageName);
        }
    }

    /**
     * Null, unparseable or negative input becomes "0". Values above 9999 are floored to whole
     * ten-thousands with a "w+" suffix, so "123456" gives "12w+" while "9999" stays "9999".
     */
    public static String formatCount(String countStr) {
        int countInt = 0;
        try {
            countInt = Integer.parseInt(countStr);
        } catch (Exception e) {
        }
        if (countInt >= 0) {
            if (countInt > 9999) {
                countStr = String.format(Locale.getDefault(), "%dw+", countInt / 10000);
            } else {
                countStr = "" + countInt;
            }
        } else {
            countStr = "0";
        }

        return countStr;
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (context == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        // The context must be an Activity or the cast throws. peekDecorView returns null before
        // the window's decor exists, and then nothing is hidden.
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Time of the last click that isFastClick let through. Rejected clicks do not update it, so
     * rapid taps are measured from the last accepted one.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click less than 1000 ms after the last accepted one counts as fast. If a click is
        // accepted at 10000, a tap at 10600 is fast, and one at 11000 is accepted and resets the
        // time. A gap of zero or below is accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * path is relative to the external storage root and gets ".txt" appended, so "logs/a" writes
     * logs/a.txt there. Existing content is replaced, and the text is encoded with the platform
     * default charset.
     */
    public static void writeTextToSdcard(String text, String path) {
        String sdCardRoot = Environment.getExternalStorageDirectory() + "/"; //取得sdcard文件路径
        sdCardRoot = sdCardRoot + path + ".txt";
        try {
            File file = new File(sdCardRoot);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(text.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    public static void setStatusBarTranslucent(Context context, boolean on) {
        // Needs an Activity context. Only the translucent-status bit is set or cleared, so other
        // window flags stay as they were until setAttributes applies the change.
        Window win = ((Activity) context).getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Two manufacturers read a token stored under their own key in the "PUSH_TOKEN" prefs, which
     * is empty until stored. Every other manufacturer uses the JPush registration id. The
     * manufacturer match is exact and case-sensitive.
     */
    public static String getPushToken(Context context) {
        SharedPrefs sp = new SharedPrefs(context, "PUSH_TOKEN");
        String type = DeviceUtils.getManufacturer();
        if ("HUAWEI".equals(type)) {
            return sp.getString("HUAWEI_PUSH_TOKEN", "");
        } else if("Xiaomi".equals(type)){
            return sp.getString("XIAOMI_PUSH_TOKEN", "");
        } else {
            return JPushInterface.getRegistrationID(context);
        }
    }
    /**
     * True for any manufacturer other than the two that getPushToken reads stored tokens for.
     * These checks use the same exact strings as getPushToken.
     */
    public static boolean isOtherVendor() {
        String type = DeviceUtils.getManufacturer();
        return !type.equals("HUAWEI") && !type.equals("Xiaomi");
    }

    public static boolean isHuaweiDevice() {
        String type = DeviceUtils.getManufacturer();
        if (type.equals("HUAWEI")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXiaomiDevice() {
        String type = DeviceUtils.getManufacturer();
        if (type.equals("Xiaomi")) {
            return true;
        } else {
            return false;
        }
    }

    public static void loadImage(RequestManager manager, String url, ImageView imageView) {
        manager.load(url).into(imageView);
    }

    /**
     * Inclusive API range 23 to 26.
     */
    public static boolean isAndroidMarshmallowToOreo(int version) {
        return version >= 23 && version <= 26;
    }

    /**
     * Non-numeric input such as "" or "8.0" returns false instead of throwing.
     */
    public static boolean isAndroidMarshmallowToOreoString(String version) {
        try {
            int versionNum = Integer.parseInt(version);
            return versionNum >= 23 && versionNum <= 26;
        } catch (NumberFormatException ignore) {
        }
        return false;
    }


    /**
     * Resolves only the chosen color resource, the first when defaultSkin is true.
     */
    public static int getThemeColor(Context context, @ColorRes int colorResBlack, @ColorRes int colorResWhite) {
        return ThemeSettings.defaultSkin ? ContextCompat.getColor(context, colorResBlack) : ContextCompat
                .getColor(context, colorResWhite);
    }

    public static String selectByTheme(String textNight, String textDay) {
        return ThemeSettings.defaultSkin ? textNight : textDay;
    }

    public static int selectByThemeInt(@DrawableRes int imageResNight, @DrawableRes int imageResDay) {
        return ThemeSettings.defaultSkin ? imageResNight : imageResDay;
    }

    public static int getDefaultAvatarRes() {
        return R.drawable.user_avatar_default;
    }

    public static int getBannerPlaceholderRes() {
        return CommonUtils.selectByThemeInt(R.drawable.placeholder_banner, R.drawable.placeholder_banner_white);
    }

    /**
     * All three footer helpers do nothing if either view is null.
     */
    public static void showLoading(ProgressBar progressBar, TextView textView) {
        if (progressBar == null || textView == null) return;
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("加载中...");
    }

    public static void showLoadMoreEnd(ProgressBar progressBar, TextView textView) {
        if (progressBar == null || textView == null) return;
        progressBar.setVisibility(View.GONE);
        textView.setText(R.string.loading_more_end);
    }

    public static void hideLoading(ProgressBar progressBar, TextView textView) {
        if (progressBar == null || textView == null) return;
        progressBar.setVisibility(View.GONE);
        textView.setText("");
    }

    // 给url追加公共参数和签名
    public static String buildSignedUrl(String baseUrl) {
        // themeType and a millisecond timestamp are added before signing, and the signature covers
        // the whole map before "sign" is inserted, so sign is not part of its own input.
        Map<String, String> publicParams = CommonParams.getInstance().buildHeaders();
        publicParams.put("themeType", ThemeSettings.defaultSkin ? "black" : "white");
        publicParams.put("_", "" + System.currentTimeMillis());
        publicParams.put("sign", SignedHttp.sign(publicParams));

        // The URL is parsed without its query and the original query is copied back, so existing
        // parameters come first and the common ones are appended after. A repeated key appears
        // twice. A base URL that HttpUrl.parse rejects returns null, and the newBuilder call then
        // throws.
        int index = baseUrl.indexOf("?");
        String url = (index != -1 ? baseUrl.substring(0, index) : baseUrl);

        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        Uri u = Uri.parse(baseUrl);
        if (u != null && u.getQuery() != null) {
            builder.query(u.getQuery());
        }

        for (Map.Entry<String, String> entry : publicParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Edits only when a stored list exists, so with nothing stored an add is dropped instead of
     * starting a list. Adds do not check for duplicates, and remove deletes the first equal
     * element.
     */
    public static void updateUserSubjects(Context context,String subjectId,boolean isAdd) {
        SharedPrefs prefs = new SharedPrefs(context, "launchPrefs");
        String ids = prefs.getString("user_subject_ids", "");
        if (StringUtils2.isNotBlank(ids)) {
            JSONArray jsonArray = JSONObject.parseArray(ids);
            if (isAdd) {
                jsonArray.add(subjectId);
            } else {
                jsonArray.remove(subjectId);
            }
            prefs.putString("user_subject_ids", jsonArray.toString());
        }
    }

    /**
     * Elements are compared by their string form, so ids stored as JSON numbers still match a
     * string subjectId.
     */
    public static boolean containsUserSubject(Context context,String subjectId) {
        if (!StringUtils2.isBlank(subjectId)) {
            SharedPrefs prefs = new SharedPrefs(context, "launchPrefs");
            String ids = prefs.getString("user_subject_ids", "");
            if (StringUtils2.isNotBlank(ids)) {
                JSONArray jsonArray = JSONObject.parseArray(ids);
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (subjectId.equals(jsonArray.getString(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the success path writes. It stores the server's ids string as it is, replacing local
     * edits, and posts the same string on the default EventBus so subscribers can refresh.
     */
    public static void fetchUserSubjectIds(Context context) {
        if (context == null) return;
        final  SharedPrefs prefs = new SharedPrefs(context, "launchPrefs");
        MainApi.getSubscribedSubjectIds(new DataCallback<IdsResponse>() {
            @Override
            public void onSuccess(@NonNull IdsResponse idsResponse) {
                String ids = idsResponse.ids;
                prefs.putString("user_subject_ids", ids);
                EventBus.getDefault().post(new StringWrapper(idsResponse.ids));
            }
        });
    }

    /**
     * Storing an empty string also stops updateUserSubjects from editing until the next fetch,
     * since it skips blank lists.
     */
    public static void clearUserSubjects(Context context) {
        if (context == null) return;
        new SharedPrefs(context, "launchPrefs").putString("user_subject_ids", "");
    }

    /**
     * true shows the delete icon and false the add icon, each in the current theme's variant.
     */
    public static void setCollectIcon(boolean optional, ImageView collectIv) {
        if (optional) {
            collectIv.setImageResource(CommonUtils.selectByThemeInt(
                    R.drawable.quo_delete_choose, R.drawable.quo_delete_choose_white));
        } else {
            collectIv.setImageResource(CommonUtils.selectByThemeInt(
                    R.drawable.quo_add_choose, R.drawable.quo_add_choose_white));
        }
    }

    /**
     * baseUrl must be a format string taking seven arguments in this order: a prefix, width,
     * height, token, theme name, app identifier and address. The prefix joins versionCode with the
     * version name stripped of dots and a trailing slash, so "v" and "3.2.1" give "v321/".
     */
    public static String formatApiUrl(String baseUrl,String versionCode,int width, int height) {
        return String.format(baseUrl, versionCode + AppInfoUtils.getVersionName().replace(".", "") + "/",
                width, height, UserSession.getToken(), ThemeSettings.defaultSkin ? "black" : "white",
                AppConfig.appIdentifier,
                AdManager.getInstance().getAddress());
    }

    /**
     * Defaults to type 2 when no size has been saved.
     */
    public static int getArticleFontSizeType() {
        return new SharedPrefs(MyApplication.getApp(), "key_detailswebview").getInt("article_font_size_type", 2);
    }

    /**
     * Returns "" for a malformed URL, including a bare host name with no scheme.
     */
    public static String getUrlHost(String url) {
        String host = "";
        try {
            URL urlTemp = new URL(url);
            host = urlTemp.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }


    /**
     * Weekdays from 08:31 to 15:29 count, in the device's default time zone. Hours 9 to 14 pass at
     * once, then the minutes decide for hour 8 (over 30) and hour 15 (under 30), so 08:30 and
     * 15:30 return false.
     */
    public static boolean isTradingTime() {
        Calendar cal = Calendar.getInstance();
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
                return false;
        }

        int hours = cal.get(Calendar.HOUR_OF_DAY);
        if (hours > 8 && hours < 15) {
            return true;
        }

        int minutes = cal.get(Calendar.MINUTE);
        if ((hours == 8 && minutes > 30) || (hours == 15 && minutes < 30)) {
            return true;
        }

        return false;
    }

    public static String formatPrice(double price) {
        return DecimalMath.formatTwoDecimals(price);
    }

    /**
     * Only values over 999 are capped, so negative counts print unchanged.
     */
    public static  String formatCountCapped(int count) {
        return count > 999 ? "999+" : String.valueOf(count);
    }

    public static String parsePushSchema(String customContentString){
        String schema = "";
        if (TextUtils.isEmpty(customContentString)) {
            return schema;
        }
        // The JSON is taken from the first "(" anywhere in the string to the last ")", so a "("
        // before "push=(" would move the start. Invalid JSON or a missing key leaves "".
        if (customContentString.contains("push=(")) {
            int start = customContentString.indexOf("(");
            int end = customContentString.lastIndexOf(")");
            String jsonString = customContentString.substring(start + 1,
                    end);
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
                schema = jsonObject.optString("schema");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return schema;
    }

    public static String parsePushType(String customContentString) {
        String type = "";
        if (TextUtils.isEmpty(customContentString)) {
            return type;
        }
        // Same extraction as parsePushSchema, reading the "type" key instead.
        if (customContentString.contains("push=(")) {
            int start = customContentString.indexOf("(");
            int end = customContentString.lastIndexOf(")");
            String jsonString = customContentString.substring(start + 1,
                    end);
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
                type = jsonObject.optString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    public static String appendThumbFlash(String src) {
        // Leaves a URL that already has either suffix unchanged, so calling this twice does not
        // stack suffixes.
        if (src.contains("@!thumb_flash") || src.contains("@!watermark")) {
            return src;
        }
        return src + "@!thumb_flash";
    }


    /**
     * The account setup runs first, then the two TradeSecurityHelper calls receive the same
     * context.
     */
    public static void initHBAccount(Context context) {
        if (AppConfig.IS_TEST_ENV) {
            HBAccount.getInstance().setDebugMode(false);
            HBAccount.getInstance().setEnvironment("production");
            HBAccount.getInstance().init(context, "YOUR_HBACCOUNT_APP_ID", "", "", "");
        } else {
            HBAccount.getInstance().setDebugMode(false);
            HBAccount.getInstance().setEnvironment("production");
            HBAccount.getInstance().init(context, "YOUR_HBACCOUNT_APP_ID", "", "", "");
        }

        TradeSecurityHelper.isVerified(context);
        TradeSecurityHelper.syncConfig(context);
    }

    private Object copyNonNullFields(Object src, Object dest) { // 注意要求src和dest类型相同
        Class<?> srcClazz, destClazz;
        srcClazz = src.getClass();
        destClazz = dest.getClass();
        Field[] srcFields = srcClazz.getDeclaredFields();
        Field[] destFields = destClazz.getDeclaredFields();
        // 类中的成员变量为private,故必须设置true这样就可以访问private成员变量
        for (int i = 0; i < srcFields.length; i++) {
            Field srcField = srcFields[i];
            Field destField = destFields[i];
            srcField.setAccessible(true);
            destField.setAccessible(true);

            try {
                if (srcField.get(src) != null) {
                    destField.set(dest, srcField.get(src));
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return dest;
    }

}
