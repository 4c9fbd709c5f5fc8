// Stand-in for Huawei HMS Push (no registry serves HMS and HMS Core is not on this device): the
// push API handle, and a token request that answers without a token.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public final class HuaweiPush {
    public static final Object PUSH_API = new Object();
    public static final PushApi HuaweiPushApi = new PushApi();

    private HuaweiPush() {
    }

    public static final class PushApi {
        PushApi() {
        }

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult());
        }
    }
}
