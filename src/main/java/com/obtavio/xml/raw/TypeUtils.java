package com.obtavio.xml.raw;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

/**
 * Kind tests for JDOM content. In JDOM 2 CDATA extends Text, so isText is false for CDATA.
 */
public class TypeUtils {

	public static boolean isElement(Content c) {
		return c instanceof Element;
	}

	public static boolean isText(Content c) {
		return c instanceof Text && !(c instanceof CDATA);
	}

	public static boolean isCDATA(Content c) {
		return c instanceof CDATA;
	}

	public static boolean isComment(Content c) {
		return c instanceof Comment;
	}

	public static boolean isPI(Content c) {
		return c instanceof ProcessingInstruction;
	}

	public static boolean isEntityRef(Content c) {
		return c instanceof EntityRef;
	}
}
