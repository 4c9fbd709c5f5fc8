package com.midenia.choiassociatedpress.audio;

/**
 * Unchecked, so no throws clause is needed; AudioPlayer passes it to reportError without throwing
 * it.
 */
public class AudioException extends RuntimeException{

    public AudioException() {
        super();
    }

    public AudioException(String message) {
        super(message);
    }

    public AudioException(String message, Throwable cause) {
        super(message, cause);
    }

    public AudioException(Throwable cause) {
        super(cause);
    }
}
