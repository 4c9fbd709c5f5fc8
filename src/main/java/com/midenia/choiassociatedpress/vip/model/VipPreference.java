/*
 * A key with an enabled switch behind getters and setters; enabled starts true, so a new
 * preference is on until setEnabled(false) is called.
 */
package com.midenia.choiassociatedpress.vip.model;

public class VipPreference {
    private String key;
    private boolean enabled = true;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
