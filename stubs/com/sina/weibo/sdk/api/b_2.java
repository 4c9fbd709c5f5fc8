// Stand-in for the Weibo SDK's multi-part message (no registry serves the Weibo SDK), in the
// obfuscated names that the callers use: a = the text part, b = the image part.
package com.sina.weibo.sdk.api;

public class b_2 {
    public TextObject a;
    public ImageObject b;
}
