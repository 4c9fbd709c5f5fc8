/*
 * Callback through which text, flag and finished-state values are reported per key.
 */
package cn.com.solrinix.kaihu.callback;

/**
 * 向H5回传数据接口
 */

public interface StatusCallback {
    void notifyText(String key, String content);
    void notifyFlag(String key, boolean flag);
    void notifyState(String key, boolean isFinished);
}
