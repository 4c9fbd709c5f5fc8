/*
 * Wraps Android runtime permissions. The check methods call ActivityCompat.checkSelfPermission
 * and, against their names, return true when a permission still needs requesting. The request
 * methods wrap the Activity in an RxPermissions instance, subscribe to its request, and forward
 * the single Boolean answer to an optional PermissionCallback. callPhoneWithPermission combines
 * both: it checks, requests only if needed, then dials through ActivityNavigator or shows a toast.
 * Every request path casts the Activity to FragmentActivity, so callers must pass one.
 */
package com.midenia.choiassociatedpress.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 动态权限申请
 */

public class PermissionUtils {

    /**
     * Raw manifest permission names, passed unchanged to both RxPermissions and
     * checkSelfPermission.
     */
    public static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";
    public static final String GET_ACCOUNTS_PERMISSION = "android.permission.GET_ACCOUNTS";
    public static final String CALL_PHONE_PERMISSION = "android.permission.CALL_PHONE";
    public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    public static final String ACCESS_FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String WRITE_SETTINGS_PERMISSION = "android.permission.WRITE_SETTINGS";
    public static final String READ_EXTERNAL_STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * 申请准确地理位置权限
     */
    public static void requestFineLocationPermission(final Activity activity, final PermissionCallback callback) {
        // The cast fails with ClassCastException if the Activity is not a FragmentActivity.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        // The subscription is not kept, so the request cannot be disposed. A null callback still
        // shows the system prompt but discards the answer.
        rxPermissions.request(ACCESS_FINE_LOCATION_PERMISSION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        });
    }

    /**
     * 申请拨打电话权限
     */
    public static void callPhoneWithPermission(final Activity activity, final String phone) {
        // needs is true when the permission is not yet granted, so the dial happens directly only
        // when it was already granted.
        boolean needs = checkPermission(activity, CALL_PHONE_PERMISSION);
        if (needs) {
            requestPermission(activity, CALL_PHONE_PERMISSION, new PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        ActivityNavigator.dialPhone(activity, phone);
                    } else {
                        // On denial the user only sees a toast; no dial intent is started.
                        Toast.makeText(activity, R.string.no_phone_permission_string, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            ActivityNavigator.dialPhone(activity, phone);
        }
    }

    /**
     * 单次权限请求
     * @param activity activity
     * @param permission 权限
     * @param callback callback
     */
    public static void requestPermission(final Activity activity, String permission, final PermissionCallback callback) {
        // The same FragmentActivity cast as above applies to every request method in this class.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        });
    }

    /**
     * 多次权限请求
     * @param activity     activity
     * @param callback     callback
     * @param permissions  permissions
     */
    public static void requestPermissions(final Activity activity, final PermissionCallback callback, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        // With several permissions the single Boolean is true only when all of them were granted,
        // so a partial grant reports false.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        });
    }

    /**
     * check permission
     * @param context 上下文
     * @param permission 权限
     * @return  需要申请:true 不需要申请:false
     */
    public static boolean checkPermission(Context context, String permission) {
        // Yields PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        int checkSelfPermissionWrite = ActivityCompat.checkSelfPermission(context, permission);
        Log.e(TAG, "敏感权限 persimission" + permission + "检查果 checkSelfPermissionWrite=" + checkSelfPermissionWrite);
        // Inverted meaning: true means the permission still has to be requested, false means it is
        // already held.
        return checkSelfPermissionWrite != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * check camera and read permission
     * 检测相机或读取本地存储权限，只要有一个未授予即返回true
     * @param context 上下文
     * @return true 需要申请相机或读取本地存储权限  false  两者均已授予
     */
    public static boolean hasCameraOrStoragePermission(Context context){
        // || stops at the first missing permission. For example, if the camera is denied, storage
        // is not checked or logged; if the camera is granted and storage denied, the result is
        // still true.
        return checkPermission(context, CAMERA_PERMISSION) || checkPermission(context,READ_EXTERNAL_STORAGE_PERMISSION);
    }

    /**
     * request camera and read permission
     */
    public static void requestCameraAndStoragePermission(final Activity activty, final PermissionCallback permissionCallback){
        // Both permissions are asked in one call, so the callback gets a single true only when
        // both are granted.
        String[] perStrings = new String[]{CAMERA_PERMISSION,READ_EXTERNAL_STORAGE_PERMISSION};
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activty);
        rxPermissions.request(perStrings).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (permissionCallback != null) {
                    permissionCallback.onResult(granted);
                }
            }
        });
    }

    /**
     * check write and read permission
     * 检测写，读本地存储权限，只要有一个未授予即返回true
     * @param context 上下文
     * @return true 需要申请写或读本地存储权限  false  两者均已授予
     */
    public static boolean hasWriteOrReadStoragePermission(Context context){
        // Short-circuits like the camera check: a missing write permission returns true without
        // checking read.
        return checkPermission(context, WRITE_EXTERNAL_STORAGE_PERMISSION) || checkPermission(context, READ_EXTERNAL_STORAGE_PERMISSION);
    }

    /**
     * request write and read permission
     */
    public static void requestWriteAndReadStoragePermission(final Activity activty, final PermissionCallback permissionCallback){
        // Requested together, so the callback receives true only when write and read are both
        // granted.
        String[] perStrings = new String[]{WRITE_EXTERNAL_STORAGE_PERMISSION,READ_EXTERNAL_STORAGE_PERMISSION};
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activty);
        rxPermissions.request(perStrings).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (permissionCallback != null) {
                    permissionCallback.onResult(granted);
                }
            }
        });
    }

    /**
     * 权限请求回调
     */
    public interface PermissionCallback {
        /**
         * For multi-permission requests, granted is the combined answer, true only if every
         * permission was granted.
         */
        void onResult(boolean granted);
    }
}
