/*
 * Result whose kind is not fixed: getType returns the public type field, TYPE_EMPTY unless
 * changed, next to a title, content and the parsed IdsResponse data.
 */
package com.midenia.choiassociatedpress.common.error;

import com.midenia.choiassociatedpress.common.net.callback.IdsResponse;

/**
 * 通用的用户提示对话框消息结构
 *
 */

public class ParsedResult implements ResultState {
    @Override
    public int getType() {
        return type;
    }

    // 消息类型
    public int type = TYPE_EMPTY;

    // 标题，如果不设置则使用统一的默认标题
    public String title = "";

    // 内容，用于提示的详细消息
    public String content = "";

    // 解析之后的数据
    public IdsResponse data = null;
}
