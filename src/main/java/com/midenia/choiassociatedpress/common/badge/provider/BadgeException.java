package com.midenia.choiassociatedpress.common.badge.provider;

/**
 * Raised by BadgeProvider.setBadge when a launcher cannot take the count.
 */
public class BadgeException extends Exception {
    /**
     * Initializes a new instance of the {@link BadgeException} class.
     * @param message The error message that explains the reason for the exception.
     */
    public BadgeException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link BadgeException} class.
     * @param message the error message that explains the reason for the exception.
     * @param e the exception that is the cause of the current exception, or a null reference
     *          if no inner exception is specified.
     */
    public BadgeException(String message, Exception e) {
        // e is kept as the cause so the original failure stays in the stack trace.
        super(message, e);
    }
}
