/*
 * Modal notice with a text, a "don't show again" tick box and an OK button; only OK reads the tick
 * box, which then switches off the BIG_FILE_SHOW_INFORMATION setting.
 */
package xmleditor.gui;

import com.obtavio.misc.ScreenUtils;

import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Notice shown before a big file is opened, with the choice not to show it again.
 */
public class JDialogBigFile extends javax.swing.JDialog {

	public JDialogBigFile(java.awt.Frame parent, String text) {
		super(parent, true);
		initComponents();
		setTitle(L.get("BIG_FILE_TITLE"));
		// Newlines of the text become br inside a div 300 px wide, so long messages wrap in the
		// label instead of widening the dialog.
		jLabelText.setText("<html><div style='width:300px'>" + text.replace("\n", "<br>") + "</div></html>");
		jCheckBoxDontShow.setText(L.get("DONT_SHOW_AGAIN"));
		jButtonOk.setText(L.get("OK"));
		// Enter presses OK, so the tick box is honoured from the keyboard too.
		getRootPane().setDefaultButton(jButtonOk);
		pack();
		ScreenUtils.centerWindowScreen(this);
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jLabelText = new javax.swing.JLabel();
		jCheckBoxDontShow = new javax.swing.JCheckBox();
		jButtonOk = new javax.swing.JButton();

		// Closing through the window frame disposes the dialog without reading the tick box.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		jLabelText.setText("TEXT");
		gridBagConstraints = new java.awt.GridBagConstraints();
		// Only the label takes extra space, in both directions.
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(12, 12, 6, 12);
		getContentPane().add(jLabelText, gridBagConstraints);

		jCheckBoxDontShow.setText("DONT_SHOW_AGAIN");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 8, 6, 12);
		getContentPane().add(jCheckBoxDontShow, gridBagConstraints);

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 12, 12, 12);
		getContentPane().add(jButtonOk, gridBagConstraints);
	}

	private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
		// Only a ticked box writes "false"; an unticked one leaves the property as it was, and it
		// is never set back to true here.
		if (jCheckBoxDontShow.isSelected())
			Config.properties.setProperty("BIG_FILE_SHOW_INFORMATION", "false");
		setVisible(false);
		dispose();
	}

	private javax.swing.JButton jButtonOk;
	private javax.swing.JCheckBox jCheckBoxDontShow;
	private javax.swing.JLabel jLabelText;
}
