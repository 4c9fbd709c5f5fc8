// Stand-in for the Weibo SDK's BaseResponse, a share's response (no registry serves the Weibo
// SDK): errCode = the result code (0 done, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    public int errCode;

    public BaseResponse(int code) {
        errCode = code;
    }
}
