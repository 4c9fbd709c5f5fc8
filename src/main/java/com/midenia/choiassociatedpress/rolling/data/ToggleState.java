package com.midenia.choiassociatedpress.rolling.data;

/**
 * Simple wrapper to hold an {@link #enabled} flag.
 */
public class ToggleState {
    public boolean enabled;

    /**
     * The no-argument form starts enabled, so a default instance is on.
     */
    public ToggleState() {
        this.enabled = true;
    }

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }
}
