package com.obtavio.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;

/**
 * Finds where elements stand in XML text, by a light scan of its tags.
 */
public class XmlStringMapping {

	private final String text;

	public XmlStringMapping(String text) {
		this.text = text;
	}

	/**
	 * Start (the '<' of the start tag) and end (behind the end tag) of the element at the steps;
	 * steps below the last element step (e.g. text()) give that element. Null if not found.
	 */
	public Pair<Integer, Integer> getRangeElement(PathSteps steps) {
		List<PathSteps.Step> target = new ArrayList<PathSteps.Step>();
		for (PathSteps.Step step : steps.getSteps()) {
			if (step.name.endsWith("()"))
				break;
			target.add(step);
		}
		if (target.isEmpty())
			return null;

		// child name counts of each open element; index 0 is the document level
		ArrayList<HashMap<String, Integer>> counts = new ArrayList<HashMap<String, Integer>>();
		counts.add(new HashMap<String, Integer>());
		int matched = 0;
		int start = -1;
		int i = 0;
		int len = text.length();
		while (i < len) {
			int lt = text.indexOf('<', i);
			if (lt < 0)
				break;
			if (text.startsWith("<!--", lt))
				i = skip(lt, "-->");
			else if (text.startsWith("<![CDATA[", lt))
				i = skip(lt, "]]>");
			else if (text.startsWith("<?", lt))
				i = skip(lt, "?>");
			else if (text.startsWith("<!", lt))
				i = skipDeclaration(lt);
			else if (text.startsWith("</", lt)) {
				int end = text.indexOf('>', lt);
				if (end < 0)
					return null;
				counts.remove(counts.size() - 1);
				int depth = counts.size() - 1;
				if (start >= 0 && depth == target.size() - 1)
					return new Pair<Integer, Integer>(start, end + 1);
				if (matched > depth)
					matched = depth;
				i = end + 1;
			}
			else {
				int end = tagEnd(lt);
				if (end < 0)
					return null;
				int nameEnd = lt + 1;
				while (nameEnd < end && !Character.isWhitespace(text.charAt(nameEnd)) && text.charAt(nameEnd) != '/'
						&& text.charAt(nameEnd) != '>')
					nameEnd++;
				String name = text.substring(lt + 1, nameEnd);
				boolean empty = text.charAt(end - 1) == '/';
				int depth = counts.size() - 1;
				HashMap<String, Integer> map = counts.get(depth);
				Integer n = map.get(name);
				int index = n == null ? 1 : n + 1;
				map.put(name, index);
				if (matched == depth && depth < target.size() && target.get(depth).name.equals(name)
						&& target.get(depth).index == index) {
					matched++;
					if (matched == target.size()) {
						if (empty)
							return new Pair<Integer, Integer>(lt, end + 1);
						start = lt;
					}
				}
				if (!empty)
					counts.add(new HashMap<String, Integer>());
				i = end + 1;
			}
		}
		return null;
	}

	private int skip(int from, String endMark) {
		int end = text.indexOf(endMark, from);
		return end < 0 ? text.length() : end + endMark.length();
	}

	/** behind a DOCTYPE (with internal subset) */
	private int skipDeclaration(int from) {
		int depth = 0;
		for (int i = from; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '[')
				depth++;
			else if (ch == ']')
				depth--;
			else if (ch == '>' && depth <= 0)
				return i + 1;
		}
		return text.length();
	}

	/** offset of the '>' closing the tag at from (quotes respected), or -1 */
	private int tagEnd(int from) {
		char quote = 0;
		for (int i = from + 1; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (quote != 0) {
				if (ch == quote)
					quote = 0;
			}
			else if (ch == '"' || ch == '\'')
				quote = ch;
			else if (ch == '>')
				return i;
		}
		return -1;
	}
}
