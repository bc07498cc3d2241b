/*
 * Static helpers for the app's internal files path and for checking that an object's text is
 * digits with an optional leading minus.
 */
package com.bribeno.xblibrary.common;

import com.bribeno.xblibrary.XBApplication;

public final class XbUtils {

	public static String getRootDirectory() {
		return XBApplication.getApplication().getFilesDir().getAbsolutePath();
	}

	public static boolean isNumeric(Object obj) {
		if (obj == null)
			return false;
		char[] chars = obj.toString().toCharArray();
		int length = chars.length;
		if (length < 1)
			return false;

		int i = 0;
		// A lone "-" stays at index 0 and fails the digit check; "-12" passes.
		if (length > 1 && chars[0] == '-')
			i = 1;

		for (; i < length; i++) {
			if (!Character.isDigit(chars[i])) {
				return false;
			}
		}
		return true;
	}
}
