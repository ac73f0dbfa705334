/*
 * Shows a modal dialog for editing one insert-text entry made of a caption, the text to insert and
 * an optional shortcut. The constructor builds the components, fills in any non-null values passed
 * in, applies language strings and GUI settings, restores stored window bounds and then calls
 * setVisible, which blocks because the dialog is modal. After the constructor returns, the caller
 * reads the three getters and getOkClicked. OK, Cancel and the window-close button store the
 * window bounds through onClose before the dialog closes.
 */
package xmleditor.textedit;

import com.obtavio.misc.GuiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import xmleditor.gui.JDialogEditText;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;

public class JDialogEditInsertTextButton extends JDialog implements IConfigListener {
    /**
     * Key under which Config stores and restores this dialog's window bounds, shared by the
     * constructor and onClose.
     */
    private static String WINDOW_KEY = "DIALOG_EDIT_INSERT_TEXT_BUTTON";
    /**
     * Set to true only by the OK handler, so Cancel, Escape and the window-close button all leave
     * it false.
     */
    private boolean okClicked = false;
    private JButton jButtonCancel;
    private JButton jButtonSave;
    private JLabel jLabelAbbreviation;
    private JLabel jLabelInfotext;
    private JLabel jLabelName;
    private JLabel jLabelOptional;
    private JLabel jLabelPush;
    private JLabel jLabelShortcut;
    private JLabel jLabelText;
    private JPanel jPanelAbbrevation;
    private JPanel jPanelButtons;
    private JScrollPane jScrollPane1;
    private JTextArea jTextAreaText;
    private JTextField jTextFieldCaption;
    private JTextField jTextFieldShortcut;

    public  JDialogEditInsertTextButton(JDialogEditText owner, String caption, String text, String shortcut) {
        // The second argument makes the dialog modal, so the setVisible call at the end of this
        // constructor does not return until the dialog is closed.
        super(owner, true);
        setTitle(L.get("EDIT_SHORT_TEXT"));
        // Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it works whichever
        // field has focus; it hides and disposes the dialog without calling onClose or setting
        // okClicked.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Must run before the fields are filled below, because it creates them; a null argument
        // leaves its field empty.
        initComponents();
        if (caption != null){
            jTextFieldCaption.setText(caption);
        }
        if (text != null) {
            jTextAreaText.setText(text);
        }
        if (shortcut != null) {
            jTextFieldShortcut.setText(shortcut);
        }
        // Runs after initComponents and overwrites the placeholder key texts set there with the
        // localized strings.
        initLang();
        updateForGuiSettings();
        // Bounds are restored before the dialog is shown, so it first appears with the stored size
        // and position rather than the packed size.
        Config.restoreWindowBounds(this, WINDOW_KEY, 430, 220);
        // Blocks until the dialog is closed; only after this do the getters and getOkClicked hold
        // the user's final input.
        setVisible(true);
    }

    private void initLang(){
        jButtonSave.setText(L.get("OK"));
        jButtonCancel.setText(L.get("CANCEL"));
        jLabelName.setText(L.get("LABEL") + ":");
        jLabelShortcut.setText(L.get("SHORTCUT") + ":");
        jLabelOptional.setText("(" + L.get("OPTIONAL") + ")");
        jLabelText.setText(L.get("TEXT_TO_INSERT") + ":");
        jLabelInfotext.setText(L.get("SHORT_TEXTS_INFOTEXT"));
	    jLabelAbbreviation.setText(L.get("CONTROL_ABBREVIATION") + " +");
    }

    public String getCaption() {
        return jTextFieldCaption.getText();
    }

    public String getText() {
        return jTextAreaText.getText();
    }

    public String getShortcut() {
        return jTextFieldShortcut.getText();
    }

    /**
     * Stores the current bounds under WINDOW_KEY so that the next dialog opened here restores
     * them; called by OK, Cancel and windowClosing.
     */
    private void onClose(){
        Config.storeWindowBounds(getBounds(), WINDOW_KEY);
    }

    public boolean getOkClicked() {
        return okClicked;
    }

    @Override
    public void updateForGuiSettings() {
        GuiUtils.applyGuiFont(Config.getGuiFontSize(), jTextAreaText);
        GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(), jButtonSave, jButtonCancel);
    }
    
    private void initComponents() {
        jLabelName = new JLabel();
        jTextFieldCaption = new JTextField();
        jLabelText = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextAreaText = new JTextArea();
        jLabelInfotext = new JLabel();
        jLabelShortcut = new JLabel();
        jPanelAbbrevation = new JPanel();
        jLabelAbbreviation = new JLabel();
        jTextFieldShortcut = new JTextField();
        jLabelOptional = new JLabel();
        jLabelPush = new JLabel();
        jPanelButtons = new JPanel();
        jButtonSave = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Two-column grid: row 0 holds the caption, row 1 the shortcut panel, row 2 the text area,
        // row 3 the info text, and row 4 the buttons.
        getContentPane().setLayout(new GridBagLayout());

        jLabelName.setText("LABEL");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(14, 10, 0, 0);
        getContentPane().add(jLabelName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(11, 6, 0, 0);
        getContentPane().add(jTextFieldCaption, gridBagConstraints);

        jLabelText.setText("TEXT_TO_INSERT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 0, 0);
        getContentPane().add(jLabelText, gridBagConstraints);

        jTextAreaText.setColumns(20);
        jTextAreaText.setFont(new Font("Tahoma", 0, 11));
        jTextAreaText.setRows(6);
        // A preferred width of 0 lets the grid's BOTH fill and weightx 1.0 decide the width, and
        // weighty 1.0 gives this row all extra height when the dialog is resized.
        jScrollPane1.setPreferredSize(new Dimension(0, 120));
        jScrollPane1.setViewportView(jTextAreaText);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 0, 10);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        jLabelInfotext.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelInfotext.setText("SHORT_TEXTS_INFOTEXT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 0);
        getContentPane().add(jLabelInfotext, gridBagConstraints);

        jLabelShortcut.setText("SHORTCUT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        getContentPane().add(jLabelShortcut, gridBagConstraints);

        // A nested grid keeps the modifier label, shortcut field and optional label on one line
        // within the second column.
        jPanelAbbrevation.setLayout(new GridBagLayout());

        jLabelAbbreviation.setText("CONTROL_ABBREVIATION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        jPanelAbbrevation.add(jLabelAbbreviation, gridBagConstraints);

        jTextFieldShortcut.setMinimumSize(new Dimension(40, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        jPanelAbbrevation.add(jTextFieldShortcut, gridBagConstraints);

        jLabelOptional.setText("OPTIONAL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 10, 0, 0);
        jPanelAbbrevation.add(jLabelOptional, gridBagConstraints);

        // The empty label takes weightx 1.0, absorbing the spare width so that the preceding items
        // stay packed to the left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        jPanelAbbrevation.add(jLabelPush, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 10);
        getContentPane().add(jPanelAbbrevation, gridBagConstraints);

        jButtonSave.setText("OK");
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonSave);

        jButtonCancel.setText("CANCEL");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonCancel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // Spans both columns, so the button panel is centred under the whole form.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jPanelButtons, gridBagConstraints);
        // Sizes the dialog from its preferred sizes; the bounds restored in the constructor may
        // then override this.
        pack();
    }

    private void formWindowClosing(WindowEvent evt) {
        onClose();
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        onClose();
        setVisible(false);
        dispose();
    }

    private void jButtonSaveActionPerformed(ActionEvent evt) {
        // Set before dispose, so the flag is already true when the blocked constructor call
        // returns to the caller.
        okClicked = true;
        onClose();
        setVisible(false);
        dispose();
    }
}
