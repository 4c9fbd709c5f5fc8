/*
 * Message result of type TYPE_MESSAGE holding a message, a numeric code starting at 0 and detail
 * text.
 */
package com.midenia.choiassociatedpress.common.error;

/**
 * 发生异常需要提示给用户的消息结构
 *
 */

public class MessageResult extends BaseResult {
    @Override
    public int getType() { return TYPE_MESSAGE;   }

    // 消息内容
    public String message = "";

    // 错误码
    public int code = 0;

    // 错误详情
    public String detail = "";
}
