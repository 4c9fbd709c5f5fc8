/*
 * Static helpers for an Android app: cache paths, file deletion and writing, number and count
 * formatting, soft keyboard and status bar control, package checks, click throttling and a weekday
 * time window. The decimal formatters all go through formatDouble. isFastClick reads and updates
 * the class-wide lastClickTime, so every caller in the process shares one throttle window. The
 * methods that cast a Context to Activity require an Activity to be passed.
 */
package platform.social.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppUtils {


    public static final String KEY_IS_WECHAT = "isWechat";
    public static final String KEY_WECHAT_SHARE_NAME = "wechat_share_name";
    public static final String KEY_WECHAT_GO_CLS = "wechat_go_cls_key";
    public static final String KEY_HIDE_SHARE = "hide_share_key";

    /**
     * 存储卡是否挂在 mounted
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 代码禁用 快速点击
     */
    private static long lastClickTime;

    /**
     * @return 默认缓存地址
     */
    public static String getDiskCachePath(Context context) {
        // Returns null for a null context. The external cache is used when storage is mounted or
        // built in (not removable) and the platform returns a non-null external cache dir; every
        // other case falls back to the internal cache dir.
        return context == null ? null : (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable() ?
                // 外存可用
                (context.getExternalCacheDir() != null ?
                        // 有外存路径,使用外存
                        context.getExternalCacheDir().getPath()
                        :
                        // 无外存路径则使用内置存储路径
                        context.getCacheDir().getPath())
                :
                // 外存不可用，则使用内置存储路径
                context.getCacheDir().getPath());
    }

    /**
     * 递归删除文件或者文件夹
     *
     * @param fileName 文件路径
     */
    public static void deleteFileOrDirectory(String fileName) {
        // Recurses depth first so that children are deleted before their parent, because
        // File.delete fails on a non-empty directory. A path that does not exist is ignored.
        File file = new File(fileName);
        if (file.exists()) {
            // 判断是文件还是目录
            if (file.isFile()) {
                // 删除文件
                file.delete();
            } else {
                // 递归删除目录中的子目录下
                for (String childFileName : file.list()) {
                    // The child path is rebuilt from the parent string plus the child name, so the
                    // recursion works on path strings rather than File objects.
                    deleteFileOrDirectory(fileName + File.separator + childFileName);
                }
                // 删除当前文件夹
                file.delete();
            }
        }
    }

    public static void deleteSingleFile(String filePath$Name) {
        try {
            File file = new File("file:" + filePath$Name);
            if (file.isFile()) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            com.sina.weibo.sdk.utils.LogUtil.e("deleteSingleFile", "error");
        }
    }


    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 100 entirely in memory, so the whole encoded image sits in
        // the byte array behind the returned stream. JPEG does not keep an alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    /**
     * @param decimalMode 格式模式，比如：0.00,0.0,0
     */
    public static String formatDouble(double value, String decimalMode) {
        // The pattern follows DecimalFormat rules and default locale symbols. For example, 3.14159
        // with "0.00" gives "3.14", and "0" forces at least one integer digit, so 0.4 with "0"
        // gives "0".
        DecimalFormat df = new DecimalFormat(decimalMode);
        return df.format(value);
    }


    /**
     * 格式化非小数点
     */
    public static String formatWithoutDecimals(double value) {
        return formatDouble(value, "0");
    }


    /**
     * 格式化小数点,精确到1位小数点
     */
    public static String formatOneDecimal(double value) {
        return formatDouble(value, "0.0");
    }

    public static String formatNullableTwoDecimals(Double value) {
        // A null value yields the placeholder "--" instead of throwing on unboxing.
        return (value == null) ? "--" : formatDouble(value, "0.00");
    }

    /**
     * 格式化小数点，精确到2位小数
     */
    public static String formatTwoDecimals(double value) {
        return formatDouble(value, "0.00");
    }

    /**
     * 判断app是否安装
     */
    public static boolean isAppInstalled(Context context, String uri) {
        boolean isInstalled = false;
        // A null or empty package name returns false without querying the package manager.
        if (uri == null || "".equals(uri)) {
            return isInstalled;
        }
        try {
            // Throws NameNotFoundException for an unknown package, which jumps to the catch and
            // returns false. Only when this succeeds is the installed list also scanned for an
            // exact name match.
            context.getPackageManager().getApplicationInfo(uri,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : pInfo) {
                if (packageInfo.packageName.equals(uri)) {
                    isInstalled = true;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 格式化计数
     *
     * @param num 被格式化的数
     * @return 格式化后的数
     */
    public static String formatCount(String num) {
        int numCount = 0;
        try {
            // Unparsable or null input leaves numCount at 0, so the result is "0".
            numCount = Integer.parseInt(num);
        } catch (Exception e) {
        }
        String commentCount = "0";
        if (numCount >= 0) {
            // Counts above 9999 are shown in units of ten thousand using integer division:
            // "123456" gives 12 and so "12w+". Negative counts keep the initial "0".
            if (numCount > 9999) {

                commentCount = String.format(Locale.getDefault(), "%dw+", numCount / 10000);
            } else {
                commentCount = "" + numCount;
            }
        }
        return commentCount;
    }

    public static void showSoftInput2(Context mContext, EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    //隐藏键盘
    public static void hideSoftInput(Context mContext) {
        // The context must be an Activity, or the cast throws.
        Activity activity = (Activity) mContext;
        if (activity == null) return;
        // peekDecorView returns null while the window has no decor view yet; then there is no
        // token to hide the keyboard from, and the call does nothing.
        View peekDecorView = activity.getWindow().peekDecorView();
        if (peekDecorView != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click. Only accepted
     * clicks move lastClickTime, so a burst is measured from its first tap. Example: a click
     * accepted at 0, then taps at 600 and 1200, give true and then false, and 1200 becomes the new
     * reference. A zero or negative gap counts as accepted.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = false;
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            flag = true;
        } else {
            lastClickTime = time;
        }
        return flag;
    }


    /**
     * 将字符串写入文本文件
     * text 输入字符流内容
     * outFileName 输出文件名称
     */
    public static void writeStringToFile(String text, String outFileName) {
        // The path is the external storage root plus the given name and a ".txt" suffix. Missing
        // parent directories are created before the file.
        String filePathName = Environment.getExternalStorageDirectory() + "/" + outFileName + ".txt";
        try {
            File file = new File(filePathName);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // Opening the stream truncates an existing file, so the text replaces earlier content.
            // Bytes use the platform default charset, and exceptions are printed and swallowed.
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(text.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Context context, boolean enable) {
        // The context must be an Activity. The flag change only takes effect when setAttributes
        // hands the params back to the window.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (enable) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    public static boolean isMarshmallowOrNougat(int sdkint) {
        // The range is inclusive: 23 through 26 give true, while 22 and 27 give false.
        return (sdkint >= 23 && sdkint <= 26);
    }

    public static boolean isMarshmallowOrNougat(String sdkint) {
        boolean running;
        try {
            // Non-numeric input, including null, gives false through NumberFormatException.
            int result = Integer.parseInt(sdkint);
            running = (result >= 23 && result <= 26);
        } catch (NumberFormatException nfe) {
            running = false;
        }
        return running;
    }


    public static void showLoading(ProgressBar progressBar, TextView textView) {
        // Does nothing unless both views are non-null.
        if (progressBar != null && textView != null) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("加载中...");
        }

    }

    public static String getHost2(String website) {
        String host = "";
        try {
            // Malformed input, such as text without a protocol, is logged, and the method returns
            // "".
            URL urls = new URL(website);
            host = urls.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    public static boolean isWorkingHours() {
        Calendar cld = Calendar.getInstance();
        // DAY_OF_WEEK comes from the default time zone and locale. Saturday and Sunday return
        // false before the time is checked.
        int month = cld.get(Calendar.DAY_OF_WEEK);
        switch (month) {
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
                return false;

        }
        int hour = cld.get(Calendar.HOUR_OF_DAY);
        int minute = cld.get(Calendar.MINUTE);
        // Hours 9 through 14 are always inside the window. At the edges the minute checks are
        // strict, so 8:30 and 15:30 fall outside while 8:31 and 15:29 fall inside.
        if (hour > 8 && hour < 15) {
            return true;
        }
        return (hour == 8 && minute > 30) || (hour == 15 && minute < 30);
    }


    // 大于等于 100 与小于 100 的数值采用不同的格式
    public static String formatDecimalAdaptive(double value) {
        // The threshold is inclusive: exactly 100 takes the large-value branch.
        return value >= 100 ? NumberTextUtils.formatLargeValue(value) : NumberTextUtils.formatSmallValue(value);
    }
}
