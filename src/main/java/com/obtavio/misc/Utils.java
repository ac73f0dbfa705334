package com.obtavio.misc;

import java.util.ArrayList;
import java.util.List;

/** General helpers. */
public class Utils {

	/**
	 * Reads one name per line, optionally followed by "=" (or a tab) and a value:
	 * "title=Intro" gives ("title", "Intro"), "para" gives ("para", null). Blank lines are skipped;
	 * names are trimmed.
	 */
	public static List<Pair<String, String>> readLines(String text) {
		List<Pair<String, String>> ret = new ArrayList<Pair<String, String>>();
		if (text == null)
			return ret;
		for (String line : text.split("\r\n|\r|\n")) {
			if (line.trim().isEmpty())
				continue;
			int eq = line.indexOf('=');
			int tab = line.indexOf('\t');
			int sep = eq == -1 ? tab : (tab == -1 ? eq : Math.min(eq, tab));
			if (sep == -1)
				ret.add(new Pair<String, String>(line.trim(), null));
			else
				ret.add(new Pair<String, String>(line.substring(0, sep).trim(), line.substring(sep + 1)));
		}
		return ret;
	}
}
