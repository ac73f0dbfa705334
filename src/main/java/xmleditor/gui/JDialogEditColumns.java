package xmleditor.gui;

import com.obtavio.misc.GuiUtils;
import com.obtavio.misc.ScreenUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tableedit.ColumnDefinition;

/**
 * This dialog is used to set one value or delete one value in several columns.
 *
 */
public class JDialogEditColumns extends JDialog implements IConfigListener {

    final int FIELD_HEIGHT = 18;
    final int ROW_HEIGHT = 22;
    
    ArrayList<JLabel> jLabels = new ArrayList<>();
    private ArrayList<JCheckBox> jCheckBoxes = new ArrayList<>();
    private ArrayList<JTextField> jTextFields = new ArrayList<>();
    private ArrayList<JCheckBox> jCheckBoxesSetNull = new ArrayList<>();
    ArrayList<ColumnDefinition> columns = null;    
    private boolean okClicked = false;

    public JDialogEditColumns(JFrame owner, ObjectMaster om, ArrayList<ColumnDefinition> columns) {
        super(owner, true);
        this.columns = columns;
        this.initComponents();

        this.initColumns(columns);
        this.setTitle(L.get("SET_VALUES_FUNC"));

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.updateForGuiSettings();
        ScreenUtils.centerWindowScreen(this);
        initLang();
    }

    private void initLang() {
        this.jButtonOk.setText(L.get("OK"));
        this.JButtonCancel.setText(L.get("CANCEL"));
    }

    @Override
    public void updateForGuiSettings() {
        GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(), this.jButtonOk, this.JButtonCancel);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanelColumns = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jButtonOk = new javax.swing.JButton();
        JButtonCancel = new javax.swing.JButton();

        jPanelColumns.setLayout(null);

        getContentPane().add(jPanelColumns, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonOk);

        JButtonCancel.setText("CANCEL");
        JButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JButtonCancelActionPerformed(evt);
            }
        });
        jPanel2.add(JButtonCancel);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        okClicked = true;
        this.setVisible(false);
    }

    private void JButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
        this.dispose();
    }
   
    private void initColumns(ArrayList<ColumnDefinition> columns) {

        ActionListener setValueListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < jCheckBoxes.size(); i++) {
                    if (e.getSource().equals(jCheckBoxes.get(i))) {
                        boolean selected = jCheckBoxes.get(i).isSelected();
                        jTextFields.get(i).setEnabled(selected);
                        if (selected) {
                            getJCheckBoxesSetNull().get(i).setSelected(false);
                        }
                    }
                }
            }
        };
        
        ActionListener setNullListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < getJCheckBoxesSetNull().size(); i++) {
                    if (e.getSource().equals(getJCheckBoxesSetNull().get(i))) {
                        boolean selected = getJCheckBoxesSetNull().get(i).isSelected();
               
                        if (selected) {
                            jCheckBoxes.get(i).setSelected(false);
                            jTextFields.get(i).setEnabled(false);
                        }
                    }
                }
            }
        };

        int offsetCounter = 0;
        for (int i = 0; i < columns.size(); i++) {
            ColumnDefinition col = columns.get(i);
            if (col.getType() == ColumnDefinition.TYPE_PATH) {
                // we do not edit the content of the cells in columns
                // with type "path"! Add dummy components to keep indices!
                jCheckBoxes.add(new JCheckBox());
                jTextFields.add(new JTextField());
                getJCheckBoxesSetNull().add(new JCheckBox());
                continue;
            }
            JLabel label = new JLabel(col.getTitle());
            applyBounds(label, 15, offsetCounter * ROW_HEIGHT + 10, 150, FIELD_HEIGHT);
            jLabels.add(label);
            JCheckBox setValueCheckBox = new JCheckBox(L.get("SET_VALUE"));
            setValueCheckBox.addActionListener(setValueListener);
            applyBounds(setValueCheckBox, 140, offsetCounter * ROW_HEIGHT + 10, 60, FIELD_HEIGHT);
            jCheckBoxes.add(setValueCheckBox);
            JTextField valueField = new JTextField();
            valueField.setEnabled(false);    // initially unchecked, so value fields must be disabled!
            applyBounds(valueField, 210, offsetCounter * ROW_HEIGHT + 10, 180, FIELD_HEIGHT);
            jTextFields.add(valueField);
            JCheckBox setNull = new JCheckBox(L.get("DELETE_VALUE"));
            setNull.addActionListener(setNullListener);
            applyBounds(setNull, 400, offsetCounter * ROW_HEIGHT + 10, 80, FIELD_HEIGHT);
            getJCheckBoxesSetNull().add(setNull);
            jPanelColumns.add(label);
            jPanelColumns.add(setValueCheckBox);
            jPanelColumns.add(valueField);
            jPanelColumns.add(setNull);
            offsetCounter++;
            setSize(Config.scale(490), Config.scale(offsetCounter * ROW_HEIGHT + 80));
            ScreenUtils.centerWindowScreen(this);
        }
    }

    private void applyBounds(JComponent component, int x, int y, int width, int height) {
        component.setBounds(Config.scale(x), Config.scale(y), Config.scale(width), Config.scale(height));
    }

    public ArrayList<JCheckBox> getJCheckBoxes() {
        return jCheckBoxes;
    }

    public ArrayList<JTextField> getJTextFields() {
        return jTextFields;
    }

    public boolean getOkClicked() {
        return this.okClicked;
    }

    /**
     * @return the jCheckBoxesSetNull
     */
    public ArrayList<JCheckBox> getJCheckBoxesSetNull() {
        return jCheckBoxesSetNull;
    }

    private javax.swing.JButton JButtonCancel;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelColumns;
}
