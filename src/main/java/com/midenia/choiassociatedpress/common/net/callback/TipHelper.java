package com.midenia.choiassociatedpress.common.net.callback;

import android.text.TextUtils;
import platform.push.util.ToastUtils;

/**
 * Tells the user that a payment went through, with the points it earned when there are any.
 */
public class TipHelper {

    public static void show(String points) {
        if (TextUtils.isEmpty(points)) {
            ToastUtils.show("支付成功");
        } else {
            ToastUtils.show("支付成功 +" + points + "积分");
        }
    }
}
