// Part of the Android-PullToRefresh stand-in (no such type in the library): holds the Mode and
// AnimationStyle enums under their obfuscated names b_2 and a_2, so that they are one type
// whether a caller writes com.a.a.a.k.b_2, PullToRefreshBase.b_2 or, inside a subclass, k.b_2
// (where k is the obfuscated State enum, which implements this interface too).
package com.handmark.pulltorefresh.library;

public interface PullToRefreshModes {

    /** Mode: which ends of the view can be pulled. */
    enum b_2 {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Whether the start (header) can be pulled. */
        public boolean c() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /** Whether the end (footer) can be pulled. */
        public boolean d() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /** AnimationStyle of the loading layouts. */
    enum a_2 {
        ROTATE, FLIP
    }
}
