/*
 * Shows the name and value of the one node selected in a file's tree and writes edits back through
 * the file tree manager. refresh reads the selection from the tree panel, fills both fields from
 * getName and getValue, and enables only the fields the node supports. commitName and commitValue
 * compare the fields with the strings last shown and pass only real changes to rename or setValue.
 * The updating flag is held during refresh and during each commit, so the tree notifications these
 * cause do not refresh the panel halfway through. Enter, Ctrl+Enter, focus loss, the Apply button
 * and the multiline dialog all end in these two commit methods.
 */
package xmleditor.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;


import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.InputChecks;
import xmleditor.tree.CompletionListHandler;
import xmleditor.tree.FileTreeNode;

/**
 * The edit part: name and value of the selected node.
 */
public class JPanelEdit extends JPanel implements ITreeListener {

	private ObjectMaster om = null;
	/**
	 * The node the fields were last filled from; null unless exactly one node was selected.
	 * Commits write to this node, not to whatever is selected now.
	 */
	private FileTreeNode treeNodeShown = null;
	/**
	 * Field texts as of the last refresh, never null; a commit compares against them, so an
	 * untouched field writes nothing.
	 */
	private String nameShown = "";
	private String valueShown = "";
	private CompletionListHandler completionListHandler = null;
	/**
	 * True while refresh fills the fields and while a commit runs; commits then return at once,
	 * and treeDataChanged skips its refresh.
	 */
	private boolean updating = false;

	public JPanelEdit(ObjectMaster om) {
		this.om = om;
		om.jPanelEdit = this;
		initComponents();
		initLang();
		// Built after initComponents because it needs the name field; passes true, the flag
		// JPanelNode passes for element rows.
		completionListHandler = new CompletionListHandler(om.jFrameStart, om, jTextFieldName, true);
		// Registered before the first refresh, so the fields show the current selection from the
		// start.
		om.addTreeListener(this);
		refresh();
	}

	private void initLang() {
		jLabelName.setText(L.get("NAME"));
		jLabelValue.setText(L.get("VALUE"));
		jButtonEditText.setToolTipText(L.get("EDIT_TEXT_MULTILINE"));
		jButtonApply.setText(L.get("APPLY"));
	}

	/**
	 * Takes the name in the field into the selected node.
	 */
	public void updateNodeName() {
		if (commitName()) {
			// Runs only after a successful rename; it re-reads the node, so nameShown matches the
			// document again.
			refresh();
		}
	}

	/** takes the value in the field into the selected node */
	public void updateNodeValue() {
		if (commitValue()) {
			refresh();
		}
	}

	/** true if the name went into the document */
	private boolean commitName() {
		// A disabled field means the node has no name or is the root, so there is nothing to
		// commit.
		if (updating || treeNodeShown == null || !jTextFieldName.isEnabled()) {
			return false;
		}
		// Trimmed, so " a " against a shown "a" counts as unchanged and writes nothing.
		String name = jTextFieldName.getText().trim();
		if (name.equals(nameShown)) {
			jTextFieldName.setBackground(UIManager.getColor("TextField.background"));
			return false;
		}
		// An invalid name, or the root (no parent), turns the field red and leaves the document as
		// it is.
		if (InputChecks.verifyNodeName(name) != null || treeNodeShown.getNodeParent() == null) {
			jTextFieldName.setBackground(new Color(255, 200, 200));
			return false;
		}
		jTextFieldName.setBackground(UIManager.getColor("TextField.background"));
		// Set so that treeDataChanged fired by the rename does not refresh mid-commit; the finally
		// block clears it even if rename throws.
		updating = true;
		try {
			if (om.getFileTreeManager().rename(treeNodeShown, name))
				return true;
			jTextFieldName.setBackground(new Color(255, 200, 200));	// e.g. a prefix not declared
			return false;
		} finally {
			updating = false;
		}
	}

	private boolean commitValue() {
		if (updating || treeNodeShown == null || !jTextAreaValue.isEnabled()) {
			return false;
		}
		// Not trimmed: leading and trailing whitespace is part of the value.
		String value = jTextAreaValue.getText();
		if (value.equals(valueShown) || treeNodeShown.getNodeParent() == null) {
			return false;
		}
		updating = true;
		try {
			if (om.getFileTreeManager().setValue(treeNodeShown, value))
				return true;
			jTextAreaValue.setBackground(new Color(255, 200, 200));	// e.g. "?>" in PI data
			return false;
		} finally {
			updating = false;
		}
	}

	/** the name of a node, null for nodes without a name */
	static String getName(Content node) {
		// Only elements, processing instructions and entity references have names; null makes
		// refresh disable the name field.
		if (node instanceof Element || node instanceof ProcessingInstruction || node instanceof EntityRef) {
			return XmlUtils.getNodeName(node);
		}
		return null;
	}

	/**
	 * The value of a node (of an element its first text shown in the tree, as the document model
	 * sets it), null for nodes without a value.
	 */
	static String getValue(FileTreeNode treeNode) {
		Content node = treeNode.getNode();
		if (node instanceof Element) {
			// Only tree children that are direct children of the element in the document count,
			// and CDATA is skipped: for <a><![CDATA[x]]>y</a> the value is "y".
			for (int i = 0; i < treeNode.getChildCount(); i++) {
				Content child = ((FileTreeNode) treeNode.getChildAt(i)).getNode();
				if (child instanceof Text && !(child instanceof CDATA) && child.getParent() == node) {
					return child.getValue();
				}
			}
			// An element without such text gets "" rather than null, so its value field stays
			// enabled for adding text.
			return "";
		}
		// CDATA is a Text here too, so a selected CDATA node shows its content.
		if (node instanceof Text || node instanceof Comment) {
			return node.getValue();
		}
		if (node instanceof ProcessingInstruction) {
			return ((ProcessingInstruction) node).getData();
		}
		// Any other node kind has no value, and refresh disables the value field.
		return null;
	}

	/** shows the selected node */
	public void refresh() {
		updating = true;
		treeNodeShown = null;
		ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
		// With no selection or several nodes selected, treeNodeShown stays null and every field is
		// blank and disabled.
		if (selected.size() == 1) {
			treeNodeShown = selected.get(0);
		}
		String name = null;
		String value = null;
		if (treeNodeShown != null) {
			name = getName(treeNodeShown.getNode());
			value = getValue(treeNodeShown);
		}
		// Null becomes "" so that the equals checks in the commits work.
		nameShown = name == null ? "" : name;
		valueShown = value == null ? "" : value;
		jTextFieldName.setText(nameShown);
		jTextAreaValue.setText(valueShown);
		// Puts the caret at the start so that a long value shows its first lines.
		jTextAreaValue.setCaretPosition(0);
		jTextFieldName.setBackground(UIManager.getColor("TextField.background"));
		jTextAreaValue.setBackground(UIManager.getColor("TextArea.background"));
		// The root node has no parent and is never editable.
		boolean editable = treeNodeShown != null && treeNodeShown.getNodeParent() != null;
		jTextFieldName.setEnabled(editable && name != null);
		jTextAreaValue.setEnabled(editable && value != null);
		jButtonEditText.setEnabled(editable && value != null);
		// Apply is enabled when at least one of the two fields can be edited.
		jButtonApply.setEnabled(editable && (name != null || value != null));
		updating = false;
	}

	public void treeNodeSelectedChanged() {
		// edits not yet taken (the field may lose its focus only after the selection changed)
		commitName();
		commitValue();
		// Must come after both commits: refresh replaces treeNodeShown with the new selection, and
		// pending edits would otherwise be dropped.
		refresh();
	}

	public void treeDataChanged() {
		// The panel's own commits hold updating, so the changes they cause are not refreshed here;
		// the caller refreshes after a success.
		if (!updating) {
			refresh();
		}
	}

	private void initComponents() {
		jLabelName = new JLabel();
		jTextFieldName = new JTextField();
		jLabelValue = new JLabel();
		jScrollPaneValue = new JScrollPane();
		jTextAreaValue = new JTextArea();
		jButtonEditText = new JButton();
		jButtonApply = new JButton();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setLayout(new java.awt.GridBagLayout());

		jLabelName.setText("NAME");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 4);
		add(jLabelName, gridBagConstraints);

		jTextFieldName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				// While the completion popup is open, Enter picks an entry instead of committing.
				if (evt.getKeyCode() == KeyEvent.VK_ENTER && !completionListHandler.getPopupVisible()) {
					updateNodeName();
				}
			}
		});
		jTextFieldName.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				updateNodeName();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jTextFieldName, gridBagConstraints);

		jLabelValue.setText("VALUE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 4);
		add(jLabelValue, gridBagConstraints);

		jTextAreaValue.setRows(3);
		// Handled on keyPressed and consumed, so Ctrl+Enter commits without inserting a line
		// break; plain Enter still adds one.
		jTextAreaValue.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				// Ctrl+Enter applies the value
				if (evt.getKeyCode() == KeyEvent.VK_ENTER && evt.isControlDown()) {
					evt.consume();
					updateNodeValue();
				}
			}
		});
		jTextAreaValue.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				updateNodeValue();
			}
		});
		jScrollPaneValue.setViewportView(jTextAreaValue);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		// Spans rows 1 and 2, so the buttons in row 3 sit below the value area.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jScrollPaneValue, gridBagConstraints);

		jButtonEditText.setText("...");
		jButtonEditText.setMargin(new Insets(1, 4, 1, 4));
		jButtonEditText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonEditTextActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jButtonEditText, gridBagConstraints);

		jButtonApply.setText("APPLY");
		jButtonApply.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Both fields go through the same commit paths as Enter and focus loss.
				updateNodeName();
				updateNodeValue();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jButtonApply, gridBagConstraints);
	}

	private void jButtonEditTextActionPerformed(java.awt.event.ActionEvent evt) {
		JDialogEditText dialog = new JDialogEditText(om);
		dialog.setText(jTextAreaValue.getText());
		dialog.setVisible(true);
		// The value is replaced only when the dialog returns a non-null text, and is then
		// committed at once.
		if (dialog.getTextEntered() != null) {
			jTextAreaValue.setText(dialog.getTextEntered());
			updateNodeValue();
		}
	}

	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JLabel jLabelValue;
	private JScrollPane jScrollPaneValue;
	private JTextArea jTextAreaValue;
	private JButton jButtonEditText;
	private JButton jButtonApply;
}
