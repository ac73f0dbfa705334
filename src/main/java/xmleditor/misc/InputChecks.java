package xmleditor.misc;

import org.jdom2.Verifier;

import xmleditor.lang.L;

/** Checks of user input against the XML rules. */
public class InputChecks {

	/**
	 * Checks a (possibly prefixed) element or attribute name against the XML name rules.
	 * @return null when the name is valid, otherwise a text that tells what is wrong
	 */
	public static String verifyNodeName(String name) {
		if (name.isEmpty())
			return L.get("NAME_EMPTY");
		// at most one colon, separating a non-empty prefix and a non-empty local name
		int colon = name.indexOf(':');
		if (colon == 0 || colon == name.length() - 1 || (colon != -1 && name.indexOf(':', colon + 1) != -1))
			return L.get("NAME_INVALID_COLON", name);
		if (!Verifier.isXMLNameStartCharacter(name.charAt(0)))
			return L.get("NAME_INVALID_START", name.charAt(0) + "");
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == ':') {
				// the local name must start like a name
				if (!Verifier.isXMLNameStartCharacter(name.charAt(i + 1)))
					return L.get("NAME_INVALID_START", name.charAt(i + 1) + "");
			}
			else if (!Verifier.isXMLNameCharacter(c))
				return L.get("NAME_INVALID_CHAR", c + "");
		}
		return null;
	}
}
