package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

/**
 * Sets text and names on JDOM content, adjusting values so they stay legal in the target node
 * type.
 */
public class ChangeContentUtils {

	public static void setValue(Content parent, String value) {
		// A null value is written as an empty string.
		if (value == null) {
			value = "";
		}

		if (TypeUtils.isElement(parent)) {
			Element elem = (Element) parent;
			Text text = ContentUtils.getFirstText(elem);
			// Only the first Text child is changed. If there is none, a new one is inserted at
			// index 0 so it comes before any child elements.
			if (text == null) {
				text = new Text(value);
				elem.addContent(0, text);
			} else {
				text.setText(value);
			}
		} else {
			if (TypeUtils.isText(parent)) {
				Text text = (Text) parent;
				text.setText(value);
			} else if (TypeUtils.isPI(parent)) {
				ProcessingInstruction instr = (ProcessingInstruction) parent;
				instr.setData(value);
			} else if (TypeUtils.isCDATA(parent)) {
				String actualValue = value;
				// A literal "]]>" would end the CDATA section early, so "a]]>b" is stored as
				// "a__>b".
				actualValue = actualValue.replaceAll("]]>", "__>");
				CDATA cdata = (CDATA) parent;
				cdata.setText(actualValue);
			} else if (TypeUtils.isComment(parent)) {
				String actualValue = value;
				// a comment may neither contain "--" nor end with "-"
				while (actualValue.contains("--")) {
					actualValue = actualValue.replaceAll("--", "-");
				}
				// A value made only of dashes ends up empty.
				while (actualValue.endsWith("-")) {
					actualValue = actualValue.substring(0,
							actualValue.length() - 1);
					if (actualValue.length() == 0) {
						break;
					}
				}
				// Content of any other type is left unchanged.
				Comment comment = (Comment) parent;
				comment.setText(actualValue);
			}
		}
	}

	/**
	 * Sets the name and namespace for an element, processing-instruction or entity-ref.
	 * 
	 * @param parent
	 * @param name
	 * @return TRUE if the name has been set, FALSE otherwise
	 */
	public static boolean setContentNameAndNamespace(Content parent, String name) {
		Pair<String, Namespace> pair;
		try {
			pair = XmlUtilsCommon.findNameAndNamespace(parent, name);
		} catch (Exception e) {
			// Any failure while resolving the name or namespace is reported as false, not thrown.
			return false;
		}
		if (pair.getFirst() == null || pair.getSecond() == null) {
			return false;
		}

		// Set name and namespace
		try {
			setName(parent, pair.getFirst());
		} catch (Exception ex) {
			return false;
		}
		// Only elements take the namespace. Processing instructions and entity refs get only the
		// name.
		if (TypeUtils.isElement(parent)) {
			Element elem = (Element) parent;
			elem.setNamespace(pair.getSecond());
		}
		return true;
	}

	/**
	 * Content types other than element, processing instruction and entity ref are ignored. Names
	 * JDOM rejects raise its exception to the caller.
	 */
	public static void setName(Content parent, String name) {
		if (TypeUtils.isElement(parent)) {
			Element elem = (Element) parent;
			elem.setName(name);
		}
		if (TypeUtils.isPI(parent)) {
			ProcessingInstruction pi = (ProcessingInstruction) parent;
			pi.setTarget(name);
		}
		if (TypeUtils.isEntityRef(parent)) {
			EntityRef img = (EntityRef) parent;
			img.setName(name);
		}
	}
}
