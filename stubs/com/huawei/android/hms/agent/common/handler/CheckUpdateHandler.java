// Stand-in for the Huawei HMS agent's CheckUpdateHandler (no registry serves HMS): the result
// code of an app-update check.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
