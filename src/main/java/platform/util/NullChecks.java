package platform.util;

/**
 * Check not null
 */

public class NullChecks {
	/**
	 * Throws on the first null argument, checked left to right. The message does not say which
	 * argument it was.
	 */
	public static void requireNonNull(Object obj) {
		if (obj == null)
			throw new NullPointerException("param can't be null");
	}
	public static void requireNonNull(Object obj1, Object obj2) {
		requireNonNull(obj1);
		requireNonNull(obj2);
	}
	public static void requireNonNull(Object obj1, Object obj2, Object obj3) {
		requireNonNull(obj1);
		requireNonNull(obj2);
		requireNonNull(obj3);
	}

	public static void requireNonNull(Object obj1, Object obj2, Object obj3, Object obj4) {
		requireNonNull(obj1);
		requireNonNull(obj2);
		requireNonNull(obj3);
		requireNonNull(obj4);
	}

}
