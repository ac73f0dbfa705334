package com.obtavio.misc;

/** String helpers. */
public class StringUtils {

	/** Replaces every occurrence of find by replacement, taking both literally (no regex). */
	public static String replaceAllNoRegex(String text, String find, String replacement) {
		return text.replace(find, replacement);
	}
}
