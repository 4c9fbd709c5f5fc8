package com.midenia.choiassociatedpress.common.http.result;

import com.midenia.choiassociatedpress.common.error.ErrorResult;

/**
 * An object answer that could not be read (ObjectCallback).
 */
public class ObjectErrorResult extends ErrorResult {
}
