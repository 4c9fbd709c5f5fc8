// Stand-in for the Weibo SDK's WeiboMultiMessage (no registry serves the Weibo SDK): the text part
// and the image part of a Weibo post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
