// Stand-in for the Weibo SDK's handler interfaces (no registry serves the Weibo SDK): f.b_2 is
// the obfuscated name of the callback that receives a share's response.
package com.sina.weibo.sdk.api.share;

public interface f {
    interface b_2 {
        void onResponse(c_2 response);
    }
}
