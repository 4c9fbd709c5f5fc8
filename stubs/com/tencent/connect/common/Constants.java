// Stand-in for the QQ SDK's Constants (no registry serves the QQ SDK): the request codes of the
// QQ screens whose results reach onActivityResult.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** Reported by the stand-in when the QQ app is not installed. */
    public static final int ERROR_QQ_MISSING = -6;

    private Constants() {
    }
}
