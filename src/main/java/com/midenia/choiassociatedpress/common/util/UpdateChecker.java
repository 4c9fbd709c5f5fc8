package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.update.UpdateDialogActivity;
import com.midenia.choiassociatedpress.update.UpdateInfo;

import java.util.HashMap;

/**
 * The update check that the user starts from the settings: asks the server for the latest
 * version and shows the update screen when it is newer than the installed one, else says that
 * the app is up to date.
 */
public class UpdateChecker {

    private final Context context;
    private final int mode;

    /** @param mode 0: started by the user */
    public UpdateChecker(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void check() {
        MainApi.checkUpdate(new HashMap<String, String>(), new ResultCallback2<UpdateInfo>() {
            @Override
            public void onSuccess(@NonNull UpdateInfo data) {
                if (isNewer(data.versionNo, AppInfoUtils.getVersionName())) {
                    UpdateDialogActivity.showActivity(context, data);
                } else if (mode == 0) {
                    Toast.makeText(context, R.string.update_latest_version, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Whether the dotted version on the server is above the installed one, part by part as
     * numbers ("2.10.0" is above "2.9.3"; a missing part counts as 0). Not a version: false.
     */
    static boolean isNewer(String server, String current) {
        if (server == null || current == null) {
            return false;
        }
        String[] s = server.trim().split("\\.");
        String[] c = current.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(s.length, c.length); i++) {
                int sv = i < s.length ? Integer.parseInt(s[i]) : 0;
                int cv = i < c.length ? Integer.parseInt(c[i]) : 0;
                if (sv != cv) {
                    return sv > cv;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
