/*
 * Groups Android runtime permission names into fixed arrays, one for each feature need (storage,
 * camera, audio, phone state). A caller can then pass a whole set to a PermissionRequester in one
 * request.
 */
package cn.com.solrinix.kaihu.permission;

import android.Manifest;

public class PermissionList {
    public static String[] storageCameraPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public static String[] storageCameraAudioPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Holds only READ_PHONE_STATE. DeviceInfo.getDeviceId needs this permission to be granted
     * before it can read the device ID.
     */
    public static String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE};

    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 录音权限
     */
    public static String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO
    };
}
