package com.midenia.choiassociatedpress.common.http.result;

import com.midenia.choiassociatedpress.common.error.ErrorResult;

/**
 * A list answer that could not be read (ListCallback).
 */
public class ListErrorResult extends ErrorResult {
}
