/*
 * Modal dialog for adding several attributes and elements at once, either through two JPanelNodes
 * panels on the first tab or as free text on the second tab. The constructor registers the dialog
 * in the ObjectMaster, then restores the window bounds and both split divider positions from
 * Config. OK runs performOk, which validates every input source and, only if all of them pass,
 * sets okPressed and hides the dialog; the caller then reads getOkPressed and the four getters.
 * Every way of leaving (successful OK, Cancel, Escape, window close) goes through onClose, which
 * saves the layout and detaches the dialog from the ObjectMaster.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.InputChecks;

/**
 * Simple dialog for adding a number of attributes and elements, list
 * configuration is saved
 */
public class JDialogQuickAdd extends javax.swing.JDialog implements
		IConfigListener {

	/**
	 * Config key for the dialog's stored bounds; the two divider positions use their own literal
	 * keys in restoreGui and onClose.
	 */
	private static String WINDOW_KEY = "QUICK_ADD_WINDOW";

	/**
	 * Panel of element entries, built in the constructor after initComponents and shown in the
	 * lower half of jSplitPaneFields.
	 */
	JPanelNodes jPanelElements = null;
	JPanelNodes jPanelAttributes = null;
	// true if ok button was pressed
	private boolean okPressed = false;

	/**
	 * Set in the constructor and cleared by onClose, so it is null once the dialog has been
	 * closed.
	 */
	ObjectMaster om;

	/** Creates new form JDialogQuickAdd */
	public JDialogQuickAdd(java.awt.Frame parent, ObjectMaster om,
			boolean attributesSelected) {
		super(parent, true);
		this.om = om;
		// Registers this dialog with the ObjectMaster; onClose undoes this by setting the field
		// back to null.
		om.jDialogQuickAdd = this;
		// Must run before the panels are placed, since it creates jSplitPaneFields and the other
		// components used below.
		initComponents();
		setTitle(L.get("ADD_ELEMENTS_ATTRIBUTES"));
		jPanelElements = new JPanelNodes(this, om, Config.TYPE_ELEMENT, false,
				true);
		jPanelAttributes = new JPanelNodes(this, om, Config.TYPE_ATTRIBUTE,
				false, true);

		// In a vertical split the left component is the top one, so attributes appear above
		// elements.
		jSplitPaneFields.setLeftComponent(jPanelAttributes);
		jSplitPaneFields.setRightComponent(jPanelElements);

		// Runs after the panels are in place and after pack in initComponents, so the restored
		// bounds replace the packed size and the divider defaults are computed from that size.
		restoreGui();
		updateForGuiSettings();

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape saves the layout and hides the dialog without touching okPressed, so the caller
		// sees it as cancelled.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onClose();
				setVisible(false);
			}
		}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

		if (attributesSelected) {
			jPanelAttributes.requestFocusFirst();
		} else {
			jPanelElements.requestFocusFirst();
		}
		// Enter anywhere in the dialog triggers OK and therefore performOk.
		getRootPane().setDefaultButton(jButtonOk);

		// Replaces the placeholder texts set in initComponents with localized ones, so it must
		// come after that call.
		initLang();
	}

	/**
	 * Function starts if ok button is pressed. Content of the forms will be
	 * verified.
	 */
	public void performOk() {

		// check if names are valid
		boolean hasError = false;
		// check panels
		if (!hasError) {
			// Checks stop at the first error, in this order: element panels, attribute panels,
			// attribute text, element text; once hasError is true the later checks are skipped.
			hasError = jPanelElements.hasErrors();
		}
		if (!hasError) {
			hasError = jPanelAttributes.hasErrors();
		}
		// check text
		if (!hasError) {
			hasError = !namesOk(getAttributesForText());
		}
		if (!hasError) {
			hasError = !namesOk(getNodesForText());
		}

		// On any invalid name the dialog stays open, okPressed stays false and no layout is
		// stored.
		if (hasError) {
			JOptionPane.showMessageDialog(this,
					L.get("ONE_OF_THE_NAMES_INVALID"),
					L.get("INPUT_INVALID"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// onClose runs before okPressed is set; the getters still work afterwards because they
		// read the panels and text areas, not the ObjectMaster.
		onClose();
		okPressed = true;
		this.setVisible(false);
	}

	private void restoreGui() {
		// 450 x 290 is the fallback size when no bounds are stored.
		Config.restoreWindowBounds(this, WINDOW_KEY, 450, 290);

		// Both dividers share this default; with the fallback height of 290 it is (290 - 80) / 2 =
		// 105 pixels.
		int defaultLocation = (int) ((getSize().getHeight() - 80) / 2);
		int location1 = Config.getIntProperty("QUICK_ADD_WINDOW_DIVIDER1",
				defaultLocation);
		// Stored positions below 10 would leave the top pane almost collapsed and are replaced by
		// 40, so a stored 5 becomes 40.
		if (location1 < 10) {
			location1 = 40;
		}

		int location2 = Config.getIntProperty("QUICK_ADD_WINDOW_DIVIDER2",
				defaultLocation);
		if (location2 < 10) {
			location2 = 40;
		}

		jSplitPaneFields.setDividerLocation(location1);
		jSplitPaneText.setDividerLocation(location2);
	}

	private void initLang() {
		jButtonOk.setText(L.get("OK"));
		jButtonCancel.setText(L.get("CANCEL"));

		jTabbedPaneContent.setTitleAt(0, L.get("QUICK_ADD_TAB1"));
		jTabbedPaneContent.setTitleAt(1, L.get("QUICK_ADD_TAB2"));

		jLabelNodeText.setText(L.get("ADD_NEW_NODES_TEXT"));
		jLabelAttributeText.setText(L.get("ADD_NEW_ATTRIBUTES_TEXT"));
		jLabelTextInfo.setText(L.get("ADD_INFOTEXT"));
	}

	/**
	 * Return array list containing info for selected elements
	 * 
	 * @return
	 */
	public ArrayList<JPanelNode> getElementPanels() {
		return jPanelElements.getNodePanels();
	}

	/**
	 * Return array list containing info for selected attributes
	 * 
	 * @return
	 */
	public ArrayList<JPanelNode> getAttributePanels() {
		return jPanelAttributes.getNodePanels();
	}

	/**
	 * Return array containing info for elements from the text area
	 * 
	 * @return
	 */
	public List<Pair<String, String>> getNodesForText() {
		// Parses the element text area into pairs through Utils.readLines; performOk validates
		// only the first value of each pair.
		return Utils.readLines(jTextAreaNodeText.getText());
	}

	/**
	 * Return array containing info for attributes from the text area
	 * 
	 * @return
	 */
	public List<Pair<String, String>> getAttributesForText() {
		return Utils.readLines(jTextAreaAttributeText.getText());
	}

	private void onClose() {
		// Saves the bounds and both divider positions so restoreGui can reproduce the layout next
		// time.
		Config.storeWindowBounds(getBounds(), WINDOW_KEY);
		Config.setIntProperty("QUICK_ADD_WINDOW_DIVIDER1",
				jSplitPaneFields.getDividerLocation());
		Config.setIntProperty("QUICK_ADD_WINDOW_DIVIDER2",
				jSplitPaneText.getDividerLocation());
		// Detaches the dialog from the ObjectMaster; om is null afterwards.
		om.jDialogQuickAdd = null;
		om = null;
	}

	/**
	 * Returns if dialog exited through the ok button
	 * 
	 * @return
	 */
	public boolean getOkPressed() {
		return okPressed;
	}

	/**
	 * Returns false at the first name that verifyNodeName rejects. An empty list passes, and the
	 * second value of each pair is never checked.
	 */
	private boolean namesOk(List<Pair<String, String>> values) {
		for (Pair<String, String> p : values) {
			String error = InputChecks.verifyNodeName(p.first);
			if (error != null) {
				// error
				return false;
			}
		}
		return true;
	}

	public void updateForGuiSettings() {
		// Lets GuiUtils size OK and Cancel for the current font factor from Config.
		GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(), jButtonOk,
				jButtonCancel);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		jPanelButtons = new javax.swing.JPanel();
		jButtonOk = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		jTabbedPaneContent = new javax.swing.JTabbedPane();
		jSplitPaneFields = new javax.swing.JSplitPane();
		jPanel4 = new javax.swing.JPanel();
		jSplitPaneText = new javax.swing.JSplitPane();
		jPanelAttributeText = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		jLabelAttributeText = new javax.swing.JLabel();
		jPanel3 = new javax.swing.JPanel();
		jScrollPaneAttributeText = new javax.swing.JScrollPane();
		jTextAreaAttributeText = new javax.swing.JTextArea();
		jPanelNodeText = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jLabelNodeText = new javax.swing.JLabel();
		jPanel5 = new javax.swing.JPanel();
		jScrollPaneNodeText = new javax.swing.JScrollPane();
		jTextAreaNodeText = new javax.swing.JTextArea();
		jPanelTextInfo = new javax.swing.JPanel();
		jLabelTextInfo = new javax.swing.JLabel();

		// Closing through the title bar saves the layout via onClose but leaves okPressed false;
		// hiding through setVisible(false) does not fire this event.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanelButtons.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.RIGHT));

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});
		jPanelButtons.add(jButtonOk);

		jButtonCancel.setText("CANCEL"); // NOI18N
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});
		jPanelButtons.add(jButtonCancel);

		getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

		jSplitPaneFields
				.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		// Tab 0 holds the node panels and tab 1, added below, holds the text areas; initLang
		// retitles the tabs by these indexes.
		jTabbedPaneContent.addTab("Einzeln", jSplitPaneFields);

		jPanel4.setLayout(new java.awt.BorderLayout());

		jSplitPaneText.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

		jPanelAttributeText
				.setLayout(new java.awt.BorderLayout());

		jPanel1.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT, 4, 4));

		jLabelAttributeText.setText("Attribute hinzuf\u00fcgen");
		jPanel1.add(jLabelAttributeText);

		jPanelAttributeText.add(jPanel1,
				java.awt.BorderLayout.NORTH);

		jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2,
				2));
		jPanel3.setLayout(new java.awt.BorderLayout());

		jTextAreaAttributeText.setColumns(20);
		// One row sets only the preferred height; the split pane and scroll pane decide the
		// visible size.
		jTextAreaAttributeText.setRows(1);
		jScrollPaneAttributeText
				.setViewportView(jTextAreaAttributeText);

		jPanel3.add(jScrollPaneAttributeText,
				java.awt.BorderLayout.CENTER);

		jPanelAttributeText.add(jPanel3,
				java.awt.BorderLayout.CENTER);

		// As in jSplitPaneFields, the attribute text goes on top and the element text below.
		jSplitPaneText.setLeftComponent(jPanelAttributeText);

		jPanelNodeText.setLayout(new java.awt.BorderLayout());

		jPanel2.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT, 4, 4));

		jLabelNodeText.setText("Elemente hinzuf\u00fcgen");
		jPanel2.add(jLabelNodeText);

		jPanelNodeText.add(jPanel2, java.awt.BorderLayout.NORTH);

		jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2,
				2));
		jPanel5.setLayout(new java.awt.BorderLayout());

		jTextAreaNodeText.setColumns(20);
		jTextAreaNodeText.setRows(1);
		jScrollPaneNodeText.setViewportView(jTextAreaNodeText);

		jPanel5.add(jScrollPaneNodeText,
				java.awt.BorderLayout.CENTER);

		jPanelNodeText.add(jPanel5, java.awt.BorderLayout.CENTER);

		jSplitPaneText.setRightComponent(jPanelNodeText);

		jPanel4.add(jSplitPaneText, java.awt.BorderLayout.CENTER);

		jPanelTextInfo.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT, 2, 2));

		// Placeholder text, replaced by initLang.
		jLabelTextInfo.setText("Infotext");
		jPanelTextInfo.add(jLabelTextInfo);

		jPanel4.add(jPanelTextInfo, java.awt.BorderLayout.SOUTH);

		jTabbedPaneContent.addTab("Als Text", jPanel4);

		getContentPane().add(jTabbedPaneContent, java.awt.BorderLayout.CENTER);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jButtonCancelActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCancelActionPerformed
		// Cancel saves the layout and hides the dialog; okPressed keeps its value.
		onClose();
		this.setVisible(false);
	}// GEN-LAST:event_jButtonCancelActionPerformed

	private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonOkActionPerformed
		performOk();
	}// GEN-LAST:event_jButtonOkActionPerformed

	private void formWindowClosing(
			java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing
		onClose();
	}// GEN-LAST:event_formWindowClosing

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOk;
	private javax.swing.JLabel jLabelAttributeText;
	private javax.swing.JLabel jLabelNodeText;
	private javax.swing.JLabel jLabelTextInfo;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanelAttributeText;
	private javax.swing.JPanel jPanelButtons;
	private javax.swing.JPanel jPanelNodeText;
	private javax.swing.JPanel jPanelTextInfo;
	private javax.swing.JScrollPane jScrollPaneAttributeText;
	private javax.swing.JScrollPane jScrollPaneNodeText;
	/**
	 * The divider positions of these two split panes are stored by onClose and restored by
	 * restoreGui.
	 */
	private javax.swing.JSplitPane jSplitPaneFields;
	private javax.swing.JSplitPane jSplitPaneText;
	private javax.swing.JTabbedPane jTabbedPaneContent;
	private javax.swing.JTextArea jTextAreaAttributeText;
	private javax.swing.JTextArea jTextAreaNodeText;

	// End of variables declaration//GEN-END:variables

}
