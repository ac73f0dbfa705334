/*
 * Modal dialog showing a table with one prefix/URI row per namespace declared on the element of a
 * tree node. The rows come from getDeclarations. On OK, getEntered validates them, and only if
 * they differ from the current declarations does applyDeclarations hand them to the
 * FileTreeManager; on any error the dialog stays open with a message. getDeclarations and
 * applyDeclarations are static, so they can be used without the dialog. The bounds are stored
 * under one key on OK, Cancel, Escape and window closing.
 */
package xmleditor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeNode;

/**
 * Lists the namespace declarations of an element; they can be added, changed and removed.
 */
public class JDialogEditNamespaces extends javax.swing.JDialog {

	/**
	 * Config key under which the window bounds are stored and restored.
	 */
	private static String WINDOW_KEY = "EDIT_NAMESPACES_WINDOW";

	private ObjectMaster om = null;
	private FileTreeNode treeNode = null;
	private DefaultTableModel tableModel = null;

	public JDialogEditNamespaces(java.awt.Frame parent, ObjectMaster om, FileTreeNode treeNode) {
		super(parent, true);
		this.om = om;
		this.treeNode = treeNode;
		initComponents();
		tableModel = new DefaultTableModel(new Object[] { L.get("PREFIX"), L.get("URI") }, 0);
		jTableNamespaces.setModel(tableModel);
		initLang();
		// For content other than an element the table stays empty and only Cancel is usable, since
		// performOk and applyDeclarations cast the node to Element.
		if (treeNode.getNode() instanceof Element) {
			for (Namespace ns : getDeclarations((Element) treeNode.getNode())) {
				tableModel.addRow(new Object[] { ns.getPrefix(), ns.getURI() });
			}
		} else {
			jButtonAdd.setEnabled(false);
			jButtonRemove.setEnabled(false);
			jButtonOk.setEnabled(false);
		}

		Config.restoreWindowBounds(this, WINDOW_KEY, 450, 280);
		// Escape closes like Cancel, storing the bounds and discarding the edits.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onClose();
			}
		}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
	}

	private void initLang() {
		setTitle(L.get("MANAGE_NAMESPACES"));
		jLabelInfo.setText(L.get("NAMESPACES_OF", XmlUtils.getNodeName(treeNode.getNode())));
		jButtonAdd.setText(L.get("ADD"));
		jButtonRemove.setText(L.get("REMOVE"));
		jButtonOk.setText(L.get("OK"));
		jButtonCancel.setText(L.get("CANCEL"));
	}

	/**
	 * The namespaces declared on the element: its own one if the parent does not have it in
	 * scope, and the additional declarations.
	 */
	public static List<Namespace> getDeclarations(Element elem) {
		ArrayList<Namespace> list = new ArrayList<Namespace>();
		// getNamespacesIntroduced holds the element's own namespace only when the parent does not
		// already have it in scope, e.g. for a:x below a parent declaring xmlns:a the own
		// namespace is not listed.
		if (elem.getNamespacesIntroduced().contains(elem.getNamespace())) {
			list.add(elem.getNamespace());
		}
		for (Namespace ns : elem.getAdditionalNamespaces()) {
			// Order is kept, own namespace first, since performOk compares this list with the
			// table rows using List.equals.
			if (!list.contains(ns)) {
				list.add(ns);
			}
		}
		return list;
	}

	/**
	 * Takes the declarations into the element: the one of the element's prefix becomes its
	 * namespace (without one, the namespace in scope of the parent), the others its additional
	 * declarations.
	 * @return an error text, or null
	 */
	public static String applyDeclarations(ObjectMaster om, FileTreeNode treeNode, List<Namespace> declarations) {
		Element elem = (Element) treeNode.getNode();
		String prefix = elem.getNamespacePrefix();
		Namespace own = null;
		ArrayList<Namespace> additional = new ArrayList<Namespace>();
		for (Namespace ns : declarations) {
			// getEntered rejects repeated prefixes, so at most one entry matches the element's
			// prefix here.
			if (ns.getPrefix().equals(prefix)) {
				own = ns;
			} else {
				additional.add(ns);
			}
		}
		if (own == null) {
			// Without a matching row the element keeps the namespace its parent has in scope for
			// its prefix, or no namespace when the prefix is empty.
			own = elem.getParentElement() == null ? null : elem.getParentElement().getNamespace(prefix);
			if (own == null && prefix.length() == 0) {
				own = Namespace.NO_NAMESPACE;
			}
			// A prefixed element whose prefix is declared neither in the rows nor above cannot
			// stay valid; e.g. deleting the row "a" of a:x whose parent does not declare a gives
			// PREFIX_USED_BY_ELEMENT and changes nothing.
			if (own == null) {
				return L.get("PREFIX_USED_BY_ELEMENT", prefix);
			}
		}
		// The FileTreeManager makes the change; a false result is reported as a clash and nothing
		// further is done here.
		if (!om.getFileTreeManager().setNamespaces(treeNode, own, additional)) {
			return L.get("NAMESPACES_CLASH");
		}
		return null;
	}

	/** the table's rows as namespaces; null (with a message) if one is invalid */
	private List<Namespace> getEntered() {
		// A cell still being edited has not reached the model yet; stopping the editor commits it,
		// so the typed value is read.
		if (jTableNamespaces.isEditing()) {
			jTableNamespaces.getCellEditor().stopCellEditing();
		}
		ArrayList<Namespace> result = new ArrayList<Namespace>();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			// Values are trimmed, so " p " and "p" are the same prefix.
			String prefix = ((String) tableModel.getValueAt(i, 0)).trim();
			String uri = ((String) tableModel.getValueAt(i, 1)).trim();
			// a row left empty declares nothing
			if (prefix.length() == 0 && uri.length() == 0) {
				continue;
			}
			try {
				// Namespace.getNamespace throws for invalid input, e.g. a prefix with an empty
				// URI; its message is shown just like the repeated-prefix one thrown below.
				Namespace ns = Namespace.getNamespace(prefix, uri);
				for (Namespace other : result) {
					if (other.getPrefix().equals(prefix)) {
						throw new IllegalArgumentException(L.get("PREFIX_TWICE", prefix));
					}
				}
				result.add(ns);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), L.get("INPUT_INVALID"), JOptionPane.WARNING_MESSAGE);
				// The offending row is selected, and null keeps the dialog open for correction.
				jTableNamespaces.getSelectionModel().setSelectionInterval(i, i);
				return null;
			}
		}
		return result;
	}

	private void performOk() {
		List<Namespace> entered = getEntered();
		if (entered == null) {
			return;
		}
		Element elem = (Element) treeNode.getNode();
		// When the entered list equals the current declarations nothing is applied, so OK without
		// changes does not alter the document; a mere reordering still counts as a change.
		if (!getDeclarations(elem).equals(entered)) {
			String error = applyDeclarations(om, treeNode, entered);
			if (error != null) {
				JOptionPane.showMessageDialog(this, error, L.get("INPUT_INVALID"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		onClose();
	}

	private void onClose() {
		Config.storeWindowBounds(getBounds(), WINDOW_KEY);
		setVisible(false);
		dispose();
	}

	private void initComponents() {
		jPanelTop = new javax.swing.JPanel();
		jLabelInfo = new javax.swing.JLabel();
		jScrollPaneNamespaces = new javax.swing.JScrollPane();
		jTableNamespaces = new javax.swing.JTable();
		jPanelEditButtons = new javax.swing.JPanel();
		jButtonAdd = new javax.swing.JButton();
		jButtonRemove = new javax.swing.JButton();
		jPanelButtons = new javax.swing.JPanel();
		jButtonOk = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();

		// Closing via the window frame stores the bounds too; DISPOSE_ON_CLOSE then disposes the
		// dialog.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				Config.storeWindowBounds(getBounds(), WINDOW_KEY);
			}
		});

		jPanelTop.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 4));
		jLabelInfo.setText("NAMESPACES_OF");
		jPanelTop.add(jLabelInfo);
		getContentPane().add(jPanelTop, java.awt.BorderLayout.NORTH);

		jTableNamespaces.setPreferredScrollableViewportSize(new java.awt.Dimension(360, 120));
		jScrollPaneNamespaces.setViewportView(jTableNamespaces);
		getContentPane().add(jScrollPaneNamespaces, java.awt.BorderLayout.CENTER);

		jPanelEditButtons.setLayout(new java.awt.GridLayout(0, 1, 2, 2));
		jButtonAdd.setText("ADD");
		jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// A new empty row is selected and its prefix cell opened for typing; if it is left
				// empty, getEntered skips it.
				tableModel.addRow(new Object[] { "", "" });
				int row = tableModel.getRowCount() - 1;
				jTableNamespaces.getSelectionModel().setSelectionInterval(row, row);
				if (jTableNamespaces.editCellAt(row, 0)) {
					jTableNamespaces.getEditorComponent().requestFocusInWindow();
				}
			}
		});
		jPanelEditButtons.add(jButtonAdd);
		jButtonRemove.setText("REMOVE");
		jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Editing is cancelled first, so the editor does not write its value into a row
				// that is gone or shifted.
				if (jTableNamespaces.isEditing()) {
					jTableNamespaces.getCellEditor().cancelCellEditing();
				}
				int row = jTableNamespaces.getSelectedRow();
				// Without a selected row nothing is removed.
				if (row >= 0) {
					tableModel.removeRow(row);
				}
			}
		});
		jPanelEditButtons.add(jButtonRemove);
		javax.swing.JPanel jPanelEast = new javax.swing.JPanel(new java.awt.BorderLayout());
		jPanelEast.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 4, 0, 4));
		jPanelEast.add(jPanelEditButtons, java.awt.BorderLayout.NORTH);
		getContentPane().add(jPanelEast, java.awt.BorderLayout.EAST);

		jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				performOk();
			}
		});
		jPanelButtons.add(jButtonOk);
		jButtonCancel.setText("CANCEL");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onClose();
			}
		});
		jPanelButtons.add(jButtonCancel);
		getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

		pack();
	}

	private javax.swing.JPanel jPanelTop;
	private javax.swing.JLabel jLabelInfo;
	private javax.swing.JScrollPane jScrollPaneNamespaces;
	private javax.swing.JTable jTableNamespaces;
	private javax.swing.JPanel jPanelEditButtons;
	private javax.swing.JButton jButtonAdd;
	private javax.swing.JButton jButtonRemove;
	private javax.swing.JPanel jPanelButtons;
	private javax.swing.JButton jButtonOk;
	private javax.swing.JButton jButtonCancel;
}
