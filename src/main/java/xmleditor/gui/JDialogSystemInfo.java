/*
 * Modal dialog that shows the text returned by SystemUtils.getSystemInformation in a read-only
 * text area, with one button to copy that text to the clipboard and one to close. Window bounds
 * are restored from Config under SYSTEM_INFO when the dialog is built and stored again only when
 * the Close button is used.
 */
package xmleditor.gui;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.GuiUtils;
import com.obtavio.misc.SystemUtils;

import javax.swing.JFrame;

import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Displays system info
 */
public class JDialogSystemInfo extends javax.swing.JDialog implements
		IConfigListener {

	/**
	 * Config key under which the dialog's bounds are stored and restored.
	 */
	private static String WINDOW_KEY = "SYSTEM_INFO";

	/** Creates new form JDialogSystemInfo */
	public JDialogSystemInfo(JFrame parent) {
		super(parent, true);
		initComponents();
		// The content is filled once, right after the components exist, and is not refreshed
		// later.
		fillContent();
		updateForGuiSettings();

		// Runs after pack in initComponents, so stored bounds, or 600 x 500 when none exist,
		// replace the packed size.
		Config.restoreWindowBounds(this, WINDOW_KEY, 600, 500);

		initLang();

		setTitle(L.get("MENU_SYSTEM_INFO"));
	}

	/**
	 * Lets GuiUtils size both buttons for the current font factor from Config.
	 */
	public void updateForGuiSettings() {
		GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(),
				jButtonCopyToClipboard, jButtonClose);
	}

	private void initLang() {
		jButtonClose.setText(L.get("CLOSE"));
		jButtonCopyToClipboard.setText(L.get("COPY_TO_CLIPBOARD"));
	}

	private void fillContent() {
		jTextAreaSystemInfo.setText(SystemUtils.getSystemInformation(true,
				null));
	}

	/**
	 * Only the Close button calls this; closing through the title bar disposes the dialog without
	 * storing bounds.
	 */
	private void onClose() {
		Config.storeWindowBounds(getBounds(), WINDOW_KEY);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jScrollPane1 = new javax.swing.JScrollPane();
		jTextAreaSystemInfo = new javax.swing.JTextArea();
		jButtonCopyToClipboard = new javax.swing.JButton();
		jLabelPush = new javax.swing.JLabel();
		jButtonClose = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		// Grid layout: row 0 holds the text area across three columns, row 1 the copy button, an
		// empty stretching label and the Close button.
		getContentPane().setLayout(new java.awt.GridBagLayout());

		jTextAreaSystemInfo.setEditable(false);
		jTextAreaSystemInfo.setColumns(20);
		jTextAreaSystemInfo.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
		jTextAreaSystemInfo.setRows(5);
		jScrollPane1.setViewportView(jTextAreaSystemInfo);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		// The text area takes all extra width and height when the dialog is resized.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(11, 10, 0, 10);
		getContentPane().add(jScrollPane1, gridBagConstraints);

		jButtonCopyToClipboard.setText("COPY TO CLIPBOARD"); // NOI18N
		jButtonCopyToClipboard
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonCopyToClipboardActionPerformed(evt);
					}
				});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 10, 11, 0);
		getContentPane().add(jButtonCopyToClipboard, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		// The empty label takes all extra width in row 1, pushing Close to the right edge and
		// keeping the copy button on the left.
		getContentPane().add(jLabelPush, gridBagConstraints);

		jButtonClose.setText("CLOSE"); // NOI18N
		jButtonClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 10, 11, 10);
		getContentPane().add(jButtonClose, gridBagConstraints);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jButtonCopyToClipboardActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCopyToClipboardActionPerformed
		// Copies the whole text area; the area is not editable, so this is the text set by
		// fillContent.
		ClipboardUtils.setClipboard(jTextAreaSystemInfo.getText());
	}// GEN-LAST:event_jButtonCopyToClipboardActionPerformed

	private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCloseActionPerformed
		// Saves the bounds, then releases the dialog.
		onClose();
		this.dispose();
	}// GEN-LAST:event_jButtonCloseActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonClose;
	private javax.swing.JButton jButtonCopyToClipboard;
	private javax.swing.JLabel jLabelPush;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea jTextAreaSystemInfo;
	// End of variables declaration//GEN-END:variables

}
