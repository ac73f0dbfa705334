/*
 * A modal dialog that collects a counter's start value, step size and DecimalFormat pattern, then
 * hands out formatted counter values through getNextValue. The three text fields are seeded from
 * Config properties, and hovering the preview label validates them and fills a tooltip with the
 * next 15 values. OK validates again, resets counter and counterFormat from the fields and sets
 * okClicked. Because the constructor ends by showing the modal dialog, it returns only after the
 * dialog closes. Callers then check getOkClicked before pulling values with getNextValue.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;

import xml.LogHandler;

import xmleditor.interfaces.IConfigListener;
import xmleditor.interfaces.ICounterProvider;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Dialog that lets the user configure a counter
 * (start value, step size and output format).
 */
public class JDialogCounter extends JDialog implements ICounterProvider, IConfigListener {

    /**
     * Key under which doClose stores the window bounds and the constructor restores them, so every
     * instance reopens at the last saved position and size.
     */
    private static String WINDOW_KEY = "CONFIGURE_COUNTER_WINDOW";
    /**
     * Set to true only by a validated OK, so it stays false after Cancel, after closing the
     * window, or after OK with invalid input.
     */
    boolean okClicked = false;    
    int tooltipInitDelay;
    int tooltipDismissDelay;
    
    /**
     * Next value getNextValue will format; a double so fractional starts and steps such as 0.5
     * work.
     */
    double counter = 1;
    double counterInc = 1;
    /**
     * Null from construction until the preview or OK builds it, so getNextValue must not be called
     * before either has run.
     */
    DecimalFormat counterFormat = null;
    
    /**
     * init gui. 
     * @param parent the parent frame
     */
    public JDialogCounter (Frame parent) {
        // Modal: the later setVisible(true) blocks the caller until the dialog is hidden or
        // disposed.
        super (parent, true);
        initComponents ();
        
        // The 360x240 size is set as the preferred size and also passed to restoreWindowBounds
        // together with the window key.
        Dimension size = new Dimension(360, 240);
        setPreferredSize(size);
        Config.restoreWindowBounds(this, WINDOW_KEY, (int)size.getWidth(), (int)size.getHeight());
        // Fills the fields before the dialog is shown, since the blocking setVisible call comes
        // last.
        this.setValues();
        setDefaultCloseOperation (DISPOSE_ON_CLOSE);
        // Replaces the placeholder key texts that initComponents puts on labels and buttons with
        // translated strings.
        initLang();       
        this.updateForGuiSettings();
        // Must stay the last step: on a modal dialog this call returns only after close, so
        // anything placed after it runs once the user is done.
        this.setVisible (true);
    }
    
    /**
     * init translation 
     */
    private void initLang() {
        this.setTitle(L.get("COUNTER_TITLE"));
        jLabelStartValue.setText(L.get("START_VALUE") +":");
        jLabelStepSize.setText(L.get("STEP_SIZE") +":");
        jLabelFormat.setText(L.get("OUTPUT_FORMAT") +":");
        jLabelFormatInfo.setText(L.get("FORMAT_INFO"));
        jLabelPreview.setText(L.get("PREVIEW"));
        jLabelCounterInfo.setText(L.get("COUNTER_INFO"));
        
        this.jButtonOpenHelp.setToolTipText(L.get("OPEN_DATE_FORMAT_INFO"));
        this.jButtonOk.setText(L.get("OK"));
        this.jButtonCancel.setText(L.get("CANCEL"));
        
 
    }
    
    /**
     * Defaults apply when a property is absent: start "1", step "1" and pattern "#", which
     * together yield 1, 2, 3 and so on.
     */
    private void setValues() {
        this.jTextFieldFrom.setText(Config.properties.getProperty("COUNTER_FROM", "1"));
        this.jTextFieldStepSize.setText(Config.properties.getProperty("COUNTER_STEP_SIZE", "1"));
        this.jTextFieldFormat.setText(Config.properties.getProperty("COUNTER_FORMAT", "#"));
    }
    
    /**
     * Throws NumberFormatException on text that does not parse, so callers rely on inputOk having
     * passed first.
     */
    public double getFrom() {
        return Double.parseDouble(this.jTextFieldFrom.getText());
    }
    
    public String getFormat() {
        return this.jTextFieldFormat.getText();
    }
    
    /**
     * Read from the live field on every call, including each getNextValue call after OK.
     */
    public double getStepSize() {
        return Double.parseDouble(this.jTextFieldStepSize.getText());
    }
    
    public boolean getOkClicked() {
        return this.okClicked;
    }

    
    /**
     * check values (try to convert numbers, validate number format).
     * @return true, if the entered data is valid 
     */
    private boolean inputOk() { 
        // Exception covers NumberFormatException from an empty or non-numeric field and
        // IllegalArgumentException from a malformed pattern; either yields false.
        try {
            // check numbers
            Double.parseDouble(this.jTextFieldFrom.getText());
            Double.parseDouble(this.jTextFieldStepSize.getText());           
            // check format
            new DecimalFormat(this.jTextFieldFormat.getText());
            // Passing only means the text parses; Double.parseDouble also accepts forms such as
            // "NaN" or "Infinity" and surrounding whitespace.
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * OK and Cancel both close through here; the window close button uses DISPOSE_ON_CLOSE instead
     * and skips storing the bounds.
     */
    private void doClose() {
        // Bounds are saved before dispose so the next instance restores this size and position.
        Config.storeWindowBounds(this.getBounds(), WINDOW_KEY);
        setVisible(false);
        dispose();
    }
    
    /**
     * Display example values in the preview tooltip
     */
    private void generateTooltip () {
        // On invalid input the old tooltip is cleared, so no stale preview from earlier values is
        // shown.
        if (!inputOk()) {
            JOptionPane.showMessageDialog(this, L.get("INPUT_NOT_VALID"));
            jLabelPreview.setToolTipText(null);
            return;
        }
        // The preview resets the shared counter state; OK resets it again, so hovering does not
        // shift the values callers later receive.
        counter = this.getFrom();
        counterInc = this.getStepSize();
        counterFormat = new DecimalFormat(this.getFormat());
 
        StringBuilder sb = new StringBuilder();
        // JLabel tooltips render HTML, so each <br> puts one value on its own line, and the &nbsp;
        // padding keeps the text off the tooltip edge.
        sb.append("<html>");
        // Fifteen calls, each advancing the counter: start "1", step "0.5" and pattern "#.0" give
        // 1.0, 1.5, 2.0 through 8.0, since 1 + 14 × 0.5 = 8.
        for (int i=0;i<15;i++) {
            if (i!=0) {sb.append("<br>");}
            sb.append("&nbsp;").append(this.getNextValue()).append("&nbsp;");
        } 
        sb.append("</html>");
        // set values to preview tooltip
        jLabelPreview.setToolTipText(sb.toString());
    }
    
    /**
     * Called once from the constructor and, through IConfigListener, when GUI settings change.
     */
    @Override
    public void updateForGuiSettings()  {
        // Gives OK and Cancel a default width scaled by the configured font factor.
        GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(), this.jButtonOk, this.jButtonCancel);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        jLabelStartValue = new javax.swing.JLabel();
        jTextFieldFrom = new javax.swing.JTextField();
        jTextFieldStepSize = new javax.swing.JTextField();
        jLabelStepSize = new javax.swing.JLabel();
        jTextFieldFormat = new javax.swing.JTextField();
        jLabelFormat = new javax.swing.JLabel();
        jLabelCounterInfo = new javax.swing.JLabel();
        jButtonOpenHelp = new javax.swing.JButton();
        jLabelFormatInfo = new javax.swing.JLabel();
        jLabelPreview = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jButtonOk = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Placeholder key text; initLang overwrites it with the translated label.
        jLabelStartValue.setText("START_VALUE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel1.add(jLabelStartValue, gridBagConstraints);

        jTextFieldFrom.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Each text field spans columns 1 and 2, while row 3 splits into the format info label in
        // column 1 and the help button in column 2.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 186;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 44, 0, 0);
        jPanel1.add(jTextFieldFrom, gridBagConstraints);

        jTextFieldStepSize.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 142;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 88, 0, 0);
        jPanel1.add(jTextFieldStepSize, gridBagConstraints);

        jLabelStepSize.setText("STEP_SIZE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(9, 0, 0, 0);
        jPanel1.add(jLabelStepSize, gridBagConstraints);

        jTextFieldFormat.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 186;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 44, 0, 0);
        jPanel1.add(jTextFieldFormat, gridBagConstraints);

        jLabelFormat.setText("OUTPUT_FORMAT");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(9, 0, 0, 0);
        jPanel1.add(jLabelFormat, gridBagConstraints);

        jLabelCounterInfo.setText("COUNTER_INFO");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 0);
        jPanel1.add(jLabelCounterInfo, gridBagConstraints);

        jButtonOpenHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/help.png"))); // NOI18N
        jButtonOpenHelp.setToolTipText("OPEN_DATE_FORMAT_INFO");
        jButtonOpenHelp.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonOpenHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOpenHelpActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(6, 4, 0, 0);
        jPanel1.add(jButtonOpenHelp, gridBagConstraints);

        jLabelFormatInfo.setText("FORMAT_INFO");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 0);
        jPanel1.add(jLabelFormatInfo, gridBagConstraints);

        jLabelPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/zoom.png"))); // NOI18N
        jLabelPreview.setText("PREVIEW");
        // The preview is built on hover, not on click: entering sets up the tooltip and exiting
        // restores the tooltip timing.
        jLabelPreview.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jLabelPreviewMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jLabelPreviewMouseExited(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 0);
        jPanel1.add(jLabelPreview, gridBagConstraints);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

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
    }

    /**
     * A failure to launch the process is only logged; the user sees no message.
     */
    private void jButtonOpenHelpActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Runs rundll32 with url.dll's FileProtocolHandler, a Windows command, to open the
            // translated DATE_FORMAT_URL.
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+L.get("DATE_FORMAT_URL") );
        } catch (IOException ex) {
            LogHandler.error(ex);
        }
    }

    /**
     * Puts back the delays saved on entry, since ToolTipManager is one shared instance for the
     * whole application.
     */
    private void jLabelPreviewMouseExited(java.awt.event.MouseEvent evt) {
        ToolTipManager.sharedInstance().setInitialDelay(tooltipInitDelay); 
        ToolTipManager.sharedInstance().setDismissDelay(tooltipDismissDelay); 
    }

    /**
     * The current global delays are saved first so that leaving the label can restore them.
     */
    private void jLabelPreviewMouseEntered(java.awt.event.MouseEvent evt) {
        tooltipInitDelay = ToolTipManager.sharedInstance().getInitialDelay(); 
        tooltipDismissDelay = ToolTipManager.sharedInstance().getDismissDelay(); 
        // A zero initial delay shows the preview as soon as the pointer arrives.
        ToolTipManager.sharedInstance().setInitialDelay(0); 
        // 30000 ms keeps the 15-line tooltip open for 30 seconds so it can be read.
        ToolTipManager.sharedInstance().setDismissDelay(30000);
        // Runs after the delays change, and shows a message box instead when the input is invalid.
        generateTooltip();
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // user pressed "cancel" button
        doClose();
    }

    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        // user pressed "ok" button
        // With invalid input the dialog stays open and okClicked stays false.
        if (!inputOk()) { JOptionPane.showMessageDialog(this, L.get("INPUT_NOT_VALID")); return;    }
        // This is only reached after validation, so callers that see true can parse the fields
        // safely. The counter starts anew from the fields, whatever the preview counted.
        counter = this.getFrom();
        counterFormat = new DecimalFormat(this.getFormat());
        this.okClicked = true; // the dialog has been "ok"ed 
        doClose();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JButton jButtonOpenHelp;
    private javax.swing.JLabel jLabelCounterInfo;
    private javax.swing.JLabel jLabelFormat;
    private javax.swing.JLabel jLabelFormatInfo;
    private javax.swing.JLabel jLabelPreview;
    private javax.swing.JLabel jLabelStartValue;
    private javax.swing.JLabel jLabelStepSize;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTextFieldFormat;
    private javax.swing.JTextField jTextFieldFrom;
    private javax.swing.JTextField jTextFieldStepSize;

    /**
     * Returns the current value, then advances it. Start 1, step 2 and pattern "#" give "1", then
     * "3", then "5".
     */
    @Override
    public String getNextValue() {
        // Formatting happens before the increment, so the first call returns the start value
        // itself.
        String value =  counterFormat.format(counter);
        // The step is parsed from the text field on each call rather than taken from counterInc,
        // so the field text decides the increment.
        counter += this.getStepSize();
        return value;
    }
}
