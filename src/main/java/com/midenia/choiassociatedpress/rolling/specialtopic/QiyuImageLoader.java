package com.midenia.choiassociatedpress.rolling.specialtopic;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader handed to the customer-service SDK at start-up (the SDK stand-in asks it for
 * nothing).
 */
public class QiyuImageLoader implements UnicornImageLoader {

    public QiyuImageLoader(Context context) {
    }
}
