package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.model.UrlInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The uploaded avatar file: its address is then set as the user's avatar.
 */
class AvatarUploadCallback extends ResultCallback2<UrlInfo> {
    private final MavinVerifyBeeNetBasicInfoActivity activity;

    AvatarUploadCallback(MavinVerifyBeeNetBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull UrlInfo data) {
        activity.updateAvatar(data.url);
    }
}
