package com.obtavio.misc;

/** String helpers. */
public class StringUtils {

	/** Replaces every occurrence of find by replacement, taking both literally (no regex). */
	public static String replaceAllNoRegex(String text, String find, String replacement) {
		if (text == null || find == null || find.isEmpty())
			return text;
		return text.replace(find, replacement == null ? "" : replacement);
	}
}
