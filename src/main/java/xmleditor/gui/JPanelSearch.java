/*
 * Searches the open document for nodes that match a typed text and selects them in the tree.
 * Pressing Enter in the field or clicking the button runs search. It walks every tree node from
 * the root in preorder and tests each one with matches. It then hands all hits to the tree panel
 * for selection and writes their count into the result label. The comparison ignores case: the
 * search text is lowered once in search, and each candidate string is lowered in contains.
 */
package xmleditor.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * The search part: finds the nodes whose name, value or attributes contain the text typed and
 * selects them in the tree.
 */
public class JPanelSearch extends JPanel {

	private ObjectMaster om = null;

	public JPanelSearch(ObjectMaster om) {
		this.om = om;
		// Registers the panel on the shared ObjectMaster so other parts can reach it.
		om.jPanelSearch = this;
		initComponents();
		initLang();
	}

	private void initLang() {
		jLabelSearch.setText(L.get("SEARCH_FOR"));
		jButtonSearch.setText(L.get("SEARCH"));
		jLabelResult.setText(" ");
	}

	public void fieldRequestFocus() {
		// Deferred to the event queue, so the focus request and the selection run after the events
		// already pending. Selecting all lets a new text replace the old one by typing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jTextFieldSearch.requestFocusInWindow();
				jTextFieldSearch.selectAll();
			}
		});
	}

	/**
	 * Finds the matching nodes of the document and selects them in the tree.
	 * @return the nodes found
	 */
	public ArrayList<FileTreeNode> search() {
		ArrayList<FileTreeNode> found = new ArrayList<FileTreeNode>();
		// Lowered once here, while contains lowers each candidate, so "Foo" matches both "FOO" and
		// "foo".
		String text = jTextFieldSearch.getText().toLowerCase();
		// An empty text blanks the result label and returns an empty list without touching the
		// tree selection.
		if (text.length() == 0) {
			jLabelResult.setText(" ");
			return found;
		}
		FileTreeNode root = om.getFileTreeManager().getRootTreeNode();
		if (root != null) {
			// Preorder visits a parent before its children, so found is in tree order.
			Enumeration<?> e = root.preorderEnumeration();
			while (e.hasMoreElements()) {
				FileTreeNode treeNode = (FileTreeNode) e.nextElement();
				if (matches(treeNode, text)) {
					found.add(treeNode);
				}
			}
		}
		// Called with an empty list too when nothing matched.
		om.getJPanelTree().selectTreeNodes(found);
		// With three hits, NODES_FOUND gets "3" as its argument.
		jLabelResult.setText(L.get("NODES_FOUND", "" + found.size()));
		return found;
	}

	private boolean matches(FileTreeNode treeNode, String text) {
		// also false inside a deleted element, which is detached from the document
		if (treeNode.getNode().getDocument() == null) {
			return false;
		}
		Content content = treeNode.getNode();
		if (contains(XmlUtils.getNodeName(content), text)) {
			return true;
		}
		// For an element only its own direct text counts (getText), not the text of its
		// descendants. Other content is tested with getValue.
		String value = content instanceof Element ? ((Element) content).getText() : content.getValue();
		if (contains(value, text)) {
			return true;
		}
		if (content instanceof Element) {
			// An attribute matches by its qualified name or its value.
			for (Attribute attr : ((Element) content).getAttributes()) {
				if (contains(attr.getQualifiedName(), text) || contains(attr.getValue(), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean contains(String s, String text) {
		// s may be null. text must already be lowercase, as only s is lowered here.
		return s != null && s.toLowerCase().indexOf(text) != -1;
	}

	private void initComponents() {
		jLabelSearch = new JLabel();
		jTextFieldSearch = new JTextField();
		jButtonSearch = new JButton();
		jLabelResult = new JLabel();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setLayout(new java.awt.GridBagLayout());

		jLabelSearch.setText("SEARCH_FOR");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 4);
		add(jLabelSearch, gridBagConstraints);

		jTextFieldSearch.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				// Enter in the field runs the same search as the button.
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					search();
				}
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jTextFieldSearch, gridBagConstraints);

		jButtonSearch.setText("SEARCH");
		jButtonSearch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				search();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jButtonSearch, gridBagConstraints);

		jLabelResult.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 2, 2, 2);
		add(jLabelResult, gridBagConstraints);
	}

	private JLabel jLabelSearch;
	private JTextField jTextFieldSearch;
	private JButton jButtonSearch;
	private JLabel jLabelResult;
}
