/*
 * Runs a stored permission request through EasyPermissions with one request code and reports the
 * outcome to a PermissionRequester.PermissionCallback. requestPermission saves the permissions,
 * rationale and listener in fields, because the check and the later result callbacks read them
 * from there. When the permissions are already held, checkPermissions calls the listener's
 * onDenied. Otherwise it asks the system; the result is routed through onRequestPermissionsResult
 * into EasyPermissions, and a reported denial calls the listener's onGranted.
 */
package cn.com.solrinix.kaihu;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.com.solrinix.kaihu.easypro.AfterPermissionGranted;
import cn.com.solrinix.kaihu.easypro.EasyPermissions;
import cn.com.solrinix.kaihu.permission.PermissionRequester;

import java.util.List;

public class BasePermissionActivity extends Activity implements PermissionRequester, EasyPermissions.PermissionCallbacks {
    /**
     * Shared by the request, the annotation on checkPermissions and the result routing, so all
     * three refer to the same request.
     */
    private static final int REQ_CODE_PERMISSION = 137;
    private String[] permissions;
    private String rationale;
    private PermissionRequester.PermissionCallback permissionListener;

    @Override
    public void requestPermission(String[] permissions, String rationale, PermissionRequester.PermissionCallback permissionListener) {
        this.permissions = permissions;
        this.rationale = rationale;
        this.permissionListener = permissionListener;

        checkPermissions();
    }

    @AfterPermissionGranted(REQ_CODE_PERMISSION)
    private void checkPermissions() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            if(permissionListener!=null){
                permissionListener.onDenied(permissions);
            }
        } else {
            EasyPermissions.requestPermissions(this, rationale, REQ_CODE_PERMISSION, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        permissionListener.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the receiver, so EasyPermissions can call back
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
