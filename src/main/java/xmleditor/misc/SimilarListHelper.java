package xmleditor.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Text;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.tree.FileTreeNode;

/**
 * "Add similar": a node like the selected one or one of its ancestors is added right behind it,
 * empty (names and structure only) or filled (with values).
 */
public class SimilarListHelper {

	private ObjectMaster om = null;

	public SimilarListHelper(ObjectMaster om) {
		this.om = om;
	}

	/**
	 * The nodes a similar one can be added for: the node itself and its ancestors, without the
	 * root element (it can have no sibling). Deleted nodes have none.
	 */
	public ArrayList<FileTreeNode> getItems(FileTreeNode treeNode) {
		ArrayList<FileTreeNode> items = new ArrayList<FileTreeNode>();
		FileTreeNode current = treeNode;
		while (current != null && current.getNodeParent() instanceof Element) {
			items.add(current);
			current = (FileTreeNode) current.getParent();
		}
		return items;
	}

	/** the menu text of an item */
	public static String getItemText(FileTreeNode treeNode) {
		return XmlUtils.getNodeName(treeNode.getNode());
	}

	/**
	 * Fills the menu with one item a node that a similar one can be added for.
	 */
	public void updateItems(JMenu menu, FileTreeNode treeNode, final boolean empty) {
		menu.removeAll();
		for (final FileTreeNode item : getItems(treeNode)) {
			JMenuItem menuItem = new JMenuItem(getItemText(item));
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addSimilar(item, empty);
				}
			});
			menu.add(menuItem);
		}
	}

	/**
	 * Adds a copy of the node right behind it, with its values cleared if empty, and selects it.
	 * @return the new tree node, or null
	 */
	public FileTreeNode addSimilar(FileTreeNode treeNode, boolean empty) {
		FileTreeNode parent = (FileTreeNode) treeNode.getParent();
		if (treeNode.getNodeParent() == null) {
			return null;
		}
		Content copy = treeNode.getNode().clone();
		if (empty) {
			clearValues(copy);
		}
		int index = parent.getIndex(treeNode) + 1;
		FileTreeNode added = om.getFileTreeManager().addNode(parent, index, copy);
		if (added != null) {
			om.getJPanelTree().selectTreeNode(added);
		}
		return added;
	}

	/** empties the texts and attribute values of the copy, keeps its structure */
	private static void clearValues(Content content) {
		if (content instanceof Element) {
			Element elem = (Element) content;
			for (Attribute attr : elem.getAttributes()) {
				attr.setValue("");
			}
			Iterator<Content> it = elem.getContent().iterator();
			while (it.hasNext()) {
				Content child = it.next();
				if (child instanceof Element) {
					clearValues(child);
				} else if (child instanceof Text && ((Text) child).getTextTrim().length() > 0) {
					it.remove();
				}
			}
		} else if (content instanceof Text) {
			((Text) content).setText("");
		}
	}
}
