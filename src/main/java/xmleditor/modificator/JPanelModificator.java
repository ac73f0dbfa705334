/*
 * Lets the user build a list of conditions and a list of actions, then walks the XML tree of the
 * current file, or of every open file tab, to find element nodes that match. For each match it
 * plans one (action, node) pair per action. "Count only" reports the number of matches. "Apply"
 * then runs the planned pairs and reports how many succeeded. Before any scan, prepareScans must
 * run: it resets the match count and the counter state. Then scanRequested fills actionsPlanned,
 * and only after that can applyAllActions execute it. Actions read the counter through
 * getNextValue, and select actions add nodes to the shared selectNodesList.
 */
package xmleditor.modificator;

import com.obtavio.misc.GuiUtils;
import com.obtavio.misc.Pair;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.JDialogCounter;
import xmleditor.gui.JPanelFile;
import xmleditor.interfaces.IConfigListener;
import xmleditor.interfaces.ICounterProvider;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeNode;

/**
 * Main Modificator panel
 */
public class JPanelModificator extends javax.swing.JPanel implements ICounterProvider, IConfigListener {
    /**
     * Config key under which the split pane divider position is stored by handleClose and read
     * back by the constructor.
     */
    private String DIVIDER_LOCATION_KEY = "MODIFICATOR_DIVIDER_LOCATION";

    /**
     * Condition sub-panels in display order; refreshEntries lays them out row by row in this
     * order, and scanTreeNode evaluates them in this order.
     */
    ArrayList<JPanelCondition> conditions = new ArrayList<>();
    /**
     * Action sub-panels in display order; each matching node gets one planned entry per panel, in
     * this order.
     */
    ArrayList<JPanelAction> actions = new ArrayList<>();
    /**
     * Work list built by scanRequested and consumed by applyAllActions. It is cleared at the start
     * of every scanRequested call, so it only ever holds the plan for the file scanned last.
     */
    ArrayList<Pair<Action, FileTreeNode>> actionsPlanned = new ArrayList<>();
    /**
     * Matches found since the last prepareScans. scanRequested does not reset it, so in all-files
     * mode the label ends up showing the running total over all tabs.
     */
    int nodesMatched = 0;

    /**
     * Counter state served by getNextValue. It is reset from Config only in prepareScans, so
     * numbering continues across every node and every file of one run.
     */
    double counter = 1, counterInc = 1;
    /**
     * Stays null until the first prepareScans call builds it from the configured pattern.
     */
    DecimalFormat counterFormat = null;

    /**
     * Owning frame; it supplies the current file's ObjectMaster ("om") and the list of open file
     * tabs through jFrameStart.
     */
    private JFrameModificator jFrameModificator = null;


    /**
     * Nodes select by Modificator (action = select in tree)
     */
    public ArrayList<FileTreeNode> selectNodesList = new ArrayList<>();

    /** Nodes selected in tree when the last scan was requested */
    public ArrayList<FileTreeNode> selectedNodesList = new ArrayList<>();

    /** Creates new form JPanelModificator */
    public JPanelModificator(JFrameModificator jFrameModificator) {
        // Must run first because every later step touches the Swing fields it creates.
        initComponents();

        Action.updateAllDesc();

        // Must be set before the two default entries below, because adding a condition calls
        // getCurrentObjectMaster, which goes through this frame.
        this.jFrameModificator = jFrameModificator;

        // Starts the panel with one name condition and one select-in-tree action, as if the user
        // had chosen both menu items.
        jMenuItemAddConditionActionPerformed(null);
        jMenuItemAddActionActionPerformed(null);

        // The stored divider position wins over the one set in initComponents; 140 is used when
        // nothing has been saved yet.
        int dividerLocation = Config.getIntProperty(DIVIDER_LOCATION_KEY, 140);
        jSplitPane1.setDividerLocation(dividerLocation);

        // Replaces the texts assigned in initComponents with translated strings from L.
        initLang();

        updateForGuiSettings();
    }

    private void initLang() {
        // The info label starts empty; it only gets text after a count or apply run.
        jLabelInfotext.setText("");
        jMenuItemAddCondition.setText(L.get("ADD_CONDITION"));
        jMenuItemAddAction.setText(L.get("ADD_ACTION"));
        jMenuItemRemoveAllConditions.setText(L.get("REMOVE_ALL"));
        jMenuItemRemoveAllActions.setText(L.get("REMOVE_ALL"));

        jLabelConditions.setText(L.get("CONDITIONS") + ":");
        jLabelActions.setText(L.get("ACTIONS") + ":");

        jRadioButtonAnd.setText(L.get("ALL_CONDITIONS_MATCH"));
        jRadioButtonOr.setText(L.get("ONE_CONDITION_MATCHES"));

        jLabelApplyTo.setText(L.get("APPLY_TO") + ":");
        jRadioButtonApplyToFile.setText(L.get("FILE"));
        jRadioButtonApplyToFile.setToolTipText(L.get("APPLY_TO_FILE_TT"));
        jRadioButtonApplyToAllFiles.setText(L.get("APPLY_TO_ALL_FILES"));
        jRadioButtonApplyToAllFiles.setToolTipText(L.get("APPLY_TO_ALL_FILES_TT"));
        jCheckBoxSelectionOnly.setText(L.get("APPLY_TO_SELECTION_ONLY"));
        jCheckBoxSelectionOnly.setToolTipText(L.get("APPLY_TO_SELECTION_ONLY_TT"));

        jButtonCounter.setText(L.get("CONFIGURE_COUNTER"));
        jButtonCounter.setToolTipText(L.get("CONFIGURE_COUNTER_TT"));

        jButtonCountOnly.setText(L.get("JUST_COUNT"));
        jButtonCountOnly.setToolTipText(L.get("JUST_COUNT_TT"));

        jButtonExecute.setText(L.get("APPLY"));
        jButtonExecute.setToolTipText(L.get("APPLY_TT"));
    }


    /**
     * Delegates to the owning frame, so conditions and menu actions always work against whichever
     * file that frame reports as current.
     */
    public ObjectMaster getCurrentObjectMaster() {
        return jFrameModificator.getCurrentObjectMaster();
    }


    /**
     * Prepares a run limited to the nodes selected right now in the current file's tree. It drops
     * every existing condition, forces the single-file mode and adds one ConditionIsSelected built
     * from that selection. Existing actions stay as they are.
     */
    public void resetForIsSelected() {
        conditions.clear();

        jRadioButtonApplyToFile.setSelected(true);
        ArrayList<FileTreeNode> selected = jFrameModificator.om.getJPanelTree().getSelectedTreeNodes();

        Condition condition = new ConditionIsSelected(selected);
        addCondition(condition);
    }


    public void handleClose() {
        // Stores the divider position as text in Config.properties; nothing here writes the
        // properties out.
        Config.properties.setProperty(DIVIDER_LOCATION_KEY, jSplitPane1.getDividerLocation() + "");
    }


    @Override
    public void updateForGuiSettings() {
        // Called as an IConfigListener after GUI settings change, so the two main buttons are
        // resized for the current font factor.
        GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(), jButtonCountOnly, jButtonExecute);
    }




    /**
     * Rebuilds both grids from scratch from the conditions and actions lists. It is called after
     * every add or remove so the screen always matches the lists.
     */
    private void refreshEntries() {
        // This extra empty label is only added to the conditions grid, at column 1, row 0; its
        // weightx of 1 takes up the spare horizontal space beside the rows.
        GridBagConstraints constraintsX1 = new GridBagConstraints();
        constraintsX1.anchor = GridBagConstraints.WEST;
        constraintsX1.gridx = 1;
        constraintsX1.gridy = 0;
        constraintsX1.weightx = 1;

        jPanelConditions.removeAll();
        for (int i=0; i<conditions.size(); i++) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            // Only the last row gets vertical weight, so all rows pack to the top and the leftover
            // height goes below them. For three conditions, rows 0 and 1 have weighty 0 and row 2
            // has weighty 1.
            if (i + 1 == conditions.size()) gridBagConstraints.weighty = 1;

            jPanelConditions.add(conditions.get(i), gridBagConstraints);
        }
        jPanelConditions.add(new JLabel(), constraintsX1);

        jPanelActions.removeAll();
        for (int i=0; i<actions.size(); i++) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            if (i + 1 == actions.size()) gridBagConstraints.weighty = 1;

            jPanelActions.add(actions.get(i), gridBagConstraints);
        }

        // validate is needed after removeAll and add so the layout is recomputed; repaint then
        // redraws the changed area.
        validate();
        repaint();
    }


    /**
     * Wraps a condition in a new sub-panel that gets this panel as its owner. It appends the panel
     * and redraws the list.
     */
    private void addCondition(Condition condition) {
        JPanelCondition panel = new JPanelCondition(this);
        panel.setCondition(condition);
        conditions.add(panel);
        refreshEntries();
    }

    /**
     * Called by a condition sub-panel to take itself out of the list.
     */
    public void removeCondition(JPanelCondition panel) {
        conditions.remove(panel);
        refreshEntries();
    }


    /**
     * Same as addCondition, but for actions.
     */
    private void addAction(Action action) {
        JPanelAction panel = new JPanelAction(this);
        panel.setAction(action);
        actions.add(panel);
        refreshEntries();
    }

    /**
     * Called by an action sub-panel to take itself out of the list.
     */
    public void removeAction(JPanelAction panel) {
        actions.remove(panel);
        refreshEntries();
    }


    /**
     * Visits the tree depth first, node before children. Each element node is tested against all
     * conditions, and a match appends one planned pair per action and increments nodesMatched.
     * Planned entries are therefore ordered by tree position, and by action order within a node.
     */
    private void scanTreeNode(FileTreeNode treeNode, ObjectMaster om) {
        // Non-element nodes end the recursion here, so nothing below them is visited.
        if (!XmlUtils.isElement(treeNode)) return;

        // AND starts from true and looks for a failing condition; OR starts from false and looks
        // for a passing one. With no conditions, AND matches every element node and OR matches
        // none.
        boolean matches = true;
        if (jRadioButtonOr.isSelected()) {
            matches = false;
        }

        for (JPanelCondition curr : conditions) {
            Condition condition = curr.getCondition();
            boolean conditionMatches = condition.matches(om, treeNode);
            // Stops at the first condition that decides the result. Example: with OR and
            // conditions [false, true, x], the loop stops at the second one with true, and the
            // third is never evaluated.
            if (jRadioButtonAnd.isSelected() && !conditionMatches) {
                matches = false;
                break;
            } else if (jRadioButtonOr.isSelected() && conditionMatches) {
                matches = true;
                break;
            }
        }

        if (matches) {
            for (JPanelAction curr : actions) {
                // Each planned entry pairs the action object from the sub-panel with the node it
                // will run on. Actions are not executed here, only collected.
                Pair<Action, FileTreeNode> planned = new Pair<>();
                planned.setFirst(curr.getAction());
                planned.setSecond(treeNode);
                actionsPlanned.add(planned);
            }
            nodesMatched++;
        }

        // Children come from XmlUtils.getValidChildren rather than the raw node list; recursion
        // depth equals the tree depth.
        ArrayList<FileTreeNode> children = XmlUtils.getValidChildren(treeNode, om);
        for (FileTreeNode child : children) {
            scanTreeNode(child, om);
        }
    }


    /**
     * Must run before any scanRequested call in a count or apply run. It resets the match count,
     * lets every sub-panel update its condition or action, and reloads the counter from Config.
     */
    private void prepareScans() {
        nodesMatched = 0;
        for (JPanelCondition curr : conditions) {
            curr.updateCondition();
        }

        for (JPanelAction curr : actions) {
            curr.updateAction();
        }

        // Defaults are from 1, step 1 and pattern "#". Example: from 1, step 2 and "#" make
        // getNextValue return "1", "3", "5".
        counter = Config.getDoubleProperty("COUNTER_FROM", 1);
        counterInc = Config.getDoubleProperty("COUNTER_STEP_SIZE", 1);
        // A stored pattern that DecimalFormat cannot parse makes this constructor throw
        // IllegalArgumentException, so the run stops before any scan.
        counterFormat = new DecimalFormat(Config.properties.getProperty("COUNTER_FORMAT", "#"));
    }


    /**
     * Runs the plan built by the last scanRequested and returns how many execute calls reported
     * success. An action planned on five nodes can add up to five.
     */
    private int applyAllActions(ObjectMaster om) { // returns number of matches changed
        int successCounter = 0;
        // Every ActionSelectInTree was created with this same list, so it is emptied before the
        // actions run, and whatever it holds afterwards becomes the new tree selection.
        selectNodesList.clear();
        boolean hadUnregistered = false;
        for (Pair<Action, FileTreeNode> curr : actionsPlanned) {
            // Actions whose class fails Action.unregisteredMayUse are skipped. The warning is
            // shown at most once per call, after the loop, however many were skipped.
            if (Action.unregisteredMayUse(curr.getFirst().getClass())) {
                // The panel itself is passed along, so an action can use it, for example as the
                // ICounterProvider behind getNextValue.
                boolean success = curr.getFirst().execute(om, curr.getSecond(), this);
                if (success) successCounter++;
            } else {
                hadUnregistered = true;
            }
        }
        if (hadUnregistered) {
            JOptionPane.showMessageDialog(this, L.get("NOT_REGISTERED_ACTIONS"), L.get("NOT_LICENZED"), JOptionPane.WARNING_MESSAGE);
        }

        // Applies the collected selection to this file's tree, even when the list is empty.
        om.getJPanelTree().selectTreeNodes(selectNodesList);

        // In all-files mode this label is set again for each file and then replaced by the total
        // in the apply handler.
        jLabelInfotext.setText(L.get("MATCHES_CHANGED") + ": " + successCounter);
        return successCounter;
    }


    /**
     * Scans one file. It clears the plan, records the current tree selection in selectedNodesList,
     * then scans either the whole tree from the root or only the subtrees of the selected nodes.
     */
    private void scanRequested(ObjectMaster om) {
        actionsPlanned.clear();
        selectedNodesList.clear();
        selectedNodesList.addAll(om.getJPanelTree().getSelectedTreeNodes());

        FileTreeNode root = om.getFileTreeManager().getRootTreeNode();

        // In selection-only mode, a selected node that also lies under another selected node is
        // reached once per path. It is then counted and planned twice.
        if(jCheckBoxSelectionOnly.isSelected()) {
            ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
            for (FileTreeNode treeNode : selected) {
                scanTreeNode(treeNode, om);
            }
        } else {
            scanTreeNode(root, om);
        }


        // Shows nodesMatched, which adds up over all scanRequested calls since the last
        // prepareScans.
        jLabelInfotext.setText(L.get("MATCHES_FOUND") + ": " + nodesMatched);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupAndOr = new javax.swing.ButtonGroup();
        jPopupMenuConditionsContext = new javax.swing.JPopupMenu();
        jMenuItemAddCondition = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jMenuItemRemoveAllConditions = new javax.swing.JMenuItem();
        jPopupMenuActionsContext = new javax.swing.JPopupMenu();
        jMenuItemAddAction = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        jMenuItemRemoveAllActions = new javax.swing.JMenuItem();
        buttonGroupApplyTo = new javax.swing.ButtonGroup();
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanelConditions = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabelConditions = new javax.swing.JLabel();
        jRadioButtonAnd = new javax.swing.JRadioButton();
        jRadioButtonOr = new javax.swing.JRadioButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel3 = new javax.swing.JPanel();
        jPanelActions = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabelActions = new javax.swing.JLabel();
        jPanelBottom = new javax.swing.JPanel();
        jLabelApplyTo = new javax.swing.JLabel();
        jRadioButtonApplyToFile = new javax.swing.JRadioButton();
        jRadioButtonApplyToAllFiles = new javax.swing.JRadioButton();
        jCheckBoxSelectionOnly = new javax.swing.JCheckBox();
        jButtonCounter = new javax.swing.JButton();
        jLabelInfotext = new javax.swing.JLabel();
        jButtonCountOnly = new javax.swing.JButton();
        jButtonExecute = new javax.swing.JButton();

        jMenuItemAddCondition.setText("ADD_CONDITION");
        jMenuItemAddCondition.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAddConditionActionPerformed(evt);
            }
        });
        jPopupMenuConditionsContext.add(jMenuItemAddCondition);
        jPopupMenuConditionsContext.add(jSeparator1);

        jMenuItemRemoveAllConditions.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_trash.gif"))); // NOI18N
        jMenuItemRemoveAllConditions.setText("REMOVE_ALL");
        jMenuItemRemoveAllConditions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRemoveAllConditionsActionPerformed(evt);
            }
        });
        jPopupMenuConditionsContext.add(jMenuItemRemoveAllConditions);

        jMenuItemAddAction.setText("ADD_ACTION");
        jMenuItemAddAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAddActionActionPerformed(evt);
            }
        });
        jPopupMenuActionsContext.add(jMenuItemAddAction);
        jPopupMenuActionsContext.add(jSeparator2);

        jMenuItemRemoveAllActions.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_trash.gif"))); // NOI18N
        jMenuItemRemoveAllActions.setText("REMOVE_ALL");
        jMenuItemRemoveAllActions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRemoveAllActionsActionPerformed(evt);
            }
        });
        jPopupMenuActionsContext.add(jMenuItemRemoveAllActions);

        // The split pane with conditions on top and actions below fills the centre; the apply-to
        // options and buttons sit in the bottom bar.
        setLayout(new java.awt.BorderLayout());

        // This value is replaced in the constructor by the stored or default divider position.
        jSplitPane1.setDividerLocation(160);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel1.setLayout(new java.awt.BorderLayout());

        // A right-click in the empty area of the conditions grid opens its context menu; see
        // jPanelConditionsMouseReleased.
        jPanelConditions.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jPanelConditionsMouseReleased(evt);
            }
        });

        jPanelConditions.setLayout(new java.awt.GridBagLayout());
        jPanel1.add(jPanelConditions, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabelConditions.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabelConditions.setText("CONDITIONS");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jLabelConditions, gridBagConstraints);

        // Grouping makes AND and OR mutually exclusive; AND is selected at start, so scans combine
        // conditions with AND until the user switches.
        buttonGroupAndOr.add(jRadioButtonAnd);
        jRadioButtonAnd.setSelected(true);
        jRadioButtonAnd.setText("ALL_CONDITIONS_MATCH");
        jRadioButtonAnd.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonAnd.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jRadioButtonAnd, gridBagConstraints);

        buttonGroupAndOr.add(jRadioButtonOr);
        jRadioButtonOr.setText("ONE_CONDITION_MATCHES");
        jRadioButtonOr.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonOr.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
        jPanel2.add(jRadioButtonOr, gridBagConstraints);

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        jScrollPane1.setViewportView(jPanel1);

        jSplitPane1.setTopComponent(jScrollPane1);

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel3.setLayout(new java.awt.BorderLayout());

        // Same right-click handling for the actions grid.
        jPanelActions.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jPanelActionsMouseReleased(evt);
            }
        });

        jPanelActions.setLayout(new java.awt.GridBagLayout());
        jPanel3.add(jPanelActions, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        jLabelActions.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabelActions.setText("ACTIONS");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jLabelActions, gridBagConstraints);

        jPanel3.add(jPanel4, java.awt.BorderLayout.NORTH);

        jScrollPane2.setViewportView(jPanel3);

        jSplitPane1.setBottomComponent(jScrollPane2);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);

        jPanelBottom.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelBottom.setLayout(new java.awt.GridBagLayout());

        jLabelApplyTo.setText("APPLY_TO");
        jPanelBottom.add(jLabelApplyTo, new java.awt.GridBagConstraints());

        // Single-file mode is the starting choice; the handlers check this group to choose between
        // one file and all tabs.
        buttonGroupApplyTo.add(jRadioButtonApplyToFile);
        jRadioButtonApplyToFile.setSelected(true);
        jRadioButtonApplyToFile.setText("FILE");
        jRadioButtonApplyToFile.setToolTipText("APPLY_TO_FILE_TT");
        jRadioButtonApplyToFile.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonApplyToFile.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanelBottom.add(jRadioButtonApplyToFile, gridBagConstraints);

        buttonGroupApplyTo.add(jRadioButtonApplyToAllFiles);
        jRadioButtonApplyToAllFiles.setText("APPLY_TO_ALL_FILES");
        jRadioButtonApplyToAllFiles.setToolTipText("APPLY_TO_ALL_FILES_TT");
        jRadioButtonApplyToAllFiles.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonApplyToAllFiles.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanelBottom.add(jRadioButtonApplyToAllFiles, gridBagConstraints);

        // Read by scanRequested to limit scanning to the subtrees of the selected nodes.
        jCheckBoxSelectionOnly.setText("APPLY_TO_SELECTION_ONLY");
        jCheckBoxSelectionOnly.setToolTipText("APPLY_TO_SELECTION_ONLY_TT");
        jCheckBoxSelectionOnly.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxSelectionOnly.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanelBottom.add(jCheckBoxSelectionOnly, gridBagConstraints);

        jButtonCounter.setText("Zähler");
        jButtonCounter.setToolTipText("CONFIGURE_COUNTER_TT");
        jButtonCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCounterActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 7, 0, 0);
        jPanelBottom.add(jButtonCounter, gridBagConstraints);

        // Later shows the result of the last count or apply run.
        jLabelInfotext.setText("MATCHES_FOUND");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanelBottom.add(jLabelInfotext, gridBagConstraints);

        jButtonCountOnly.setText("Zählen");
        jButtonCountOnly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCountOnlyActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanelBottom.add(jButtonCountOnly, gridBagConstraints);

        jButtonExecute.setText("Anwenden");
        jButtonExecute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExecuteActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanelBottom.add(jButtonExecute, gridBagConstraints);

        add(jPanelBottom, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCounterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCounterActionPerformed
        // The values are only copied into Config when the dialog reports OK. They take effect at
        // the next prepareScans, not in a run already in progress.
        JDialogCounter dialog = new JDialogCounter(jFrameModificator);
        if (dialog.getOkClicked()) {
            Config.properties.setProperty("COUNTER_FROM", dialog.getFrom() + "");
            Config.properties.setProperty("COUNTER_STEP_SIZE", dialog.getStepSize() + "");
            Config.properties.setProperty("COUNTER_FORMAT", dialog.getFormat());
        }
    }//GEN-LAST:event_jButtonCounterActionPerformed

    private void jMenuItemRemoveAllActionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRemoveAllActionsActionPerformed
        // Empties the list; refreshEntries then removes the panels from the screen.
        actions.clear();
        refreshEntries();
    }//GEN-LAST:event_jMenuItemRemoveAllActionsActionPerformed

    private void jMenuItemRemoveAllConditionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRemoveAllConditionsActionPerformed
        conditions.clear();
        refreshEntries();
    }//GEN-LAST:event_jMenuItemRemoveAllConditionsActionPerformed

    private void jMenuItemAddActionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAddActionActionPerformed
        // New actions always start as select-in-tree, sharing selectNodesList with
        // applyAllActions.
        Action action = new ActionSelectInTree(selectNodesList);
        addAction(action);
    }//GEN-LAST:event_jMenuItemAddActionActionPerformed

    private void jPanelActionsMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelActionsMouseReleased
        // BUTTON3 is the right mouse button; the menu opens at the click point, relative to the
        // panel that was clicked.
        if (evt.getButton() == MouseEvent.BUTTON3) {
            jPopupMenuActionsContext.show((Component)evt.getSource(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_jPanelActionsMouseReleased

    private void jMenuItemAddConditionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAddConditionActionPerformed
        // The new name condition is pre-filled with the node name of the first selected tree node.
        // With nothing selected, the translated "NAME" text is used instead.
        ObjectMaster om = getCurrentObjectMaster();
        ArrayList<FileTreeNode> treeNodes = om.getJPanelTree().getSelectedTreeNodes();
        final String name;
        if (treeNodes.isEmpty()) {
            name = L.get("NAME");
        } else {
            name = XmlUtils.getNodeName(treeNodes.get(0).getNode());
        }
        Condition condition = new ConditionNameIs(name);
        addCondition(condition);
    }//GEN-LAST:event_jMenuItemAddConditionActionPerformed

    private void jPanelConditionsMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelConditionsMouseReleased
        // Same right-click handling as for actions, but it opens the conditions menu.
        if (evt.getButton() == MouseEvent.BUTTON3) {
            jPopupMenuConditionsContext.show((Component)evt.getSource(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_jPanelConditionsMouseReleased

    /**
     * Counts only: it plans actions but never runs them. The plan stays in actionsPlanned until
     * the next scan clears it.
     */
    private void jButtonCountOnlyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCountOnlyActionPerformed
        prepareScans();

        if (jRadioButtonApplyToFile.isSelected()) {

            // Single-file mode scans the file held by the owning frame's om field.
            scanRequested(jFrameModificator.om);

        } else if (jRadioButtonApplyToAllFiles.isSelected()) {
            // start scan for file panels
            for (JPanelFile file : jFrameModificator.jFrameStart.getJPanelFiletabs().getFilePanes()) {

                // prepareScans ran once before this loop, so nodesMatched adds up across tabs and
                // the label ends on the total over all files.
                scanRequested(file.om);

            }
        }
    }//GEN-LAST:event_jButtonCountOnlyActionPerformed

    /**
     * Scans and then runs the plan for one file, or for each open tab in turn, and adds up the
     * successes. It finishes by reporting the total in a message dialog.
     */
    private void jButtonExecuteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonExecuteActionPerformed
        prepareScans();
        int successCounter = 0;
        if (jRadioButtonApplyToFile.isSelected()) {
            // The selection is captured before scanning and applying, because applyAllActions
            // replaces it with selectNodesList.
            ArrayList<FileTreeNode> selected = jFrameModificator.om.getJPanelTree().getSelectedTreeNodes();
            scanRequested(jFrameModificator.om);
            successCounter += applyAllActions(jFrameModificator.om);
            if (selectNodesList.isEmpty()) { // only reset selection if any other modificator action is used
                jFrameModificator.om.getJPanelTree().selectTreeNodes(selected);
            }

            // Runs after the actions so the tree view reflects any changes they made.
            jFrameModificator.om.getFileTreeManager().updateGuiAfterTreeChange();

        } else if (jRadioButtonApplyToAllFiles.isSelected()) {
            // start scan for file panels
            for (JPanelFile file : jFrameModificator.jFrameStart.getJPanelFiletabs().getFilePanes()) {
                // Each tab is scanned and applied on its own before the next, because
                // scanRequested clears actionsPlanned. The counter keeps running from tab to tab.
                ArrayList<FileTreeNode> selected = file.om.getJPanelTree().getSelectedTreeNodes();
                scanRequested(file.om);
                successCounter += applyAllActions(file.om);
                if (selectNodesList.isEmpty()) { // only reset selection if any other modificator action is used
                    file.om.getJPanelTree().selectTreeNodes(selected);
                }

                file.om.getFileTreeManager().updateGuiAfterTreeChange();
            }
            // the label shows the total of all files, as the dialog below does
            jLabelInfotext.setText(L.get("MATCHES_CHANGED") + ": " + successCounter);
        }

        // Three message texts: none, one, or a count passed into L.get. Example: 4 successes give
        // the plural text with 4 filled in.
        final String text;
        if (successCounter == 0) {
            text = L.get("MATCHES_CHANGED_INFO_NONE");
        } else if (successCounter == 1) {
            text = L.get("MATCHES_CHANGED_INFO_SINGULAR");
        } else {
            text = L.get("MATCHES_CHANGED_INFO", successCounter);
        }

        final String titleText;
        if (successCounter == 0) {
            titleText = L.get("MATCHES_CHANGED_INFO_NONE_TITLE");
        } else {
            titleText = L.get("MATCHES_CHANGED_INFO_TITLE");
        }

        // The summary dialog is skipped only when there is exactly one action and it is
        // select-in-tree. With zero actions, or with two or more, it is shown.
        if (actions.size() != 1 || !(actions.get(0).getAction() instanceof ActionSelectInTree))
            JOptionPane.showMessageDialog(this, text, titleText, JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonExecuteActionPerformed

    /**
     * Returns the current value formatted with the configured pattern, then advances by the step,
     * so the first value returned is COUNTER_FROM itself. Example: from 10, step 5: "10", then
     * "15".
     */
    @Override
    public String getNextValue() {
        String value = counterFormat.format(counter);
        counter += counterInc;
        return value;
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupAndOr;
    private javax.swing.ButtonGroup buttonGroupApplyTo;
    private javax.swing.JButton jButtonCountOnly;
    private javax.swing.JButton jButtonCounter;
    private javax.swing.JButton jButtonExecute;
    private javax.swing.JCheckBox jCheckBoxSelectionOnly;
    private javax.swing.JLabel jLabelActions;
    private javax.swing.JLabel jLabelApplyTo;
    private javax.swing.JLabel jLabelConditions;
    /**
     * Shows the result of the last count or apply run.
     */
    private javax.swing.JLabel jLabelInfotext;
    private javax.swing.JMenuItem jMenuItemAddAction;
    private javax.swing.JMenuItem jMenuItemAddCondition;
    private javax.swing.JMenuItem jMenuItemRemoveAllActions;
    private javax.swing.JMenuItem jMenuItemRemoveAllConditions;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanelActions;
    private javax.swing.JPanel jPanelBottom;
    private javax.swing.JPanel jPanelConditions;
    private javax.swing.JPopupMenu jPopupMenuActionsContext;
    private javax.swing.JPopupMenu jPopupMenuConditionsContext;
    private javax.swing.JRadioButton jRadioButtonAnd;
    private javax.swing.JRadioButton jRadioButtonApplyToAllFiles;
    private javax.swing.JRadioButton jRadioButtonApplyToFile;
    private javax.swing.JRadioButton jRadioButtonOr;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSplitPane jSplitPane1;
    // End of variables declaration//GEN-END:variables

}
