// Stand-in for the Weibo SDK's IWeiboHandler (no registry serves the Weibo SDK): its Response is
// the callback that receives a share's response.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
