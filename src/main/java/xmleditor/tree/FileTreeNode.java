package xmleditor.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Parent;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import com.obtavio.misc.Pair;

import xmleditor.misc.Config;

/**
 * A row of the tree: wraps one JDOM Content. A deleted node keeps its row (struck through) while
 * changes are shown; its content is then detached, so getNodeParent() is null.
 */
public class FileTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/** orders the (name, value) pairs of attributes in labels, see updatePairComparator */
	private static Comparator<Pair<String, String>> pairComparator = null;

	private final Content node;

	private boolean selected = false;

	/** change marks, shown while modifications are shown */
	private boolean isNew = false;

	private boolean isDeleted = false;

	/** label before the first change (name, value or attributes), null if unchanged */
	private String oldLabel = null;

	private TextPart textPart = null;

	private boolean textPartSuppressed = false;

	public FileTreeNode(Content node) {
		super(node);
		this.node = node;
	}

	public Content getNode() {
		return node;
	}

	/** the XML parent; null once the node is deleted (or for a detached node) */
	public Parent getNodeParent() {
		return node.getParent();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
		makeDirty();
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
		makeDirty();
	}

	/** remembers the label before the first change */
	public void markChanged() {
		if (oldLabel == null && !isNew)
			oldLabel = getLabelText();
		makeDirty();
	}

	/** forgets the change marks of this node */
	public void clearMarks() {
		isNew = false;
		isDeleted = false;
		oldLabel = null;
		makeDirty();
	}

	/** drops the cached label, so it is built again */
	public void makeDirty() {
		textPart = null;
	}

	/** rebuilds the attribute order of labels from ATTR_SORT_CRITERIA and ATTR_SORT_ASC */
	public static void updatePairComparator() {
		String criteria = Config.properties.getProperty("ATTR_SORT_CRITERIA", "");
		final boolean asc = Config.getBooleanProperty("ATTR_SORT_ASC", true);
		final int index;
		if (criteria.equalsIgnoreCase("name"))
			index = 0;
		else if (criteria.equalsIgnoreCase("value"))
			index = 1;
		else
			index = -1;
		if (index == -1) {
			pairComparator = null;
			return;
		}
		pairComparator = new Comparator<Pair<String, String>>() {
			@Override
			public int compare(Pair<String, String> a, Pair<String, String> b) {
				String sa = index == 0 ? a.first : a.second;
				String sb = index == 0 ? b.first : b.second;
				int r = sa.compareToIgnoreCase(sb);
				if (r == 0)
					r = sa.compareTo(sb);
				return asc ? r : -r;
			}
		};
	}

	/** attributes of an element as (name, value) pairs in label order */
	public static List<Pair<String, String>> getAttributePairs(Element elem) {
		List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
		for (Attribute a : elem.getAttributes())
			pairs.add(new Pair<String, String>(a.getQualifiedName(), a.getValue()));
		if (pairComparator != null)
			Collections.sort(pairs, pairComparator);
		return pairs;
	}

	/** the plain label text of the node, as the tree shows it */
	public String getLabelText() {
		StringBuilder sb = new StringBuilder();
		if (node instanceof Element) {
			Element elem = (Element) node;
			sb.append(elem.getQualifiedName());
			for (Pair<String, String> p : getAttributePairs(elem))
				sb.append(' ').append(p.first).append("=\"").append(p.second).append('"');
		}
		else if (node instanceof ProcessingInstruction) {
			ProcessingInstruction pi = (ProcessingInstruction) node;
			sb.append(pi.getTarget()).append(' ').append(pi.getData());
		}
		else if (node instanceof EntityRef) {
			sb.append('&').append(((EntityRef) node).getName()).append(';');
		}
		else if (node instanceof Text) {
			sb.append(((Text) node).getText());
		}
		else if (node instanceof Comment) {
			sb.append(((Comment) node).getText());
		}
		return sb.toString();
	}

	/**
	 * The row's label model. With suppressShowModifications (or when no manager shows changes) no
	 * change colours are used.
	 */
	public TextPart getRootTextPart(boolean suppressShowModifications) {
		if (textPart != null && textPartSuppressed == suppressShowModifications)
			return textPart;
		textPartSuppressed = suppressShowModifications;
		textPart = buildTextPart(!suppressShowModifications && showModifications);
		return textPart;
	}

	/** set by the FileTreeManager for all nodes of its tree */
	boolean showModifications = false;

	private static Color syntax(int i) {
		Color c = Config.colorsSyntax[i];
		return c == null ? Color.BLACK : c;
	}

	private TextPart buildTextPart(boolean marks) {
		TextPart root = new TextPart();
		boolean deleted = false;
		for (FileTreeNode n = this; n != null && !deleted; n = (FileTreeNode) n.getParent())
			deleted = n.isDeleted;
		if (marks && deleted) {
			root.strikethrough = true;
			root.bgColor = Config.colorsChanges[2];
		}
		else if (marks && isNew)
			root.bgColor = Config.colorsChanges[0];
		else if (marks && oldLabel != null && !oldLabel.equals(getLabelText())) {
			root.bgColor = Config.colorsChanges[4];
			root.add(toOneLine(oldLabel), syntax(1), true);
			root.add(" ", syntax(1), false);
		}

		if (node instanceof Element) {
			Element elem = (Element) node;
			root.add(elem.getQualifiedName(), syntax(0), false);
			for (Pair<String, String> p : getAttributePairs(elem)) {
				root.add(" " + p.first, syntax(2), false);
				root.add("=\"" + toOneLine(p.second) + "\"", syntax(3), false);
			}
		}
		else if (node instanceof CDATA) {
			addLines(root, "<![CDATA[" + ((Text) node).getText() + "]]>", syntax(5));
		}
		else if (node instanceof Text) {
			addLines(root, ((Text) node).getText().trim(), syntax(1));
		}
		else if (node instanceof Comment) {
			addLines(root, "<!--" + ((Comment) node).getText() + "-->", syntax(4));
		}
		else if (node instanceof ProcessingInstruction) {
			ProcessingInstruction pi = (ProcessingInstruction) node;
			root.add("<?" + pi.getTarget() + " " + toOneLine(pi.getData()) + "?>", syntax(5), false);
		}
		else if (node instanceof EntityRef) {
			root.add("&" + ((EntityRef) node).getName() + ";", syntax(5), false);
		}
		return root;
	}

	/** adds multi-line text as runs separated by line breaks */
	private static void addLines(TextPart root, String text, Color color) {
		String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				root.addNewline();
			root.add(lines[i].replace("\t", "    "), color, false);
		}
	}

	private static String toOneLine(String s) {
		return s.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
	}

	@Override
	public String toString() {
		return getLabelText();
	}
}
