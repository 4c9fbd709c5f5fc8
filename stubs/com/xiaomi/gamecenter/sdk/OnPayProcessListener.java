// Stand-in for the Xiaomi game-centre SDK's OnPayProcessListener (no registry serves it): the
// result code of a payment (0 = paid).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code, String message);
}
