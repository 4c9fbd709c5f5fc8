/*
 * Lazily created singleton that caches the device's last network-based location; callers refresh
 * the cache with refreshLastLocation and read it later with getLastLocation.
 */
package com.midenia.choiassociatedpress.common.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.midenia.choiassociatedpress.MyApplication;

/**
 * 定位辅助类
 *
 */

public class LocationHelper {

    private static LocationHelper instance;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (null == instance) {
            synchronized (LocationHelper.class) {
                if (null == instance) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Obtained once from the application context when the singleton is built; if it is null,
     * refreshLastLocation does nothing.
     */
    private LocationManager locationManager = ((LocationManager) MyApplication.getApp().getSystemService(Context.LOCATION_SERVICE));

    /**
     * Null until a refresh with fine-location permission runs, and getLastKnownLocation may itself
     * return null.
     */
    private Location lastLocation;

    public Location getLastLocation() {
        return lastLocation;
    }

    public void refreshLastLocation(Activity context) {

        if (locationManager != null) {
            // Without the fine-location permission the previously cached value is kept; no updates
            // are requested, only the last known network fix is read.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }
}
