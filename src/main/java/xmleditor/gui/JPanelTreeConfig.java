/*
 * Lets the user turn the file tree's icons, lines and modification marks on or off, shown in a
 * dialog. Each checkbox writes its new state to the FileTreeManager and refreshes the tree at
 * once, so there is no separate apply step. The constructor builds the components first and only
 * then copies the manager's current settings into the checkboxes. setDialog must be called before
 * Close is used, because closing goes through the stored dialog.
 */
package xmleditor.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeManager;

/**
 * Per-file tree settings (icons, lines, modifications), shown in a JDialogSimple and applied to the
 * file's tree at once.
 */
public class JPanelTreeConfig extends JPanel {

	/**
	 * set once by the constructor; every handler reaches the tree manager and the tree panel
	 * through it
	 */
	private ObjectMaster om = null;
	private JDialogSimple dialog = null;

	private JCheckBox jCheckBoxShowIcons;
	private JCheckBox jCheckBoxShowLines;
	private JCheckBox jCheckBoxShowModifications;
	private JLabel jLabelInfo;
	private JButton jButtonClose;

	public JPanelTreeConfig(ObjectMaster om) {
		this.om = om;
		initComponents();
		FileTreeManager manager = om.getFileTreeManager();
		// setSelected does not fire the action listeners, so loading the current values changes no
		// setting
		jCheckBoxShowIcons.setSelected(manager.getShowIcons());
		jCheckBoxShowLines.setSelected(manager.getShowLines());
		jCheckBoxShowModifications.setSelected(manager.getShowModifications());
	}

	public void setDialog(JDialogSimple dialog) {
		this.dialog = dialog;
	}

	private void initComponents() {
		jLabelInfo = new JLabel(L.get("TREE_CONFIG_INFO"));
		jCheckBoxShowIcons = new JCheckBox(L.get("TREE_CONFIG_SHOW_ICONS"));
		jCheckBoxShowLines = new JCheckBox(L.get("TREE_CONFIG_SHOW_LINES"));
		jCheckBoxShowModifications = new JCheckBox(L.get("TREE_CONFIG_SHOW_MODIFICATIONS"));
		jButtonClose = new JButton(L.get("CLOSE"));

		jCheckBoxShowIcons.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxShowIconsActionPerformed(evt);
			}
		});
		jCheckBoxShowLines.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxShowLinesActionPerformed(evt);
			}
		});
		jCheckBoxShowModifications.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxShowModificationsActionPerformed(evt);
			}
		});
		jButtonClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		setLayout(new GridBagLayout());
		// the info label and the three checkboxes take rows 0 to 3, left-aligned, and weightx 1
		// lets each row use the full panel width
		java.awt.Component[] rows = {jLabelInfo, jCheckBoxShowIcons, jCheckBoxShowLines, jCheckBoxShowModifications};
		for (int i = 0; i < rows.length; i++) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = i;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.weightx = 1;
			c.insets = new Insets(6, 10, 0, 10);
			add(rows[i], c);
		}
		// Close goes in row 4, and weighty 1 gives it all the spare height, so it stays at the
		// bottom right however tall the dialog is
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows.length;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.weighty = 1;
		c.insets = new Insets(6, 10, 10, 10);
		add(jButtonClose, c);
	}

	private void jCheckBoxShowIconsActionPerformed(java.awt.event.ActionEvent evt) {
		om.getFileTreeManager().setShowIcons(jCheckBoxShowIcons.isSelected());
		om.getJPanelTree().updateTree();
	}

	private void jCheckBoxShowLinesActionPerformed(java.awt.event.ActionEvent evt) {
		boolean show = jCheckBoxShowLines.isSelected();
		om.getFileTreeManager().setShowLines(show);
		JTree tree = om.getJPanelTree().getJTree();
		// Metal reads the client property; other UIs take Tree.paintLines when installed
		tree.putClientProperty("JTree.lineStyle", show ? "Angled" : "None");
		// Tree.paintLines is changed only while updateUI installs a new UI on this tree; the
		// previous global value is then put back for all other trees
		Object old = UIManager.get("Tree.paintLines");
		UIManager.put("Tree.paintLines", show);
		tree.updateUI();
		UIManager.put("Tree.paintLines", old);
		om.getJPanelTree().updateRowHeight();
		om.getJPanelTree().updateTree();
	}

	private void jCheckBoxShowModificationsActionPerformed(java.awt.event.ActionEvent evt) {
		om.getFileTreeManager().setShowModifications(jCheckBoxShowModifications.isSelected());
		// the Track changes menu item shows the same setting
		if (ObjectMasterFrame.jFrameStart != null) {
			ObjectMasterFrame.jFrameStart.updateMenus();
		}
	}

	private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
		// dialog is null until setDialog has been called
		dialog.closeAndDispose();
	}
}
