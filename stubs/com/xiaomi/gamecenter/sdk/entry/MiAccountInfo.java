// Stand-in for the Xiaomi game-centre SDK's MiAccountInfo (no registry serves it): the account of
// a Xiaomi sign-in; the stand-in's sign-in always reports the user's cancel, so none is made.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private String uid;
    private String nickName;
    private String sessionId;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSessionId() {
        return sessionId;
    }
}
