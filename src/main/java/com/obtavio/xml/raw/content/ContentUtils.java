package com.obtavio.xml.raw.content;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Text;

import com.obtavio.xml.raw.TypeUtils;

/**
 * Helpers to read JDOM content.
 */
public class ContentUtils {

	/** first Text child (not CDATA) of the element, or null */
	public static Text getFirstText(Element elem) {
		for (Content c : elem.getContent()) {
			if (TypeUtils.isText(c))
				return (Text) c;
		}
		return null;
	}
}
