package com.obtavio.appspecific;

/** Settings of this application build. */
public class AppSpecific {
	/** Debug builds show exceptions in a dialog; release builds only log them. */
	public static boolean debug = false;
}
