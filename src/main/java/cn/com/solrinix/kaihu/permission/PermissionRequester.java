/*
 * Asks for a set of permissions with a tip text; the callback reports either the denied subset or
 * a full grant.
 */
package cn.com.solrinix.kaihu.permission;

public interface PermissionRequester {
    interface PermissionCallback {
        void onDenied(String[] deniedPermissions);

        void onGranted();
    }

    void requestPermission(String[] permissions, String permissionTip, PermissionCallback callback);
}
