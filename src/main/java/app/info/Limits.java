package app.info;

public class Limits {
	/**
	 * Not final, so it can be reassigned at runtime.
	 */
	public static long DEFAULT_LIMIT = 100000;
}
