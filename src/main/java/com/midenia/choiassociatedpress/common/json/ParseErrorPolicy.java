/*
 * Holds one process-wide flag that decides whether JSON parse failures are rethrown or swallowed.
 * NumberParser reads the same flag.
 */
package com.midenia.choiassociatedpress.common.json;

import com.alibaba.fastjson.JSONException;

/**
 * JSON解析错误处理策略
 */
public class ParseErrorPolicy {
    // 是否为严格模式
    private static boolean strictMode = false;

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static void setStrictMode(boolean strictMode) {
        ParseErrorPolicy.strictMode = strictMode;
    }

    /**
     * 非严格模式，吞掉异常，返回null
     * 严格模式，上抛异常
     * @param e 异常
     * @return 非严格模式，返回null；严格模式，抛出异常
     */
    public static Object handleParseError(JSONException e) {
        if (isStrictMode()) {
            throw e;
        }

        // In non-strict mode the caller gets null where a value was expected, so it must accept
        // null.
        return null;
    }
}
