// Stand-in for AliVC's AliVcMediaPlayer (video player engine; no registry serves it): init has no
// native engine to load here.
package com.alivc.player;

import android.content.Context;

public final class AliVcMediaPlayer {
    private AliVcMediaPlayer() {
    }

    public static void init(Context context) {
    }
}
