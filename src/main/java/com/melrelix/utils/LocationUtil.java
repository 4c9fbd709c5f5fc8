/*
 * Reads the device's last known position and returns it as a JSON string of a LocationBean. It
 * registers the shared listener for network updates, takes a cached GPS fix from the enabled
 * providers, and falls back to the network provider. It then unregisters the listener before
 * serializing. If no fix is found or a step throws, the bean is serialized with latitude and
 * longitude left at its defaults.
 */
package com.melrelix.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.melrelix.bean.LocationBean;

import java.util.List;

public class LocationUtil {

    public static String getLocation(Context context){
        LocationBean location = new LocationBean();
        LocationManager locationManager = null;
        Location l = null;
        try {
            //获取LocationManager服务
            locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
            //注册 监听
            //参数2: 位置信息更新周期，单位毫秒
            //参数3: 位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
            //参数4 监听
            //备注：参数2和3，如果参数3不为0，则以参数3为准；参数3为0，则通过时间来定时更新；两者为0，则随时刷新

            //参数1：LocationManager的类型有3种，其中一种是GPS_PROVIDER(即GPS定位), 一种是PASSIVE_PROVIDER(即被动定位),
            // 一种是NETWORK_PROVIDER(即网络定位)。
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener);
            //获取所有可用的位置提供器
            List<String> providers = locationManager.getProviders(true);

            // getProviders(true) lists only enabled providers, so this branch runs only when GPS
            // is on. Network is tried only if GPS has no cached fix.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //如果是GPS
                l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (l == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    //GPS获取不到位置，获取网络位置
                    l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //如果是Network
                l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if(l !=null){
                // Coordinates are stored as decimal-degree strings produced by String.valueOf on
                // the doubles.
                String latitude = String.valueOf(l.getLatitude());
                String longitude = String.valueOf(l.getLongitude());
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }

        } catch (Exception e) {
            // Any exception, for example a SecurityException when location permission is missing,
            // is printed, and the method goes on to unregister and serialize.
            e.printStackTrace();
        }
        //停止监听
        locationManager.removeUpdates(locationListener);
        return com.alibaba.fastjson.JSON.toJSONString(location);
    }

    /**
     * One static listener is shared by every call. Its only effect is to log each new fix under
     * the tag Map, and getLocation detaches it with removeUpdates.
     */
    static LocationListener locationListener = new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        public void onLocationChanged(Location location) {
            if (location != null) {
                HBECLog.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());

            }
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        /**
         * GPS开启时触发
         */
        public void onProviderEnabled(String arg0) {
        }

        /**
         * GPS禁用时触发
         */
        public void onProviderDisabled(String arg0) {
        }

    };
}
