/*
 * Callback reporting, per key, whether an operation has started and how many bytes it has written.
 */
package cn.com.solrinix.kaihu.callback;

public interface ProgressCallback {
    void notifyProgress(String key,  boolean isStarted, long bytesWritten);
}
