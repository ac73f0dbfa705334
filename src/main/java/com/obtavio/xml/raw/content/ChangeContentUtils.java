/*
 * Writes values and names into JDOM content nodes, choosing the setter by node type through
 * TypeUtils. setValue adjusts the text so it stays legal inside CDATA sections and comments.
 * setContentNameAndNamespace resolves a name through XmlUtilsCommon, renames the node through
 * setName, and sets the namespace on elements only.
 */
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

public class ChangeContentUtils {

	public static void setValue(Content content, String value) {
		// Null is treated as empty text, so the branches below never see null.
		if (value == null) {
			value = "";
		}

		if (TypeUtils.isElement(content)) {
			Element elem = (Element) content;
			// An element's value is its first text child. That node is overwritten, or a new one
			// is inserted at position 0 when the element has none.
			Text text = ContentUtils.getFirstText(elem);
			if (text == null) {
				text = new Text(value);
				elem.addContent(0, text);
			} else {
				text.setText(value);
			}
		} else {
			if (TypeUtils.isText(content)) {
				Text text = (Text) content;
				text.setText(value);
			} else if (TypeUtils.isPI(content)) {
				ProcessingInstruction instr = (ProcessingInstruction) content;
				instr.setData(value);
			} else if (TypeUtils.isCDATA(content)) {
				String actualValue = value;
				// A CDATA section ends at "]]>", so that sequence becomes "__>" and cannot close
				// the section early.
				actualValue = actualValue.replaceAll("]]>", "__>");
				CDATA cdata = (CDATA) content;
				cdata.setText(actualValue);
			} else if (TypeUtils.isComment(content)) {
				String actualValue = value;
				// a comment may neither contain "--" nor end with "-"
				while (actualValue.contains("--")) {
					actualValue = actualValue.replaceAll("--", "-");
				}
				// Trailing dashes are removed one at a time, so an input made only of dashes ends
				// up empty.
				while (actualValue.endsWith("-")) {
					actualValue = actualValue.substring(0,
							actualValue.length() - 1);
					if (actualValue.length() == 0) {
						break;
					}
				}
				Comment comment = (Comment) content;
				comment.setText(actualValue);
			}
		}
	}

	/**
	 * Sets the name and namespace for an element, processing-instruction or entity-ref.
	 * 
	 * @param content
	 * @param name
	 * @return TRUE if the name has been set, FALSE otherwise
	 */
	public static boolean setContentNameAndNamespace(Content content, String name) {
		Pair<String, Namespace> pair;
		try {
			pair = XmlUtilsCommon.findNameAndNamespace(content, name);
		} catch (Exception e) {
			return false;
		}
		// Both parts must resolve, otherwise the content is left unchanged and false is returned.
		if (pair.getFirst() == null || pair.getSecond() == null) {
			return false;
		}

		// Set name and namespace
		try {
			setName(content, pair.getFirst());
		} catch (Exception ex) {
			return false;
		}
		// Processing instructions and entity refs are only renamed.
		if (TypeUtils.isElement(content)) {
			Element elem = (Element) content;
			elem.setNamespace(pair.getSecond());
		}
		return true;
	}

	public static void setName(Content content, String name) {
		// Each type check is independent, and content of any other type is not renamed.
		if (TypeUtils.isElement(content)) {
			Element elem = (Element) content;
			elem.setName(name);
		}
		if (TypeUtils.isPI(content)) {
			ProcessingInstruction pi = (ProcessingInstruction) content;
			pi.setTarget(name);
		}
		if (TypeUtils.isEntityRef(content)) {
			EntityRef entityRef = (EntityRef) content;
			entityRef.setName(name);
		}
	}
}
