/*
 * Empty marker event that PushHelper posts on EventBus when device binding fails.
 */
package com.midenia.choiassociatedpress.common.push;

public class BindFailedEvent {

    /**
     * 绑定失败时,发送此消息.
     */
    public BindFailedEvent() {
    }

}
