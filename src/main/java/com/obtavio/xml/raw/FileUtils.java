package com.obtavio.xml.raw;

/**
 * File level constants of the XML layer.
 */
public class FileUtils {

	/** name of the wrapper root around several copied nodes */
	public static final String HELPER_ELEMENT = "helper";
}
