/*
 * Network callback for loading a saved fiscal-union form. It stores the loaded data on the
 * activity and redraws the form from it.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The fiscal-union form the server holds: fills the form.
 */
class LoadInfoCallback extends ResultCallback2<FiscalUnionInfo> {
    private final MavinVerifyFiscalUnionActivity activity;

    LoadInfoCallback(MavinVerifyFiscalUnionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull FiscalUnionInfo data) {
        // The data is stored before fillForm runs, so the form reads the loaded values from
        // activity.info.
        activity.info = data;
        activity.fillForm();
    }
}
