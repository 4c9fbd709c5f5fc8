package com.midenia.core.util;

/**
 * The name one screen uses for {@link platform.util.KeyboardUtils}.
 */
public class KeyboardUtil extends platform.util.KeyboardUtils {
}
