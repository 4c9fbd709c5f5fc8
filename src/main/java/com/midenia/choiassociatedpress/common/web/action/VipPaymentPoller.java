/*
 * Polls the user's profile after a VIP payment until the returned vipExpireTime lies in the
 * future. It then saves the profile to UserSession, posts VipPlaceholderEvent and calls the
 * optional callback. start shows the activity's loading UI, reports the push token, binds the
 * default device and polls at once. Each unfinished check reschedules pollRunnable two seconds
 * later on the Handler, until 30 seconds have passed since construction; after that a toast is
 * shown and polling stops. stop dismisses the loading UI, clears the polling flag and removes
 * pending runs.
 */
package com.midenia.choiassociatedpress.common.web.action;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.push.PushHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;
import com.midenia.choiassociatedpress.vip.event.VipPlaceholderEvent;

import de.greenrobot.event.EventBus;

public class VipPaymentPoller {

    public interface PaySuccessCallback {
        void onSuccess();
    }

    private final VipWebShellPlusActivity activity;
    /**
     * Set in the constructor, not in start, so the 30-second window counts from when the poller
     * was created.
     */
    private final long startTime;

    private PaySuccessCallback callback;

    /**
     * Created in start on the calling thread's Looper, so start must be called on a thread that
     * has one, such as the main thread.
     */
    private Handler handler;
    private boolean polling;

    public VipPaymentPoller(@NonNull VipWebShellPlusActivity activity) {
        this.activity = activity;
        this.startTime = System.currentTimeMillis();
    }

    public void setCallback(PaySuccessCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // poll for payment status
        handler = new Handler();
        polling = true;

        // start loading, report push id, then poll for payment status
        activity.showLoading();
        AccountApi.reportPushId(CommonUtils.getPushToken(activity));
        PushHelper.getInstance().bindDefaultDevice();
        poll();
    }

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    private void poll() {
        final String userId = UserSession.getUserId();
        AccountApi.getUserInformation(userId, userId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onSuccess(@NonNull UserInfo2 data) {
                // check vip status
                long now = System.currentTimeMillis();
                // vipExpireTime is compared in seconds, so the milliseconds are divided first. For
                // example, now = 1000000 ms gives 1000, which is below an expiry of 1001, so VIP
                // counts as active.
                if (now / 1000 < data.vipExpireTime) {
                    // vip is ready
                    UserSession.saveUserInfo(data);
                    // close loading dialog
                    stop();
                    // show success message
                    ToastUtils.show("支付成功");
                    EventBus.getDefault().post(new VipPlaceholderEvent());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    checkTimeout(now);
                }
            }

            @Override
            protected void onError(BaseResult error) {
                error.setChecked(true);
                checkTimeout(System.currentTimeMillis());
            }

            private void checkTimeout(long now) {
                // A response that arrives after stop finds polling false and schedules nothing
                // more.
                if (!polling) {
                    // polling stopped
                    return;
                }
                // vip is not active now
                if (now - startTime < 30 * 1000) {
                    // retry
                    handler.postDelayed(pollRunnable, 2000);
                } else {
                    // timeout
                    ToastUtils.show("支付成功！VIP5分钟内生效", 1);
                    stop();
                }
            }
        });

    }

    public void stop() {
        activity.dismissLoading();
        polling = false;
        if (handler != null) {
            // Removing queued runs keeps a scheduled poll from firing after stop. A request
            // already in flight still returns, and checkTimeout ignores it unless it reports
            // success.
            handler.removeCallbacks(pollRunnable);
            handler = null;
        }
    }
}
