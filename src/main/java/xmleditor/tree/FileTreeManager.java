package xmleditor.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.IllegalAddException;
import org.jdom2.IllegalDataException;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.Parent;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import xml.LogHandler;

import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.undo.UndoManager;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.XmlUtils;
import xmleditor.gui.JDialogFileModified;
import xmleditor.gui.JFrameStart;
import xmleditor.interfaces.IDocumentChangedListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.TwoStrings;
import xmleditor.tableedit.PatternAssignment;

/**
 * The model of one open document: the JDOM document, the FileTreeNode tree the views show (rooted
 * at the root element; whitespace-only text is not shown), the undo history and the settings of
 * the file (encoding, duplicate mode, what the tree shows). Every change goes through here, is
 * recorded for undo and tells the views.
 */
public class FileTreeManager {

	/** duplicates go to the end of the parent */
	public static final int INSERT_MODE_AT_END = 0;

	/** duplicates go right behind their original */
	public static final int INSERT_MODE_BEHIND = 1;

	/** handleDrop positions, as TreeDragDropListener uses them */
	public static final int DROP_BELOW = 0;
	public static final int DROP_ABOVE = 1;
	public static final int DROP_INTO = 2;

	private final ObjectMaster om;

	private final IDocumentChangedListener view;

	private final UndoManager undoManager = new UndoManager(this);

	private Document document = null;

	private FileTreeNode rootTreeNode = null;

	/** tree node of each shown content */
	private final IdentityHashMap<Content, FileTreeNode> treeNodes = new IdentityHashMap<Content, FileTreeNode>();

	private File fileOpened = null;

	/** time stamp of fileOpened when read or written, to notice changes by others */
	private long fileOpenedModified = 0;

	private boolean dirty = false;

	private boolean asyncWithTextedit = false;

	private String encoding = null;

	private String inputEncoding = null;

	private int duplicateMode = Config.getIntProperty("DUPLICATION_MODE", INSERT_MODE_AT_END);

	private boolean showIcons = true;

	private boolean showLines = true;

	private boolean showModifications = false;

	private ArrayList<String> nodeNames = null;

	private ArrayList<String> attributeNames = null;

	private final ArrayList<PatternAssignment> patternAssignments = new ArrayList<PatternAssignment>();

	/**
	 * Registers in om. A file is loaded at once: its parse and IO errors are thrown as they are
	 * (JDOMException, IOException), though not declared, so callers without a file need no
	 * handler. A file that is a template (Config.isNewFile) is loaded as an untitled file. Without a
	 * file the caller sets a document (initDocument) or a root (setRootTreeNode).
	 */
	public FileTreeManager(ObjectMaster om, File file, IDocumentChangedListener view) {
		this.om = om;
		this.view = view;
		om.setFileTreeManager(this);
		if (file != null) {
			try {
				loadFile(file);
			}
			catch (JDOMException e) {
				FileTreeManager.<RuntimeException> throwUnchecked(e);
			}
			catch (IOException e) {
				FileTreeManager.<RuntimeException> throwUnchecked(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	/** reads the file, keeping its input encoding (BOM or XML declaration) */
	public void loadFile(File file) throws JDOMException, IOException {
		byte[] head = new byte[1024];
		int n;
		InputStream in = new FileInputStream(file);
		try {
			n = in.read(head);
		}
		finally {
			in.close();
		}
		String detected = detectEncoding(head, Math.max(n, 0));
		// under the spelling of its Config.encodings entry, which the lists compare exactly
		for (TwoStrings entry : Config.encodings)
			if (entry.second.equalsIgnoreCase(detected))
				detected = entry.second;

		Document doc = XmlUtils.createBuilder().build(file);
		XmlUtils.removeEntityTexts(doc);
		inputEncoding = detected;
		encoding = detected;
		if (Config.isNewFile(file))
			fileOpened = null;
		else {
			fileOpened = file;
			fileOpenedModified = file.lastModified();
		}
		initDocument(doc);
		dirty = false;
	}

	private static final Pattern DECL_ENCODING = Pattern.compile("^<\\?xml[^>]*?encoding\\s*=\\s*[\"']([A-Za-z0-9._\\-]+)[\"']");

	/** the encoding a BOM or the XML declaration names, else null */
	static String detectEncoding(byte[] b, int n) {
		if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF)
			return "UTF-8";
		if (n >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
			return "UTF-16BE";
		if (n >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE)
			return "UTF-16LE";
		String start;
		if (n >= 2 && b[0] == '<' && b[1] == 0)
			start = new String(b, 0, n, Charset.forName("UTF-16LE"));
		else if (n >= 2 && b[0] == 0 && b[1] == '<')
			start = new String(b, 0, n, Charset.forName("UTF-16BE"));
		else
			start = new String(b, 0, n, Charset.forName("ISO-8859-1"));
		Matcher m = DECL_ENCODING.matcher(start);
		if (m.find())
			return m.group(1);
		return null;
	}

	/** a new document with an empty root element */
	public void initDocument() {
		initDocument(new Document(new Element("root")));
	}

	/** replaces the document and builds the tree of it */
	public void initDocument(Document doc) {
		document = doc;
		treeNodes.clear();
		rootTreeNode = doc.hasRootElement() ? buildTree(doc.getRootElement()) : null;
		nodeNames = null;
		attributeNames = null;
		if (view != null)
			view.updateTreeRoot();
		om.fireTreeDataChanged();
	}

	/** the tree node of the content and its shown descendants */
	private FileTreeNode buildTree(Content content) {
		FileTreeNode treeNode = new FileTreeNode(content);
		treeNode.showModifications = showModifications;
		treeNodes.put(content, treeNode);
		if (content instanceof Element) {
			for (Content child : ((Element) content).getContent()) {
				if (isShown(child))
					treeNode.add(buildTree(child));
			}
		}
		return treeNode;
	}

	/** whitespace-only text (not CDATA) and DocType are not shown */
	private static boolean isShown(Content c) {
		return !isWhitespace(c) && !(c instanceof DocType);
	}

	public Document getDocument() {
		return document;
	}

	public FileTreeNode getRootTreeNode() {
		return rootTreeNode;
	}

	/** shows an existing subtree (e.g. of another document) */
	public void setRootTreeNode(FileTreeNode root) {
		rootTreeNode = root;
		if (view != null)
			view.updateTreeRoot();
	}

	/** the tree node showing the content, or null */
	public FileTreeNode findTreeNode(Content content) {
		return treeNodes.get(content);
	}

	public File getFileOpened() {
		return fileOpened;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setToDirty() {
		dirty = true;
		updateTabTitles();
	}

	public void setNotDirty() {
		dirty = false;
		updateTabTitles();
	}

	private void updateTabTitles() {
		if (ObjectMasterFrame.jPanelFiletabs != null && om.jPanelFile != null
				&& ObjectMasterFrame.jPanelFiletabs.getFilePanes().contains(om.jPanelFile))
			ObjectMasterFrame.jPanelFiletabs.updateAllTabTitles();
	}

	/** true while the tree has changes the text view was not built from */
	public boolean getAsyncWithTextedit() {
		return asyncWithTextedit;
	}

	public void setNotAsyncWithTextedit() {
		asyncWithTextedit = false;
	}

	// ------------------------------------------------------------------ encoding

	/** the output encoding; null: the default */
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
		setToDirty();
	}

	/** the encoding the file declared (BOM or XML declaration), null if none */
	public String getInputEncoding() {
		return inputEncoding;
	}

	/** the encoding output is written in */
	public String getUsedEncoding() {
		if (encoding != null)
			return encoding;
		if (inputEncoding != null)
			return inputEncoding;
		return Config.getAppDefaultEncoding();
	}

	// ------------------------------------------------------------------ output

	/** the document as text, exactly as saved (without a BOM) */
	public String getCurrentState() throws IOException {
		return new XmlWriter(getUsedEncoding()).write(document);
	}

	/**
	 * Saves to filename (null: the file opened). Returns false when no save was started (the user
	 * refused to overwrite a file changed on disk); else calls JPanelFiletabs.saveCallback once.
	 */
	public boolean saveToFile(String filename, boolean forceOverwrite) {
		File file = filename == null ? fileOpened : new File(filename);
		if (!forceOverwrite && file.equals(fileOpened) && file.exists() && file.lastModified() != fileOpenedModified
				&& !askOverwrite(file))
			return false;

		boolean success = false;
		try {
			writeFile(file);
			fileOpened = file;
			fileOpenedModified = file.lastModified();
			setNotDirty();
			success = true;
		}
		catch (Exception e) {
			LogHandler.error("Cannot save " + file, e);
			javax.swing.JOptionPane.showMessageDialog(JFrameStart.inst, L.get("SAVE_FAILED", file.getAbsolutePath()) + "\n" + e.getMessage(),
					L.get("SAVE_FAILED_TITLE"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		if (ObjectMasterFrame.jPanelFiletabs != null)
			ObjectMasterFrame.jPanelFiletabs.saveCallback(success);
		return true;
	}

	/** asks whether a file changed on disk may be overwritten; the answer can be kept */
	private boolean askOverwrite(File file) {
		String kept = Config.properties.getProperty("OVERWRITE_MODIFIED_FILE");
		if (kept != null)
			return Boolean.parseBoolean(kept);
		JDialogFileModified dialog = new JDialogFileModified(JFrameStart.inst, L.get("FILE_MODIFIED_OVERWRITE", file.getAbsolutePath()));
		dialog.setVisible(true);
		if (dialog.getKeepSetting())
			Config.properties.setProperty("OVERWRITE_MODIFIED_FILE", dialog.getYesClicked() + "");
		return dialog.getYesClicked();
	}

	/** writes the text in the used encoding, with a BOM if WRITE_BOM is set */
	private void writeFile(File file) throws IOException {
		String enc = getUsedEncoding();
		String text = getCurrentState();
		String upper = enc.toUpperCase();
		if (Config.getBooleanProperty("WRITE_BOM", false) && (upper.equals("UTF-8") || upper.equals("UTF-16LE") || upper.equals("UTF-16BE")))
			text = "\uFEFF" + text;
		FileIOUtils.writeToFile(text, file, enc, false);
	}

	/**
	 * Serialises a document as the Config OUTPUT_* keys say: OUTPUT_WRAP_LINES puts elements on
	 * lines of their own, indented by OUTPUT_INDENT_COUNT spaces or tabs (OUTPUT_INDENT_CHARACTER 0
	 * or 1), unless an element holds text (its content is written as it is); without it the
	 * document's own whitespace is kept. OUTPUT_NEWLINE_MODE gives the line breaks.
	 * OUTPUT_REPLACE_ELEMENTS_* and OUTPUT_REPLACE_ATTR_* write &gt;, &apos;, &quot;, typographic
	 * quotes (QUOT2) and every non-ASCII character (OTHER) as references in text and attribute
	 * values. OUTPUT_CLOSE_ANY_ELEMENT writes empty elements as &lt;a/&gt;. OUTPUT_INDENT_ATTRIBUTES
	 * puts OUTPUT_INDENT_ATTRIBUTES_IN_ROW attributes on each line, the following lines indented
	 * by OUTPUT_INDENT_ATTRIBUTES_CHARACTERS spaces.
	 */
	static class XmlWriter {
		private final String enc;
		private final CharsetEncoder encoder;
		private final String nl;
		private final boolean pretty;
		private final String indent;
		private final boolean[] repElem;
		private final boolean[] repAttr;
		private final boolean closeEmpty;
		private final boolean indentAttributes;
		private final int attributesInRow;
		private final int attributesIndent;
		private final StringBuilder sb = new StringBuilder();

		XmlWriter(String enc) {
			this.enc = enc;
			CharsetEncoder e = null;
			try {
				e = Charset.forName(enc).newEncoder();
			}
			catch (Exception ex) {
				// unknown here: every character is written as it is
			}
			encoder = e;
			String newline = Config.getNewLine();
			nl = newline == null ? "\n" : newline;
			pretty = Config.getBooleanProperty("OUTPUT_WRAP_LINES", true);
			int count = Config.getIntProperty("OUTPUT_INDENT_COUNT", 2);
			String ch = Config.getIntProperty("OUTPUT_INDENT_CHARACTER", 0) == 1 ? "\t" : " ";
			StringBuilder ind = new StringBuilder();
			for (int i = 0; i < count; i++)
				ind.append(ch);
			indent = ind.toString();
			String[] kinds = { "GT", "APOS", "QUOT", "QUOT2", "OTHER" };
			repElem = new boolean[kinds.length];
			repAttr = new boolean[kinds.length];
			for (int i = 0; i < kinds.length; i++) {
				repElem[i] = Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_" + kinds[i], false);
				repAttr[i] = Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_" + kinds[i], i == 2);
			}
			closeEmpty = Config.getBooleanProperty("OUTPUT_CLOSE_ANY_ELEMENT", true);
			indentAttributes = Config.getBooleanProperty("OUTPUT_INDENT_ATTRIBUTES", false);
			attributesInRow = Math.max(1, Config.getIntProperty("OUTPUT_INDENT_ATTRIBUTES_IN_ROW", 1));
			attributesIndent = Config.getIntProperty("OUTPUT_INDENT_ATTRIBUTES_CHARACTERS", 4);
		}

		String write(Document doc) {
			sb.append("<?xml version=\"1.0\" encoding=\"").append(enc).append("\"?>").append(nl);
			for (Content c : doc.getContent()) {
				writeContent(c, "", true);
				sb.append(nl);
			}
			return sb.toString();
		}

		/** one node without declaration (for the clipboard) */
		String write(Content c) {
			writeContent(c, "", true);
			return sb.toString();
		}

		private void writeContent(Content c, String ind, boolean prettyHere) {
			if (c instanceof DocType)
				writeDocType((DocType) c);
			else if (c instanceof Element)
				writeElement((Element) c, ind, prettyHere);
			else if (c instanceof CDATA)
				sb.append("<![CDATA[").append(lines(((CDATA) c).getText())).append("]]>");
			else if (c instanceof Text)
				sb.append(escape(lines(((Text) c).getText()), false));
			else if (c instanceof Comment)
				sb.append("<!--").append(lines(((Comment) c).getText())).append("-->");
			else if (c instanceof ProcessingInstruction) {
				ProcessingInstruction pi = (ProcessingInstruction) c;
				sb.append("<?").append(pi.getTarget());
				if (pi.getData().length() > 0)
					sb.append(' ').append(lines(pi.getData()));
				sb.append("?>");
			}
			else if (c instanceof EntityRef)
				sb.append('&').append(((EntityRef) c).getName()).append(';');
		}

		private void writeDocType(DocType dt) {
			sb.append("<!DOCTYPE ").append(dt.getElementName());
			if (dt.getPublicID() != null)
				sb.append(" PUBLIC \"").append(dt.getPublicID()).append("\" \"").append(dt.getSystemID()).append('"');
			else if (dt.getSystemID() != null)
				sb.append(" SYSTEM \"").append(dt.getSystemID()).append('"');
			String subset = dt.getInternalSubset();
			if (subset != null && subset.trim().length() > 0)
				sb.append(" [").append(nl).append(lines(subset.trim())).append(nl).append(']');
			sb.append('>');
		}

		private void writeElement(Element e, String ind, boolean prettyHere) {
			sb.append('<').append(e.getQualifiedName());
			int count = 0;
			for (Namespace ns : e.getNamespacesIntroduced()) {
				if (ns == Namespace.XML_NAMESPACE || (ns == Namespace.NO_NAMESPACE && e.getParentElement() == null))
					continue;
				startAttribute(ind, count++, prettyHere);
				sb.append(ns.getPrefix().length() == 0 ? "xmlns" : "xmlns:" + ns.getPrefix());
				sb.append("=\"").append(escape(ns.getURI(), true)).append('"');
			}
			for (Attribute a : e.getAttributes()) {
				startAttribute(ind, count++, prettyHere);
				sb.append(a.getQualifiedName()).append('=');
				String v = escape(lines(a.getValue()), true);
				if (!repAttr[2] && v.contains("\""))
					sb.append('\'').append(v.replace("'", "&apos;")).append('\'');
				else
					sb.append('"').append(v.replace("\"", "&quot;")).append('"');
			}
			List<Content> content = e.getContent();
			if (content.isEmpty()) {
				if (closeEmpty)
					sb.append("/>");
				else
					sb.append("></").append(e.getQualifiedName()).append('>');
				return;
			}
			sb.append('>');
			// indent only where no text would change
			boolean indentChildren = prettyHere && pretty;
			for (Content c : content) {
				if ((c instanceof Text && !isWhitespace(c)) || c instanceof EntityRef)
					indentChildren = false;
			}
			boolean any = false;
			for (Content c : content) {
				if (indentChildren && c instanceof Text)
					continue;
				if (indentChildren)
					sb.append(nl).append(ind).append(indent);
				writeContent(c, ind + indent, indentChildren);
				any = true;
			}
			if (indentChildren && any)
				sb.append(nl).append(ind);
			else if (!any && closeEmpty) {
				// only whitespace inside: written as empty element
				sb.setLength(sb.length() - 1);
				sb.append("/>");
				return;
			}
			sb.append("</").append(e.getQualifiedName()).append('>');
		}

		/** space or line break before the count'th attribute */
		private void startAttribute(String ind, int count, boolean prettyHere) {
			if (indentAttributes && count > 0 && count % attributesInRow == 0) {
				sb.append(nl).append(ind);
				for (int i = 0; i < attributesIndent; i++)
					sb.append(' ');
			}
			else
				sb.append(' ');
		}

		/** line breaks as the newline mode says */
		private String lines(String s) {
			return s.replace("\r\n", "\n").replace("\r", "\n").replace("\n", nl);
		}

		/** escapes text (attr: an attribute value, without its delimiter) */
		private String escape(String s, boolean attr) {
			boolean[] rep = attr ? repAttr : repElem;
			StringBuilder out = new StringBuilder(s.length() + 16);
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				int cp = ch;
				if (Character.isHighSurrogate(ch) && i + 1 < s.length()) {
					cp = Character.toCodePoint(ch, s.charAt(i + 1));
				}
				String chars = new String(Character.toChars(cp));
				if (ch == '&')
					out.append("&amp;");
				else if (ch == '<')
					out.append("&lt;");
				else if (ch == '>' && (rep[0] || (i >= 2 && s.startsWith("]]", i - 2))))
					out.append("&gt;");
				else if (ch == '\'' && rep[1])
					out.append("&apos;");
				else if (ch == '"' && rep[2] && !attr)
					out.append("&quot;");
				else if (attr && (ch == '\t' || ch == '\n' || ch == '\r'))
					out.append("&#").append(cp).append(';');
				else if ((rep[3] && "\u2018\u2019\u201A\u201C\u201D\u201E\u00AB\u00BB".indexOf(ch) >= 0) || (rep[4] && cp > 127)
						|| (encoder != null && cp > 127 && !encoder.canEncode(chars)))
					out.append("&#").append(cp).append(';');
				else
					out.append(chars);
				if (cp > 0xFFFF)
					i++;
			}
			return out.toString();
		}
	}

	/** XML of one node as it would be written (without declaration) */
	public String getXmlOf(Content c) {
		return new XmlWriter(getUsedEncoding()).write(c);
	}

	/** XML of a document as it would be written (with declaration) */
	public String getXmlOf(Document doc) {
		return new XmlWriter(getUsedEncoding()).write(doc);
	}

	// ------------------------------------------------------------------ settings of the view

	public int getDuplicateMode() {
		return duplicateMode;
	}

	public void setDuplicateMode(int duplicateMode) {
		this.duplicateMode = duplicateMode;
	}

	public boolean getShowIcons() {
		return showIcons;
	}

	public void setShowIcons(boolean showIcons) {
		this.showIcons = showIcons;
	}

	public boolean getShowLines() {
		return showLines;
	}

	public void setShowLines(boolean showLines) {
		this.showLines = showLines;
	}

	public boolean getShowModifications() {
		return showModifications;
	}

	/** shows change colours and deleted rows; off hides deleted rows */
	public void setShowModifications(boolean showModifications) {
		this.showModifications = showModifications;
		if (rootTreeNode != null) {
			applyShowModifications(rootTreeNode);
			if (view != null)
				view.updateTree();
		}
	}

	private void applyShowModifications(FileTreeNode treeNode) {
		treeNode.showModifications = showModifications;
		treeNode.makeDirty();
		for (int i = treeNode.getChildCount() - 1; i >= 0; i--) {
			FileTreeNode child = (FileTreeNode) treeNode.getChildAt(i);
			if (!showModifications && child.isDeleted())
				treeNode.remove(i);
			else
				applyShowModifications(child);
		}
	}

	public ArrayList<PatternAssignment> getPatternAssignments() {
		return patternAssignments;
	}

	// ------------------------------------------------------------------ history

	public UndoManager getUndoManager() {
		return undoManager;
	}

	/** forgets the history and the change marks */
	public void clearHistory() {
		undoManager.clear();
		if (rootTreeNode != null) {
			boolean show = showModifications;
			showModifications = false;
			applyShowModifications(rootTreeNode);
			showModifications = show;
			clearMarks(rootTreeNode);
			applyShowModifications(rootTreeNode);
		}
		if (view != null)
			view.updateTree();
		om.fireHistoryCleared();
		om.fireTreeDataChanged();
	}

	private static void clearMarks(FileTreeNode treeNode) {
		treeNode.clearMarks();
		for (int i = 0; i < treeNode.getChildCount(); i++)
			clearMarks((FileTreeNode) treeNode.getChildAt(i));
	}

	// ------------------------------------------------------------------ names for completion

	public void checkCompletionsListsFilled() {
		if (nodeNames == null || attributeNames == null)
			updateNodeNameList();
	}

	/** collects the element and attribute names of the document */
	public void updateNodeNameList() {
		TreeSet<String> elements = new TreeSet<String>();
		TreeSet<String> attributes = new TreeSet<String>();
		if (document != null && document.hasRootElement())
			collectNames(document.getRootElement(), elements, attributes);
		nodeNames = new ArrayList<String>(elements);
		attributeNames = new ArrayList<String>(attributes);
	}

	private static void collectNames(Element e, TreeSet<String> elements, TreeSet<String> attributes) {
		elements.add(e.getQualifiedName());
		for (Attribute a : e.getAttributes())
			attributes.add(a.getQualifiedName());
		for (Element child : e.getChildren())
			collectNames(child, elements, attributes);
	}

	public ArrayList<String> getNodeNames() {
		checkCompletionsListsFilled();
		return nodeNames;
	}

	public ArrayList<String> getAttributeNames() {
		checkCompletionsListsFilled();
		return attributeNames;
	}

	/**
	 * The XML of the nodes with their ancestors (with the ancestors' attributes); nodes with common
	 * ancestors share them. envelop: a whole document with declaration. Null if there is nothing.
	 */
	public String getXmlFullPath(ArrayList<FileTreeNode> treeNodes, boolean envelop, ObjectMaster om) {
		IdentityHashMap<Content, Element> copies = new IdentityHashMap<Content, Element>();
		Element top = null;
		for (FileTreeNode treeNode : treeNodes) {
			Content c = treeNode.getNode();
			if (c.getParent() == null)
				continue; // deleted
			Content copy = c.clone();
			Content childCopy = copy;
			Parent parent = c.getParent();
			while (parent instanceof Element) {
				Element pe = (Element) parent;
				Element peCopy = copies.get(pe);
				boolean known = peCopy != null;
				if (!known) {
					peCopy = new Element(pe.getName(), pe.getNamespace());
					for (Namespace ns : pe.getAdditionalNamespaces())
						peCopy.addNamespaceDeclaration(ns);
					for (Attribute a : pe.getAttributes())
						peCopy.setAttribute(a.clone());
					copies.put(pe, peCopy);
				}
				if (childCopy != null)
					peCopy.addContent(childCopy);
				if (known) {
					childCopy = null;
					break;
				}
				childCopy = peCopy;
				parent = pe.getParent();
			}
			if (childCopy != null) {
				if (childCopy instanceof Element)
					top = (Element) childCopy;
				else
					return getXmlOf(childCopy); // a node that is not an element alone
			}
		}
		if (top == null)
			return null;
		if (envelop)
			return getXmlOf(new Document(top));
		return getXmlOf(top);
	}

	// ------------------------------------------------------------------ notification

	/** tells views and listeners that the tree changed */
	public void updateGuiAfterTreeChange() {
		if (view != null)
			view.updateTree();
		om.fireTreeDataChanged();
		if (JFrameStart.inst != null && om.jPanelFile != null)
			JFrameStart.inst.updateMenus();
	}

	/** after every change (done, undone or redone) */
	public void changed() {
		asyncWithTextedit = true;
		nodeNames = null;
		attributeNames = null;
		if (!dirty)
			setToDirty();
		updateGuiAfterTreeChange();
		if (om.getJPanelTextedit() != null)
			om.getJPanelTextedit().updateTextedit(false);	// the text follows the tree
	}

	// ------------------------------------------------------------------ changes (recorded for undo)

	/** renames an element ("prefix:name", resolved in its scope), PI target or entity reference */
	public boolean rename(FileTreeNode treeNode, String name) {
		Content c = treeNode.getNode();
		Pair<String, Namespace> old = getName(c);
		if (old == null)
			return false;
		treeNode.markChanged();
		String oldLabel = XmlUtils.getNodeName(c);
		if (!ChangeContentUtils.setContentNameAndNamespace(c, name))
			return false;
		undoManager.recordRename(treeNode, old, getName(c), oldLabel, XmlUtils.getNodeName(c));
		changed();
		return true;
	}

	/** (name, namespace) of an element, PI or entity reference, else null */
	private static Pair<String, Namespace> getName(Content c) {
		if (c instanceof Element)
			return new Pair<String, Namespace>(((Element) c).getName(), ((Element) c).getNamespace());
		if (c instanceof ProcessingInstruction)
			return new Pair<String, Namespace>(((ProcessingInstruction) c).getTarget(), null);
		if (c instanceof EntityRef)
			return new Pair<String, Namespace>(((EntityRef) c).getName(), null);
		return null;
	}

	/** sets a name taken from getName (used by undo and redo) */
	public static void setName(Content c, Pair<String, Namespace> name) {
		ChangeContentUtils.setName(c, name.first);
		if (c instanceof Element)
			((Element) c).setNamespace(name.second);
	}

	/**
	 * Sets the value: of text, CDATA, comment, PI data; of an element its first shown text (added
	 * at the start if there is none). False if the value is not allowed.
	 */
	public boolean setValue(FileTreeNode treeNode, String value) {
		if (value == null)
			value = "";
		Content c = treeNode.getNode();
		if (c instanceof Element) {
			for (int i = 0; i < treeNode.getChildCount(); i++) {
				FileTreeNode child = (FileTreeNode) treeNode.getChildAt(i);
				Content cc = child.getNode();
				if (cc instanceof Text && !(cc instanceof CDATA) && cc.getParent() == c)
					return setValue(child, value);
			}
			if (value.length() == 0)
				return true;
			return addNode(treeNode, 0, new Text(value)) != null;
		}
		String old = c.getValue();
		if (old.equals(value))
			return true;
		treeNode.markChanged();
		try {
			ChangeContentUtils.setValue(c, value);
		}
		catch (IllegalDataException e) {
			return false;
		}
		undoManager.recordValue(treeNode, old, c.getValue());
		changed();
		return true;
	}

	/** replaces all attributes of an element */
	public boolean setAttributes(FileTreeNode treeNode, List<Attribute> attributes) {
		if (!(treeNode.getNode() instanceof Element))
			return false;
		Element e = (Element) treeNode.getNode();
		List<Attribute> old = cloneAttributes(e.getAttributes());
		treeNode.markChanged();
		try {
			e.setAttributes(cloneAttributes(attributes));
		}
		catch (RuntimeException ex) {
			e.setAttributes(old);
			return false;
		}
		undoManager.recordAttributes(treeNode, old, cloneAttributes(e.getAttributes()));
		changed();
		return true;
	}

	/** adds or changes one attribute of an element ("prefix:name" resolved in its scope) */
	public boolean setAttribute(FileTreeNode treeNode, String name, String value) {
		if (!(treeNode.getNode() instanceof Element))
			return false;
		Element e = (Element) treeNode.getNode();
		Attribute a = createAttribute(e, name, value);
		if (a == null)
			return false;
		List<Attribute> list = cloneAttributes(e.getAttributes());
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getQualifiedName().equals(name)) {
				if (list.get(i).getValue().equals(value))
					return true;
				list.set(i, a);
				found = true;
			}
		}
		if (!found)
			list.add(a);
		return setAttributes(treeNode, list);
	}

	private static Attribute createAttribute(Element e, String name, String value) {
		try {
			if (name.indexOf(':') < 0)
				return new Attribute(name, value);
			Pair<String, Namespace> qname = XmlUtilsCommon.findNameAndNamespace(e, name);
			if (qname.second == null || qname.second == Namespace.NO_NAMESPACE)
				return null;
			return new Attribute(qname.first, value, qname.second);
		}
		catch (RuntimeException ex) {
			return null;
		}
	}

	/** removes one attribute of an element (qualified name) */
	public boolean removeAttribute(FileTreeNode treeNode, String name) {
		if (!(treeNode.getNode() instanceof Element))
			return false;
		List<Attribute> list = cloneAttributes(((Element) treeNode.getNode()).getAttributes());
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getQualifiedName().equals(name)) {
				list.remove(i);
				return setAttributes(treeNode, list);
			}
		}
		return false;
	}

	/**
	 * Sets the namespace of an element and its additional namespace declarations; false if they
	 * clash (with each other or the attributes).
	 */
	public boolean setNamespaces(FileTreeNode treeNode, Namespace namespace, List<Namespace> additional) {
		if (!(treeNode.getNode() instanceof Element))
			return false;
		Element e = (Element) treeNode.getNode();
		ArrayList<Namespace> old = new ArrayList<Namespace>();
		old.add(e.getNamespace());
		old.addAll(e.getAdditionalNamespaces());
		ArrayList<Namespace> now = new ArrayList<Namespace>();
		now.add(namespace);
		now.addAll(additional);
		treeNode.markChanged();
		try {
			setNamespacesRaw(e, namespace, additional);
		}
		catch (RuntimeException ex) {
			setNamespacesRaw(e, old.get(0), old.subList(1, old.size()));
			return false;
		}
		undoManager.recordNamespaces(treeNode, old, now);
		changed();
		return true;
	}

	/** sets namespace and declarations (used by undo and redo) */
	public static void setNamespacesRaw(Element e, Namespace namespace, List<Namespace> additional) {
		for (Namespace ns : new ArrayList<Namespace>(e.getAdditionalNamespaces()))
			e.removeNamespaceDeclaration(ns);
		e.setNamespace(namespace);
		for (Namespace ns : additional)
			e.addNamespaceDeclaration(ns);
	}

	public static List<Attribute> cloneAttributes(List<Attribute> attributes) {
		ArrayList<Attribute> ret = new ArrayList<Attribute>();
		for (Attribute a : attributes)
			ret.add(a.clone());
		return ret;
	}

	/**
	 * Adds detached content (and what it holds) under an element at the tree index (-1: at the
	 * end); returns its new tree node, or null if not allowed.
	 */
	public FileTreeNode addNode(FileTreeNode parent, int index, Content content) {
		if (!(parent.getNode() instanceof Element) || content.getParent() != null)
			return null;
		if (index < 0 || index > parent.getChildCount())
			index = parent.getChildCount();
		int contentIndex = getContentIndex(parent, index);
		try {
			((Element) parent.getNode()).addContent(contentIndex, content);
		}
		catch (IllegalAddException e) {
			return null;
		}
		FileTreeNode treeNode = buildTree(content);
		parent.insert(treeNode, index);
		treeNode.setNew(true);
		undoManager.recordAdd(treeNode, parent, index, contentIndex);
		changed();
		return treeNode;
	}

	/** where content goes that is shown at the tree index of parent */
	private static int getContentIndex(FileTreeNode parent, int treeIndex) {
		Element e = (Element) parent.getNode();
		for (int i = treeIndex; i < parent.getChildCount(); i++) {
			Content c = ((FileTreeNode) parent.getChildAt(i)).getNode();
			if (c.getParent() == e)
				return e.indexOf(c);
		}
		// behind the last shown child (before trailing whitespace)
		for (int i = treeIndex - 1; i >= 0; i--) {
			Content c = ((FileTreeNode) parent.getChildAt(i)).getNode();
			if (c.getParent() == e)
				return e.indexOf(c) + 1;
		}
		return treeIndex == 0 && e.getContentSize() > 0 && isWhitespace(e.getContent(0)) ? 1 : e.getContentSize();
	}

	private static boolean isWhitespace(Content c) {
		return c instanceof Text && !(c instanceof CDATA) && ((Text) c).getTextTrim().length() == 0;
	}

	/** deletes the nodes (not the root, not nodes inside other deleted ones) */
	public void deleteNodes(List<FileTreeNode> list) {
		boolean any = false;
		for (FileTreeNode treeNode : new ArrayList<FileTreeNode>(list)) {
			if (treeNode == rootTreeNode || treeNode.getNodeParent() == null)
				continue;
			FileTreeNode parent = (FileTreeNode) treeNode.getParent();
			Element pe = (Element) treeNode.getNodeParent();
			int treeIndex = parent.getIndex(treeNode);
			int contentIndex = pe.indexOf(treeNode.getNode());
			detach(treeNode);
			undoManager.recordDelete(treeNode, parent, treeIndex, contentIndex);
			any = true;
		}
		if (any)
			changed();
	}

	/** takes the content out; its row stays struck through while modifications are shown */
	public void detach(FileTreeNode treeNode) {
		treeNode.getNode().detach();
		if (showModifications) {
			treeNode.setDeleted(true);
			makeDirtySubtree(treeNode);
		}
		else
			((FileTreeNode) treeNode.getParent()).remove(treeNode);
	}

	/** puts deleted or moved content back at its place (used by undo and redo) */
	public void attach(FileTreeNode treeNode, FileTreeNode parent, int treeIndex, int contentIndex) {
		Element pe = (Element) parent.getNode();
		pe.addContent(Math.min(contentIndex, pe.getContentSize()), treeNode.getNode());
		if (treeNode.getParent() != parent || treeNode.isDeleted()) {
			if (treeNode.getParent() != null)
				((FileTreeNode) treeNode.getParent()).remove(treeNode);
			parent.insert(treeNode, Math.min(treeIndex, parent.getChildCount()));
		}
		treeNode.setDeleted(false);
		treeNode.showModifications = showModifications;
		makeDirtySubtree(treeNode);
	}

	/** the labels of the subtree are built again (e.g. struck through below a deleted node) */
	private static void makeDirtySubtree(FileTreeNode treeNode) {
		treeNode.makeDirty();
		for (int i = 0; i < treeNode.getChildCount(); i++)
			makeDirtySubtree((FileTreeNode) treeNode.getChildAt(i));
	}

	/** takes out added content for good (undo of an add) */
	public void remove(FileTreeNode treeNode) {
		treeNode.getNode().detach();
		if (treeNode.getParent() != null)
			((FileTreeNode) treeNode.getParent()).remove(treeNode);
	}

	/** duplicates the nodes as the duplicate mode says; returns the copies */
	public ArrayList<FileTreeNode> duplicateNodes(List<FileTreeNode> list) {
		ArrayList<FileTreeNode> copies = new ArrayList<FileTreeNode>();
		for (FileTreeNode treeNode : list) {
			if (treeNode == rootTreeNode || treeNode.getNodeParent() == null)
				continue;
			FileTreeNode parent = (FileTreeNode) treeNode.getParent();
			int index = duplicateMode == INSERT_MODE_BEHIND ? parent.getIndex(treeNode) + 1 : -1;
			FileTreeNode copy = addNode(parent, index, treeNode.getNode().clone());
			if (copy != null)
				copies.add(copy);
		}
		return copies;
	}

	/**
	 * Moves or copies src below (0), above (1) or into (2, elements only) dest. Refused (false)
	 * for the root, deleted nodes, a drop on itself and a move into its own descendant.
	 */
	public boolean handleDrop(FileTreeNode src, FileTreeNode dest, int pos, boolean copy) {
		if (src == dest || src == rootTreeNode || src.getNodeParent() == null || dest.getNodeParent() == null && dest != rootTreeNode)
			return false;
		if (!copy && dest.isNodeAncestor(src))
			return false;
		FileTreeNode parent;
		int index;
		if (pos == DROP_INTO) {
			if (!(dest.getNode() instanceof Element))
				return false;
			parent = dest;
			index = dest.getChildCount();
		}
		else {
			parent = (FileTreeNode) dest.getParent();
			if (parent == null)
				return false;
			index = parent.getIndex(dest) + (pos == DROP_BELOW ? 1 : 0);
		}
		if (copy)
			return addNode(parent, index, src.getNode().clone()) != null;

		FileTreeNode oldParent = (FileTreeNode) src.getParent();
		int oldTreeIndex = oldParent.getIndex(src);
		Element oldPe = (Element) src.getNodeParent();
		int oldContentIndex = oldPe.indexOf(src.getNode());
		src.getNode().detach();
		oldParent.remove(src);
		if (oldParent == parent && oldTreeIndex < index)
			index--;
		int contentIndex = getContentIndex(parent, index);
		((Element) parent.getNode()).addContent(contentIndex, src.getNode());
		parent.insert(src, index);
		src.makeDirty();
		undoManager.recordMove(src, oldParent, oldTreeIndex, oldContentIndex, parent, index, contentIndex);
		changed();
		return true;
	}

	/** moves a node to a place (used by undo and redo) */
	public void move(FileTreeNode treeNode, FileTreeNode parent, int treeIndex, int contentIndex) {
		treeNode.getNode().detach();
		((FileTreeNode) treeNode.getParent()).remove(treeNode);
		attach(treeNode, parent, treeIndex, contentIndex);
	}
}
