package com.obtavio.xml.misc;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import com.obtavio.misc.Pair;

/**
 * Name helpers shared by the XML layer.
 */
public class XmlUtilsCommon {

	/**
	 * Splits "prefix:name" and resolves the prefix against the namespaces in scope of the content
	 * (or of its parent element). No prefix gives the default namespace in scope. An unknown prefix
	 * gives null as namespace. Non-elements get Namespace.NO_NAMESPACE.
	 */
	public static Pair<String, Namespace> findNameAndNamespace(Content content, String qname) {
		String prefix = "";
		String name = qname;
		int pos = qname.indexOf(':');
		if (pos >= 0) {
			prefix = qname.substring(0, pos);
			name = qname.substring(pos + 1);
		}
		if (!(content instanceof Element))
			return new Pair<String, Namespace>(qname, Namespace.NO_NAMESPACE);

		Element elem = (Element) content;
		Namespace ns = null;
		for (Namespace n : elem.getNamespacesInScope()) {
			if (n.getPrefix().equals(prefix)) {
				ns = n;
				break;
			}
		}
		if (ns == null && prefix.isEmpty())
			ns = Namespace.NO_NAMESPACE;
		return new Pair<String, Namespace>(name, ns);
	}
}
