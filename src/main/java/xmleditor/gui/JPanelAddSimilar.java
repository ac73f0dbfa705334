package xmleditor.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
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
	private boolean aktivated = true;
	private DefaultListModel<String> listModel = new DefaultListModel<String>();
	private ArrayList<FileTreeNode> items = new ArrayList<FileTreeNode>();

	public JPanelAddSimilar(ObjectMaster om) {
		this.om = om;
		om.jPanelAddSimilar = this;
		initComponents();
		initLang();
		om.addTreeListener(this);
		setAktivated(true);
	}

	private void initLang() {
		jLabelInfo.setText(L.get("ADD_SIMILAR_INFO"));
		jButtonAddEmpty.setText(L.get("MENU_ADD_SIMILAR_EMPTY"));
		jButtonAddFilled.setText(L.get("MENU_ADD_SIMILAR_FILLED"));
		jButtonActivate.setText(L.get("ACTIVATE"));
	}

	/**
	 * Off, the list is not kept up to date with the selection (for big files).
	 */
	public void setAktivated(boolean aktivated) {
		this.aktivated = aktivated;
		jButtonActivate.setVisible(!aktivated);
		jLabelInfo.setText(aktivated ? L.get("ADD_SIMILAR_INFO") : L.get("ADD_SIMILAR_DEACTIVATED"));
		refresh();
	}

	public boolean getAktivated() {
		return aktivated;
	}

	public void refresh() {
		listModel.clear();
		items.clear();
		if (aktivated && om.getJPanelTree() != null && om.getFileTreeManager() != null) {
			ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
			if (selected.size() > 0) {
				items = new SimilarListHelper(om).getItems(selected.get(0));
				for (FileTreeNode item : items) {
					listModel.addElement(SimilarListHelper.getItemText(item));
				}
				if (items.size() > 0) {
					jListItems.setSelectedIndex(0);
				}
			}
		}
		boolean on = items.size() > 0;
		jButtonAddEmpty.setEnabled(on);
		jButtonAddFilled.setEnabled(on);
	}

	private void addSimilar(boolean empty) {
		int index = jListItems.getSelectedIndex();
		if (index < 0 || index >= items.size()) {
			return;
		}
		new SimilarListHelper(om).addSimilar(items.get(index), empty);
	}

	public void treeNodeSelectedChanged() {
		refresh();
	}

	public void treeDataChanged() {
	}

	private void initComponents() {
		jLabelInfo = new JLabel();
		jScrollPaneItems = new JScrollPane();
		jListItems = new JList<String>(listModel);
		jButtonAddEmpty = new JButton();
		jButtonAddFilled = new JButton();
		jButtonActivate = new JButton();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setLayout(new java.awt.GridBagLayout());

		jLabelInfo.setText("ADD_SIMILAR_INFO");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jLabelInfo, gridBagConstraints);

		jListItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListItems.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					addSimilar(true);
				}
			}
		});
		jScrollPaneItems.setViewportView(jListItems);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jScrollPaneItems, gridBagConstraints);

		jButtonAddEmpty.setText("MENU_ADD_SIMILAR_EMPTY");
		jButtonAddEmpty.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addSimilar(true);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jButtonAddEmpty, gridBagConstraints);

		jButtonAddFilled.setText("MENU_ADD_SIMILAR_FILLED");
		jButtonAddFilled.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addSimilar(false);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jButtonAddFilled, gridBagConstraints);

		jButtonActivate.setText("ACTIVATE");
		jButtonActivate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				setAktivated(true);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(jButtonActivate, gridBagConstraints);
	}

	private JLabel jLabelInfo;
	private JScrollPane jScrollPaneItems;
	private JList<String> jListItems;
	private JButton jButtonAddEmpty;
	private JButton jButtonAddFilled;
	private JButton jButtonActivate;
}
