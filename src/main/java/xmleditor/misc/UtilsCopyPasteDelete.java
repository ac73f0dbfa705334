package xmleditor.misc;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Text;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.Pair;
import com.obtavio.xml.raw.FileUtils;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.JFrameStart;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

/**
 * Copy of tree nodes as XML to the clipboard, paste of XML from it, and delete, as the tree's
 * buttons and menus call them.
 */
public class UtilsCopyPasteDelete {

	/**
	 * Puts the XML of the nodes on the clipboard: one node as it is, several in a helper root
	 * element. envelop: as a whole document with XML declaration.
	 */
	public static void doCopyNodesXml(JFrameStart frame, ObjectMaster om, ArrayList<FileTreeNode> treeNodes, boolean envelop) {
		String text = getNodesXml(om.getFileTreeManager(), treeNodes, envelop);
		if (text != null)
			ClipboardUtils.setClipboard(text);
	}

	/** the XML doCopyNodesXml puts on the clipboard, or null without (undeleted) nodes */
	private static String getNodesXml(FileTreeManager ftm, List<FileTreeNode> treeNodes, boolean envelop) {
		ArrayList<Content> contents = new ArrayList<Content>();
		for (FileTreeNode treeNode : treeNodes) {
			Content c = treeNode.getNode();
			if (c.getParent() != null)
				contents.add(c.clone());
		}
		if (contents.isEmpty())
			return null;
		Content top;
		if (contents.size() == 1 && contents.get(0) instanceof Element)
			top = contents.get(0);
		else {
			Element helper = new Element(FileUtils.HELPER_ELEMENT);
			helper.addContent(contents);
			top = helper;
		}
		if (envelop)
			return ftm.getXmlOf(new Document((Element) top));
		return ftm.getXmlOf(top);
	}

	/** copies the nodes, then deletes them */
	public static void doCut(JFrameStart frame, ObjectMaster om, ArrayList<FileTreeNode> treeNodes) {
		doCopyNodesXml(frame, om, treeNodes, false);
		doDelete(frame, om, treeNodes);
	}

	/**
	 * Pastes the XML on the clipboard into the last selected element (at its end), or behind the
	 * last selected node that is no element. A helper root gives its children. Returns the new tree
	 * nodes; shows a message when the clipboard holds no XML.
	 */
	public static ArrayList<FileTreeNode> doPaste(JFrameStart frame, ObjectMaster om, ArrayList<FileTreeNode> treeNodes) {
		ArrayList<FileTreeNode> added = new ArrayList<FileTreeNode>();
		String text = Utils.getClipboard();
		List<Content> contents = parseNodes(text);
		if (contents == null) {
			JOptionPane.showMessageDialog(frame, L.get("PASTE_NO_XML"), L.get("PASTE_TITLE"), JOptionPane.WARNING_MESSAGE);
			return added;
		}
		FileTreeNode target = treeNodes.get(treeNodes.size() - 1);
		FileTreeNode parent;
		int index;
		if (XmlUtils.isElement(target)) {
			parent = target;
			index = -1;
		}
		else {
			parent = (FileTreeNode) target.getParent();
			index = parent.getIndex(target) + 1;
		}
		FileTreeManager ftm = om.getFileTreeManager();
		for (Content c : contents) {
			FileTreeNode treeNode = ftm.addNode(parent, index, c);
			if (treeNode != null) {
				added.add(treeNode);
				if (index >= 0)
					index++;
			}
		}
		return added;
	}

	/**
	 * The nodes of XML text: the root, or the children of a helper root; also several nodes
	 * without a common root. Null if the text is no XML.
	 */
	private static List<Content> parseNodes(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		Pair<String, Document> result = XmlUtils.tryToParseText(text, null);
		Element root;
		if (result.second != null)
			root = result.second.getRootElement();
		else {
			String body = text.trim();
			if (body.startsWith("<?xml"))
				body = body.substring(body.indexOf("?>") + 2);
			result = XmlUtils.tryToParseText("<" + FileUtils.HELPER_ELEMENT + ">" + body + "</" + FileUtils.HELPER_ELEMENT + ">", null);
			if (result.second == null)
				return null;
			root = result.second.getRootElement();
		}
		ArrayList<Content> ret = new ArrayList<Content>();
		if (root.getName().equals(FileUtils.HELPER_ELEMENT)) {
			for (Content c : new ArrayList<Content>(root.getContent())) {
				if (c instanceof Text && ((Text) c).getTextTrim().isEmpty())
					continue;
				ret.add(c.detach());
			}
		}
		else
			ret.add(root.detach());
		return ret.isEmpty() ? null : ret;
	}

	/** deletes the nodes (not the root) */
	public static void doDelete(JFrameStart frame, ObjectMaster om, ArrayList<FileTreeNode> treeNodes) {
		om.getFileTreeManager().deleteNodes(treeNodes);
	}
}
