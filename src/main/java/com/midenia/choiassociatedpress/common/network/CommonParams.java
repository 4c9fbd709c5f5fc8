/*
 * Supplies the device, app, user and location fields attached to requests, through a lazily
 * created singleton. signParams fills the caller's parameter map in place. It reads AppConfig,
 * UserSession, AdManager and LocationHelper at call time, so the values match the current session
 * and last known location. buildHeaders returns a new map with a similar set of fields for HTTP
 * headers; it leaves out location and province but adds a store-channel flag.
 */
package com.midenia.choiassociatedpress.common.network;

import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.location.LocationHelper;
import com.midenia.choiassociatedpress.common.net.RequestSigner;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;

import java.util.HashMap;
import java.util.Map;

public  class CommonParams implements RequestSigner {
    private static CommonParams instance;

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists. The
     * second test, inside the lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static CommonParams getInstance() {
        if (instance == null) {
            synchronized (CommonParams.class) {
                if (instance == null) {
                    instance = new CommonParams();
                }
            }
        }
        return instance;
    }

    private CommonParams() {

    }

    @Override
    public void signParams(@NonNull Map<String, String> params) {
        // Only "os" and "uid" keep a value the caller already put in the map; every other key set
        // here is overwritten.
        if (!params.containsKey("os"))
            params.put("os", "android");
        params.put("ov", "" + Build.VERSION.SDK_INT);
        params.put("mb", Build.MANUFACTURER + "-" + Build.MODEL);
        params.put("sv", AppConfig.appVersionName);
        params.put("net", "" );
        params.put("app", AppConfig.appScheme);
        params.put("cuid", AppConfig.cuid);
        params.put("channel", AppConfig.appIdentifier);
        params.put("motif", "0");
        params.put("province_code", AdManager.getInstance().getAddress() );
        if (!params.containsKey("uid")) {      // 已带uid时不覆盖
            params.put("uid", UserSession.getUserId());
        }
        // 位置可能为空
        LocationHelper locationHelper = LocationHelper.getInstance();
        Location loc = locationHelper.getLastLocation();
        // When there is no last location, the three keys are still sent as empty strings, so the
        // parameter set has the same keys either way.
        if(loc != null) {
            params.put("latitude", loc.getLatitude() + "");
            params.put("longitude", loc.getLongitude() + "");
            params.put("loc_type", loc.getProvider());
        } else {
            params.put("latitude", "" );
            params.put("longitude", "" );
            params.put("loc_type", "" );
        }
        // Written last and unconditionally, so any token the caller supplied is replaced.
        params.put("token", UserSession.getToken());
    }


    @NonNull
    public Map<String, String> buildHeaders() {
        // A capacity of 12 covers the 11 fixed headers plus at most one channel flag.
        Map<String, String> headers = new HashMap<>(12);
        headers.put("os", "android");
        headers.put("ov", "" + Build.VERSION.SDK_INT);
        headers.put("mb", Build.MANUFACTURER + "-" + Build.MODEL);
        headers.put("sv", AppConfig.appVersionName);
        headers.put("net", "");
        headers.put("app", AppConfig.appScheme);
        headers.put("cuid", AppConfig.cuid);
        headers.put("channel", AppConfig.appIdentifier);
        headers.put("uid", UserSession.getUserId());
        headers.put("token", UserSession.getToken());
        // Huawei is checked first, so at most one of isHwChannel or isXmChannel is set, and
        // neither is set for other channels.
        if( ChannelUtils.isHuaweiChannel() ){
            headers.put( "isHwChannel", "1" );
        }else if( ChannelUtils.isXiaomiChannel() ){
            headers.put( "isXmChannel", "1" );
        }
        headers.put("motif", "0");

        return headers;
    }

    @NonNull
    public String getCuid(){
        return AppConfig.cuid;
    }

}
