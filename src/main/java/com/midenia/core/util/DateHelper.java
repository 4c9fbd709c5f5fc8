package com.midenia.core.util;

/**
 * The name some screens use for {@link platform.util.DateFormatter2}.
 */
public class DateHelper extends platform.util.DateFormatter2 {

    public DateHelper(long timeMillis) {
        super(timeMillis);
    }
}
