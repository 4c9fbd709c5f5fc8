package com.midenia.core.util;

/**
 * The name some screens use for {@link EventTracker}.
 */
public class StatisticsUtil extends EventTracker {
}
