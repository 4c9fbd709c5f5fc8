// Stand-in for Huawei HMS's ResultCallback (no registry serves HMS): receives a pending result.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
