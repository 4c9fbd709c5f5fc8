/*
 * A callback pair signalled when FM playback starts and when it stops.
 */
package com.midenia.choiassociatedpress.fm;

/**
 * FM的状态监听
 *
 */

public interface FmStateListener {

    void onStart();

    void onStop();

}
