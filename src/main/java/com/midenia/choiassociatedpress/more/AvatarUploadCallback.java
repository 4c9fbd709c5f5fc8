package com.midenia.choiassociatedpress.more;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The profile took the new avatar: the session keeps it and the More page shows it.
 */
class AvatarUploadCallback extends ResultCallback2<CreditsInfo> {

    private final MoreMainFragment fragment;
    private final String path;

    AvatarUploadCallback(MoreMainFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onSuccess(@NonNull CreditsInfo credits) {
        UserSession.setAvatar(path);
        fragment.avatarPath = path;
        fragment.onUserInfoUpdated();
    }
}
