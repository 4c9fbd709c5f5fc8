// Stand-in for the Huawei HMS agent's PayHandler (no registry serves HMS): the result code of a
// Huawei payment and the PayResultInfo on success.
package com.huawei.android.hms.agent.pay.handler;

public interface PayHandler {
    void onResult(int retCode, Object result);
}
