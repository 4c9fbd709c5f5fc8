/*
 * Checked exception declared by PushRepository calls; PushHelper tasks treat its non-blank message
 * as a failed bind.
 */
package com.midenia.choiassociatedpress.common.push;

/**
 * Api Exception
 *
 */

public class ApiException extends Exception {

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }

}
