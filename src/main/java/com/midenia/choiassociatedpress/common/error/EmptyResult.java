/*
 * Result whose type is always TYPE_EMPTY, with an optional untyped payload passed through.
 */
package com.midenia.choiassociatedpress.common.error;

/**
 * 空的返回
 *
 */

public class EmptyResult implements ResultState {
    @Override
    public int getType() {
        return TYPE_EMPTY;
    }

    // 调用透传字段
    public Object payload = null;
}
