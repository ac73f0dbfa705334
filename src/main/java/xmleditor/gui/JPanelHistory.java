/*
 * Shows the undo history of the current file tree as a read-only four-column table, and offers
 * undo, redo, undo all, redo all and clear history through side buttons and a right-click menu.
 * The table model keeps no rows of its own. Each query reads the action list from the undo
 * manager, which it reaches through the shared ObjectMaster, and puts the newest action in row 0.
 * The panel registers itself with the ObjectMaster as a tree and misc listener, so tree data
 * changes and a cleared history refresh the table and the enabled state of the controls. Selecting
 * a row maps it back to its action and selects the affected node in the tree panel.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.UndoManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JPopupMenu.Separator;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import xmleditor.ObjectMaster;
import xmleditor.interfaces.IConfigListener;
import xmleditor.interfaces.IMiscListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.Utils;

public class JPanelHistory extends javax.swing.JPanel
    implements ITreeListener, IMiscListener, IConfigListener {

  /**
   * Shared hub that gives access to the file tree manager and the tree panel. Its file tree
   * manager may be null, which refreshButtons and getRowCount check for.
   */
  ObjectMaster om = null;
  /**
   * The live model built in initModel; it replaces the placeholder model set in initComponents.
   */
  TableModel tableModel = null;

  /**
   * Order matters here. Components must exist before initModel attaches the model, and the model
   * must report its four columns before Config restores the saved widths under the "history" key.
   * initLang runs last so it overwrites the placeholder texts set in initComponents.
   */
  public JPanelHistory(ObjectMaster om) {
    this.om = om;
    // Stores this panel on the ObjectMaster so other code can reach it directly.
    this.om.jPanelHistory = this;
    om.addTreeListener(this);
    om.addMiscListener(this);
    initComponents();
    initModel();
    initSelectionListener();
    Utils.initTableHeaderMouseListener(jTableData, "history");
    Config.restoreColWidths(jTableData, "history", 4);
    refreshButtons();
    initLang();
  }

  /**
   * Replaces every placeholder label and tooltip with localized text; only the clear-history item
   * gets the "..." suffix.
   */
  private void initLang() {
    jMenuItemUndo.setText(L.get("UNDO_LAST_ACTION"));
    jMenuItemRedo.setText(L.get("REDO_LAST_ACTION"));
    jMenuItemClearHistory.setText(L.get("MENU_DISCARD_CHANGES") + "...");
    jMenuItemUndoAll.setText(L.get("MENU_UNDO_ALL"));
    jMenuItemRedoAll.setText(L.get("MENU_REDO_ALL"));
    jButtonUndo.setToolTipText(L.get("MENU_UNDO"));
    jButtonRedo.setToolTipText(L.get("MENU_REDO"));
  }

  /**
   * The model reads straight from the undo manager, so firing a data change is enough to make the
   * JTable re-query the row count and cells. The cast holds because the anonymous model extends
   * DefaultTableModel.
   */
  public void refresh() {
    ((DefaultTableModel) jTableData.getModel()).fireTableDataChanged();
    refreshButtons();
  }

  @Override
  public void updateForGuiSettings() {
    // Row height and button icon size both scale with the configured font factor.
    GuiUtils.initLineHeights(this.jTableData, Config.getFontFactor());
    GuiUtils.applyIconSize(Config.getFontFactor(), new AbstractButton[] {jButtonUndo, jButtonRedo});
  }

  /**
   * With no file tree manager, hasManager short-circuits every check, so all controls are
   * disabled. Undo all shares the state of undo, and redo all shares the state of redo.
   */
  private void refreshButtons() {
    boolean hasManager = this.om.getFileTreeManager() != null;
    boolean canUndo = hasManager && this.om.getFileTreeManager().getUndoManager().canUndo();
    boolean canRedo = hasManager && this.om.getFileTreeManager().getUndoManager().canRedo();
    jButtonUndo.setEnabled(canUndo);
    jButtonRedo.setEnabled(canRedo);
    jMenuItemUndo.setEnabled(canUndo);
    jMenuItemRedo.setEnabled(canRedo);
    jMenuItemUndoAll.setEnabled(canUndo);
    jMenuItemRedoAll.setEnabled(canRedo);
    // Clear history depends only on whether the undo manager holds any actions, not on the undo or
    // redo position.
    jMenuItemClearHistory.setEnabled(hasManager && om.getFileTreeManager().getUndoManager().hasActions());
  }

  public void initModel() {
    this.tableModel =
        new DefaultTableModel() {
          @Override
          public Object getValueAt(int row, int col) {
            ArrayList<ActionPerformed> actions =
                JPanelHistory.this.om.getFileTreeManager().getUndoManager().getActionsPerformed();

            // newest action is shown in the first row
            row = actions.size() - row - 1;
            // Reverses the index. For example, with 5 actions row 0 reads index 4 and row 4 reads
            // index 0. This is only reached when getRowCount returned a positive count, which
            // requires a file tree manager.
            ActionPerformed performed = actions.get(row);
            if (col == 0) return performed.getTypeString();
            else if (col == 1) {
              return performed.getAffectedString();
            } else if (col == 2) return performed.getOldValueLabel();
            else if (col == 3) return performed.getNewValueLabel();
            // Not reached for visible cells, because getColumnCount limits the table to columns 0
            // to 3.
            return null;
          }

          @Override
          public int getRowCount() {
            // Returning zero rows when no file tree manager exists keeps the JTable from calling
            // getValueAt.
            if (JPanelHistory.this.om.getFileTreeManager() == null) return 0;
            return JPanelHistory.this
                .om
                .getFileTreeManager()
                .getUndoManager()
                .getActionsPerformed()
                .size();
          }

          @Override
          public int getColumnCount() {
            return 4;
          }

          @Override
          public String getColumnName(int col) {
            if (col == 0) return L.get("ACTION");
            else if (col == 1) return L.get("NODE");
            else if (col == 2) return L.get("OLD");
            else if (col == 3) return L.get("NEW");
            return null;
          }

          @Override
          public boolean isCellEditable(int row, int col) {
            // The history is display-only; changes happen only through undo and redo.
            return false;
          }
        };
    this.jTableData.setModel(this.tableModel);
    // Caps the header height after the new model's columns are in place.
    Utils.setMaximumTableHeaderHeight(this.jTableData.getTableHeader());
  }

  /**
   * Maps the selected row back with the same reversal as getValueAt. For example, with 5 actions a
   * selected row 1 gives index 3. Both the selection listener and a mouse click call this, so
   * clicking an already selected row still reselects its node.
   */
  private void handleRowSelection() {
    int index = this.jTableData.getSelectedRow();
    // -1 means nothing is selected, for example after fireTableDataChanged clears the selection.
    if (index == -1) return;
    int count = this.om.getFileTreeManager().getUndoManager().getActionsCount();
    index = count - index - 1;
    ActionPerformed action = this.om.getFileTreeManager().getUndoManager().getActionAt(index);
    this.om.getJPanelTree().selectNode(UndoManager.getContentOfAction(action));
  }

  private void initSelectionListener() {
    // Single selection makes getSelectedRow the only selected row, so there is always exactly one
    // action to show.
    this.jTableData.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.jTableData
        .getSelectionModel()
        .addListSelectionListener(
            new ListSelectionListener() {
              @Override
              public void valueChanged(ListSelectionEvent e) {
                handleRowSelection();
              }
            });
  }

  /**
   * Refreshing re-reads the now-empty history and re-evaluates which buttons and menu items are
   * enabled.
   */
  @Override
  public void historyCleared() {
    refresh();
  }

  private void initComponents() {
    // Builds the widgets, popup menu and layout. The menu and tooltip texts set here are
    // placeholders that initLang replaces.
    this.jPopupMenuContext = new JPopupMenu();
    this.jMenuItemUndo = new JMenuItem();
    this.jMenuItemRedo = new JMenuItem();
    this.jSeparator1 = new Separator();
    this.jMenuItemClearHistory = new JMenuItem();
    this.jSeparator2 = new Separator();
    this.jMenuItemUndoAll = new JMenuItem();
    this.jMenuItemRedoAll = new JMenuItem();
    this.jScrollPane = new JScrollPane();
    this.jTableData = new JTable();
    this.jPanel1 = new JPanel();
    this.jButtonUndo = new JButton();
    this.jButtonRedo = new JButton();
    this.jLabel1 = new JLabel();

    this.jMenuItemUndo.setIcon(
        new ImageIcon(this.getClass().getResource("/xmleditor/gui/img/undo_edit.gif"))); // NOI18N
    this.jMenuItemUndo.setText("MENU_ACCEPT_ALL");
    this.jMenuItemUndo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            jMenuItemUndoActionPerformed(evt);
          }
        });
    this.jPopupMenuContext.add(this.jMenuItemUndo);

    this.jMenuItemRedo.setIcon(
        new ImageIcon(this.getClass().getResource("/xmleditor/gui/img/redo_edit.gif"))); // NOI18N
    this.jMenuItemRedo.setText("MENU_DISCARD_ALL");
    this.jMenuItemRedo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            jMenuItemRedoActionPerformed(evt);
          }
        });
    this.jPopupMenuContext.add(this.jMenuItemRedo);
    this.jPopupMenuContext.add(this.jSeparator1);

    this.jMenuItemClearHistory.setText("jMenuItem1");
    this.jMenuItemClearHistory.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            jMenuItemClearHistoryActionPerformed(evt);
          }
        });
    this.jPopupMenuContext.add(this.jMenuItemClearHistory);
    this.jPopupMenuContext.add(this.jSeparator2);

    this.jMenuItemUndoAll.setText("jMenuItem1");
    this.jMenuItemUndoAll.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            jMenuItemUndoAllActionPerformed(evt);
          }
        });
    this.jPopupMenuContext.add(this.jMenuItemUndoAll);

    this.jMenuItemRedoAll.setText("jMenuItem2");
    this.jMenuItemRedoAll.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            jMenuItemRedoAllActionPerformed(evt);
          }
        });
    this.jPopupMenuContext.add(this.jMenuItemRedoAll);

    this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    this.setLayout(new BorderLayout());

    // Right-clicking the empty area of the scroll pane below the rows also opens the context menu.
    this.jScrollPane.addMouseListener(
        new MouseAdapter() {
          public void mouseReleased(MouseEvent evt) {
            jScrollPaneMouseReleased(evt);
          }
        });

    // Placeholder model with four empty rows and no columns; initModel replaces it.
    this.jTableData.setModel(
        new DefaultTableModel(
            new Object[][] {{}, {}, {}, {}}, new String[] {}));
    this.jTableData.addMouseListener(
        new MouseAdapter() {
          public void mouseClicked(MouseEvent evt) {
            jTableDataMouseClicked(evt);
          }

          public void mouseReleased(MouseEvent evt) {
            jTableDataMouseReleased(evt);
          }
        });
    this.jTableData.addKeyListener(
        new KeyAdapter() {
          public void keyPressed(KeyEvent evt) {
            jTableDataKeyPressed(evt);
          }
        });
    this.jScrollPane.setViewportView(this.jTableData);

    this.add(this.jScrollPane, BorderLayout.CENTER);

    // Stacks the buttons in one column at the left edge of the panel.
    this.jPanel1.setLayout(new GridBagLayout());

    this.jButtonUndo.setIcon(
        new ImageIcon(this.getClass().getResource("/xmleditor/gui/img/undo_edit.gif"))); // NOI18N
    this.jButtonUndo.setToolTipText("ACCEPT_CHANGE");
    this.jButtonUndo.setMargin(new Insets(2, 4, 2, 4));
    this.jButtonUndo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            jButtonUndoActionPerformed(evt);
          }
        });
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    this.jPanel1.add(this.jButtonUndo, gridBagConstraints);

    this.jButtonRedo.setIcon(
        new ImageIcon(this.getClass().getResource("/xmleditor/gui/img/redo_edit.gif"))); // NOI18N
    this.jButtonRedo.setToolTipText("DISCARD_CHANGE");
    this.jButtonRedo.setMargin(new Insets(2, 4, 2, 4));
    this.jButtonRedo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            jButtonRedoActionPerformed(evt);
          }
        });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    this.jPanel1.add(this.jButtonRedo, gridBagConstraints);

    // The blank label at gridy 2 has weighty 1.0 and vertical fill, so it takes all the spare
    // height and pushes both buttons to the top.
    this.jLabel1.setText(" ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.weighty = 1.0;
    this.jPanel1.add(this.jLabel1, gridBagConstraints);

    this.add(this.jPanel1, BorderLayout.WEST);
  }

  /**
   * Assumes a file tree manager exists; refreshButtons disables this item when undo is not
   * possible.
   */
  private void jMenuItemUndoActionPerformed(ActionEvent evt) {
    this.om.getFileTreeManager().getUndoManager().undo();
  }

  private void jMenuItemRedoActionPerformed(ActionEvent evt) {
    this.om.getFileTreeManager().getUndoManager().redo();
  }

  private void jTableDataMouseReleased(MouseEvent evt) {

    // BUTTON3 is the right mouse button in AWT; the menu opens at the click position within the
    // table.
    if (evt.getButton() == MouseEvent.BUTTON3) {
      jPopupMenuContext.show((Component) evt.getSource(), evt.getX(), evt.getY());
    }
  }

  private void jTableDataMouseClicked(MouseEvent evt) {
    handleRowSelection();
  }

  /**
   * Same redo call as the menu item; the button is disabled by refreshButtons when redo is not
   * possible.
   */
  private void jButtonRedoActionPerformed(ActionEvent evt) {
    this.om.getFileTreeManager().getUndoManager().redo();
  }

  private void jButtonUndoActionPerformed(ActionEvent evt) {
    this.om.getFileTreeManager().getUndoManager().undo();
  }

  private void jMenuItemClearHistoryActionPerformed(ActionEvent evt) {
    // Delegates to the main frame instance instead of clearing the undo manager here.
    JFrameStart.inst.triggerClearHistory();
  }

  private void jScrollPaneMouseReleased(MouseEvent evt) {
    // Only a right-button release opens the menu.
    if (evt.getButton() != MouseEvent.BUTTON3) {
      return;
    }

    jPopupMenuContext.show((Component) evt.getSource(), evt.getX(), evt.getY());
  }

  private void jTableDataKeyPressed(java.awt.event.KeyEvent evt) {}

  /**
   * Undoes every action in one call; enabled only when a single undo is possible.
   */
  private void jMenuItemUndoAllActionPerformed(java.awt.event.ActionEvent evt) {
    this.om.getFileTreeManager().getUndoManager().undoAll();
  }

  /**
   * Redoes every undone action in one call; enabled only when a single redo is possible.
   */
  private void jMenuItemRedoAllActionPerformed(java.awt.event.ActionEvent evt) {
    this.om.getFileTreeManager().getUndoManager().redoAll();
  }

  public void treeNodeSelectedChanged() {}

  /**
   * Any tree data change refreshes the rows and the buttons, so the table also follows undo and
   * redo triggered outside this panel.
   */
  public void treeDataChanged() {
    refresh();
  }

  /**
   * The widgets below are all created in initComponents before any other method uses them.
   */
  private JButton jButtonRedo;
  private JButton jButtonUndo;
  private JLabel jLabel1;
  private JMenuItem jMenuItemClearHistory;
  private JMenuItem jMenuItemRedo;
  private JMenuItem jMenuItemRedoAll;
  private JMenuItem jMenuItemUndo;
  private JMenuItem jMenuItemUndoAll;
  private JPanel jPanel1;
  private JPopupMenu jPopupMenuContext;
  private JScrollPane jScrollPane;
  private Separator jSeparator1;
  private Separator jSeparator2;
  private JTable jTableData;
}
