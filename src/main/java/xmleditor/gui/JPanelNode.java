/*
 * One editable row for an attribute or a child element inside a JPanelNodes list. The row keeps
 * the name and value of the node it stands for and compares the fields with them to colour changes
 * and invalid names. It writes nothing to the document itself: Enter, focus loss and the edit,
 * info and delete buttons all call back into JPanelNodes, which calls setOriginal or update
 * afterwards so that the row matches the document. A one-line field cannot hold line breaks, so
 * the full value is kept aside and returned as long as the field still shows it.
 */
package xmleditor.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import xmleditor.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.InputChecks;
import xmleditor.tree.CompletionListHandler;

/**
 * One row of a JPanelNodes: name and value of an attribute or child element. The name field is a
 * direct child, as CompletionListHandler expects.
 */
public class JPanelNode extends JPanel {

	private JPanelNodes jPanelNodes = null;
	private CompletionListHandler completionListHandler = null;
	/** Config.TYPE_ELEMENT or Config.TYPE_ATTRIBUTE */
	private int type = Config.TYPE_ELEMENT;
	/** name and value the row shows of an existing node; null for a new row */
	private String originalName = null;
	/**
	 * A null original compares like "" in isValueChanged.
	 */
	private String originalValue = null;
	/** the child element an existing element row stands for */
	Object node = null;
	/** the value with its line breaks, which the one-line field shows as spaces */
	private String valueFull = "";

	public JPanelNode(JPanelNodes jPanelNodes, Window window, ObjectMaster om, int type, String name, String value, boolean newNodes) {
		this.jPanelNodes = jPanelNodes;
		this.type = type;
		this.originalName = name;
		this.originalValue = value;
		initComponents();
		// new nodes (quick add) are neither deleted nor shown
		jButtonDelete.setVisible(!newNodes);
		// A row without a name has no node yet, so there is nothing to delete or show info for.
		jButtonDelete.setEnabled(name != null);
		// The info button exists only for element rows.
		jButtonInfo.setVisible(type == Config.TYPE_ELEMENT && !newNodes);
		jButtonInfo.setEnabled(name != null);
		jTextFieldName.setText(name == null ? "" : name);
		setValueText(value);
		jButtonEditText.setToolTipText(L.get("EDIT_TEXT_MULTILINE"));
		jButtonDelete.setToolTipText(L.get("DELETE"));
		jButtonInfo.setToolTipText(L.get("SHOW_ELEMENT_INFO_TT"));

		completionListHandler = new CompletionListHandler(window, om, jTextFieldName, type == Config.TYPE_ELEMENT);
		completionListHandler.setJPanelNode(this);
		// Colours the row once at the start; a blank new row and an unedited existing row both
		// stay in the normal colour.
		updateBackgrounds();
	}

	public int getType() {
		return type;
	}

	public String getNodeName() {
		return jTextFieldName.getText().trim();
	}

	public String getNodeValue() {
		String shown = jTextFieldValue.getText();
		// The field shows "a\nb" as "a b"; while it still shows exactly that, "a\nb" is returned
		// with its break, and once the user types, the typed text is returned.
		return valueFull.replace('\n', ' ').equals(shown) ? valueFull : shown;
	}

	private void setValueText(String value) {
		// Null is stored as "" so that getNodeValue can always compare against it.
		valueFull = value == null ? "" : value;
		jTextFieldValue.setText(valueFull);
	}

	public String getOriginalName() {
		return originalName;
	}

	/** after the change went into the document, the row shows the new state */
	void setOriginal(String name, String value) {
		// Moving the originals to the written state makes isNameChanged and isValueChanged false
		// again, and enables delete and info once a name exists.
		originalName = name;
		originalValue = value;
		jButtonDelete.setEnabled(name != null);
		jButtonInfo.setEnabled(name != null);
	}

	/** shows the node's name and value, unless they are being edited */
	void update(String name, String value) {
		// A field under edit keeps its text; only untouched fields take the document's state, and
		// setOriginal then moves the comparison base.
		if (!isNameChanged()) {
			jTextFieldName.setText(name);
		}
		if (!isValueChanged()) {
			setValueText(value);
		}
		setOriginal(name, value);
		updateBackgrounds();
	}

	public boolean isNameChanged() {
		// A new row with an empty name counts as unchanged.
		return !getNodeName().equals(originalName == null ? "" : originalName);
	}

	public boolean isValueChanged() {
		return !getNodeValue().equals(originalValue == null ? "" : originalValue);
	}

	public boolean isEmpty() {
		return getNodeName().length() == 0;
	}

	/** true if a name is entered that is no valid XML name */
	public boolean hasError() {
		// An empty name is never an error; any non-null result from verifyNodeName is.
		return !isEmpty() && InputChecks.verifyNodeName(getNodeName()) != null;
	}

	/**
	 * Colours the name field: invalid names red, changed ones yellow.
	 */
	public void updateBackgrounds() {
		Color normal = UIManager.getColor("TextField.background");
		// Red wins over yellow; new rows (no original name) are never yellow, only red.
		if (hasError()) {
			jTextFieldName.setBackground(new Color(255, 200, 200));
		} else if (originalName != null && isNameChanged()) {
			jTextFieldName.setBackground(new Color(255, 255, 200));
		} else {
			jTextFieldName.setBackground(normal);
		}
		if (originalName != null && isValueChanged()) {
			jTextFieldValue.setBackground(new Color(255, 255, 200));
		} else {
			jTextFieldValue.setBackground(normal);
		}
	}

	public void nameRequestFocus() {
		jTextFieldName.requestFocusInWindow();
	}

	/**
	 * Removes the row's completion list; call it when the row is dropped.
	 */
	public void destroy() {
		completionListHandler.destroyCompletionList();
	}

	private void initComponents() {
		jTextFieldName = new JTextField();
		jTextFieldValue = new JTextField();
		jButtonEditText = new JButton();
		jButtonDelete = new JButton();
		jButtonInfo = new JButton();

		setLayout(new java.awt.GridBagLayout());

		jTextFieldName.setColumns(8);
		jTextFieldName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				jTextFieldNameKeyReleased(evt);
			}
		});
		jTextFieldName.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				// a new node is added with its value, once that is entered too
				if (originalName == null && evt.getOppositeComponent() == jTextFieldValue) {
					return;
				}
				jPanelNodes.rowNameEdited(JPanelNode.this, false);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The extra width is shared 2:3 between name and value.
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(jTextFieldName, gridBagConstraints);

		jTextFieldValue.setColumns(12);
		jTextFieldValue.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				// Passes true, while focus loss passes false, so JPanelNodes can tell the two
				// triggers apart.
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					jPanelNodes.rowValueEdited(JPanelNode.this, true);
				}
			}
			public void keyReleased(KeyEvent evt) {
				// Recolours after every keystroke, so yellow appears while typing.
				updateBackgrounds();
			}
		});
		jTextFieldValue.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				jPanelNodes.rowValueEdited(JPanelNode.this, false);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(jTextFieldValue, gridBagConstraints);

		jButtonEditText.setText("...");
		jButtonEditText.setMargin(new Insets(0, 2, 0, 2));
		jButtonEditText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonEditTextActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(1, 0, 1, 2);
		add(jButtonEditText, gridBagConstraints);

		jButtonInfo.setText("i");
		jButtonInfo.setMargin(new Insets(0, 2, 0, 2));
		jButtonInfo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jPanelNodes.showElementInfo(JPanelNode.this, jButtonInfo);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(1, 0, 1, 2);
		add(jButtonInfo, gridBagConstraints);

		jButtonDelete.setText("x");
		jButtonDelete.setMargin(new Insets(0, 2, 0, 2));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jPanelNodes.deleteRow(JPanelNode.this);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(1, 0, 1, 2);
		add(jButtonDelete, gridBagConstraints);
	}

	private void jTextFieldNameKeyReleased(KeyEvent evt) {
		// Recolours before the commit, so red or yellow follows each key; rowTyped is called for
		// every key, Enter included.
		updateBackgrounds();
		// Enter commits the name, unless it was used to pick from the completion list
		if (evt.getKeyCode() == KeyEvent.VK_ENTER && !completionListHandler.getPopupVisible()) {
			jPanelNodes.rowNameEdited(this, true);
		}
		jPanelNodes.rowTyped(this);
	}

	private void jButtonEditTextActionPerformed(java.awt.event.ActionEvent evt) {
		// The editor gets the full value with its line breaks; setValueText keeps them, and the
		// row commits at once.
		String text = jPanelNodes.editTextMultiline(getNodeValue());
		if (text != null) {
			setValueText(text);
			updateBackgrounds();
			jPanelNodes.rowValueEdited(this, true);
		}
	}

	private JTextField jTextFieldName;
	private JTextField jTextFieldValue;
	private JButton jButtonEditText;
	private JButton jButtonDelete;
	private JButton jButtonInfo;
}
