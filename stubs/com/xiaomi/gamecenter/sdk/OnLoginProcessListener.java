// Stand-in for the Xiaomi game-centre SDK's OnLoginProcessListener (no registry serves it): the
// result code of a Xiaomi sign-in (0 = signed in) and the account.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
