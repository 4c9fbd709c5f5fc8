// Stand-in for the Weibo SDK's share request (no registry serves the Weibo SDK), in the obfuscated
// names that the callers use: a = the transaction, c = the message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class n {
    public String a;
    public WeiboMultiMessage c;
}
