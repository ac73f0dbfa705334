/*
 * Shows an error text in a non-modal dialog sized 400 by 200 and centered on the screen; the
 * constructor makes it visible itself, so callers only need to construct it.
 */
package xmleditor.gui;

import com.obtavio.misc.ScreenUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.KeyStroke;

/**
 * Small dialog to display an error text.
 */
public class JDialogError extends javax.swing.JDialog {
    
    /** Creates new form JDialogError */
    public JDialogError(Frame owner, String errortext) {
        // The owner-only JDialog constructor makes the dialog non-modal, so the constructor
        // returns while the dialog stays open.
        super(owner);
        initComponents();
        jTextPaneError.setText(errortext);        
        setSize(400, 200);
        // Using the fixed size as the preferred size keeps pack from shrinking the dialog to fit
        // its content.
        setPreferredSize(getSize());
        pack(); 
        ScreenUtils.centerWindowScreen(this);        
        
        // Escape anywhere in the window hides and disposes the dialog, like the close button.
        KeyStroke stroke = KeyStroke.getKeyStroke ("ESCAPE");                
        getRootPane().registerKeyboardAction(new ActionListener() {              
            public void actionPerformed(ActionEvent e)
            {    
                setVisible(false);
                dispose();            
            }
        }, stroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);                        
        setDefaultCloseOperation (javax.swing.JDialog.DISPOSE_ON_CLOSE);
        
        // Showing from the constructor means every construction opens a window at once.
        setVisible(true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {                         
        jPanel2 = new javax.swing.JPanel();
        jButtonClose = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPaneError = new javax.swing.JTextPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fehlertext");
        jButtonClose.setText("Schlie\u00dfen");
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonClose);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setViewportView(jTextPaneError);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same action as Escape: hide, then dispose.
     */
    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        setVisible(false);
        dispose();
}//GEN-LAST:event_jButtonCloseActionPerformed
            
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonClose;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPaneError;
    // End of variables declaration//GEN-END:variables
    
}
