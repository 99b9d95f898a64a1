/*
 * Lists theme attribute ids, here only maxHeight, as one static array.
 */
package app.core;

import ca.mattawa.info.R;

public final class ThemeAttributes {
	// Theme attribute ids
	public static final int[] THEME_ATTRS = new int[] {
		R.attr.maxHeight
	};
}
