/*
 * One editable row that turns into an Action: the combo box picks the kind by index, and its
 * positions follow Action.descriptions and so the TYPE_* values, while the text field holds the
 * value for a set-value action. setAction shows an existing action, updateAction writes the row
 * back into it, and the remove button asks the owning JPanelModificator to drop this row.
 */
package xmleditor.modificator;

import xmleditor.lang.L;

/**
 * One action row of the modificator: kind, value and a remove button.
 */
public class JPanelAction extends javax.swing.JPanel {

	private JPanelModificator jPanelModificator;
	/**
	 * Null until setAction or updateAction gives one; kept while the kind is unchanged, so the
	 * same object is edited in place.
	 */
	private Action action = null;

	/** Creates new form JPanelAction */
	public JPanelAction(JPanelModificator jPanelModificator) {
		this.jPanelModificator = jPanelModificator;
		initComponents();
		initLang();
	}

	private void initLang() {
		jComboBoxKind.removeAllItems();
		// The combo index must equal the TYPE_* number, as setAction and updateAction compare the
		// two directly.
		for (String desc : Action.descriptions) {
			jComboBoxKind.addItem(desc);
		}
		jTextFieldValue.setToolTipText(L.get("ACTION_VALUE_TT"));
		jButtonRemove.setText(L.get("REMOVE"));
	}

	public Action getAction() {
		return action;
	}

	/** shows the action in the row */
	public void setAction(Action action) {
		this.action = action;
		jComboBoxKind.setSelectedIndex(action.getType());
		if (action instanceof ActionSetValue) {
			jTextFieldValue.setText(((ActionSetValue) action).getValue());
		}
		updateEnabled();
	}

	/** copies the row into the action, making a new one when the kind changed */
	public void updateAction() {
		if (jComboBoxKind.getSelectedIndex() == Action.TYPE_SET_VALUE) {
			if (action instanceof ActionSetValue) {
				((ActionSetValue) action).setValue(jTextFieldValue.getText());
			} else {
				action = new ActionSetValue(jTextFieldValue.getText());
			}
		} else if (!(action instanceof ActionSelectInTree)) {
			// A new select action gets the panel's shared selectNodesList, so the select actions
			// made here add to that one list; an existing select action keeps the list it was
			// given.
			action = new ActionSelectInTree(jPanelModificator.selectNodesList);
		}
	}

	private void updateEnabled() {
		// The value only matters for setting values, so the field is disabled for selecting in the
		// tree.
		jTextFieldValue.setEnabled(jComboBoxKind.getSelectedIndex() == Action.TYPE_SET_VALUE);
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

		// Placeholder; initLang replaces it with the localized text.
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
		updateEnabled();
	}

	private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {
		jPanelModificator.removeAction(this);
	}

	private javax.swing.JButton jButtonRemove;
	private javax.swing.JComboBox<String> jComboBoxKind;
	private javax.swing.JTextField jTextFieldValue;
}
