/*
 * Holds one static, shared AppSpecific reference, which starts as null.
 */
package com.obtavio.consumer;

import com.obtavio.appspecific.AppSpecific;

/** Application-wide objects. */
public class Global {
	public static AppSpecific appSpecific = null;
}
