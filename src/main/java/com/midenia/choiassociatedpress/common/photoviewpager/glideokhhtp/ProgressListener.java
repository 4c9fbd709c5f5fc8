package com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp;

/**
 * Told how far the download of one image url has come.
 */
public interface ProgressListener {

    /** @param progress 0 to 100 */
    void onProgress(int progress);
}
