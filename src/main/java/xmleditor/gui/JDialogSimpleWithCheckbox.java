/*
 * Message dialog that shows a read-only text with a checkbox for suppressing it in future. The
 * constructor first reads the boolean stored under messageConfigKey and, if it is false, disposes
 * itself and returns without building any components; otherwise it builds, sizes and shows itself.
 * Pressing Close writes the negated checkbox state back under that key, so a ticked box makes
 * later constructions return early.
 */
package xmleditor.gui;

import com.obtavio.misc.ScreenUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Simple message box for a longer text with a hide option
 */
public class JDialogSimpleWithCheckbox extends javax.swing.JDialog {

	/**
	 * Key for the stored bounds; the window listener reads the constructor argument instead, which
	 * holds the same value.
	 */
	private String windowKey = null;
	/**
	 * Config key of the show flag, written as the string true or false by the Close button.
	 */
	private String messageConfigKey = null;

	/**
	 * Creates a new instance. If the hide option was activated by the user the
	 * dialog will not be constructed.
	 * 
	 * @param parent
	 * @param modal
	 * @param size
	 * @param text
	 * @param title
	 * @param windowKey
	 * @param messageConfigKey
	 */
	public JDialogSimpleWithCheckbox(java.awt.Frame parent, boolean modal,
			Dimension size, String text, String title, String windowKey,
			String messageConfigKey) {

		super(parent, modal);
		// check if message is displayed
		if (!showMessage(messageConfigKey)) {
			// No components are created in this case, so fields such as jButtonClose stay null.
			dispose();
			return;
		}

		initComponents();

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				// store window bounds if key is specified
				if (windowKey != null) {
					Config.storeWindowBounds(getBounds(), windowKey);
				}
			}
		});
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setTitle(title);
		setSize(size);
		ScreenUtils.centerWindowScreen(this);

		this.windowKey = windowKey;
		this.messageConfigKey = messageConfigKey;

		// restore bounds
		Config.restoreWindowBounds(this, windowKey, (int) size.getWidth(),
				(int) size.getHeight());
		// Gives the text pane the bottom panel's background so text and buttons share one color.
		jTextPaneText.setBackground(jPanelBottom.getBackground());
		jTextPaneText.setText(text);

		initLang();
		// For a modal dialog this call blocks until the dialog is closed, so the constructor
		// returns only afterwards.
		setVisible(true);

	}

	/**
	 * true is passed as the default, so a message with no stored setting is shown.
	 */
	private boolean showMessage(String messageConfigKey) {
		return Config.getBooleanProperty(messageConfigKey, true);
	}

	private void initLang() {
		jButtonClose.setText(L.get("CLOSE"));
		jCheckBoxHide.setText(L.get("DONT_SHOW_AGAIN"));
		jCheckBoxHide.setToolTipText(L.get("DONT_SHOW_AGAIN_TT"));
	}

	/**
	 * Closes the dialog
	 */
	public void closeAndDispose() {
		// store window bounds
		Config.storeWindowBounds(getBounds(), windowKey);
		setVisible(false);
		dispose();
	}

	/**
	 * Enable exit on escape
	 */
	public void exitOnEscape() {
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Escape goes straight to closeAndDispose, so on this path, as with the title bar
				// close, the checkbox state is not saved.
				closeAndDispose();
			}
		}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jPanelBottom = new javax.swing.JPanel();
		jCheckBoxHide = new javax.swing.JCheckBox();
		jButtonClose = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		jTextPaneText = new javax.swing.JTextPane();

		jPanelBottom.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3,
				3, 3));
		// Row 0 holds the checkbox stretched across the width, row 1 the Close button below it.
		jPanelBottom.setLayout(new java.awt.GridBagLayout());

		jCheckBoxHide.setText("jCheckBox1"); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		jPanelBottom.add(jCheckBoxHide, gridBagConstraints);

		jButtonClose.setText("jButton1"); // NOI18N
		jButtonClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		jPanelBottom.add(jButtonClose, gridBagConstraints);

		getContentPane().add(jPanelBottom, java.awt.BorderLayout.SOUTH);

		jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(10,
				10, 10, 10));

		jTextPaneText.setBorder(null);
		jTextPaneText.setEditable(false);
		jScrollPane1.setViewportView(jTextPaneText);

		getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCloseActionPerformed
		// A ticked box stores "false", so showMessage returns false next time and the constructor
		// returns early; an unticked box stores "true".
		Config.properties.setProperty(messageConfigKey, !jCheckBoxHide.isSelected()+"");
		closeAndDispose();
	}// GEN-LAST:event_jButtonCloseActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonClose;
	private javax.swing.JCheckBox jCheckBoxHide;
	private javax.swing.JPanel jPanelBottom;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextPane jTextPaneText;
	// End of variables declaration//GEN-END:variables

}
