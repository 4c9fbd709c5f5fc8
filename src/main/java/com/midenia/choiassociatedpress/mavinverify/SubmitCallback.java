/*
 * Network callback for submitting the fiscal-union form. On success it tells the user the form
 * awaits review, announces the submission and closes the form.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.mavinverify.event.VerifySuccessEvent;

import de.greenrobot.event.EventBus;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The fiscal-union form was sent: the verification screens close.
 */
class SubmitCallback extends ResultCallback2<FiscalUnionInfo> {
    private final MavinVerifyFiscalUnionActivity activity;

    SubmitCallback(MavinVerifyFiscalUnionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull FiscalUnionInfo data) {
        ToastUtils.show("提交成功，等待审核");
        // The event goes out on the default EventBus so subscribed verification screens can close
        // too. This screen then finishes itself.
        EventBus.getDefault().post(new VerifySuccessEvent());
        activity.finish();
    }
}
