package com.midenia.choiassociatedpress.quotation;

import android.content.Context;

import platform.push.util.ToastUtils;

/**
 * The outcome of sharing a screen's picture: code 0 is a success, told with a toast.
 */
public class ShareCallback implements platform.social.ShareCallback {

    private final Context context;

    public ShareCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(int code, String message) {
        if (code == 0) {
            ToastUtils.show("分享成功");
        }
    }
}
