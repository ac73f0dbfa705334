/*
 * Asks the user a yes/no question about a file that was changed, with a checkbox for keeping the
 * answer as a setting. The dialog is modal, so showing it blocks until Yes, No or the window close
 * button runs doClose, which stores the bounds and hides the dialog. Afterwards the caller reads
 * the answer through getYesClicked and getKeepSetting.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;

import java.awt.Dimension;

import javax.swing.JFrame;

import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;

/**
 * Dialog to inform the user, that the file out there was changed.
 */
public class JDialogFileModified extends javax.swing.JDialog implements IConfigListener {
    
    /**
     * Config key under which doClose stores the window bounds and the constructor restores them.
     */
    private static String WINDOW_KEY = "FILE_MODIFIED_WINDOW";
    
    /**
     * Set only by the Yes button; No and the window close button leave it false.
     */
    private boolean yesClicked = false;
    
    public JDialogFileModified(JFrame parent, String text) {
        // Modal, so the caller's setVisible(true) returns only after doClose has hidden the
        // dialog.
        super(parent, true);
        initComponents();
                
        // Giving the read-only pane the panel's background makes the message look like part of the
        // dialog rather than an input field.
        jTextPaneText.setBackground(jPanel1.getBackground());
        jTextPaneText.setText(text);
                       
        setPreferredSize(new Dimension(380,200));
        // Restores the saved bounds, falling back to 380 by 200 when none are stored.
        xmleditor.misc.Config.restoreWindowBounds(this, WINDOW_KEY, 380, 200);
        setTitle(L.get("FILE_WAS_MODIFIED"));
        
        initLang();
        updateForGuiSettings();
    }

    private void initLang() {
        jButtonYes.setText(L.get("YES"));
        jButtonNo.setText(L.get("NO"));
        jCheckBoxKeepSetting.setText(L.get("KEEP_SETTING"));
    }
    
    /**
     * False when the user answered No or closed the window.
     */
    public boolean getYesClicked() {
        return yesClicked;
    }

    /**
     * Reads the checkbox state directly, so it is valid after the dialog has been hidden.
     */
    public boolean getKeepSetting() {
        return jCheckBoxKeepSetting.isSelected();
    }    
    
    /**
     * Hides the dialog without disposing it, so the answer stays readable and the modal show
     * returns to the caller.
     */
    private void doClose() {
        xmleditor.misc.Config.storeWindowBounds(this.getBounds(), WINDOW_KEY);                
        setVisible(false);
    }

    /**
     * Gives Yes and No at least the default button width for the current font factor.
     */
    public void updateForGuiSettings() {
        GuiUtils.ensureButtonWidthDefault(xmleditor.misc.Config.getFontFactor(), jButtonYes, jButtonNo);
    }
    
        
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The message fills cell (0,0) and takes all extra space, the checkbox sits below it
        // anchored to the lower left, and an empty panel occupies cell (1,0); Yes and No sit in a
        // flow panel at the bottom.
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        jButtonYes = new javax.swing.JButton();
        jButtonNo = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jCheckBoxKeepSetting = new javax.swing.JCheckBox();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPaneText = new javax.swing.JTextPane();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jButtonYes.setText("YES");
        jButtonYes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonYesActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonYes);

        jButtonNo.setText("NO");
        jButtonNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonNo);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jCheckBoxKeepSetting.setText("KEEP_SETTING");
        jCheckBoxKeepSetting.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxKeepSetting.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        jPanel2.add(jCheckBoxKeepSetting, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jScrollPane1.setBorder(null);

        jTextPaneText.setBorder(null);
        jTextPaneText.setEditable(false);
        jScrollPane1.setViewportView(jTextPaneText);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane1, gridBagConstraints);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes with yesClicked left false.
     */
    private void jButtonNoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNoActionPerformed
        doClose();
    }//GEN-LAST:event_jButtonNoActionPerformed

    private void jButtonYesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonYesActionPerformed
        yesClicked = true;
        doClose();
    }//GEN-LAST:event_jButtonYesActionPerformed

    /**
     * Closing the window counts as No.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        doClose();
    }//GEN-LAST:event_formWindowClosing
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonNo;
    private javax.swing.JButton jButtonYes;
    private javax.swing.JCheckBox jCheckBoxKeepSetting;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPaneText;
    // End of variables declaration//GEN-END:variables
    
}
