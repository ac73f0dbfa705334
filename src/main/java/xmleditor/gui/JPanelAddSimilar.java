/*
 * Lists, for the first selected tree node, the entries that SimilarListHelper offers, and adds a
 * node similar to the picked entry, either empty or filled. The panel registers itself on the
 * ObjectMaster as its jPanelAddSimilar and as a tree listener, so each selection or data change
 * rebuilds the list through refresh. The list model and items stay in step: row i of the list
 * shows node i of items, and addSimilar depends on that. While the panel is deactivated, refresh
 * leaves both empty and disables the add buttons until Activate is pressed.
 */
package xmleditor.gui;

import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.SimilarListHelper;
import xmleditor.tree.FileTreeNode;

/**
 * The add-similar part: lists the selected node and its ancestors; a node like the one picked is
 * added behind it, empty or filled. Off for big files until switched on.
 */
public class JPanelAddSimilar extends JPanel implements ITreeListener {

	private ObjectMaster om = null;
	/**
	 * Starts true; the constructor's setActivated(true) call also sets up the label and the
	 * buttons.
	 */
	private boolean activated = true;
	private DefaultListModel<String> listModel = new DefaultListModel<String>();
	/**
	 * Holds one node per list row, in the same order as listModel.
	 */
	private ArrayList<FileTreeNode> items = new ArrayList<FileTreeNode>();

	public JPanelAddSimilar(ObjectMaster om) {
		this.om = om;
		om.jPanelAddSimilar = this;
		initComponents();
		initLang();
		om.addTreeListener(this);
		setActivated(true);
	}

	private void initLang() {
		jButtonAddEmpty.setText(L.get("MENU_ADD_SIMILAR_EMPTY"));
		jButtonAddFilled.setText(L.get("MENU_ADD_SIMILAR_FILLED"));
		jButtonActivate.setText(L.get("ACTIVATE"));
	}

	/**
	 * Off, the list is not kept up to date with the selection (for big files).
	 */
	public void setActivated(boolean activated) {
		this.activated = activated;
		jButtonActivate.setVisible(!activated);
		jLabelInfo.setText(activated ? L.get("ADD_SIMILAR_INFO") : L.get("ADD_SIMILAR_DEACTIVATED"));
		refresh();
	}

	public void refresh() {
		listModel.clear();
		items.clear();
		if (activated) {
			ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
			if (selected.size() > 0) {
				// Only the first selected node is used; with three nodes selected, the other two
				// are ignored.
				items = new SimilarListHelper(om).getItems(selected.get(0));
				for (FileTreeNode item : items) {
					listModel.addElement(SimilarListHelper.getItemText(item));
				}
				if (items.size() > 0) {
					// Selects the first row so that the add buttons act at once, without a click
					// in the list first.
					jListItems.setSelectedIndex(0);
				}
			}
		}
		// Items is empty when the panel is deactivated, when nothing is selected or when the
		// helper returns nothing, so the buttons are then disabled.
		boolean on = items.size() > 0;
		jButtonAddEmpty.setEnabled(on);
		jButtonAddFilled.setEnabled(on);
	}

	private void addSimilar(boolean empty) {
		int index = jListItems.getSelectedIndex();
		// Returns when no row is selected (index -1) or the index points past the current items.
		if (index < 0 || index >= items.size()) {
			return;
		}
		new SimilarListHelper(om).addSimilar(items.get(index), empty);
	}

	public void treeNodeSelectedChanged() {
		refresh();
	}

	public void treeDataChanged() {
		refresh();
	}

	private void initComponents() {
		jLabelInfo = new JLabel();
		jScrollPaneItems = new JScrollPane();
		jListItems = new JList<String>(listModel);
		jPanelButtons = new JPanel();
		jButtonAddEmpty = new JButton();
		jButtonAddFilled = new JButton();
		jButtonActivate = new JButton();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setLayout(new java.awt.BorderLayout(2, 2));

		// This key text is replaced by the translated text in initLang and setActivated.
		jLabelInfo.setText("ADD_SIMILAR_INFO");
		add(jLabelInfo, java.awt.BorderLayout.NORTH);

		jListItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListItems.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// A double-click adds an empty node, the same as the add-empty button.
				if (evt.getClickCount() == 2) {
					addSimilar(true);
				}
			}
		});
		jScrollPaneItems.setViewportView(jListItems);
		add(jScrollPaneItems, java.awt.BorderLayout.CENTER);

		jPanelButtons.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

		jButtonAddEmpty.setText("MENU_ADD_SIMILAR_EMPTY");
		jButtonAddEmpty.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addSimilar(true);
			}
		});
		jPanelButtons.add(jButtonAddEmpty);

		jButtonAddFilled.setText("MENU_ADD_SIMILAR_FILLED");
		jButtonAddFilled.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addSimilar(false);
			}
		});
		jPanelButtons.add(jButtonAddFilled);

		jButtonActivate.setText("ACTIVATE");
		jButtonActivate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				setActivated(true);
			}
		});
		jPanelButtons.add(jButtonActivate);
		add(jPanelButtons, java.awt.BorderLayout.SOUTH);
	}

	private JLabel jLabelInfo;
	private JScrollPane jScrollPaneItems;
	private JPanel jPanelButtons;
	private JList<String> jListItems;
	private JButton jButtonAddEmpty;
	private JButton jButtonAddFilled;
	private JButton jButtonActivate;
}
