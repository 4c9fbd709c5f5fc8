/*
 * Abstract base for results that carry a checked flag, false until set; setHandled is just another
 * way to set that same flag.
 */
package com.midenia.choiassociatedpress.common.error;

/**
 * 没有任何辅助数据的结果
 *
 */

public abstract class BaseResult implements ResultState {

    private boolean checked = false;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHandled(boolean handled) {
        setChecked(handled);
    }
}
