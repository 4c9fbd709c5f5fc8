// Stand-in for Huawei HMS's ConnectionResult (no registry serves HMS): why HuaweiApiClient could
// not connect.
package com.huawei.hms.api;

public class ConnectionResult {
    /** HMS Core is not installed. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
