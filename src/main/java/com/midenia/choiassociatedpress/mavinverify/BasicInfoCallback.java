/*
 * When the bee-net form loads, stores the VerifyInfo on the activity's info field and only then
 * calls fillFormFromInfo. The field must be set first because that call passes no data.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;


import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;

/**
 * The bee-net form the server holds: fills the first step.
 */
class BasicInfoCallback extends ResultCallback2<VerifyInfo> {
    private final MavinVerifyBeeNetBasicInfoActivity activity;

    BasicInfoCallback(MavinVerifyBeeNetBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull VerifyInfo data) {
        activity.info = data;
        activity.fillFormFromInfo();
    }
}
