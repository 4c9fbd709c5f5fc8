// Stand-in for the Xiaomi game-centre SDK's MiBuyInfo (no registry serves it): the order of a
// payment.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private int feeValue;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setFeeValue(int feeValue) {
        this.feeValue = feeValue;
    }
}
