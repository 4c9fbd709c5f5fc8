// Stand-in for the Weibo SDK's auth listener (no registry serves the Weibo SDK), in the obfuscated
// names that the callers use: a(bundle) = signed in, a(exception) = failed, a() = cancelled.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c_2 {
    void a(Bundle values);

    void a(com.sina.weibo.sdk.e.c_2 e);

    void a();
}
