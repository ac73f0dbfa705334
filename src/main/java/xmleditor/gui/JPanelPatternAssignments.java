/*
 * Shows the pattern assignments of the file tree manager as a read-only table of node path and
 * table definition title. The table model reads rows straight from the patternAssignments field,
 * so whichever list that field holds is what the table shows. refresh fetches the list again and
 * redraws; it runs when tree data changes and after a deletion. Selecting a row finds the assigned
 * node and selects it in the tree panel. The delete button removes the selected entry from the
 * held list.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;

import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.interfaces.IConfigListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.Utils;
import xmleditor.tableedit.PatternAssignment;
import xmleditor.tree.FileTreeNode;

/**
 * Manage assignments of pattern to xml (file) tree nodes.
 */
public class JPanelPatternAssignments extends javax.swing.JPanel implements ITreeListener, IConfigListener {
		
	ObjectMaster om = null;
	
	/**
	 * Data source of the table model; refresh replaces it and the delete button removes from it.
	 */
	ArrayList<PatternAssignment> patternAssignments = null;
	TableModel tableModel = null;
	
	public JPanelPatternAssignments(ObjectMaster om) {
		this.om = om;
		this.om.jPanelPatternAssignments = this;
		
		om.addTreeListener(this);
		
		initComponents();
		
		// Unlike refresh, this does not check for a missing manager, so one must exist when the
		// panel is built.
		patternAssignments = om.getFileTreeManager().getPatternAssignments();
		
		// Needs both the table from initComponents and the list fetched just above.
		initModel();
		
		initSelectionListener();
		
		initLang();
		
	} // JPanelPatternAssignments
	
	private void initLang() {
		// Replaces the raw key that initComponents set as the tooltip with its localized text.
		jButtonDelete.setToolTipText(L.get("DELETE_ASSIGNMENT_TT"));
	}
	
	private void initModel() {
		
		// The row count and cell values come from patternAssignments, not from storage inside the
		// model, so each redraw shows the list's current contents.
		tableModel = new DefaultTableModel() {
			
			public int getRowCount() {
				return patternAssignments.size();
			}
			
			public int getColumnCount() {
				return 2;
			}
			
			public String getColumnName(int col) {
				if (col == 0) return L.get("NODE");
				if (col == 1) return L.get("TABLE_DEFINITION");
				// Any other column gets no name.
				return null;
			}
			
			public Object getValueAt(int row, int col) {
				PatternAssignment pa = patternAssignments.get(row);
				// Column 0 shows the node path with indices, column 1 the title of the table
				// definition.
				if (col == 0) return pa.rootTreeNodeSteps.getPathStringWithIndices();
				if (col == 1) return pa.pattern.title;
				return null;
			}
			
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			
		};
		
		jTableAssignments.setModel(tableModel);
		
		// Single selection keeps the tree sync and the delete action to one row each.
		jTableAssignments.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		Utils.setMaximumTableHeaderHeight(jTableAssignments.getTableHeader());
		
	} // initModel
	
	/** Selection of table line causes changes to the selection in node tree panel */
	public void initSelectionListener() {
		
		jTableAssignments.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				
				int row = jTableAssignments.getSelectedRow();
				// fireTableDataChanged clears the selection, which calls this listener with no
				// selected row.
				if (row == -1) return;
				
				PatternAssignment pa = patternAssignments.get(row);
				FileTreeNode tn = XmlUtils.findTreeNode(om.getFileTreeManager().getRootTreeNode(), pa.rootTreeNodeSteps, om);
				// If no node in the current tree matches the stored steps, the tree selection
				// stays as it is.
				if (tn == null) return;
				
				om.getJPanelTree().selectNode(tn.getNode());
			}
		});
		
	} // initSelectionListener
	
		
	public void refresh() {
		if (om.getFileTreeManager() == null) {
			// With no manager, an empty list makes the table show zero rows.
			patternAssignments = new ArrayList<PatternAssignment>();
		} else {
			patternAssignments = om.getFileTreeManager().getPatternAssignments();
		}
		((javax.swing.table.AbstractTableModel)jTableAssignments.getModel()).fireTableDataChanged();
	}
	
//------------------------------------------------------------------

	// interface ITreeListener

	public void treeNodeSelectedChanged() {
	}

	public void treeDataChanged() {
		refresh();
	}

	// interface ITreeListener

//------------------------------------------------------------------

	// interface IConfigListener
	
	public void updateForGuiSettings() {
		// Scales the delete icon and the table row heights by the configured font factor.
		GuiUtils.applyIconSize(Config.getFontFactor(), jButtonDelete);
		GuiUtils.initLineHeights(jTableAssignments, Config.getFontFactor());
	}
	
	// interface IConfigListener
	
//------------------------------------------------------------------

	private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new javax.swing.JScrollPane();
        jTableAssignments = new javax.swing.JTable();
        jPanelButtons = new javax.swing.JPanel();
        jButtonDelete = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setLayout(new java.awt.BorderLayout());

        // Placeholder model, replaced by initModel.
        jTableAssignments.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(jTableAssignments);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanelButtons.setLayout(new java.awt.GridBagLayout());

        jButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_trash.gif")));
        jButtonDelete.setToolTipText("DELETE_ASSIGNMENT_TT");
        jButtonDelete.setMargin(new java.awt.Insets(1, 1, 1, 1));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // A weight of 1 with a NORTH anchor keeps the button at the top of the left strip.
        gridBagConstraints.weighty = 1.0;
        jPanelButtons.add(jButtonDelete, gridBagConstraints);

        add(jPanelButtons, java.awt.BorderLayout.WEST);

    }//GEN-END:initComponents

	private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
		
		int rowSelected = jTableAssignments.getSelectedRow();
		// Nothing is deleted when no row is selected.
		if (rowSelected == -1) return;
		
		patternAssignments.remove(rowSelected);
		refresh();
		
		// Passes the index of the removed row, found before the list shrank, to the table helper.
		Utils.selectNextInTable(jTableAssignments, rowSelected);
		
	}//GEN-LAST:event_jButtonDeleteActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableAssignments;
    // End of variables declaration//GEN-END:variables


	
} // class JPanelPatternAssignments
