/*
 * Interface for telling result kinds apart: getType reports a kind, normally one of the five TYPE_
 * constants numbered 0 to 4.
 */
package com.midenia.choiassociatedpress.common.error;

/**
 * 用于检查后台处理类型的接口
 *
 */

public interface ResultState {

    static final int TYPE_EMPTY = 0;

    static final int TYPE_MESSAGE = 1;

    static final int TYPE_FAILURE = 2;

    static final int TYPE_ERROR = 3;

    static final int TYPE_PAYLOAD = 4;

    int getType();

}
