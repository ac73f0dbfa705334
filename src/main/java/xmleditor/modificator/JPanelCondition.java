/*
 * One editable row that turns into a Condition: KIND_NAME_IS gives a ConditionNameIs from the text
 * field, and KIND_IS_SELECTED gives a ConditionIsSelected holding the tree selection taken when
 * that kind is chosen. setCondition shows a condition, updateCondition writes the row back, and
 * the combo listener takes the selection at once when switched to it. The remove button asks the
 * owning JPanelModificator to drop this row.
 */
package xmleditor.modificator;

import java.util.ArrayList;

import xmleditor.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * One condition row of the modificator: kind, value and a remove button.
 */
public class JPanelCondition extends javax.swing.JPanel {

	/**
	 * Combo positions, in the order initLang adds the items.
	 */
	private static final int KIND_NAME_IS = 0;
	private static final int KIND_IS_SELECTED = 1;

	private JPanelModificator jPanelModificator;
	private Condition condition = null;

	/** Creates new form JPanelCondition */
	public JPanelCondition(JPanelModificator jPanelModificator) {
		this.jPanelModificator = jPanelModificator;
		initComponents();
		initLang();
	}

	private void initLang() {
		jComboBoxKind.removeAllItems();
		jComboBoxKind.addItem(L.get("CONDITION_NAME_IS"));
		jComboBoxKind.addItem(L.get("CONDITION_IS_SELECTED"));
		jButtonRemove.setText(L.get("REMOVE"));
	}

	public Condition getCondition() {
		return condition;
	}

	/** shows the condition in the row */
	public void setCondition(Condition condition) {
		// Assigned before the combo is set, so the combo listener sees this condition's kind and
		// neither takes a new selection nor puts the placeholder over the name.
		this.condition = condition;
		if (condition instanceof ConditionIsSelected) {
			jComboBoxKind.setSelectedIndex(KIND_IS_SELECTED);
			// For a selection the field shows the node count, e.g. three selected nodes give the
			// NODES_SELECTED text with 3.
			jTextFieldValue.setText(L.get("NODES_SELECTED", ((ConditionIsSelected) condition).getNodes().size()));
		} else if (condition instanceof ConditionNameIs) {
			jComboBoxKind.setSelectedIndex(KIND_NAME_IS);
			jTextFieldValue.setText(((ConditionNameIs) condition).getName());
		}
		updateEnabled();
	}

	/** copies the row into the condition, making a new one when the kind changed */
	public void updateCondition() {
		if (jComboBoxKind.getSelectedIndex() == KIND_IS_SELECTED) {
			// An existing selection condition is kept, so the selection is not retaken on each
			// update; without an ObjectMaster the new condition holds no nodes and matches
			// nothing.
			if (!(condition instanceof ConditionIsSelected)) {
				ArrayList<FileTreeNode> selected = new ArrayList<>();
				ObjectMaster om = jPanelModificator.getCurrentObjectMaster();
				if (om != null) selected = om.getJPanelTree().getSelectedTreeNodes();
				// Through setCondition, so the field shows the count of the new selection.
				setCondition(new ConditionIsSelected(selected));
			}
		} else {
			if (condition instanceof ConditionNameIs) {
				((ConditionNameIs) condition).setName(jTextFieldValue.getText());
			} else {
				condition = new ConditionNameIs(jTextFieldValue.getText());
			}
		}
	}

	private void updateEnabled() {
		// Editable only for names; the selection count stays shown but cannot be typed over.
		jTextFieldValue.setEditable(jComboBoxKind.getSelectedIndex() == KIND_NAME_IS);
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jComboBoxKind = new javax.swing.JComboBox<>();
		jTextFieldValue = new javax.swing.JTextField();
		jButtonRemove = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		jComboBoxKind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxKindActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
		add(jComboBoxKind, gridBagConstraints);

		jTextFieldValue.setColumns(20);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 0);
		add(jTextFieldValue, gridBagConstraints);

		jButtonRemove.setText("REMOVE");
		jButtonRemove.setMargin(new java.awt.Insets(1, 4, 1, 4));
		jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRemoveActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 0);
		add(jButtonRemove, gridBagConstraints);
	}

	private void jComboBoxKindActionPerformed(java.awt.event.ActionEvent evt) {
		// Switching to selection takes the current tree selection at once; switching back puts the
		// NAME placeholder in the field, and the condition stays a selection one until
		// updateCondition makes a ConditionNameIs.
		if (jComboBoxKind.getSelectedIndex() == KIND_IS_SELECTED && !(condition instanceof ConditionIsSelected)) {
			updateCondition();
		} else if (jComboBoxKind.getSelectedIndex() == KIND_NAME_IS && condition instanceof ConditionIsSelected) {
			jTextFieldValue.setText(L.get("NAME"));
		}
		updateEnabled();
	}

	private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {
		jPanelModificator.removeCondition(this);
	}

	private javax.swing.JButton jButtonRemove;
	private javax.swing.JComboBox<String> jComboBoxKind;
	private javax.swing.JTextField jTextFieldValue;
}
