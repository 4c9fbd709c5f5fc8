// Stand-in for the Huawei HMS agent's SignInHandler (no registry serves HMS): the result code of a
// Huawei ID sign-in and the SignInHuaweiId on success.
package com.huawei.android.hms.agent.hwid.handler;

public interface SignInHandler {
    void onResult(int retCode, Object result);
}
