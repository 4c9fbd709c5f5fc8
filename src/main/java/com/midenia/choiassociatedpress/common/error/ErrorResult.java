/*
 * Error result of type TYPE_ERROR holding a title, empty by default, detail content and the
 * underlying exception, if any.
 */
package com.midenia.choiassociatedpress.common.error;

/**
 * 通用的用户提示对话框消息结构
 *
 */

public class ErrorResult extends BaseResult {
    @Override
    public int getType() { return TYPE_ERROR;    }

    /**
     * 标题，如果不设置则使用统一的默认标题
     */
    public String title = "";

    /**
     * 内容，用于提示的详细消息
     */
    public String content = "";

    /**
     * 内部异常
     */
    public Exception error = null;
}
