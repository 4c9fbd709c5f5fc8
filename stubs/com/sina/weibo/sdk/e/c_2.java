// Stand-in for the Weibo SDK's exception (no registry serves the Weibo SDK).
package com.sina.weibo.sdk.e;

public class c_2 extends RuntimeException {
    public c_2(String message) {
        super(message);
    }
}
