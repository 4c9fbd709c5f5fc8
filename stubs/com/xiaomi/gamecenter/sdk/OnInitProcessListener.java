// Stand-in for the Xiaomi game-centre SDK's OnInitProcessListener (no registry serves it).
package com.xiaomi.gamecenter.sdk;

public interface OnInitProcessListener {
    void finishInitProcess(int code, String message);
}
