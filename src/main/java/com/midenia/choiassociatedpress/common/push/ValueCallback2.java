/*
 * Callback base whose two hooks both throw UnsupportedOperationException unless overridden, so a
 * subclass must override whichever one its caller invokes.
 */
package com.midenia.choiassociatedpress.common.push;

import java.util.List;

/**
 * 值回调，子类按需覆盖onValue或onList
 *
 * @param <T> 参数类型
 */

public abstract class ValueCallback2<T> {

    public void onValue(T value) {
        throw new UnsupportedOperationException();
    }

    public void onList(List<T> value) {
        throw new UnsupportedOperationException();
    }

}
