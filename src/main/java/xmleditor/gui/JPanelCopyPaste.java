/*
 * Shows the copy options and a preview of the clipboard. The options are a nodes-only or
 * full-paths mode and a full-XML checkbox, and doCopy reads them to choose how selected nodes
 * reach the clipboard. Pressing refresh reads the clipboard and tries to parse it as XML. Parsed
 * text is shown as a tree built by its own ObjectMaster and FileTreeManager, and anything else is
 * shown as read-only text. The constructor registers the panel on the given ObjectMaster, and each
 * refresh points the preview ObjectMaster back at it.
 */
package xmleditor.gui;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.GuiUtils;
import com.obtavio.xml.raw.FileUtils;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.XmlUtils;
import xmleditor.interfaces.IConfigListener;
import xmleditor.interfaces.IDocumentChangedListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.Utils;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.MyTreeCellRenderer;

/**
 * Panel with the copy options and a preview of the clipboard content.
 */
public class JPanelCopyPaste extends JPanel implements IDocumentChangedListener, IConfigListener {

	/**
	 * Main editor ObjectMaster; doCopy takes its frame and FileTreeManager, and the constructor
	 * stores this panel on it.
	 */
	ObjectMaster om = null;

	/**
	 * Preview views, replaced with new instances on every refresh; jTreeXml stays null until a
	 * refresh has parsed XML.
	 */
	JTree jTreeXml = null;
	JTextPane jTextPaneText = null;

	/**
	 * Model built by updateTreeRoot around the preview document's root node.
	 */
	TreeModel treeModel = null;
	/**
	 * ObjectMaster created anew on each refresh that parsed XML; it holds the preview's
	 * FileTreeManager, kept apart from om.
	 */
	ObjectMaster omTree = null;

	/** Creates new form JPanelCopyPaste */
	public JPanelCopyPaste(ObjectMaster om) {
		this.om = om;
		// Registering before initComponents lets om reach this panel even while the form is still
		// being built.
		om.jPanelCopyPaste = this;
		initComponents();

		// The button group created in initComponents is empty until these calls, so the radio
		// buttons only become mutually exclusive here.
		buttonGroupCopyMode.add(jRadioButtonCopyModeFull);
		buttonGroupCopyMode.add(jRadioButtonCopyModePartial);
		jRadioButtonCopyModePartial.setSelected(true);

		// Must run after initComponents, because the placeholder keys set there are replaced here
		// by localized text from L.get.
		initLang();
	}

	private void initLang() {
		jPanelOptions.setBorder(BorderFactory.createTitledBorder(L.get("COPY_OPTIONS")));
		jPanelPreview.setBorder(BorderFactory.createTitledBorder(L.get("CONTENT_OF_CLIPBOARD")));
		jRadioButtonCopyModeFull.setText(L.get("COPY_FULL_PATHS"));
		jRadioButtonCopyModePartial.setText(L.get("COPY_NODES_ONLY"));
		jCheckBoxFullXml.setText(L.get("COPY_FULL_XML"));
		jButtonRefresh.setToolTipText(L.get("UPDATE_PREVIEW_TT"));
	}

	/**
	 * These setters let other code switch the options that doCopy reads later.
	 */
	public void setCopyFullPaths() {
		jRadioButtonCopyModeFull.setSelected(true);
	}

	public void setCopyNodesOnly() {
		jRadioButtonCopyModePartial.setSelected(true);
	}

	public void setCopyFullXml(boolean on) {
		jCheckBoxFullXml.setSelected(on);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {

		buttonGroupCopyMode = new javax.swing.ButtonGroup();
		jPanelOptions = new javax.swing.JPanel();
		jRadioButtonCopyModePartial = new javax.swing.JRadioButton();
		jRadioButtonCopyModeFull = new javax.swing.JRadioButton();
		jCheckBoxFullXml = new javax.swing.JCheckBox();
		jPanelPreview = new javax.swing.JPanel();
		jButtonRefresh = new javax.swing.JButton();
		jScrollPaneClipboard = new javax.swing.JScrollPane();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setLayout(new java.awt.GridBagLayout());

		jPanelOptions.setBorder(javax.swing.BorderFactory.createTitledBorder("COPY_OPTIONS"));
		jPanelOptions.setLayout(new java.awt.GridBagLayout());

		jRadioButtonCopyModePartial.setSelected(true);
		jRadioButtonCopyModePartial.setText("COPY_NODES_ONLY");
		jRadioButtonCopyModePartial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButtonCopyModePartial.setMargin(new java.awt.Insets(0, 0, 0, 0));
		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(3, 8, 0, 0);
		jPanelOptions.add(jRadioButtonCopyModePartial, gridBagConstraints);

		jRadioButtonCopyModeFull.setText("COPY_FULL_PATHS");
		jRadioButtonCopyModeFull.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButtonCopyModeFull.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 8, 0, 0);
		jPanelOptions.add(jRadioButtonCopyModeFull, gridBagConstraints);

		jCheckBoxFullXml.setText("COPY_FULL_XML");
		jCheckBoxFullXml.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxFullXml.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 8, 8, 0);
		jPanelOptions.add(jCheckBoxFullXml, gridBagConstraints);

		// Options sit in the first row with horizontal weight only, while the preview in row 1
		// also gets weighty, so extra height goes to the preview.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		add(jPanelOptions, gridBagConstraints);

		jPanelPreview.setBorder(javax.swing.BorderFactory.createTitledBorder("CONTENT_OF_CLIPBOARD"));
		jPanelPreview.setLayout(new java.awt.GridBagLayout());

		jButtonRefresh.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_refresh.png"))); // NOI18N
		jButtonRefresh.setToolTipText("UPDATE_PREVIEW_TT");
		jButtonRefresh.setMargin(new java.awt.Insets(2, 2, 2, 2));
		jButtonRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRefreshActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 3, 0, 3);
		jPanelPreview.add(jButtonRefresh, gridBagConstraints);

		// Tiny minimum and preferred sizes keep the scroll pane's content from dictating the
		// panel's size; the weights decide how much space it gets.
		jScrollPaneClipboard.setMinimumSize(new java.awt.Dimension(24, 10));
		jScrollPaneClipboard.setPreferredSize(new java.awt.Dimension(4, 10));
		jScrollPaneClipboard.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jScrollPaneClipboardKeyTyped(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 5, 5);
		jPanelPreview.add(jScrollPaneClipboard, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
		add(jPanelPreview, gridBagConstraints);

	}// </editor-fold>

	private void jScrollPaneClipboardKeyTyped(java.awt.event.KeyEvent evt) {
	}

	private void jButtonRefreshActionPerformed(java.awt.event.ActionEvent evt) {
		String clipboard = Utils.getClipboard();
		// A missing clipboard becomes an empty string, which is shown as empty text if it does not
		// parse.
		if (clipboard == null)
			clipboard = "";
		org.jdom2.Document doc = null;
		try {
			// tryToParseText returns a pair whose second element is the document; any exception
			// leaves doc null and selects the plain-text branch.
			doc = XmlUtils.tryToParseText(clipboard, null).getSecond();
		} catch (Exception e) {
			// not XML, shown as plain text below
		}
		if (doc != null) {
			omTree = new ObjectMaster();

			jTreeXml = new JTree();
			GuiUtils.applyTreeRowHeightFromConfig(Config.getTreeRowHeightFromConfig(), jTreeXml);

			// The preview renderer borrows the main tree's font, so both trees draw nodes alike.
			DefaultTreeCellRenderer renderer = new MyTreeCellRenderer(omTree, om.getJPanelTree().getTreeFont(), false);
			try {
				jTreeXml.setCellRenderer(renderer);
			} catch (Exception e) {
				LogHandler.error("Cannot set cell renderer", e);
			}

			// Order matters: omTree must point at this panel before the FileTreeManager is built.
			// The new manager is not stored here but is read back through
			// omTree.getFileTreeManager(), so its constructor must attach it to omTree before
			// initDocument loads the parsed document.
			omTree.jPanelCopyPaste = this;
			new FileTreeManager(omTree, null, this);
			omTree.getFileTreeManager().initDocument(doc);

			// hide the <helper> root node
			String nodeName = XmlUtils.getNodeName(omTree.getFileTreeManager().getRootTreeNode().getNode());
			// A root named FileUtils.HELPER_ELEMENT only wraps the real content, so it is hidden
			// and its children show as top-level rows.
			if (nodeName.equals(FileUtils.HELPER_ELEMENT))
				jTreeXml.setRootVisible(false);

			// A single visible row means only the collapsed root shows; expanding row 0 reveals
			// its children so the preview is not a lone node.
			if (jTreeXml.getRowCount() == 1)
				jTreeXml.expandRow(0); // root

			// show the tree
			jScrollPaneClipboard.setViewportView(jTreeXml);
		} else {
			// Fallback for non-XML text: a new read-only pane showing the raw clipboard string.
			jTextPaneText = new JTextPane();
			jTextPaneText.setText(clipboard);
			jTextPaneText.setEditable(false);
			jScrollPaneClipboard.setViewportView(jTextPaneText);
		}
	}

	public void selectTreeNode(FileTreeNode treeNode) {
	}

	/**
	 * Returns null until a refresh has produced an XML tree.
	 */
	public JTree getJTree() {
		return jTreeXml;
	}

	@Override
	public void updateTreeRoot() {
		// Relies on omTree and jTreeXml set by a refresh that parsed XML; a fresh DefaultTreeModel
		// wraps the manager's current root.
		treeModel = new DefaultTreeModel(omTree.getFileTreeManager().getRootTreeNode());
		jTreeXml.setModel(treeModel);
	}

	public void updateTree() {
		// The null guard covers calls made before any XML preview exists; updateUI re-renders the
		// current tree.
		if (jTreeXml != null)
			jTreeXml.updateUI();
	}

	@Override
	public void updateForGuiSettings() {
		// Scales the refresh icon by the configured font factor.
		GuiUtils.applyIconSize(Config.getFontFactor(), jButtonRefresh);
	}

	public ArrayList<FileTreeNode> getSelectedTreeNodes() {
		ArrayList<FileTreeNode> treeNodes = new ArrayList<FileTreeNode>();
		// With nothing selected, getSelectionPaths can return null, but getSelectionCount is then
		// 0, so the loop never indexes it.
		TreePath[] treePaths = jTreeXml.getSelectionPaths();
		for (int i = 0; i < jTreeXml.getSelectionCount(); i++)
			treeNodes.add((FileTreeNode) treePaths[i].getLastPathComponent());
		return treeNodes;
	}

	public void doCopy(ArrayList<FileTreeNode> treeNodes) throws IOException {
		// The checkbox value is passed to both copy modes as the envelop flag.
		boolean envelop = jCheckBoxFullXml.isSelected();
		if (jRadioButtonCopyModePartial.isSelected())
			UtilsCopyPasteDelete.doCopyNodesXml(om.jFrameStart, om, treeNodes, envelop);
		else if (jRadioButtonCopyModeFull.isSelected()) {
			// Full-path mode builds XML through the main om's FileTreeManager. A null result
			// leaves the clipboard unchanged; otherwise only surrounding newlines are trimmed
			// before setting it.
			String xmlText = om.getFileTreeManager().getXmlFullPath(treeNodes, envelop, om);
			if (xmlText != null)
				ClipboardUtils.setClipboard(Utils.trimNewLinesOnly(xmlText));
		}
		// Called after every doCopy with EDIT_ACTION, whichever branch ran.
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
	}

	/**
	 * Returns a new empty list on each call, so this panel adds no components to focus traversal.
	 */
	public ArrayList<Component> getFocusTraversalComponents() {
		return new ArrayList<Component>();
	}

	// Variables declaration
	private javax.swing.ButtonGroup buttonGroupCopyMode;
	/**
	 * Form components created by initComponents; they stay null until the constructor has called
	 * it.
	 */
	private javax.swing.JButton jButtonRefresh;
	private javax.swing.JCheckBox jCheckBoxFullXml;
	private javax.swing.JPanel jPanelOptions;
	private javax.swing.JPanel jPanelPreview;
	private javax.swing.JRadioButton jRadioButtonCopyModeFull;
	private javax.swing.JRadioButton jRadioButtonCopyModePartial;
	private javax.swing.JScrollPane jScrollPaneClipboard;
	// End of variables declaration

}
