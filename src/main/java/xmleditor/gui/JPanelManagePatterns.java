/*
 * Shows the pattern groups and patterns held by PatternManager as a tree and lets the user add
 * groups, move patterns between groups and delete patterns or empty groups. initTree builds a
 * fresh tree model from the root group by calling addGroup recursively, and installs a renderer
 * that picks icons by node type (0 = group, 1 = pattern). Each button handler first changes
 * PatternManager, then updates the view. Move rebuilds the whole tree, while add and delete patch
 * the existing nodes. As an IConfigListener, the panel re-applies icon size and tree row height
 * whenever updateForGuiSettings is called.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.PatternGroup;
import xmleditor.tableedit.PatternManager;
import xmleditor.tableedit.PatternTreeNode;

public class JPanelManagePatterns extends JPanel implements IConfigListener {

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonAddGroup;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonMove;
    private javax.swing.JLabel jLabelPush;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JScrollPane jScrollPaneMain;
    private javax.swing.JTree jTreePatterns;
    // End of variables declaration
    
    ObjectMaster om = null;
    /**
     * Both icons are loaded once per panel and reused by the renderer for every cell it paints.
     */
    private ImageIcon iconFolderClosed = new ImageIcon(getClass().getResource("/xmleditor/gui/_folder_closed.png"));
    private ImageIcon iconPattern = new ImageIcon(getClass().getResource("/xmleditor/gui/_pattern.gif"));

    /**
     * initComponents must run first because initTree, initLang and updateForGuiSettings all use
     * the buttons and the tree it creates.
     */
    public JPanelManagePatterns(ObjectMaster om) {
        this.om = om;
        initComponents();
        initTree(jTreePatterns);
        initLang();
        updateForGuiSettings();
    }
    
    /**
     * initComponents sets the tooltips to the raw keys; this replaces them with the text L.get
     * returns for those keys.
     */
    private void initLang() {
        jButtonAddGroup.setToolTipText(L.get("ADD_GROUP_TT"));
        jButtonMove.setToolTipText(L.get("MOVE_PATTERN_TT"));
        jButtonDelete.setToolTipText(L.get("DELETE_PATTERN_OR_GROUP_TT"));        
    }
    
    /**
     * Replaces the tree's model entirely, so earlier expansion and selection are lost. The same
     * method fills both this panel's tree and the tree in the group-pick dialog.
     */
    public void initTree(JTree tree) {
        PatternTreeNode root = new PatternTreeNode(PatternManager.getRootGroup());
        tree.setModel(new DefaultTreeModel(root));
        addGroup(PatternManager.getRootGroup(), root);

        // Tree renderer (with icons):
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(
                    JTree tree,
                    Object value,
                    boolean selected,
                    boolean expanded,
                    boolean leaf,
                    int row,
                    boolean hasFocus) {
                super.getTreeCellRendererComponent(
                        tree, value, selected,
                        expanded, leaf, row,
                        hasFocus);
                // The cast assumes every node in the model is a PatternTreeNode, which holds for
                // trees built by initTree and addGroup.
                PatternTreeNode node = (PatternTreeNode) value;
                // Type 0 is a group, type 1 a pattern:
                if (node.getType() == 0) {
                    // Only empty groups get the closed-folder icon. Groups with children keep the
                    // default icons set by the super call, and nodes of any other type keep them
                    // too.
                    if (node.isLeaf()) {
                        setIcon(iconFolderClosed);
                    }
                } else if (node.getType() == 1) {
                    setIcon(iconPattern);
                }

                return this;
            }
        });

        // Expand all:
        for (int i = 0; i < tree.getRowCount(); i++) {
            // getRowCount is re-read on each pass, and expanding row i inserts its children right
            // after it, so nested levels are reached as well and the whole tree ends up expanded.
            tree.expandRow(i);
        }

        tree.updateUI();
    }

    /**
     * Walks depth-first. Each subgroup node is filled with its own children before it is attached,
     * and a group's subgroups are added before its patterns. For example, a group with subgroups A
     * and B and pattern P gets the children A, B, P in that order.
     */
    public void addGroup(PatternGroup group, PatternTreeNode treeNode) {
        for (int i = 0; i < group.subgroups.size(); i++) {
            PatternTreeNode newNode = new PatternTreeNode(group.subgroups.get(i));
            addGroup(group.subgroups.get(i), newNode);
            treeNode.add(newNode);
        }

        for (int i = 0; i < group.patterns.size(); i++) {
            PatternTreeNode newNode = new PatternTreeNode(group.patterns.get(i));
            treeNode.add(newNode);
        }
    }

    /**
     * Implementation of IConfigListener. Applies the current GUI settings
     * (icon size from Config.getFontFactor(), tree row height from
     * Config.getGuiFontSize()) to this panel.
     */
    @Override
    public void updateForGuiSettings() {
        // Scales the icons of all three buttons by the configured font factor.
        GuiUtils.applyIconSize(Config.getFontFactor(),
                new AbstractButton[]{jButtonAddGroup,
                jButtonMove,
                jButtonDelete});
        // Row height follows the GUI font size, so larger fonts are not clipped in tree rows.
        GuiUtils.applyTreeRowHeight(Config.getGuiFontSize(), jTreePatterns);
    }    

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelButtons = new javax.swing.JPanel();
        jButtonDelete = new javax.swing.JButton();
        jButtonAddGroup = new javax.swing.JButton();
        jButtonMove = new javax.swing.JButton();
        jLabelPush = new javax.swing.JLabel();
        jScrollPaneMain = new javax.swing.JScrollPane();
        jTreePatterns = new javax.swing.JTree();

        setLayout(new java.awt.BorderLayout());

        jPanelButtons.setLayout(new java.awt.GridBagLayout());

        jButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_trash.gif"))); // NOI18N
        jButtonDelete.setToolTipText("DELETE_PATTERN_OR_GROUP_TT");
        jButtonDelete.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });
        // Buttons are stacked in one column: add group at gridy 0, move at 1, delete at 2.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 3, 0, 3);
        jPanelButtons.add(jButtonDelete, gridBagConstraints);

        jButtonAddGroup.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_add_group.gif"))); // NOI18N
        jButtonAddGroup.setToolTipText("ADD_GROUP_TT");
        jButtonAddGroup.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonAddGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddGroupActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanelButtons.add(jButtonAddGroup, gridBagConstraints);

        jButtonMove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_move.gif"))); // NOI18N
        jButtonMove.setToolTipText("MOVE_PATTERN_TT");
        jButtonMove.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonMove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 3, 0, 3);
        jPanelButtons.add(jButtonMove, gridBagConstraints);

        // The empty label at gridy 3 with weighty 1.0 takes up all spare vertical space, which
        // keeps the buttons pressed to the top of the column.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weighty = 1.0;
        jPanelButtons.add(jLabelPush, gridBagConstraints);

        add(jPanelButtons, java.awt.BorderLayout.WEST);

        jScrollPaneMain.setViewportView(jTreePatterns);

        add(jScrollPaneMain, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Needs a selection. Groups are refused with a warning, so only pattern nodes (type 1) go on
     * to be moved.
     */
    private void jButtonMoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonMoveActionPerformed
        TreePath path = jTreePatterns.getSelectionPath();
        if (path == null) {
            return;
        }

        PatternTreeNode selection = (PatternTreeNode) path.getLastPathComponent();

        if (selection.getType() == 0) {
            JOptionPane.showMessageDialog(om.jDialog, L.get("CAN_ONLY_MOVE_TABLEDEFS"), L.get("CANNOT_MOVE"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        PatternFlexible pattern = selection.getPattern();
        pattern.readData();
        // The old group is taken from the parent tree node, so PatternManager is told where the
        // pattern currently sits.
        PatternGroup oldGroup = ((PatternTreeNode) selection.getParent()).getGroup();

        // Pick new group:
        JDialogPickGroup jDialogPickGroup = new JDialogPickGroup(om);
        // Init the tree:
        initTree(jDialogPickGroup.getJTreePatterns());

        // Show the group pick dialog:
        jDialogPickGroup.setVisible(true);
        // The pick dialog's tree was built by initTree just before it was shown. The result is
        // read after setVisible returns, and null leaves the pattern where it is.
        PatternGroup newGroup = jDialogPickGroup.getGroupPicked();

        if (newGroup != null) {
            PatternManager.movePattern(pattern, oldGroup, newGroup);
            // The main tree is rebuilt from PatternManager instead of moving the node by hand.
            initTree(jTreePatterns);
        }
    }//GEN-LAST:event_jButtonMoveActionPerformed

    /**
     * With no selection, the new group goes under the root. If a pattern is selected, nothing is
     * created and only the UI is refreshed.
     */
    private void jButtonAddGroupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddGroupActionPerformed
        PatternTreeNode selection;
        TreePath path = jTreePatterns.getSelectionPath();
        if (path == null) {
            // Nothing selected => ROOT is parent:
            selection = (PatternTreeNode) jTreePatterns.getModel().getRoot();
        } else {
            selection = (PatternTreeNode) jTreePatterns.getSelectionPath().getLastPathComponent();
        }

        // Add new group:
        if (selection.getType() == 0) {
            String name = JOptionPane.showInputDialog(om.jDialog, L.get("ENTER_NAME_OF_GROUP"), L.get("NEW_GROUP"));
            // A null name means the input dialog was cancelled.
            if (name == null) {
                return;
            }
            // Check if group exists already:
            ArrayList<PatternGroup> groups = selection.getGroup().subgroups;
            for (int i = 0; i < groups.size(); i++) {
                // Duplicates are checked with exact, case-sensitive title equality, and only among
                // the direct subgroups of the selected group.
                if (groups.get(i).title.equals(name)) {
                    JOptionPane.showMessageDialog(om.jDialog, L.get("GROUP_EXISTS"), L.get("CANNOT_CREATE"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            PatternGroup newGroup = PatternManager.addGroup(selection.getGroup(), name);
            // The node is appended after any existing children, including patterns, so it sits
            // after them until the next initTree rebuild puts subgroups first. The node is added
            // directly rather than through the model, which is why updateUI follows.
            selection.add(new PatternTreeNode(newGroup));
        }

        jTreePatterns.updateUI();

    }//GEN-LAST:event_jButtonAddGroupActionPerformed

    /**
     * Patterns are removed after confirmation. Groups are removed only if they are not the root,
     * the user confirms, and the group node has no children.
     */
    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        TreePath path = jTreePatterns.getSelectionPath();
        if (path == null) {
            return;
        }
        PatternTreeNode selection = (PatternTreeNode) path.getLastPathComponent();
        if (selection.getType() == 1) {
            if (confirmDeletion() != JOptionPane.YES_OPTION) {
                return;
            }
            // The parent is read before removeNodeFromParent detaches the node, because its group
            // is still needed for deletePattern.
            PatternTreeNode parent = (PatternTreeNode) selection.getParent();
            ((DefaultTreeModel) jTreePatterns.getModel()).removeNodeFromParent(selection);
            // Unlike the group branch, the tree node is removed before PatternManager is updated.
            PatternManager.deletePattern(parent.getGroup(), selection.getPattern());
        } else if (selection.getType() == 0) {
            // Root group cannot be deleted:
            if (selection.getGroup().equals(PatternManager.getRootGroup())) {
                return;
            }
            // Confirm:
            if (confirmDeletion() != JOptionPane.YES_OPTION) {
                return;
            }
            // Only empty groups can be deleted:
            if (selection.getChildCount() == 0) {
                PatternManager.deleteGroup(selection.getGroup());
                ((DefaultTreeModel) jTreePatterns.getModel()).removeNodeFromParent(selection);
            } else {
                JOptionPane.showMessageDialog(om.jDialog, L.get("GROUP_IS_NOT_EMPTY"), L.get("CANNOT_DELETE_GROUP"), JOptionPane.WARNING_MESSAGE);
            }
        }
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    private int confirmDeletion() {
        // Returns the JOptionPane option code. Callers go ahead only on YES_OPTION, so NO or
        // closing the dialog cancels. This dialog is owned by om.jFrameStart, while the other
        // dialogs here use om.jDialog.
        return JOptionPane.showConfirmDialog(om.jFrameStart, L.get("CONFIRM_DELETE_SELECTION"), L.get("CONFIRM_DELETE_SELECTION_TITLE"), JOptionPane.YES_NO_OPTION);
    }
}
