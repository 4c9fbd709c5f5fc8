/*
 * Measures, and can also empty, the app's storage folders by walking each directory tree and
 * adding up file lengths. Each getter resolves one folder and hands it to sizeOfDirectory. That
 * method recurses into subfolders and, when clear is set, deletes each regular file it meets but
 * leaves the folders in place. computeCacheSizeAsync calls the getters in turn on a new thread and
 * adds any caller-given paths. It then converts the byte total to megabytes and passes a formatted
 * string to the callback on that worker thread.
 */
package com.midenia.choiassociatedpress.more;

import android.content.Context;
import android.os.Environment;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoUtils;

import java.io.File;

public class CacheSizeUtils {

    /**
     * 获取缓存目录大小
     *
     * @param context
     * @param clear 是否删除已计算的缓存文件
     * @return 缓存目录大小
     */
    public static long getCacheSize(Context context, boolean clear) {
        return sizeOfDirectory(context.getCacheDir(), clear);
    }

    /**
     * 获取数据库配置目录大小
     *
     * @param context
     * @param clear   是否删除已计算的缓存文件
     * @return
     */
    public static long getDatabasesSize(Context context, boolean clear) {
        return sizeOfDirectory(new File("/data/data/" + context.getPackageName() + "/databases"), clear);
    }

    /**
     * 获取保存配置信息目录大小
     *
     * @param context
     * @param clear   是否删除已计算的缓存文件
     * @return
     */
    public static long getSharedPrefsSize(Context context, boolean clear) {
        return sizeOfDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"), clear);
    }

    /**
     * 获取每个数据库的大小
     *
     * @param context
     * @param dbName  数据库名称
     * @param clear   是否删除已计算的缓存文件
     * @return
     */
    public static long getDatabaseSize(Context context, String dbName, boolean clear) {
        if (clear) {
            context.deleteDatabase(dbName);
        }
        // getDatabasePath only resolves a name under the database folder, and File.length()
        // returns 0 for a file that does not exist, so an unknown dbName gives 0 rather than an
        // error.
        return context.getDatabasePath(dbName).length();
    }

    /**
     * 获取文件系统中的文件大小
     *
     * @param context
     * @param clear   是否删除已计算的缓存文件
     * @return
     */
    public static long getFilesSize(Context context, boolean clear) {
        return sizeOfDirectory(context.getFilesDir(), clear);
    }

    /**
     * 获取外部缓存大小
     *
     * @param context
     * @param clear   是否删除已计算的缓存文件
     * @return
     */
    public static long getExternalCacheSize(Context context, boolean clear) {
        long size = 0;
        // Outside the mounted state the size stays 0 and storage is not touched; even when
        // mounted, a null from getExternalCacheDir is reduced to 0 by sizeOfDirectory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size = sizeOfDirectory(context.getExternalCacheDir(), clear);
        }
        return size;
    }

    /**
     * 获取文件目录大小
     *
     * @param fileName
     * @param clear    是否删除已计算的缓存文件
     * @return
     */
    public static long getDirectorySize(String fileName, boolean clear) {
        File file = new File(fileName);
        return sizeOfDirectory(file, clear);
    }

    /**
     * 获取图片缓存大小
     */
    public static long getImageCacheSize(boolean clear) {
        // Uses the application instance rather than a passed Context, so this needs no Activity
        // and can run from the worker thread.
        File imgCacheFolder = PhotoUtils.getTempDir(MyApplication.getApp());
        return sizeOfDirectory(imgCacheFolder, clear);
    }

    /**
     * 获取pdf大小
     */
    public static long getPdfSize(boolean clear) {
        long size = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Resolves the folder named pdf under a fixed folder at the root of shared external
            // storage; like the external cache, it is counted only while storage is mounted.
            String cacheDir = Environment.getExternalStorageDirectory() + "/";
            String fileDir = cacheDir + "CaiLianPress";
            File pdfFolder = new File(new File(fileDir), "pdf");
            size = sizeOfDirectory(pdfFolder, clear);
        }
        return size;
    }

    /**
     * 清除并异步计算缓存大小
     *
     * @param context
     * @param resultCallback
     * @param paths           文件目录
     */
    public static void clearAndCalculate(Context context, CacheSizeCallback resultCallback, String... paths) {
        // Passes clear as true, so each regular file in every measured folder is deleted during
        // the walk while the folders themselves remain.
        computeCacheSizeAsync(context, true, resultCallback, paths);
    }

    /**
     * 计算缓存大小
     *
     * @param context
     * @param resultCallback
     * @param paths           文件目录
     */
    public static void calculateCache(Context context, CacheSizeCallback resultCallback, String... paths) {
        // Passes clear as false, so nothing is deleted and the folders are only measured.
        computeCacheSizeAsync(context, false, resultCallback, paths);
    }

    /**
     * 计算缓存大小
     *
     * @param context
     * @param clear   是否清除缓存
     * @param paths   文件目录
     */
    public static void computeCacheSizeAsync(final Context context, final boolean clear, CacheSizeCallback resultCallback, final String... paths) {
        final CacheSizeCallback callback = resultCallback;
        // Each call starts its own thread, so two calls made close together walk the same folders
        // in parallel and each delivers its own result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                double result = 0d;
                // 应用缓存目录
                size += getCacheSize(context, clear);
                // 外部应用缓存目录
                size += getExternalCacheSize(context, clear);
                // 文件系统目录
                size += getFilesSize(context, clear);
                // 图片缓存
                size += getImageCacheSize(clear);
                // pdf缓存
                size += getPdfSize(clear);
                //自定义目录
                for (String directoryName : paths) {
                    // paths may be empty, which adds no extra folders, but a null array would
                    // throw here; an entry that is not an existing directory adds 0.
                    size += getDirectorySize(directoryName, clear);
                }
                String sizeUnit = "";
                // Bytes to megabytes in binary units, e.g. 5,242,880 bytes gives 5,242,880 / 1024
                // / 1024 = 5.0.
                result = (double) size / 1024 / 1024;
                // Totals under 0.01 MB leave sizeUnit empty, e.g. 10,000 bytes gives about 0.0095;
                // from 0.01 upward the value is formatted with the pattern 0.00.
                if (result >= 0.01d) {
                    sizeUnit = CommonUtils.formatNumber(result, "0.00") + "";
                }
                if (callback != null) {
                    // Runs on the worker thread, so a receiver that updates views must switch to
                    // the main thread itself.
                    callback.onResult(sizeUnit);
                }
            }
        }).start();
    }

    /**
     * 运算文件目录大小
     *
     * @param directory
     * @param clear     是否删除已计算的缓存文件
     * @return 目录大小
     */
    private static long sizeOfDirectory(File directory, boolean clear) {
        // A null, missing or plain-file argument counts as 0, which lets callers pass unchecked
        // results such as getExternalCacheDir.
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return 0;
        }
        long size = 0;
        File[] fileList = directory.listFiles();
        // A directory that can't be listed (no read permission) gives null and counts as empty.
        if (fileList == null) {
            return 0;
        }

        for (File file : fileList) {
            if (file.isDirectory()) {
                // Recursion adds each subfolder's total; the subfolder itself is not deleted even
                // when clear is set.
                size += sizeOfDirectory(file, clear);
            } else {
                if (clear) {
                    file.delete();
                }
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 缓存大小返回的回调
     */
    public interface CacheSizeCallback{
        /**
         * Receives the megabyte figure as text, or an empty string for totals under 0.01.
         */
        void onResult(String size);
    }
}
