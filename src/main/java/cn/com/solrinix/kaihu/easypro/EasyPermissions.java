/*
 * Keeps no state of its own and runs in two steps. First the caller checks with hasPermissions and
 * asks for what is missing with requestPermissions. Later it forwards the system's answer to
 * onRequestPermissionsResult. That method splits the answer into granted and denied lists and
 * hands both to every receiver that implements PermissionCallbacks. When nothing was denied, it
 * also finds and invokes each receiver's no-argument methods that carry the matching request code,
 * by reflection.
 */
package cn.com.solrinix.kaihu.easypro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the account-opening screens: checks them, asks the system for the
 * missing ones, and sorts the answer into granted and denied for the receiver's callbacks; when
 * all were granted it also calls the receiver's method marked @AfterPermissionGranted(code).
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Below Android M, permissions are granted at install time, so the check always passes; a
        // null or empty list also passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || perms == null) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        // The rationale is only written to the log; the system request follows straight away.
        Log.i("EasyPermissions", "asking: " + rationale);
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result, such as when the request was cancelled and
            // grantResults is empty, counts as denied. For example, CAMERA and RECORD_AUDIO with
            // results [GRANTED, DENIED] give granted [CAMERA] and denied [RECORD_AUDIO].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!granted.isEmpty() && receiver instanceof PermissionCallbacks) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty() && receiver instanceof PermissionCallbacks) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
            // Annotated methods run only when at least one permission was granted and none denied.
            // In the mixed example above they do not run, and an empty permissions array runs
            // nothing.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks from the receiver's class up through its superclasses, stopping before Object, so
        // annotated methods declared in a base screen class are found too.
        for (Class<?> cls = receiver.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        // setAccessible lets private annotated methods be invoked; a method with
                        // parameters is skipped, because invoke passes no arguments.
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        // A failing method is logged and the search goes on, so one throwing
                        // method does not stop the others.
                        Log.e("EasyPermissions", "could not run " + method.getName(), e);
                    }
                }
            }
        }
    }
}
