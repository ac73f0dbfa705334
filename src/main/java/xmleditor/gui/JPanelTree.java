package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;

import com.obtavio.misc.GuiUtils;
import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.Shoutcast;
import xmleditor.XmlUtils;
import xmleditor.interfaces.IDocumentChangedListener;
import xml.LogHandler;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.InputChecks;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.tree.CompletionListHandler;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.MyTreeCellRenderer;

/**
 * The tree of one document: rendering, selection, expanding and the edit entry points of the
 * menus.
 */
public class JPanelTree extends JPanel implements IDocumentChangedListener {

	ObjectMaster om = null;

	private JTree jTree;
	private JScrollPane jScrollPane;
	private DefaultTreeModel treeModel;
	private MyTreeCellRenderer renderer;
	private TreeDragDropListener treeDragDropListener;
	private Font treeFont;

	/** the selected nodes in selection order */
	private ArrayList<FileTreeNode> selectedTreeNodes = new ArrayList<FileTreeNode>();
	private Set<FileTreeNode> selectedTreeNodesSet = new HashSet<FileTreeNode>();

	/** set while updateTree rebuilds the rows and puts the selection back */
	private boolean restoringSelection = false;

	/** expanded paths kept over a document swap (saveViewStatesAll / restoreViewState) */
	private ArrayList<String> savedExpanded = null;

	public JPanelTree(ObjectMaster om) {
		this.om = om;
		om.jPanelTree = this;
		initComponents();

		treeModel = new DefaultTreeModel(null) {
			@Override
			public void valueForPathChanged(TreePath path, Object newValue) {
				treeNodeEdited((FileTreeNode) path.getLastPathComponent(), (String) newValue);
			}
		};
		jTree.setModel(treeModel);
		jTree.setRootVisible(true);
		jTree.setShowsRootHandles(true);
		jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// Ctrl+Left/Right reach the View menu (collapse/expand next level), not the tree's scrolling
		jTree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ctrl LEFT"), "none");
		jTree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ctrl RIGHT"), "none");

		updateFont();
		renderer = new MyTreeCellRenderer(om, treeFont, true);
		jTree.setCellRenderer(renderer);
		updateRowHeight();

		jTree.setEditable(true);
		jTree.setInvokesStopCellEditing(true);
		jTree.setCellEditor(new TreeNodeEditor(jTree));

		jTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				selectionChanged();
			}
		});

		// no Swing transfer handler: Ctrl+X/C/V reach the Edit menu (copy as XML), drags the listener
		jTree.setTransferHandler(null);
		treeDragDropListener = new TreeDragDropListener();
		treeDragDropListener.initDragDrop(om, jTree, ObjectMasterFrame.jFrameStart);
	}

	/** in-tree editing: the name of elements and PIs, the value of text nodes and comments */
	private class TreeNodeEditor extends DefaultTreeCellEditor {
		CompletionListHandler completion = null;

		TreeNodeEditor(JTree tree) {
			super(tree, null);
		}

		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
				boolean leaf, int row) {
			Component c = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
			if (value instanceof FileTreeNode)
				editingComponent.setFont(treeFont);
			// name completion only while an element name is edited
			if (completion != null) {
				completion.destroyCompletionList();
				completion = null;
			}
			if (value instanceof FileTreeNode && XmlUtils.isElement((FileTreeNode) value) && editingComponent instanceof DefaultTextField) {
				completion = new CompletionListHandler(ObjectMasterFrame.jFrameStart, om, (DefaultTextField) editingComponent, true);
			}
			if (value instanceof FileTreeNode)
				((DefaultTextField) editingComponent).setText(getEditText((FileTreeNode) value));
			return c;
		}

		@Override
		public Object getCellEditorValue() {
			return ((DefaultTextField) editingComponent).getText();
		}
	}

	/** the text shown in the tree's editor for a node: the name, or the value of nameless nodes */
	private String getEditText(FileTreeNode node) {
		Content content = node.getNode();
		if (content instanceof Element || content instanceof ProcessingInstruction || content instanceof EntityRef)
			return XmlUtils.getNodeName(content);
		return content.getValue();
	}

	/** applies an in-tree edit through the document model */
	private void treeNodeEdited(FileTreeNode node, String text) {
		// unchanged; the one-line editor shows line breaks as spaces
		if (text == null || text.equals(getEditText(node)) || text.equals(getEditText(node).replace('\n', ' ')))
			return;
		Content content = node.getNode();
		if (content instanceof Element || content instanceof ProcessingInstruction || content instanceof EntityRef) {
			String error = InputChecks.verifyNodeName(text);
			if (error != null) {
				JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart, error, L.get("INPUT_INVALID"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// the model refuses a prefix that is not declared
			if (!om.getFileTreeManager().rename(node, text) && text.indexOf(':') > 0)
				JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart, L.get("PREFIX_NOT_DECLARED", text.substring(0, text.indexOf(':'))), L.get("INPUT_INVALID"), JOptionPane.WARNING_MESSAGE);
		}
		else
			om.getFileTreeManager().setValue(node, text);
	}

	private void selectionChanged() {
		selectedTreeNodes.clear();
		TreePath[] paths = jTree.getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				Object last = path.getLastPathComponent();
				if (last instanceof FileTreeNode)
					selectedTreeNodes.add((FileTreeNode) last);
			}
		}
		selectedTreeNodesSet = new LinkedHashSet<FileTreeNode>(selectedTreeNodes);
		if (restoringSelection)
			return;
		jTree.repaint();
		Shoutcast.reportTreeNodeSelectedChanged(om);
		if (ObjectMasterFrame.jFrameStart != null)
			ObjectMasterFrame.jFrameStart.updateMenus();	// Add element follows the selection
		if (selectedTreeNodes.size() == 1)
			triggerTips(selectedTreeNodes.get(0));
	}

	/** the tips of the tree in the tips bar (once the main window is complete) */
	private void triggerTips(FileTreeNode node) {
		JFrameStart frame = ObjectMasterFrame.jFrameStart;
		if (frame == null || frame.getJPanelFiletabs() == null || Config.getHelpItems().isEmpty())
			return;
		if (XmlUtils.isElement(node))
			JFrameStart.triggerHelp("short_add_node_attr");
		JFrameStart.triggerHelp("short_edit_in_tree");
	}

	public JTree getJTree() {
		return jTree;
	}

	/** a copy of the selected nodes */
	public ArrayList<FileTreeNode> getSelectedTreeNodes() {
		return new ArrayList<FileTreeNode>(selectedTreeNodes);
	}

	public Set<FileTreeNode> getSelectedTreeNodesSet() {
		return selectedTreeNodesSet;
	}

	public Font getTreeFont() {
		return treeFont;
	}

	// selection

	public void selectTreeNode(FileTreeNode node) {
		ArrayList<FileTreeNode> list = new ArrayList<FileTreeNode>();
		if (node != null)
			list.add(node);
		selectTreeNodes(list);
	}

	public void selectTreeNodes(ArrayList<FileTreeNode> nodes) {
		ArrayList<TreePath> paths = new ArrayList<TreePath>();
		for (FileTreeNode node : nodes) {
			if (node.getParent() == null && node != treeModel.getRoot())
				continue;
			paths.add(new TreePath(node.getPath()));
		}
		jTree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		if (!paths.isEmpty())
			jTree.scrollPathToVisible(paths.get(0));
	}

	/** selects the tree node that holds the given content */
	public void selectNode(Content content) {
		FileTreeNode node = findNode(getRoot(), content);
		if (node != null)
			selectTreeNode(node);
	}

	private FileTreeNode findNode(FileTreeNode node, Content content) {
		if (node == null || content == null)
			return null;
		if (node.getNode() == content)
			return node;
		for (int i = 0; i < node.getChildCount(); i++) {
			FileTreeNode found = findNode((FileTreeNode) node.getChildAt(i), content);
			if (found != null)
				return found;
		}
		return null;
	}

	public void selectRoot() {
		if (getRoot() != null) {
			selectTreeNode(getRoot());
			jTree.requestFocusInWindow();
		}
	}

	private FileTreeNode getRoot() {
		return (FileTreeNode) treeModel.getRoot();
	}

	/** commits a running name edit */
	public void updateNodeName() {
		if (jTree.isEditing())
			jTree.stopEditing();
	}

	// document changes (IDocumentChangedListener)

	@Override
	public void updateTreeRoot() {
		treeModel.setRoot(om.getFileTreeManager().getRootTreeNode());
		selectedTreeNodes.clear();
		selectedTreeNodesSet = new HashSet<FileTreeNode>();
		if (getRoot() != null)
			jTree.expandPath(new TreePath(getRoot()));
	}

	/** repaints the tree after node labels or structure changed */
	@Override
	public void updateTree() {
		if (getRoot() == null)
			return;
		ArrayList<FileTreeNode> selectedBefore = new ArrayList<FileTreeNode>(selectedTreeNodes);
		ArrayList<String> expanded = getExpandedState();
		// the selection is kept (as far as its nodes are still in the tree) without telling the
		// listeners of the rebuild in between
		restoringSelection = true;
		try {
			treeModel.nodeStructureChanged(getRoot());
			setExpandedState(expanded);
			ArrayList<TreePath> paths = new ArrayList<TreePath>();
			for (FileTreeNode node : selectedBefore) {
				if (isInTree(node))
					paths.add(new TreePath(node.getPath()));
			}
			jTree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		}
		finally {
			restoringSelection = false;
		}
		jTree.repaint();
		if (!selectedBefore.equals(selectedTreeNodes))
			Shoutcast.reportTreeNodeSelectedChanged(om);
	}

	private boolean isInTree(FileTreeNode node) {
		for (javax.swing.tree.TreeNode n = node; n != null; n = n.getParent()) {
			if (n == getRoot())
				return true;
		}
		return false;
	}

	public void saveViewStatesAll() {
		savedExpanded = getExpandedState();
	}

	public void restoreViewState() {
		if (savedExpanded != null)
			setExpandedState(savedExpanded);
		savedExpanded = null;
	}

	/** expanded rows as index paths, as they survive replacing the nodes */
	private ArrayList<String> getExpandedState() {
		ArrayList<String> state = new ArrayList<String>();
		if (getRoot() == null)
			return state;
		Enumeration<TreePath> en = jTree.getExpandedDescendants(new TreePath(getRoot()));
		if (en == null)
			return state;
		while (en.hasMoreElements()) {
			TreePath path = en.nextElement();
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < path.getPathCount(); i++) {
				FileTreeNode parent = (FileTreeNode) path.getPathComponent(i - 1);
				sb.append(parent.getIndex((FileTreeNode) path.getPathComponent(i))).append('/');
			}
			state.add(sb.toString());
		}
		return state;
	}

	private void setExpandedState(ArrayList<String> state) {
		if (getRoot() == null)
			return;
		for (String s : state) {
			FileTreeNode node = getRoot();
			boolean found = true;
			for (String part : s.split("/")) {
				if (part.isEmpty())
					continue;
				int index = Integer.parseInt(part);
				if (index < 0 || index >= node.getChildCount()) {
					found = false;
					break;
				}
				node = (FileTreeNode) node.getChildAt(index);
			}
			if (found)
				jTree.expandPath(new TreePath(node.getPath()));
		}
	}

	/** marks all labels of the subtree for recalculation (after option changes) */
	public void makeDirtyAll(FileTreeNode node) {
		makeDirtySubtree(node);
		updateTree();
	}

	private void makeDirtySubtree(FileTreeNode node) {
		if (node == null)
			return;
		node.makeDirty();
		for (int i = 0; i < node.getChildCount(); i++)
			makeDirtySubtree((FileTreeNode) node.getChildAt(i));
	}

	// expand / collapse

	/** expands every row that is shown collapsed, one level deeper */
	public void expandNextLevel() {
		ArrayList<TreePath> toExpand = new ArrayList<TreePath>();
		for (int row = 0; row < jTree.getRowCount(); row++) {
			TreePath path = jTree.getPathForRow(row);
			if (!jTree.isExpanded(path) && !treeModel.isLeaf(path.getLastPathComponent()))
				toExpand.add(path);
		}
		for (TreePath path : toExpand)
			jTree.expandPath(path);
	}

	public void expandAll() {
		for (int row = 0; row < jTree.getRowCount(); row++)
			jTree.expandRow(row);
	}

	/** collapses the deepest expanded level */
	public void collapseNextLevel() {
		int maxDepth = -1;
		ArrayList<TreePath> expanded = new ArrayList<TreePath>();
		for (int row = 0; row < jTree.getRowCount(); row++) {
			TreePath path = jTree.getPathForRow(row);
			if (jTree.isExpanded(path)) {
				expanded.add(path);
				maxDepth = Math.max(maxDepth, path.getPathCount());
			}
		}
		for (TreePath path : expanded) {
			if (path.getPathCount() == maxDepth && maxDepth > 1)
				jTree.collapsePath(path);
		}
	}

	/** collapses everything below the root */
	public void collapseAll() {
		for (int row = jTree.getRowCount() - 1; row > 0; row--)
			jTree.collapseRow(row);
	}

	// settings

	public void updateFont() {
		treeFont = new Font(Config.getFontFaceConfig(JDialogOptions.FONT_SETTING.TREE), Font.PLAIN,
				Config.getFontSizeConfig(JDialogOptions.FONT_SETTING.TREE));
		jTree.setFont(treeFont);
		MyTreeCellRenderer.theFont = null;
	}

	/** rows take the height configured for the tree font (as the other trees of MyTreeCellRenderer) */
	public void updateRowHeight() {
		GuiUtils.applyTreeRowHeightFromConfig(Config.getTreeRowHeightFromConfig(), jTree);
		if (getRoot() != null)
			updateTree();
	}

	/** the icons may have changed in the options */
	public void updateIconNewNode() {
		jTree.repaint();
	}

	// edit entry points of the menus and toolbars

	public void fireCutButton() {
		UtilsCopyPasteDelete.doCut(ObjectMasterFrame.jFrameStart, om, getSelectedTreeNodes());
	}

	/** copies as the copy part's options say */
	public void fireCopyButton() {
		try {
			om.jPanelCopyPaste.doCopy(getSelectedTreeNodes());
		}
		catch (IOException ex) {
			LogHandler.error(ex);
		}
	}

	public void firePasteButton() {
		ArrayList<FileTreeNode> nodes = getSelectedTreeNodes();
		if (nodes.isEmpty())
			return;
		ArrayList<FileTreeNode> added = UtilsCopyPasteDelete.doPaste(ObjectMasterFrame.jFrameStart, om, nodes);
		if (!added.isEmpty())
			selectTreeNodes(added);
	}

	public void fireDeleteButton() {
		UtilsCopyPasteDelete.doDelete(ObjectMasterFrame.jFrameStart, om, getSelectedTreeNodes());
	}

	public void fireDuplicateButton() {
		ArrayList<FileTreeNode> copies = om.getFileTreeManager().duplicateNodes(getSelectedTreeNodes());
		if (!copies.isEmpty())
			selectTreeNodes(copies);
	}

	/** the quick add dialog for the selected elements; adds what was entered */
	public void showQuickAddDialog(boolean attributesSelected) {
		ArrayList<FileTreeNode> nodes = getSelectedTreeNodes();
		if (nodes.isEmpty())
			return;
		JDialogQuickAdd dialog = new JDialogQuickAdd(ObjectMasterFrame.jFrameStart, om, attributesSelected);
		dialog.setVisible(true);
		if (!dialog.getOkPressed())
			return;
		for (FileTreeNode node : nodes) {
			if (!XmlUtils.isElement(node))
				continue;
			for (JPanelNode panel : dialog.getAttributePanels())
				addAttribute(node, panel.getNodeName(), panel.getNodeValue());
			for (Pair<String, String> pair : dialog.getAttributesForText())
				addAttribute(node, pair.getFirst(), pair.getSecond());
			for (JPanelNode panel : dialog.getElementPanels())
				addElement(node, panel.getNodeName(), panel.getNodeValue());
			for (Pair<String, String> pair : dialog.getNodesForText())
				addElement(node, pair.getFirst(), pair.getSecond());
		}
	}

	private void addAttribute(FileTreeNode node, String name, String value) {
		if (name == null || name.trim().isEmpty())
			return;
		om.getFileTreeManager().setAttribute(node, name.trim(), value == null ? "" : value);
	}

	/** a new child element; its prefix is resolved in the scope of the parent */
	private void addElement(FileTreeNode node, String name, String value) {
		if (name == null || name.trim().isEmpty())
			return;
		Pair<String, Namespace> qname = XmlUtilsCommon.findNameAndNamespace(node.getNode(), name.trim());
		if (qname.getSecond() == null)
			return;		// unknown prefix
		Element element = new Element(qname.getFirst(), qname.getSecond());
		if (value != null && !value.isEmpty())
			element.setText(value);
		om.getFileTreeManager().addNode(node, -1, element);
	}

	public void showEditNamespacesDialog() {
		ArrayList<FileTreeNode> nodes = getSelectedTreeNodes();
		if (nodes.size() != 1)
			return;
		new JDialogEditNamespaces(ObjectMasterFrame.jFrameStart, om, nodes.get(0)).setVisible(true);
	}

	private void initComponents() {
		jScrollPane = new JScrollPane();
		jTree = new JTree();

		jScrollPane.setViewportView(jTree);

		setLayout(new BorderLayout());
		add(jScrollPane, BorderLayout.CENTER);
	}
}
