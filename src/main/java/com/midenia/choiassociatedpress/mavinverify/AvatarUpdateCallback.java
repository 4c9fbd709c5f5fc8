/*
 * Runs after the server has accepted the avatar address. It stores the address in UserSession and
 * loads it into the activity's avatar image. The address comes from the constructor, not from the
 * CreditsInfo response, which is not read.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import platform.util.ImageLoader;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The avatar (address in value) is now the user's: stored and shown.
 */
class AvatarUpdateCallback extends ResultCallback2<CreditsInfo> {
    private final MavinVerifyBeeNetBasicInfoActivity activity;
    private final String value;

    AvatarUpdateCallback(MavinVerifyBeeNetBasicInfoActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onSuccess(@NonNull CreditsInfo data) {
        UserSession.setAvatar(value);
        ImageLoader.load(activity.head_imageview_avatar, value);
    }
}
