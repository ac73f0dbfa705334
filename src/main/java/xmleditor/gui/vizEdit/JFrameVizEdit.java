/*
 * Shows the visual editor panel in its own window, which hides rather than disposes when closed
 * and keeps its bounds in Config under a fixed key. The constructor registers the frame on the
 * shared ObjectMaster before it creates JPanelVizEdit. It then restores the saved bounds, titles
 * the window after the file open in the tree manager, and applies the language and font settings.
 * Both closing paths store the bounds: the window's close box and the Close button. The close box
 * relies on HIDE_ON_CLOSE to hide the frame, while the button hides it itself.
 */
package xmleditor.gui.vizEdit;

import com.obtavio.misc.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;

public class JFrameVizEdit extends JFrame implements IConfigListener {
        
        /**
         * This is the key the frame's bounds are stored under and restored from; the restore call
         * also passes 600 and 400.
         */
        private static String WINDOW_KEY="VIZ_WINDOW";

        // objects
        private ObjectMaster om=null;
        
        /** Creates new form JFrameVizEdit */
        public JFrameVizEdit(Frame owner, ObjectMaster om) {
            this.om=om;
            // This is set before JPanelVizEdit is built, so om.jFrameVizEdit already points at
            // this frame while the panel is being created.
            om.jFrameVizEdit=this;
            initComponents();
            new App().initImages();
            add(new JPanelVizEdit(om),BorderLayout.CENTER);
            // set icon
            setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/xmleditor/gui/img/viz.png")));            
            // This runs after initComponents has packed the frame, and nothing packs it again, so
            // the restored bounds stay in force.
            Config.restoreWindowBounds(this,WINDOW_KEY, 600,400);
            File fileOpened=om.getFileTreeManager().getFileOpened();
            setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);                    
            // A null file means nothing has been opened or saved yet, so the title shows the
            // localized FILE_NEW text instead of a file name.
            if(fileOpened==null) {
                setTitle(Config.titleString+": "+L.get("FILE_NEW"));
            } else {
                setTitle(Config.titleString+": "+fileOpened.getName());
                }
            // Replaces the placeholder text "CLOSE" that initComponents put on the button with the
            // localized label.
            initLang();
            updateForGuiSettings();
            }
    
        public JButton getCloseButton() {
            return jButtonClose;
            }
        
        private void initLang() {
            jButtonClose.setText(L.get("CLOSE"));
        }

        
        /**
         * Only saves the bounds; hiding is left to the caller or to the default close operation.
         */
        private void onClose() {
            Config.storeWindowBounds(getBounds(), WINDOW_KEY);
        }     

        public ObjectMaster getOm() {
            return om;
        }
    
        /**
         * Widens the Close button to suit the current font factor; the constructor calls this
         * once, after initLang has set the button text.
         */
        public void updateForGuiSettings() {
            GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(), jButtonClose);            
        }
        
        /** This method is called from within the constructor to
         * initialize the form.
         */
        private void initComponents() {//GEN-BEGIN:initComponents
            jPanel1 = new JPanel();
            jButtonClose = new JButton();

            // JFrame passes windowClosing to its listeners before applying HIDE_ON_CLOSE, so the
            // bounds are saved while the frame is still showing.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    formWindowClosing(evt);
                }
            });

            jButtonClose.setText("CLOSE");
            jButtonClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonCloseActionPerformed(evt);
                }
            });

            jPanel1.add(jButtonClose);

            getContentPane().add(jPanel1, BorderLayout.SOUTH);

            pack();
        }//GEN-END:initComponents

        private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
            onClose();
        }//GEN-LAST:event_formWindowClosing

        private void jButtonCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
            onClose();
            // This is needed here because HIDE_ON_CLOSE only acts on the window's own close box,
            // not on the button.
            setVisible(false);
        }//GEN-LAST:event_jButtonCloseActionPerformed
        
        
        // Variables declaration//GEN-BEGIN:variables
        private JButton jButtonClose;
        private JPanel jPanel1;
        // End of variables declaration//GEN-END:variables
        
        
    }
