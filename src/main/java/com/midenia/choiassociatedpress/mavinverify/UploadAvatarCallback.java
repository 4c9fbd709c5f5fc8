/*
 * Network callback for an avatar upload on the fiscal-union form. The URL the server returns is
 * saved to the user session and loaded into the avatar view.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.model.UrlInfo;
import platform.util.ImageLoader;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The uploaded avatar (of the file in value): becomes the user's avatar and is shown.
 */
class UploadAvatarCallback extends ResultCallback2<UrlInfo> {
    private final MavinVerifyFiscalUnionActivity activity;
    private final String value;

    UploadAvatarCallback(MavinVerifyFiscalUnionActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onSuccess(@NonNull UrlInfo data) {
        // The session is updated first, so later screens read the new URL. Then the view loads it.
        UserSession.setAvatar(data.url);
        ImageLoader.load(activity.avatarView, data.url);
    }
}
