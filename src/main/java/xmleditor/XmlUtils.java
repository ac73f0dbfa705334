/*
 * Static helpers over the document tree, where each FileTreeNode wraps one JDOM Content. The type
 * tests and getNodeName classify that content, while getValidChildren and findTreeNode walk the
 * tree nodes; findTreeNode matches them to JDOM children by object identity. tryToParseText builds
 * a document with the builder from createBuilder and then runs removeEntityTexts, the pairing
 * createBuilder asks of its callers. getAsHTML renders a subtree recursively through appendAsHTML,
 * escaping each text with escapeHTML against one encoder.
 */
package xmleditor;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.CDATA;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.JDOMException;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.input.JDOMParseException;
import org.jdom2.input.SAXBuilder;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.raw.TypeUtils;

import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * Static helpers on the nodes of the document tree.
 */
public class XmlUtils {

	public static boolean isElement(Content c) {
		return TypeUtils.isElement(c);
	}

	public static boolean isElement(FileTreeNode treeNode) {
		return TypeUtils.isElement(treeNode.getNode());
	}

	public static boolean isText(FileTreeNode treeNode) {
		return TypeUtils.isText(treeNode.getNode());
	}

	public static boolean isCDATA(FileTreeNode treeNode) {
		return TypeUtils.isCDATA(treeNode.getNode());
	}

	public static boolean isComment(FileTreeNode treeNode) {
		return TypeUtils.isComment(treeNode.getNode());
	}

	public static boolean isPI(FileTreeNode treeNode) {
		return TypeUtils.isPI(treeNode.getNode());
	}

	public static boolean isEntityRef(FileTreeNode treeNode) {
		return TypeUtils.isEntityRef(treeNode.getNode());
	}

	/** qualified name of an element, target of a PI, name of an entity reference, else "" */
	public static String getNodeName(Content c) {
		if (c instanceof Element)
			return ((Element) c).getQualifiedName();
		if (c instanceof ProcessingInstruction)
			return ((ProcessingInstruction) c).getTarget();
		if (c instanceof EntityRef)
			return ((EntityRef) c).getName();
		return "";
	}

	/** the children the tree shows: all but the deleted ones */
	public static ArrayList<FileTreeNode> getValidChildren(FileTreeNode treeNode, ObjectMaster om) {
		ArrayList<FileTreeNode> ret = new ArrayList<FileTreeNode>();
		for (int i = 0; i < treeNode.getChildCount(); i++) {
			FileTreeNode child = (FileTreeNode) treeNode.getChildAt(i);
			// A tree node whose getNodeParent() is null counts as deleted and is left out; the
			// remaining children keep their order.
			if (child.getNodeParent() != null)
				ret.add(child);
		}
		return ret;
	}

	/** the tree node at the steps below root (root is the first step), or null */
	public static FileTreeNode findTreeNode(FileTreeNode root, PathSteps steps, ObjectMaster om) {
		List<PathSteps.Step> list = steps.getSteps();
		// An empty path, a null root or a first step whose name differs from the root's step name
		// yields null, so the first step only checks the root and is never descended into.
		if (root == null || list.isEmpty() || !PathSteps.getStepName(root.getNode()).equals(list.get(0).name))
			return null;
		FileTreeNode current = root;
		for (int i = 1; i < list.size(); i++) {
			if (!(current.getNode() instanceof Element))
				return null;
			// Each later step is resolved in the JDOM element first, then the tree node wrapping
			// that exact Content object is searched among the tree children by identity; content
			// the tree does not show yields null.
			Content child = PathSteps.findChild((Element) current.getNode(), list.get(i));
			FileTreeNode next = null;
			for (int j = 0; j < current.getChildCount() && child != null; j++) {
				if (((FileTreeNode) current.getChildAt(j)).getNode() == child)
					next = (FileTreeNode) current.getChildAt(j);
			}
			if (next == null)
				return null;
			current = next;
		}
		return current;
	}

	/**
	 * Parses text as XML. Gives (null, document) or (error text, null), never both null. Relative
	 * references (e.g. a DTD) are resolved against the folder of baseFile when given.
	 */
	public static Pair<String, Document> tryToParseText(String text, File baseFile) {
		SAXBuilder builder = createBuilder();
		try {
			Document doc;
			// With a file, its URI is passed as the system id, which is what relative references
			// in the text are resolved against.
			if (baseFile != null)
				doc = builder.build(new StringReader(text), baseFile.toURI().toString());
			else
				doc = builder.build(new StringReader(text));
			removeEntityTexts(doc);
			return new Pair<String, Document>(null, doc);
		}
		catch (JDOMParseException e) {
			// JDOMParseException carries the line of the error, which goes into the localised
			// message ahead of the parser's own text.
			return new Pair<String, Document>(L.get("PARSE_ERROR_AT", e.getLineNumber() + "") + "\n" + e.getMessage(), null);
		}
		catch (JDOMException e) {
			return new Pair<String, Document>(String.valueOf(e.getMessage()), null);
		}
		catch (Exception e) {
			return new Pair<String, Document>(e.toString(), null);
		}
	}

	/**
	 * The tree below treeNode as an HTML page in the given encoding: nested lists of the rows as
	 * the tree shows them, in its colours. Characters the encoding lacks become references.
	 */
	public static String getAsHTML(ObjectMaster om, FileTreeNode treeNode, String encoding) {
		java.nio.charset.CharsetEncoder enc = java.nio.charset.Charset.forName(encoding).newEncoder();
		StringBuilder sb = new StringBuilder();
		java.io.File file = om.getFileTreeManager().getFileOpened();
		String title = (file == null) ? L.get("FILE_NEW") : file.getName();
		sb.append("<!DOCTYPE html>\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=")
				.append(encoding).append("\"/>\n<title>").append(escapeHTML(title, enc)).append("</title>\n</head>\n<body>\n<ul>\n");
		appendAsHTML(sb, om, treeNode, enc);
		sb.append("</ul>\n</body>\n</html>\n");
		return sb.toString();
	}

	private static void appendAsHTML(StringBuilder sb, ObjectMaster om, FileTreeNode treeNode, java.nio.charset.CharsetEncoder enc) {
		sb.append("<li>");
		// Each row becomes one li: the parts of its root text part as coloured spans, newline
		// parts as br, then a nested ul of its children.
		xmleditor.tree.TextPart root = treeNode.getRootTextPart(true);
		if (root.children != null) {
			for (xmleditor.tree.TextPart part : root.children) {
				if (part.newline) {
					sb.append("<br/>");
				}
				else {
					// Parts without colour are written black, and the colour is written as six hex
					// digits, e.g. RGB (0, 128, 255) gives color:#0080ff.
					java.awt.Color c = part.color == null ? java.awt.Color.BLACK : part.color;
					sb.append(String.format("<span style=\"color:#%02x%02x%02x\">", c.getRed(), c.getGreen(), c.getBlue()))
							.append(escapeHTML(part.text, enc)).append("</span>");
				}
			}
		}
		ArrayList<FileTreeNode> children = getValidChildren(treeNode, om);
		if (!children.isEmpty()) {
			sb.append("\n<ul>\n");
			for (FileTreeNode child : children)
				appendAsHTML(sb, om, child, enc);
			sb.append("</ul>\n");
		}
		sb.append("</li>\n");
	}

	private static String escapeHTML(String text, java.nio.charset.CharsetEncoder enc) {
		// Escapes the four markup characters and turns each character the encoder cannot write
		// into a decimal character reference, e.g. é under US-ASCII becomes &#233;.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else if (Character.isHighSurrogate(c) && i + 1 < text.length()) {
				// A surrogate pair is tested and written as one code point, e.g. U+1F600 without
				// encoder support becomes &#128512;, and i is advanced past the low half. A high
				// surrogate at the very end takes the single-character branch.
				String pair = text.substring(i, i + 2);
				sb.append(enc.canEncode(pair) ? pair : "&#" + pair.codePointAt(0) + ";");
				i++;
			}
			else
				sb.append(enc.canEncode(c) ? String.valueOf(c) : "&#" + (int) c + ";");
		}
		return sb.toString();
	}

	/** a builder that keeps entity references; call removeEntityTexts on what it builds */
	public static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// With expansion off, entity references stay in the tree as EntityRef nodes instead of
		// being replaced by their text.
		builder.setExpandEntities(false);
		return builder;
	}

	/**
	 * Matches internal general entity declarations with a value in single or double quotes; group
	 * 1 is the name, group 3 or 4 the value. Parameter entities (with %) and SYSTEM or PUBLIC ones
	 * do not match.
	 */
	private static final Pattern ENTITY_DECL = Pattern.compile("<!ENTITY\\s+([^\\s%]+)\\s+(\"([^\"]*)\"|'([^']*)')\\s*>");

	/**
	 * The parser of the JDK passes the replacement text of an internal entity after the entity's
	 * end, so it lands behind the EntityRef as text; this takes it out again.
	 */
	public static void removeEntityTexts(Document doc) {
		if (doc.getDocType() == null || doc.getDocType().getInternalSubset() == null || !doc.hasRootElement())
			return;
		HashMap<String, String> values = new HashMap<String, String>();
		Matcher m = ENTITY_DECL.matcher(doc.getDocType().getInternalSubset());
		while (m.find()) {
			String value = m.group(3) != null ? m.group(3) : m.group(4);
			// Values containing & or < are skipped, since their replacement can contain further
			// references or markup, so the text after the reference need not start with the
			// literal value.
			if (value.indexOf('&') < 0 && value.indexOf('<') < 0)
				values.put(m.group(1), value);
		}
		if (values.isEmpty())
			return;
		Iterator<Content> it = doc.getRootElement().getDescendants();
		// References are collected first and changed afterwards, because detaching text while the
		// descendant iterator runs would disturb it.
		ArrayList<EntityRef> refs = new ArrayList<EntityRef>();
		while (it.hasNext()) {
			Content c = it.next();
			if (c instanceof EntityRef)
				refs.add((EntityRef) c);
		}
		for (EntityRef ref : refs) {
			String value = values.get(ref.getName());
			Element parent = ref.getParentElement();
			int index = parent.indexOf(ref) + 1;
			if (value == null || value.isEmpty() || index >= parent.getContentSize())
				continue;
			Content next = parent.getContent(index);
			// CDATA is a subclass of Text in JDOM, so it is excluded explicitly. Example: with
			// <!ENTITY ab "xyz"> and &ab; followed by the text "xyz tail", the text becomes "
			// tail"; followed by just "xyz", the text node is removed.
			if (next instanceof Text && !(next instanceof CDATA) && ((Text) next).getText().startsWith(value)) {
				String rest = ((Text) next).getText().substring(value.length());
				if (rest.isEmpty())
					next.detach();
				else
					((Text) next).setText(rest);
			}
		}
	}
}
