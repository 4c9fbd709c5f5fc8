/*
 * Payload result of type TYPE_PAYLOAD, with the same message, code and detail fields as
 * MessageResult.
 */
package com.midenia.choiassociatedpress.common.error;

/**
 * 后台处理成功后的消息结构
 *
 */

public class ResultPayload extends BaseResult {
    @Override
    public int getType() {
        return TYPE_PAYLOAD;
    }
    // 消息内容
    public String message = "";

    // 错误码
    public int code = 0;

    // 错误详情
    public String detail = "";
}
