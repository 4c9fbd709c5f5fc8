// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest, a share request (no registry serves
// the Weibo SDK): transaction = the transaction, multiMessage = the message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
