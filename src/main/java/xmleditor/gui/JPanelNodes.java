package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;

import xmleditor.ObjectMaster;
import xmleditor.gui.popups.JPanelElementInfo;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeNode;

/**
 * Rows of names and values: in the main window the attributes or the child elements of the
 * selected element (changes go into the document), in the quick add dialog new nodes to add.
 */
public class JPanelNodes extends JPanel implements ITreeListener {

	private Window window = null;
	private ObjectMaster om = null;
	/** 0 child elements, 1 attributes */
	private int type = Config.TYPE_ELEMENT;
	/** true: rows show the selected element's nodes and edit them; false: rows for new nodes */
	private boolean showSelected = false;
	/** true in the quick add dialog: the rows are new nodes */
	private boolean newNodes = false;
	private ArrayList<JPanelNode> nodePanels = new ArrayList<JPanelNode>();
	/** the element whose nodes are shown */
	private FileTreeNode treeNodeShown = null;
	private boolean updating = false;

	/**
	 * The attributes (type 1) or elements (type 0) part of the main window.
	 */
	public JPanelNodes(ObjectMaster om, int type) {
		this(om.jFrameStart, om, type, true, false);
	}

	public JPanelNodes(Window window, ObjectMaster om, int type, boolean showSelected, boolean newNodes) {
		this.window = window;
		this.om = om;
		this.type = type;
		this.showSelected = showSelected;
		this.newNodes = newNodes;
		initComponents();
		initLang();
		if (showSelected) {
			if (type == Config.TYPE_ATTRIBUTE) {
				om.jPanelAttributes = this;
			} else {
				om.jPanelElements = this;
			}
			om.addTreeListener(this);
		}
		refresh();
	}

	private void initLang() {
		// in the quick add dialog the header tells the two lists apart
		if (newNodes) {
			jLabelName.setText(L.get(type == Config.TYPE_ATTRIBUTE ? "PART_ATTRIBUTES" : "PART_ELEMENTS"));
		} else {
			jLabelName.setText(L.get("NAME"));
		}
		jLabelValue.setText(L.get("VALUE"));
	}

	public ArrayList<JPanelNode> getNodePanels() {
		ArrayList<JPanelNode> result = new ArrayList<JPanelNode>();
		for (JPanelNode panel : nodePanels) {
			if (!panel.isEmpty()) {
				result.add(panel);
			}
		}
		return result;
	}

	/** true if any row holds an invalid name */
	public boolean hasErrors() {
		for (JPanelNode panel : nodePanels) {
			if (panel.hasError()) {
				return true;
			}
		}
		return false;
	}

	public void requestFocusFirst() {
		if (nodePanels.size() == 0) {
			return;
		}
		final JPanelNode first = nodePanels.get(0);
		if (window != null && !window.isShowing()) {
			// a dialog not yet shown: once it opens
			window.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					window.removeWindowListener(this);
					first.nameRequestFocus();
				}
			});
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				first.nameRequestFocus();
			}
		});
	}

	public void firstFieldRequestFocus() {
		if (nodePanels.size() > 0) {
			nodePanels.get(0).nameRequestFocus();
		}
	}

	/**
	 * Takes the names typed into the rows into the document (after a pick from the completion
	 * list).
	 */
	public void updateNodeNames() {
		for (JPanelNode panel : new ArrayList<JPanelNode>(nodePanels)) {
			rowNameEdited(panel, false);
		}
	}

	private void commitRows() {
		for (JPanelNode panel : new ArrayList<JPanelNode>(nodePanels)) {
			rowNameEdited(panel, false);
			rowValueEdited(panel, false);
		}
	}

	// --- rows -------------------------------------------------------------

	private void addRow(String name, String value, Object node) {
		JPanelNode panel = new JPanelNode(this, window, om, type, name, value, newNodes);
		panel.node = node;
		nodePanels.add(panel);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = nodePanels.size() - 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanelRows.add(panel, gridBagConstraints);
	}

	private void removeAllRows() {
		for (final JPanelNode panel : nodePanels) {
			// later, as the row's field may still be told that it lost the focus
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					panel.destroy();
				}
			});
		}
		nodePanels.clear();
		jPanelRows.removeAll();
	}

	/** adds the filler that keeps the rows at the top */
	private void finishRows() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1000;
		gridBagConstraints.weighty = 1.0;
		jPanelRows.add(new JLabel(), gridBagConstraints);
		jPanelRows.revalidate();
		jPanelRows.repaint();
	}

	/** keeps one empty row at the end for a new node */
	void rowTyped(JPanelNode panel) {
		if (panel == nodePanels.get(nodePanels.size() - 1) && !panel.isEmpty()) {
			if (showSelected && treeNodeShown == null) {
				return;
			}
			Component last = jPanelRows.getComponent(jPanelRows.getComponentCount() - 1);
			jPanelRows.remove(last);
			addRow(null, null, null);
			finishRows();
		}
	}

	/**
	 * Shows the selected element's attributes or child elements, or one empty row for new
	 * nodes.
	 */
	public void refresh() {
		updating = true;
		try {
			FileTreeNode shown = showSelected ? getSelectedElement() : null;
			// name, value, node of each row
			ArrayList<Object[]> rows = new ArrayList<Object[]>();
			if (shown != null) {
				Element elem = (Element) shown.getNode();
				if (type == Config.TYPE_ATTRIBUTE) {
					for (Attribute attr : elem.getAttributes()) {
						rows.add(new Object[] { attr.getQualifiedName(), attr.getValue(), attr });
					}
				} else {
					for (int i = 0; i < shown.getChildCount(); i++) {
						FileTreeNode child = (FileTreeNode) shown.getChildAt(i);
						if (child.getNode() instanceof Element && child.getNodeParent() == elem) {
							rows.add(new Object[] { ((Element) child.getNode()).getQualifiedName(), JPanelEdit.getValue(child), child.getNode() });
						}
					}
				}
			}
			// the same nodes: the rows are kept (with what is typed in them)
			if (shown != null && shown == treeNodeShown && isSameRows(rows)) {
				for (int i = 0; i < rows.size(); i++) {
					nodePanels.get(i).node = rows.get(i)[2];
					nodePanels.get(i).update((String) rows.get(i)[0], (String) rows.get(i)[1]);
				}
				return;
			}
			removeAllRows();
			treeNodeShown = shown;
			for (Object[] row : rows) {
				addRow((String) row[0], (String) row[1], row[2]);
			}
			if (!showSelected || shown != null) {
				addRow(null, null, null);
			}
			finishRows();
		} finally {
			updating = false;
		}
	}

	/** true if the rows stand for these nodes, followed by new rows only */
	private boolean isSameRows(ArrayList<Object[]> rows) {
		if (nodePanels.size() <= rows.size()) {
			return false;
		}
		for (int i = 0; i < nodePanels.size(); i++) {
			JPanelNode panel = nodePanels.get(i);
			if (i >= rows.size()) {
				if (panel.getOriginalName() != null) {
					return false;
				}
			} else if (type == Config.TYPE_ATTRIBUTE ? !rows.get(i)[0].equals(panel.getOriginalName()) : rows.get(i)[2] != panel.node) {
				return false;
			}
		}
		return true;
	}

	/** the one selected element, or null */
	private FileTreeNode getSelectedElement() {
		ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
		if (selected.size() != 1) {
			return null;
		}
		FileTreeNode treeNode = selected.get(0);
		if (!(treeNode.getNode() instanceof Element) || treeNode.getNodeParent() == null) {
			return null;
		}
		return treeNode;
	}

	// --- changes (main window only) ---------------------------------------

	/** the tree node of an element row's child element */
	private FileTreeNode findChildTreeNode(JPanelNode panel) {
		if (treeNodeShown == null || panel.node == null) {
			return null;
		}
		for (int i = 0; i < treeNodeShown.getChildCount(); i++) {
			FileTreeNode child = (FileTreeNode) treeNodeShown.getChildAt(i);
			if (child.getNode() == panel.node) {
				return child;
			}
		}
		return null;
	}

	private boolean canChange(JPanelNode panel) {
		return showSelected && !updating && treeNodeShown != null && treeNodeShown.getNodeParent() != null
				&& nodePanels.contains(panel);
	}

	/** the name of a row was edited (enter or focus lost) */
	void rowNameEdited(JPanelNode panel, boolean enter) {
		if (!canChange(panel) || !panel.isNameChanged() || panel.hasError()) {
			return;
		}
		String name = panel.getNodeName();
		if (name.length() == 0) {
			return;
		}
		if (type == Config.TYPE_ATTRIBUTE && findAttribute((Element) treeNodeShown.getNode(), name) != null) {
			if (enter) {
				showInvalid(L.get("ATTRIBUTE_EXISTS", name));
			}
			return;
		}
		updating = true;
		boolean done = false;
		try {
			if (type == Config.TYPE_ATTRIBUTE) {
				if (panel.getOriginalName() == null) {
					done = om.getFileTreeManager().setAttribute(treeNodeShown, name, panel.getNodeValue());
				} else {
					done = renameAttribute(panel.getOriginalName(), name);
				}
				if (done) {
					Element elem = (Element) treeNodeShown.getNode();
					panel.node = findAttribute(elem, name);
				}
			} else {
				if (panel.getOriginalName() == null) {
					Element child = createElement(name, panel.getNodeValue());
					FileTreeNode added = child == null ? null : om.getFileTreeManager().addNode(treeNodeShown, -1, child);
					done = added != null;
					if (done) {
						panel.node = added.getNode();
					}
				} else {
					FileTreeNode child = findChildTreeNode(panel);
					done = child != null && om.getFileTreeManager().rename(child, name);
				}
			}
		} finally {
			updating = false;
		}
		if (done) {
			panel.setOriginal(name, panel.getNodeValue());
		}
		panel.updateBackgrounds();
	}

	void rowValueEdited(JPanelNode panel, boolean enter) {
		if (!canChange(panel)) {
			return;
		}
		// a new row is added with its name
		if (panel.getOriginalName() == null || panel.isNameChanged()) {
			rowNameEdited(panel, enter);
			return;
		}
		if (!panel.isValueChanged()) {
			return;
		}
		String value = panel.getNodeValue();
		updating = true;
		boolean done = false;
		try {
			if (type == Config.TYPE_ATTRIBUTE) {
				done = om.getFileTreeManager().setAttribute(treeNodeShown, panel.getOriginalName(), value);
			} else {
				FileTreeNode child = findChildTreeNode(panel);
				done = child != null && om.getFileTreeManager().setValue(child, value);
			}
		} finally {
			updating = false;
		}
		if (done) {
			panel.setOriginal(panel.getOriginalName(), value);
		}
		panel.updateBackgrounds();
	}

	void deleteRow(JPanelNode panel) {
		if (!canChange(panel) || panel.getOriginalName() == null) {
			return;
		}
		if (type == Config.TYPE_ATTRIBUTE) {
			om.getFileTreeManager().removeAttribute(treeNodeShown, panel.getOriginalName());
		} else {
			FileTreeNode child = findChildTreeNode(panel);
			if (child != null) {
				ArrayList<FileTreeNode> list = new ArrayList<FileTreeNode>();
				list.add(child);
				om.getFileTreeManager().deleteNodes(list);
			}
		}
		refresh();
	}

	private static Attribute findAttribute(Element elem, String qualifiedName) {
		for (Attribute attr : elem.getAttributes()) {
			if (attr.getQualifiedName().equals(qualifiedName)) {
				return attr;
			}
		}
		return null;
	}

	/** renames one attribute, keeping the order of all, as one change */
	private boolean renameAttribute(String oldName, String newName) {
		Element elem = (Element) treeNodeShown.getNode();
		Pair<String, Namespace> qname = XmlUtilsCommon.findNameAndNamespace(elem, newName);
		// without a prefix an attribute is in no namespace
		Namespace ns = newName.indexOf(':') < 0 ? Namespace.NO_NAMESPACE : qname.getSecond();
		if (ns == null) {
			showInvalid(L.get("PREFIX_NOT_DECLARED", newName.substring(0, newName.indexOf(':'))));
			return false;
		}
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		for (Attribute attr : elem.getAttributes()) {
			if (attr.getQualifiedName().equals(oldName)) {
				attributes.add(new Attribute(qname.getFirst(), attr.getValue(), ns));
			} else {
				attributes.add(attr.clone());
			}
		}
		return om.getFileTreeManager().setAttributes(treeNodeShown, attributes);
	}

	/** a new child element in the namespace of its prefix (or the default namespace) */
	private Element createElement(String name, String value) {
		Pair<String, Namespace> qname = XmlUtilsCommon.findNameAndNamespace(treeNodeShown.getNode(), name);
		if (qname.getSecond() == null) {
			showInvalid(L.get("PREFIX_NOT_DECLARED", name.substring(0, name.indexOf(':'))));
			return null;
		}
		Element child = new Element(qname.getFirst(), qname.getSecond());
		if (value != null && value.length() > 0) {
			child.setText(value);
		}
		return child;
	}

	private void showInvalid(String text) {
		JOptionPane.showMessageDialog(this, text, L.get("INPUT_INVALID"), JOptionPane.WARNING_MESSAGE);
	}

	String editTextMultiline(String text) {
		JDialogEditText dialog = new JDialogEditText(om);
		dialog.setText(text);
		dialog.setVisible(true);
		return dialog.getTextEntered();
	}

	/** shows the subtree of a child element in a popup */
	void showElementInfo(JPanelNode panel, Component invoker) {
		FileTreeNode child = findChildTreeNode(panel);
		if (child == null) {
			return;
		}
		JPanelElementInfo info = new JPanelElementInfo(om);
		info.setRootNode(child);
		JPopupMenu popup = new JPopupMenu();
		popup.add(info);
		popup.show(invoker, 0, invoker.getHeight());
	}

	// --- ITreeListener ----------------------------------------------------

	public void treeNodeSelectedChanged() {
		// edits not yet taken (the field may lose its focus only after the selection changed)
		commitRows();
		refresh();
	}

	public void treeDataChanged() {
		if (!updating) {
			refresh();
		}
	}

	private void initComponents() {
		jPanelHeader = new JPanel();
		jLabelName = new JLabel();
		jLabelValue = new JLabel();
		jScrollPaneRows = new JScrollPane();
		jPanelRows = new JPanelRows();

		setLayout(new BorderLayout());

		jPanelHeader.setLayout(new java.awt.GridLayout(1, 2));
		jLabelName.setText("NAME");
		jPanelHeader.add(jLabelName);
		jLabelValue.setText("VALUE");
		jPanelHeader.add(jLabelValue);
		add(jPanelHeader, BorderLayout.NORTH);

		jPanelRows.setLayout(new java.awt.GridBagLayout());
		jScrollPaneRows.setViewportView(jPanelRows);
		jScrollPaneRows.getVerticalScrollBar().setUnitIncrement(16);
		add(jScrollPaneRows, BorderLayout.CENTER);
	}

	/** the rows take the width of the view */
	private static class JPanelRows extends JPanel implements Scrollable {
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 16;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return visibleRect.height;
		}

		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			return false;
		}
	}

	private JPanel jPanelHeader;
	private JLabel jLabelName;
	private JLabel jLabelValue;
	private JScrollPane jScrollPaneRows;
	private JPanel jPanelRows;
}
