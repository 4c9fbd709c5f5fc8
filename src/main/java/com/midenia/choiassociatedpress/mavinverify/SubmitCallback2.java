/*
 * Network callback for submitting the bee-net verification data. On success it shows the final
 * step and a toast, posts two events so other screens can react, and closes this screen.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.mavinverify.event.VerifySuccessEvent;

import de.greenrobot.event.EventBus;
import com.midenia.choiassociatedpress.common.db.NetBasicInfoActivityEvent;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;

/**
 * The bee-net form was sent: the last step shows, then the verification screens close.
 */
class SubmitCallback2 extends ResultCallback2<VerifyInfo> {
    private final MavinVerifyBeeNetVerifyDataActivity activity;

    SubmitCallback2(MavinVerifyBeeNetVerifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull VerifyInfo data) {
        // The step view is switched before finish. The screen closes in the same call.
        activity.showStepTwo();
        ToastUtils.show("提交成功，等待审核");
        // Two events are posted on the default EventBus: one for the basic-info step and one for
        // the verification screens in general.
        EventBus.getDefault().post(new NetBasicInfoActivityEvent());
        EventBus.getDefault().post(new VerifySuccessEvent());
        activity.finish();
    }
}
