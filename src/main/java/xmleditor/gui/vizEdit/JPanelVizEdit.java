/*
 * Builds the graph view's panel: a toolbar with zoom buttons, a zoom label, a layout combo box and
 * a save button, above a scroll pane that holds a JComponentVizEdit. Every zoom change goes
 * through setZoom, which clamps the value and then updates the label. Saved layouts live in
 * Config.properties: one key holds their names joined by "|", and each layout has its own key
 * holding its direction and zoom. The refreshing flag stops applyLayout from running while code
 * refills the combo box or sets its selection, because those changes fire action events too.
 * Saving a layout refreshes the lists of every file's panel through jPanelFiletabs.
 */
package xmleditor.gui.vizEdit;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * The graph view of a file with its controls: zoom and the list of layouts (direction and zoom),
 * two built in and the ones saved by the user, which all files share.
 */
public class JPanelVizEdit extends javax.swing.JPanel {

	/**
	 * Key of the "|"-separated list of saved layout names.
	 */
	private static final String LAYOUTS_KEY = "VIZ_LAYOUTS";
	/**
	 * Each saved layout is stored under this prefix plus its name, with a value of "h" or "v",
	 * then ";" and the zoom, e.g. "VIZ_LAYOUT.wide" = "h;1.5625".
	 */
	private static final String LAYOUT_KEY_PREFIX = "VIZ_LAYOUT.";
	/**
	 * Factor for one zoom click: starting from 1.0, one click in gives 1.25, two give 1.5625, and
	 * one click out gives 0.8.
	 */
	private static final double ZOOM_STEP = 1.25;

	private ObjectMaster om;
	private JComponentVizEdit jComponentVizEdit;
	/**
	 * True while code changes the combo box, so jComboBoxLayoutActionPerformed does not apply a
	 * layout in the middle of the change.
	 */
	private boolean refreshing = false;

	public JPanelVizEdit(ObjectMaster om) {
		this.om = om;
		om.jPanelVizEdit = this;
		initComponents();
		// Created after initComponents so that jScrollPane1 exists, and before updateZoomLabel,
		// which reads its zoom.
		jComponentVizEdit = new JComponentVizEdit(om);
		jScrollPane1.setViewportView(jComponentVizEdit);
		jScrollPane1.getVerticalScrollBar().setUnitIncrement(16);
		jScrollPane1.getHorizontalScrollBar().setUnitIncrement(16);
		initLang();
		refreshLayoutList();
		updateZoomLabel();
	}

	private void initLang() {
		jLabelZoomText.setText(L.get("ZOOM") + ":");
		jButtonZoomIn.setToolTipText(L.get("ZOOM_IN"));
		jButtonZoomOut.setToolTipText(L.get("ZOOM_OUT"));
		jLabelLayout.setText(L.get("LAYOUT") + ":");
		jButtonSaveLayout.setText(L.get("SAVE_LAYOUT"));
		jButtonSaveLayout.setToolTipText(L.get("SAVE_LAYOUT_TT"));
	}

	/** names of the layouts saved by the user */
	public static ArrayList<String> getSavedLayouts() {
		ArrayList<String> names = new ArrayList<>();
		String all = Config.properties.getProperty(LAYOUTS_KEY, "");
		// The split takes a regex, so the bar is escaped. An empty stored string gives one empty
		// part, which the length check skips, so with no saved layouts the list comes back empty.
		for (String name : all.split("\\|")) {
			if (name.length() > 0) names.add(name);
		}
		return names;
	}

	/** fills the layout list: the two directions, then the saved layouts */
	public void refreshLayoutList() {
		// removeAllItems and addItem fire action events, and this flag keeps them from reaching
		// applyLayout.
		refreshing = true;
		Object selected = jComboBoxLayout.getSelectedItem();
		jComboBoxLayout.removeAllItems();
		jComboBoxLayout.addItem(L.get("LAYOUT_HORIZONTAL"));
		jComboBoxLayout.addItem(L.get("LAYOUT_VERTICAL"));
		for (String name : getSavedLayouts()) jComboBoxLayout.addItem(name);
		// The selection is restored by value. If the old item is no longer in the list, the first
		// entry stays selected.
		if (selected != null) jComboBoxLayout.setSelectedItem(selected);
		refreshing = false;
	}

	private void applyLayout() {
		int index = jComboBoxLayout.getSelectedIndex();
		// Entries 0 and 1 are the built-in directions; they change only the direction and keep the
		// current zoom. For the others the stored value is looked up, e.g. "v;0.8" gives vertical
		// at zoom 0.8.
		if (index == 0 || index == 1) {
			jComponentVizEdit.setHorizontal(index == 0);
		} else {
			String value = Config.properties.getProperty(LAYOUT_KEY_PREFIX + jComboBoxLayout.getSelectedItem());
			String[] parts = value.split(";");
			jComponentVizEdit.setHorizontal(parts[0].equals("h"));
			jComponentVizEdit.setZoom(Double.parseDouble(parts[1]));
		}
		updateZoomLabel();
	}

	private void setZoom(double zoom) {
		// Clamps the zoom to 0.1 to 4, e.g. 4 × 1.25 = 5 becomes 4.
		jComponentVizEdit.setZoom(Math.max(0.1, Math.min(4, zoom)));
		updateZoomLabel();
	}

	private void updateZoomLabel() {
		// Shows the zoom as a rounded percentage, e.g. 1.5625 gives "156%".
		jLabelZoom.setText(Math.round(jComponentVizEdit.getZoom() * 100) + "%");
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jPanelTop = new javax.swing.JPanel();
		jLabelZoomText = new javax.swing.JLabel();
		jButtonZoomOut = new javax.swing.JButton();
		jLabelZoom = new javax.swing.JLabel();
		jButtonZoomIn = new javax.swing.JButton();
		jLabelLayout = new javax.swing.JLabel();
		jComboBoxLayout = new javax.swing.JComboBox<>();
		jButtonSaveLayout = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();

		setLayout(new java.awt.BorderLayout());

		jPanelTop.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		jPanelTop.setLayout(new java.awt.GridBagLayout());

		// Placeholder texts that initLang replaces right after construction.
		jLabelZoomText.setText("ZOOM");
		jPanelTop.add(jLabelZoomText, new java.awt.GridBagConstraints());

		jButtonZoomOut.setText("-");
		jButtonZoomOut.setMargin(new java.awt.Insets(1, 6, 1, 6));
		jButtonZoomOut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonZoomOutActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanelTop.add(jButtonZoomOut, gridBagConstraints);

		jLabelZoom.setText("100%");
		jLabelZoom.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabelZoom.setPreferredSize(new java.awt.Dimension(45, 16));
		jPanelTop.add(jLabelZoom, new java.awt.GridBagConstraints());

		jButtonZoomIn.setText("+");
		jButtonZoomIn.setMargin(new java.awt.Insets(1, 6, 1, 6));
		jButtonZoomIn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonZoomInActionPerformed(evt);
			}
		});
		jPanelTop.add(jButtonZoomIn, new java.awt.GridBagConstraints());

		jLabelLayout.setText("LAYOUT");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
		jPanelTop.add(jLabelLayout, gridBagConstraints);

		jComboBoxLayout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxLayoutActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanelTop.add(jComboBoxLayout, gridBagConstraints);

		jButtonSaveLayout.setText("SAVE_LAYOUT");
		jButtonSaveLayout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSaveLayoutActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		// The last control takes all extra width and is anchored west, so the toolbar stays
		// left-aligned.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanelTop.add(jButtonSaveLayout, gridBagConstraints);

		add(jPanelTop, java.awt.BorderLayout.NORTH);
		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}

	private void jButtonZoomOutActionPerformed(java.awt.event.ActionEvent evt) {
		setZoom(jComponentVizEdit.getZoom() / ZOOM_STEP);
	}

	private void jButtonZoomInActionPerformed(java.awt.event.ActionEvent evt) {
		setZoom(jComponentVizEdit.getZoom() * ZOOM_STEP);
	}

	private void jComboBoxLayoutActionPerformed(java.awt.event.ActionEvent evt) {
		if (!refreshing) applyLayout();
	}

	/** saves direction and zoom under a name; the layout lists of all files are refreshed */
	private void jButtonSaveLayoutActionPerformed(java.awt.event.ActionEvent evt) {
		String name = JOptionPane.showInputDialog(this, L.get("ENTER_LAYOUT_NAME"), L.get("SAVE_LAYOUT"), JOptionPane.QUESTION_MESSAGE);
		// A cancelled dialog gives null.
		if (name == null) return;
		// The bar is removed because it separates the names in the list key. A name that is empty
		// after trimming is not saved.
		name = name.replace("|", "").trim();
		if (name.length() == 0) return;
		ArrayList<String> names = getSavedLayouts();
		// Saving under an existing name overwrites that layout and keeps the name only once in the
		// list.
		if (!names.contains(name)) names.add(name);
		Config.properties.setProperty(LAYOUTS_KEY, String.join("|", names));
		// The zoom is written with Double's string form, which applyLayout reads back with
		// parseDouble.
		Config.properties.setProperty(LAYOUT_KEY_PREFIX + name, (jComponentVizEdit.isHorizontal() ? "h" : "v") + ";" + jComponentVizEdit.getZoom());
		// Refreshing also refills this panel's combo box and restores its old selection, so the
		// new name is selected afterwards under the flag. Its values already match the view, so
		// applying them again is skipped.
		ObjectMasterFrame.jPanelFiletabs.refreshAllVizEdits();
		refreshing = true;
		jComboBoxLayout.setSelectedItem(name);
		refreshing = false;
	}

	private javax.swing.JButton jButtonSaveLayout;
	private javax.swing.JButton jButtonZoomIn;
	private javax.swing.JButton jButtonZoomOut;
	private javax.swing.JComboBox<String> jComboBoxLayout;
	private javax.swing.JLabel jLabelLayout;
	private javax.swing.JLabel jLabelZoom;
	private javax.swing.JLabel jLabelZoomText;
	private javax.swing.JPanel jPanelTop;
	private javax.swing.JScrollPane jScrollPane1;
}
