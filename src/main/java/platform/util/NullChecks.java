/*
 * Throws NullPointerException with one fixed message when any argument is null. The overloads
 * check two to four arguments left to right and stop at the first null, so the message does not
 * say which argument it was.
 */
package platform.util;

/**
 * Check not null
 */

public class NullChecks {
	public static void requireNonNull(Object obj) {
		if (obj == null)
			throw new NullPointerException("param can't be null");
	}
	public static void requireNonNull(Object first, Object second) {
		requireNonNull(first);
		requireNonNull(second);
	}
	public static void requireNonNull(Object first, Object second, Object third) {
		requireNonNull(first);
		requireNonNull(second);
		requireNonNull(third);
	}

	public static void requireNonNull(Object first, Object second, Object third, Object fourth) {
		requireNonNull(first);
		requireNonNull(second);
		requireNonNull(third);
		requireNonNull(fourth);
	}

}
