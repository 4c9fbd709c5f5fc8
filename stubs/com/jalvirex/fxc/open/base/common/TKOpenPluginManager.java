// Stand-in for the entry of a securities firm's H5 account-opening plugin (its own web
// container, camera and video witness), which can't be had here: start() hands the page to the
// system's browser, as the plugin would show it in its container.
package com.jalvirex.fxc.open.base.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class TKOpenPluginManager {

    public static void start(Context context, String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("TKOpenPluginManager", "no browser for " + url);
        }
    }
}
