// Stand-in for Huawei HMS's SignInHuaweiId (no registry serves HMS): the account of a Huawei ID
// sign-in; the stand-in's sign-in always reports the user's cancel, so none is made.
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
    private String openId;
    private String displayName;
    private String unionId;

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }
}
