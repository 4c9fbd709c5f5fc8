// Stand-in for the Weibo SDK's share response (no registry serves the Weibo SDK), in the obfuscated
// names that the callers use: b = the result code (0 done, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class c_2 {
    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    public int b;

    public c_2(int code) {
        b = code;
    }
}
