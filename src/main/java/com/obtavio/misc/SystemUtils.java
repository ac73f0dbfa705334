package com.obtavio.misc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

/** Information about the running system, e.g. for support requests. */
public class SystemUtils {

	/**
	 * Text with the Java, OS and memory figures, one per line; with allProperties also every
	 * system property. additionalInfo (may be null) is appended at the end.
	 */
	public static String getSystemInformation(boolean allProperties, String additionalInfo) {
		String nl = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("Java version: ").append(System.getProperty("java.version")).append(nl);
		sb.append("Java vendor: ").append(System.getProperty("java.vendor")).append(nl);
		sb.append("OS: ").append(System.getProperty("os.name")).append(' ')
				.append(System.getProperty("os.version")).append(" (").append(System.getProperty("os.arch")).append(')').append(nl);
		Runtime rt = Runtime.getRuntime();
		long mb = 1024 * 1024;
		sb.append("Processors: ").append(rt.availableProcessors()).append(nl);
		sb.append("Memory max: ").append(rt.maxMemory() / mb).append(" MB").append(nl);
		sb.append("Memory total: ").append(rt.totalMemory() / mb).append(" MB").append(nl);
		sb.append("Memory free: ").append(rt.freeMemory() / mb).append(" MB").append(nl);
		if (allProperties) {
			sb.append(nl);
			Properties props = System.getProperties();
			ArrayList<String> names = new ArrayList<String>(props.stringPropertyNames());
			Collections.sort(names);
			for (String name : names) {
				sb.append(name).append(" = ").append(props.getProperty(name)).append(nl);
			}
		}
		if (additionalInfo != null) {
			sb.append(nl).append(additionalInfo).append(nl);
		}
		return sb.toString();
	}
}
