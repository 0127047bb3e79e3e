package com.garterex.utils;

import android.util.Patterns;

public class StringUtils {

	/**
	 * True for null and for ""; blanks are not trimmed here.
	 */
	public static boolean isNullOrEmpty(String pValue) {
		return pValue == null || pValue.length() == 0;
	}

	/**
	 * An empty address passes only when pAllowEmpty is true; surrounding blanks are ignored.
	 */
	public static boolean isValidEmail(String pEmail, boolean pAllowEmpty) {
		if (isNullOrEmpty(pEmail)) {
			return pAllowEmpty;
		}
		// Blanks are trimmed only for the pattern. A blank-only address is not empty, so it fails
		// even when pAllowEmpty is true.
		return Patterns.EMAIL_ADDRESS.matcher(pEmail.trim()).matches();
	}
}
