/*
 * Shows one tree node and its descendants in a scrollable JTree drawn with the main tree panel's
 * font. The constructor builds an empty placeholder tree. setRootNode then builds a new
 * ObjectMaster and FileTreeManager for the given node, puts a new JTree rooted at it into the
 * scroll pane, and gives its renderer that new ObjectMaster rather than the main one. refreshTree
 * repaints whichever tree is currently shown, after its nodes have changed.
 */
package xmleditor.gui.popups;

import com.obtavio.misc.GuiUtils;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.layout.GroupLayout;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.MyTreeCellRenderer;

public class JPanelElementInfo extends JPanel {
    
    ObjectMaster omMain=null;
    
    /** Creates new form JPanelElementInfo */
    public JPanelElementInfo(ObjectMaster omMain) {
        this.omMain=omMain;
        initComponents();
    }
    
    public void setRootNode(FileTreeNode treeNode) {
        ObjectMaster omTree=new ObjectMaster();        
        FileTreeManager treeManager=new FileTreeManager(omTree,null, null);
        treeManager.setRootTreeNode(treeNode);        
        // Replacing the field means refreshTree acts on this newest tree; the tree shown before is
        // dropped from the viewport further down.
        jTree=new JTree(treeNode);
        GuiUtils.applyTreeRowHeightFromConfig(Config.getTreeRowHeightFromConfig(), jTree);
        DefaultTreeCellRenderer renderer=new MyTreeCellRenderer(omTree,omMain.getJPanelTree().getTreeFont(),false);
        try {
            jTree.setCellRenderer(renderer);                    
        } catch(Exception e) {
                LogHandler.error("Cannot set cell renderer",e);
        }        
        jScrollPane1.setViewportView(jTree);
    }
    
    public void refreshTree() {
        // Before any setRootNode call this repaints the empty placeholder tree from
        // initComponents, so the field is never null here.
        jTree.updateUI();
    }
    
    
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTree = new JTree();
        jScrollPane1.setViewportView(jTree);
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The scroll pane prefers 251 by 200 pixels and may grow to fill the panel in both
        // directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        );
    }
    
    private JScrollPane jScrollPane1;
    private JTree jTree;
    
}
