/*
 * Shows a modal dialog for editing a multiline text, with a bar of user-defined buttons that each
 * insert a template into the text area at the selection. The buttons mirror the shared list
 * App.insertTextButtons by index: refreshButtons rebuilds them from the list after every add,
 * edit, move or delete, and each change is then saved. Insertion runs through performInsert, from
 * a button click or from a Control+key shortcut caught in the text area's key handler. OK or
 * Control+Enter copies the text into textEntered; every way of closing goes through onClose, which
 * stores the window bounds and disposes the dialog.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.KeyStroke;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.textedit.InsertTextButton;
import xmleditor.textedit.JDialogEditInsertTextButton;

/**
 * Dialog to edit a multiline text.
 * Keys or user configured buttons can be used to insert a frequently used text.
 */
public class JDialogEditText extends javax.swing.JDialog implements IConfigListener {    
    
    /**
     * Config key under which onClose stores the window bounds and the constructor restores them.
     */
    private static String WINDOW_KEY = "DIALOG_EDIT_TEXT";
    /**
     * Stays null unless OK or Control+Enter was used; Cancel, Escape and the window close button
     * leave it null, so callers can tell a confirmed edit from an aborted one.
     */
    private String textEntered = null;        
    /**
     * Holds the inserted buttons in the same order as App.insertTextButtons, so the button at
     * index i stands for list entry i; the click and popup handlers rely on this to map a button
     * back to its entry.
     */
    private java.util.ArrayList<JButton> buttons = new java.util.ArrayList<>();
    /**
     * Index of the button whose popup menu was last opened; the Edit, Move and Delete handlers act
     * on this entry. It stays -1 until a button is right-clicked.
     */
    private int indexRightClicked = -1;
    /**
     * True while Control is held in the text area: set on its key press and cleared on its
     * release, and read by the shortcut check in jTextAreaValueKeyPressed.
     */
    private boolean strgPressed = false;
    
    
    /** Creates new form JDialogEditText */
    public JDialogEditText(ObjectMaster om) {
        // Modal and owned by the main frame, so showing the dialog blocks the caller until it
        // closes.
        super(om.jFrameStart, true);
        
        initComponents();        
                
        setTitle(L.get("EDIT_TEXT_MULTILINE"));   
        // Restores the bounds saved by onClose, falling back to 400 by 300 when none are stored.
        xmleditor.misc.Config.restoreWindowBounds(this, WINDOW_KEY, 400, 300);
                
        // Escape anywhere in the window closes the dialog like Cancel, so textEntered stays null.
        KeyStroke stroke = KeyStroke.getKeyStroke ("ESCAPE");                
        getRootPane().registerKeyboardAction(new ActionListener() {              
            public void actionPerformed(ActionEvent e)
            {    
                onClose();              
            }
        }, stroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);                        
        // Closing the window still runs formWindowClosing first, which stores the bounds before
        // the dialog is disposed.
        setDefaultCloseOperation (javax.swing.JDialog.DISPOSE_ON_CLOSE);

        // Construct button bar
        if (xmleditor.misc.App.insertTextButtons.isEmpty()) 
            xmleditor.misc.App.loadInsertTextButtons();
        // Needs jPanelButtons, which exists only after initComponents, and the shared list, which
        // the lines above load if it is still empty.
        refreshButtons();
        
        updateForGuiSettings(); //ensure button is big enough
        
        // Initial wrap state comes from the same property that the line-wrap checkbox writes,
        // defaulting to off.
        jTextAreaValue.setLineWrap(xmleditor.misc.Config.getBooleanProperty("EDIT_MULTILINE_LINE_WRAP", false));
                        
        jTextAreaValue.requestFocus();
                        
        // Replaces the placeholder keys set in initComponents with localized texts, so it must run
        // after initComponents.
        initLang();
    }
    
    private void initLang() {        
        
        jMenuItemEdit.setText(xmleditor.lang.L.get("EDIT"));
        jMenuItemMoveLeft.setText(xmleditor.lang.L.get("MOVE_LEFT"));
        jMenuItemMoveRight.setText(xmleditor.lang.L.get("MOVE_RIGHT"));
        jMenuItemDelete.setText(xmleditor.lang.L.get("DELETE"));
                
        jCheckBoxMenuItemLineWrap.setText(xmleditor.lang.L.get("WRAP_LINES"));
        jButtonAddButton.setToolTipText(xmleditor.lang.L.get("ADD_SHORT_TEXT"));
        jButtonOk.setText(xmleditor.lang.L.get("OK"));
        jButtonCancel.setText(xmleditor.lang.L.get("CANCEL"));        
    }    
    
    /**
     * Scales the add button's icon and the text area's font, and gives OK and Cancel at least the
     * default width, all from the current config.
     */
    public void updateForGuiSettings() {                               
        GuiUtils.applyIconSize(xmleditor.misc.Config.getFontFactor(), jButtonAddButton);                
        GuiUtils.applyGuiFont(xmleditor.misc.Config.getGuiFontSize(), jTextAreaValue);
        GuiUtils.ensureButtonWidthDefault(xmleditor.misc.Config.getFontFactor(), jButtonOk, jButtonCancel);
    }        
    
    
    /**
     * Call before showing the dialog, since the dialog is modal and the caller regains control
     * only after it closes.
     */
    public void setText(String text) {
        jTextAreaValue.setText(text);
    }
    
    /**
     * Read after the dialog has closed; null means the user did not confirm.
     */
    public String getTextEntered(){
        return textEntered;
    }           
    
    
    /**
     * Replaces the selection with the button's template: every "$t" becomes the selected text, and
     * the first "$c" gives the caret position before all "$c" marks are removed. Example: text
     * "abc def" with "def" selected (start 4, end 7) and template "<b>$t$c</b>" gives insert
     * "<b>def$c</b>", so cursorPos is 6; after removal the text becomes "abc <b>def</b>" and the
     * caret lands at 4 + 6 = 10, just after "def". Without "$c" the whole inserted text is
     * selected instead.
     */
    private void performInsert(InsertTextButton info) {
        int selstart = jTextAreaValue.getSelectionStart();
        int selend = jTextAreaValue.getSelectionEnd();
        int wildcard = info.text.indexOf("$t");
        StringBuilder sb = new StringBuilder();                                
        
        // With no selection, selstart equals selend equals the caret, so the template goes in at
        // the caret and nothing is replaced.
        sb.append(jTextAreaValue.getText().substring(0, selstart));
        
        String insert;
        if (wildcard == -1)
            insert = info.text;
        else 
            insert = info.text.replaceAll("\\$t", java.util.regex.Matcher.quoteReplacement(jTextAreaValue.getText().substring(selstart, selend)));                                     
        
        // Measured after "$t" has been replaced, so the offset already counts the inserted
        // selection.
        int cursorPos = insert.indexOf("$c");        
        insert = insert.replaceAll("\\$c","");
        
        sb.append(insert);
        sb.append(jTextAreaValue.getText().substring(selend));
        
        // setText replaces the whole document and moves the caret, so the selection has to be set
        // afterwards.
        jTextAreaValue.setText(sb.toString());
        
        
        // No caret marker: select exactly the inserted text, from selstart to selstart plus its
        // length after "$c" removal.
        if (cursorPos == -1) {
            jTextAreaValue.setSelectionStart(selstart);
            jTextAreaValue.setSelectionEnd(selstart + insert.length());
        } else {             
            jTextAreaValue.setSelectionStart(selstart + cursorPos);
            jTextAreaValue.setSelectionEnd(selstart + cursorPos);                    
        }
        
        jTextAreaValue.requestFocus();
    }
    
    
    /**
     * Rebuilds the insert buttons from App.insertTextButtons and keeps the buttons list in step
     * with it. Only buttons from the previous build are removed, so the add button placed in
     * initComponents stays first in the panel and the new buttons follow it in list order.
     */
    private void refreshButtons() {
        
        for (JButton button : buttons) 
            jPanelButtons.remove(button);        
        buttons.clear();
        
        // One listener serves all buttons; it finds the clicked button's index in buttons and uses
        // that index in the shared list, which only works while both hold the same order.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = buttons.indexOf(e.getSource());
                performInsert(xmleditor.misc.App.insertTextButtons.get(index));
            }
        };
        
        // A right mouse press remembers which button was hit and opens the edit, move and delete
        // popup at the pointer.
        MouseListener ml = new MouseAdapter() {      
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {                    
                    indexRightClicked = buttons.indexOf(e.getSource());                    
                    jPopupMenuButtons.show((Component) e.getSource(), e.getX(), e.getY());                   
                }                                            
            }
        };
        
        // Small margins keep the caption buttons compact in the flow layout.
        Insets insets = new Insets(2,2,2,2);
        for (InsertTextButton insertTextButton : xmleditor.misc.App.insertTextButtons) {
            JButton b = new JButton(insertTextButton.caption);
            b.setMargin(insets);
            b.addActionListener(al);         
            b.addMouseListener(ml);   
            // The tooltip shows the raw template, including any "$t" and "$c" markers.
            b.setToolTipText(insertTextButton.text);
            this.buttons.add(b);
            jPanelButtons.add(b);
        }
        
        // Validation lays out the changed panel, so removed and added buttons show up without
        // resizing the window.
        jPanelButtons.validate();
        repaint();        
    }

    
    /**
     * Common exit for OK, Cancel, Escape and the window close button: saves the current bounds for
     * the next restore, then hides and disposes the dialog.
     */
    private void onClose() {
        xmleditor.misc.Config.storeWindowBounds(this.getBounds(), WINDOW_KEY);        
        setVisible(false);
        dispose();
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds two popups, one with edit, move and delete for the insert buttons and one with
        // the line-wrap toggle for the text area. The button bar sits north of the text area and
        // OK and Cancel sit south, right-aligned. The texts set here are keys that initLang later
        // replaces.
        jPopupMenuButtons = new javax.swing.JPopupMenu();
        jMenuItemEdit = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        jMenuItemMoveLeft = new javax.swing.JMenuItem();
        jMenuItemMoveRight = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jMenuItemDelete = new javax.swing.JMenuItem();
        jPopupMenuToggleLineWrap = new javax.swing.JPopupMenu();
        jCheckBoxMenuItemLineWrap = new javax.swing.JCheckBoxMenuItem();
        jPanel1 = new javax.swing.JPanel();
        jPanelButtons = new javax.swing.JPanel();
        jButtonAddButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaValue = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jButtonOk = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        jMenuItemEdit.setText("EDIT");
        jMenuItemEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemEditActionPerformed(evt);
            }
        });

        jPopupMenuButtons.add(jMenuItemEdit);

        jPopupMenuButtons.add(jSeparator2);

        jMenuItemMoveLeft.setText("MOVE_LEFT");
        jMenuItemMoveLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemMoveLeftActionPerformed(evt);
            }
        });

        jPopupMenuButtons.add(jMenuItemMoveLeft);

        jMenuItemMoveRight.setText("MOVE_RIGHT");
        jMenuItemMoveRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemMoveRightActionPerformed(evt);
            }
        });

        jPopupMenuButtons.add(jMenuItemMoveRight);

        jPopupMenuButtons.add(jSeparator1);

        jMenuItemDelete.setText("DELETE");
        jMenuItemDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteActionPerformed(evt);
            }
        });

        jPopupMenuButtons.add(jMenuItemDelete);

        jCheckBoxMenuItemLineWrap.setText("WRAP_LINES");
        jCheckBoxMenuItemLineWrap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxMenuItemLineWrapActionPerformed(evt);
            }
        });

        jPopupMenuToggleLineWrap.add(jCheckBoxMenuItemLineWrap);

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The add icon is read from the classpath under this path, so the image has to be packaged
        // with the class.
        jButtonAddButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_add.gif")));
        jButtonAddButton.setToolTipText("ADD_SHORT_TEXT");
        jButtonAddButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
        jButtonAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddButtonActionPerformed(evt);
            }
        });

        jPanelButtons.add(jButtonAddButton);

        jPanel1.add(jPanelButtons, java.awt.BorderLayout.NORTH);

        jTextAreaValue.setColumns(20);
        jTextAreaValue.setFont(new java.awt.Font("Tahoma", 0, 11));
        jTextAreaValue.setRows(5);
        jTextAreaValue.setMargin(new java.awt.Insets(3, 3, 3, 3));
        // Right clicks on the text area open the line-wrap popup.
        jTextAreaValue.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaValueMouseClicked(evt);
            }
        });
        // Key presses and releases drive the Control tracking and the shortcut insertion; the
        // typed handler does nothing.
        jTextAreaValue.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextAreaValueKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextAreaValueKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextAreaValueKeyTyped(evt);
            }
        });

        jScrollPane1.setViewportView(jTextAreaValue);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonOk);

        jButtonCancel.setText("CANCEL");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonCancel);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Applies the toggle at once and writes it as "true" or "false" under the property the
     * constructor reads, so later dialogs open with the same wrap setting.
     */
    private void jCheckBoxMenuItemLineWrapActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxMenuItemLineWrapActionPerformed
        jTextAreaValue.setLineWrap(jCheckBoxMenuItemLineWrap.isSelected());
        xmleditor.misc.Config.properties.setProperty("EDIT_MULTILINE_LINE_WRAP", jCheckBoxMenuItemLineWrap.isSelected() + "");
    }//GEN-LAST:event_jCheckBoxMenuItemLineWrapActionPerformed

    private void jTextAreaValueMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextAreaValueMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON3) {                        
            // Syncs the checkbox with the text area's actual wrap state before the popup is shown.
            jCheckBoxMenuItemLineWrap.setSelected(jTextAreaValue.getLineWrap());
            jPopupMenuToggleLineWrap.show((Component) evt.getSource(), evt.getX(), evt.getY());
        }            
    }//GEN-LAST:event_jTextAreaValueMouseClicked

    private void jTextAreaValueKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextAreaValueKeyTyped

    }//GEN-LAST:event_jTextAreaValueKeyTyped

    /**
     * Only the Control key clears the flag; releasing other keys leaves it set.
     */
    private void jTextAreaValueKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextAreaValueKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_CONTROL)
            strgPressed = false;
    }//GEN-LAST:event_jTextAreaValueKeyReleased

    /**
     * While Control is held, compares the key code with the first character of each entry's
     * shortcut, upper-cased. Example: shortcut "b" gives 'B' (66), which equals VK_B, so Control+B
     * inserts that entry; letters and digits match because their virtual key codes equal their
     * upper-case characters. Entries that share a shortcut all insert, in list order.
     */
    private void jTextAreaValueKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextAreaValueKeyPressed
        boolean isStrgKey = evt.getKeyCode() == KeyEvent.VK_CONTROL;
        
        if (strgPressed && !isStrgKey) {
            // Check all shortcuts to see if key == shortcut            
            for (InsertTextButton insertTextButton : xmleditor.misc.App.insertTextButtons) {
                // Entries with a null or empty shortcut are skipped, so they can be used only
                // through their buttons.
                if (insertTextButton.shortcut != null && insertTextButton.shortcut.length() > 0) {
                    int intValue = insertTextButton.shortcut.toUpperCase().charAt(0);
                    if (intValue == evt.getKeyCode()) {
                        performInsert(insertTextButton);
                        // Consuming the event stops the text area from also handling the key.
                        evt.consume();
                    }
                }
            }            
        }
        
        // Set only after the check, so the Control press itself never matches a shortcut.
        if (isStrgKey)
            strgPressed = true;
                
        // Control+Enter confirms like OK; the handler ignores its event argument, so null is
        // passed.
        if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_ENTER)        
            jButtonOkActionPerformed(null);
    }//GEN-LAST:event_jTextAreaValueKeyPressed

    /**
     * Opens the entry editor prefilled with the right-clicked entry and reads the result right
     * after construction; on OK it changes the shared entry in place, rebuilds the buttons and
     * saves the list.
     */
    private void jMenuItemEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemEditActionPerformed
        InsertTextButton clicked = xmleditor.misc.App.insertTextButtons.get(indexRightClicked);
        JDialogEditInsertTextButton jDialogEditInsertTextButton = new JDialogEditInsertTextButton(this, clicked.caption, clicked.text, clicked.shortcut);
        if (jDialogEditInsertTextButton.getOkClicked()) {
            clicked.caption = jDialogEditInsertTextButton.getCaption();
            clicked.text = jDialogEditInsertTextButton.getText();
            clicked.shortcut = jDialogEditInsertTextButton.getShortcut();
            refreshButtons();
            xmleditor.misc.App.saveInsertTextButtons();
        }
    }//GEN-LAST:event_jMenuItemEditActionPerformed

    /**
     * Passes the right-clicked index and the next one to flipInArray, then rebuilds the buttons to
     * match the new order and saves.
     */
    private void jMenuItemMoveRightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemMoveRightActionPerformed
        xmleditor.misc.Utils.flipInArray(xmleditor.misc.App.insertTextButtons, indexRightClicked, indexRightClicked +1);
        refreshButtons();
        xmleditor.misc.App.saveInsertTextButtons();
    }//GEN-LAST:event_jMenuItemMoveRightActionPerformed

    private void jMenuItemMoveLeftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemMoveLeftActionPerformed
        // Like the move right handler, but with the right-clicked index and the one before it.
        xmleditor.misc.Utils.flipInArray(xmleditor.misc.App.insertTextButtons, indexRightClicked-1, indexRightClicked);
        refreshButtons();
        xmleditor.misc.App.saveInsertTextButtons();
    }//GEN-LAST:event_jMenuItemMoveLeftActionPerformed

    private void jMenuItemDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemDeleteActionPerformed
        // Removing by index shifts later entries down, so the buttons have to be rebuilt before
        // any further index lookup.
        xmleditor.misc.App.insertTextButtons.remove(indexRightClicked);
        refreshButtons();
        xmleditor.misc.App.saveInsertTextButtons();
    }//GEN-LAST:event_jMenuItemDeleteActionPerformed

    /**
     * Closing the window counts as Cancel, so textEntered stays null.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        onClose();
    }//GEN-LAST:event_formWindowClosing

    private void jButtonAddButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddButtonActionPerformed
        // Empty fields open the editor for a new entry; on OK the entry is added at the end of the
        // list, so its button appears last.
        JDialogEditInsertTextButton jDialogEditInsertTextButton = new JDialogEditInsertTextButton(this, null, null, null);
        if (jDialogEditInsertTextButton.getOkClicked()) {
            InsertTextButton button = new InsertTextButton();
            button.caption = jDialogEditInsertTextButton.getCaption();
            button.text = jDialogEditInsertTextButton.getText();
            button.shortcut = jDialogEditInsertTextButton.getShortcut();
            xmleditor.misc.App.insertTextButtons.add(button);
            refreshButtons();
            xmleditor.misc.App.saveInsertTextButtons();
        }
    }//GEN-LAST:event_jButtonAddButtonActionPerformed

    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
        // Copies the text before onClose disposes the dialog, so getTextEntered can return it
        // afterwards.
        this.textEntered = this.jTextAreaValue.getText();    
        onClose();
    }//GEN-LAST:event_jButtonOkActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        onClose();
    }//GEN-LAST:event_jButtonCancelActionPerformed
        
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAddButton;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JCheckBoxMenuItem jCheckBoxMenuItemLineWrap;
    private javax.swing.JMenuItem jMenuItemDelete;
    private javax.swing.JMenuItem jMenuItemEdit;
    private javax.swing.JMenuItem jMenuItemMoveLeft;
    private javax.swing.JMenuItem jMenuItemMoveRight;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Holds the add button followed by the insert buttons that refreshButtons rebuilds.
     */
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPopupMenu jPopupMenuButtons;
    private javax.swing.JPopupMenu jPopupMenuToggleLineWrap;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    /**
     * Edited text area; performInsert and the key handlers work on it directly.
     */
    private javax.swing.JTextArea jTextAreaValue;
    // End of variables declaration//GEN-END:variables

}
