/*
 * Failure result of type TYPE_FAILURE holding a message, empty by default, and an optional
 * exception.
 */
package com.midenia.choiassociatedpress.common.error;

/**
 * 网络返回的失败消息
 *
 */

public class FailureResult extends BaseResult {
    @Override
    public int getType() {
        return TYPE_FAILURE;
    }

    // 消息内容
    public String message = "";

    // 内部异常
    public Exception error = null;
}
