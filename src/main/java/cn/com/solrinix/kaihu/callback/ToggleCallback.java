/*
 * Callback delivering a key together with a boolean isLeft value.
 */
package cn.com.solrinix.kaihu.callback;

public interface ToggleCallback {
    void notifyToggle(String key, boolean isLeft);
}
