package xmleditor.gui;

import com.obtavio.misc.ScreenUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import xmleditor.interfaces.ICloseableDialog;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.Utils;

/**
 * A simple dialog that displays a given panel.
 */
public class JDialogSimple extends javax.swing.JDialog implements
		ICloseableDialog {

	/**
	 * used for storing window bounds
	 */
	private String windowKey = null;

	/**
	 * 
	 * @param parent
	 *            the parent frame
	 * @param modal
	 *            a flag if modal or not
	 * @param size
	 *            the initial size
	 * @param panel
	 *            the panel to display in this dialog
	 * @param windowTitle
	 *            the window title
	 * @param windowKey
	 *            the key for storing window bounds
	 */
	public JDialogSimple(java.awt.Frame parent, boolean modal, Dimension size,
			JPanel panel, String windowTitle, String windowKey) {
		super(parent, modal);
		initComponents();
		// The given panel fills the centre. The south area holds the bottom panel built in
		// initComponents.
		add(panel, BorderLayout.CENTER);
		// On window close, bounds are stored only when a key was given.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent arg0) {
				// store window bounds if key is specified
				if (windowKey != null) {
					Config.storeWindowBounds(getBounds(), windowKey);
				}
			}
		});
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setTitle(windowTitle);
		// The size and the centred position give the starting bounds. restoreWindowBounds runs
		// afterwards and gets the same size as its default.
		setSize(size);
		ScreenUtils.centerWindowScreen(this);

		// The field has to be set here so that closeAndDispose can store bounds under it. The
		// dialog itself is the ICloseableDialog handed over for Escape handling.
		this.windowKey = windowKey;
		// trigger escape
		Utils.enableEscForDialogs(this, this);

		// restore bounds
		Config.restoreWindowBounds(this, windowKey, (int) size.getWidth(),
				(int) size.getHeight());

		initLang();

	}

	private void initLang() {
		jButtonClose.setText(L.get("CLOSE"));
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
	 * Displays a close button at the windows bottom.
	 */
	public void initCloseButton() {
		// The close button exists from initComponents but is only shown once this is called.
		jPanelBottom.add(jButtonClose);
	}

	/**
	 * Enable exit on escape
	 */
	public void exitOnEscape() {
		// Escape saves the bounds and disposes, the same as the close button.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeAndDispose();
			}
		}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {
		jButtonClose = new javax.swing.JButton();
		jPanelBottom = new javax.swing.JPanel();

		jButtonClose.setText("jButton1"); // NOI18N
		jButtonClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		jPanelBottom.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.RIGHT));

		getContentPane().add(jPanelBottom, java.awt.BorderLayout.SOUTH);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCloseActionPerformed
		closeAndDispose();
	}// GEN-LAST:event_jButtonCloseActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonClose;
	private javax.swing.JPanel jPanelBottom;

	// End of variables declaration//GEN-END:variables

	public void onClose() {
		// ICloseableDialog callback, identical to closeAndDispose.
		closeAndDispose();
	}

}
