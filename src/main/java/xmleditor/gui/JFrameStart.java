/*
 * The main window of an XML editor. It builds the menu bar, keeps each menu item's enabled and
 * selected state in step with the selected file tab, and passes menu commands to that tab's
 * ObjectMaster, which holds the tree, the text editor and the FileTreeManager. The static main
 * method sets the look and feel and pushes a key-filtering event queue. On the event thread it
 * then finds the application directory, loads language files and configuration, and constructs the
 * frame. The constructor checks the licence, creates the tab panel, restores the window bounds and
 * opens the files named on the command line. Several pieces of state are shared: the static inst
 * field, read by the key filter and the static helpers; the "layoutParts0" to "layoutParts3" lists
 * in Config, which the relocation handlers edit before asking the selected file to rebuild its
 * parts; and the many Config properties that showOptionsDialog writes before refreshing every open
 * file.
 */
package xmleditor.gui;

import com.obtavio.appspecific.AppSpecific;
import com.obtavio.consumer.Global;
import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.GuiUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.XmlUtils;
import xmleditor.gui.vizEdit.JFrameVizEdit;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigConstants;
import xmleditor.misc.FileDropHandler;
import xmleditor.misc.SimilarListHelper;
import xmleditor.misc.TwoStrings;
import xmleditor.misc.Utils;
import xmleditor.modificator.JFrameModificator;
import xmleditor.print.JDialogPrintPreview;
import xmleditor.tableedit.PatternManager;
import xmleditor.tableedit.PeriodicUpdateThread;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

/**
 * Besides being the frame, it is the ActionListener for the recently-opened menu items (see
 * actionPerformed) and the IConfigListener whose updateForGuiSettings re-applies menu fonts. The
 * constructor publishes the instance through inst and ObjectMasterFrame.jFrameStart, which the
 * static key filter and helpers read instead of holding their own reference.
 */
public class JFrameStart extends JFrame implements ActionListener, IConfigListener {
	/**
	 * Assigned in the constructor right after the menus get their texts. It is null until then, so
	 * the static helpers that dereference it (getFileOfFrame, anyTexteditHasFocus, triggerHelp,
	 * the Ctrl-key filter in main) need a constructed frame.
	 */
	public static JFrameStart inst = null;
    
	/**
	 * Null until the constructor creates the tab panel, after the licence check and pattern
	 * reading. onFileTabChange, updateMenus and formComponentResized test for null because window
	 * events can reach them before that assignment.
	 */
	private JPanelFiletabs jPanelFiletabs = null;
	
	/**
	 * Cleared and refilled each time the recent-files menu opens. Position i matches
	 * Config.openedRecent index i, and actionPerformed relies on that to map a clicked item back
	 * to its recent entry.
	 */
	private ArrayList<JMenuItem> menuItemsOpenedRecent = new ArrayList<JMenuItem>();
	
	/**
	 * One item per encoding in Config.encodings that is not excluded, kept in Config.encodings
	 * order. Because excluded encodings are skipped, an index here is not an index into
	 * Config.encodings, which is why indexOfEncodingItem matches on the item text.
	 */
	private ArrayList<JRadioButtonMenuItem> menuItemsEncodings = new ArrayList<JRadioButtonMenuItem>();
	/**
	 * Recreated by updateJMenuEncoding on every rebuild, so only the current set of items is
	 * mutually exclusive. addEncodings adds its items to this group and must run after it.
	 */
	private javax.swing.ButtonGroup buttonGroupEncodings = null;
	/**
	 * First radio item of the encoding menu. It stands for the file's input encoding, or the
	 * application default when the file has none. Each rebuild replaces it with a new instance
	 * whose text updateEncodingList fills in.
	 */
	private JRadioButtonMenuItem jMenuItemEncodingOrg = new JRadioButtonMenuItem();
	/**
	 * Rebuilt together with the encoding list. It opens the options dialog on tab 1, the encodings
	 * tab.
	 */
	private JMenuItem jMenuItemChangeList = null;
	
	/**
	 * Filled on the first popup with the four relocate items in order, so index i stands for
	 * layout location i, the list stored under "layoutParts" + i.
	 */
	private ArrayList<JMenuItem> jMenuItemsRelocate = new ArrayList<JMenuItem>();
	/**
	 * Part key of the tab the relocation popup was opened for. showPopupMenuRelocate sets it, and
	 * the relocate, move-left/right and first/last handlers read it later when the user picks an
	 * item.
	 */
	private String keyClickedForRelocation = null;
	
	/**
	 * Frame size recorded by the previous resize that formComponentResized handled. It stays null
	 * until the first resize with a file open; that first resize only records the size.
	 */
	private Dimension currSize = null;	
	
	/**
	 * While this is false, the two hide check-box handlers return without moving any divider.
	 * updateViewMenu clears it around its own setSelected calls on those check boxes and sets it
	 * again afterwards.
	 */
	private boolean handleHide = true;
	/**
	 * Read from jMenuItemNew before setDefaultGUIFont can change the defaults, so it holds the
	 * look-and-feel size. updateMenuFontSizes falls back to it when the configured GUI font size
	 * is -1.
	 */
	private int initialMenuItemFontSize;	/**	font size for menu items at program start */
	
    /**
     * Created on demand by showModificator and then shared by all tabs. onFileTabChange points it
     * at the newly selected file's ObjectMaster, or hides and drops it when no file is left.
     */
    public JFrameModificator jFrameModificator = null;
    /**
     * Config key under which the frame bounds are restored at startup and stored again in
     * formWindowClosing.
     */
    private static String WINDOW_KEY = "MAIN_WINDOW";
	
	/** Creates the main frame and opens the given files */
	public JFrameStart(String[] filesToOpen) {
		// Must run first. It creates every menu field that the next lines read, such as
		// jMenuItemNew for the initial font size and all the items initLang relabels.
		initComponents();
		
		// Taken before setDefaultGUIFont below, so the value reflects the look-and-feel default
		// and not a configured override.
		initialMenuItemFontSize = jMenuItemNew.getFont().getSize();
		// -1 is the same argument that doOpen, doSaveSelected and the export handlers pass after a
		// file dialog closes. GuiUtils combines it with the configured GUI font size.
		setDefaultGUIFont(-1);
		
		// Menu texts come from the language table L, which main loaded before constructing the
		// frame.
		initLang();
		// Fills App.icons from the configured icon paths before the tab panel exists, so trees
		// built for the files below can use them.
		updateAppIcons();
				
		inst = this;
		
		// The licence dialog is created with this frame as owner. checkLicense(null) is the
		// startup check: any exception from it ends the program.
		ObjectMasterFrame.jDialogLicense = new JDialogLicense(JFrameStart.this);
		try {
			ObjectMasterFrame.jDialogLicense.checkLicense(null);
		} catch (Exception e) {
			// ObjectMasterFrame.jFrameStart is still unset here because it is assigned a few lines
			// later, so the dialog gets whatever that field held before. The process then exits
			// with status 0 without writing config.
			JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart, L.get("INVALID_INSTALLATION"), L.get("INVALID_INSTALLATION_TITLE"), JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		
		// read patterns
		PatternManager.readPatterns();

		// From here on, other classes reach the main frame through ObjectMasterFrame.jFrameStart.
		ObjectMasterFrame.jFrameStart = this;
		// The handler object is not kept in a field; it is only constructed with this frame as its
		// target.
		new FileDropHandler(this);
		// The second argument is true only when no file names were passed on the command line.
		jPanelFiletabs = new JPanelFiletabs(this, filesToOpen.length==0);
		
		// aktive Tabelle periodisch aktualisieren
		PeriodicUpdateThread tableeditUpdateThread = new PeriodicUpdateThread();
		// Started once per frame. Nothing in this class stops it; the process ends through
		// System.exit in formWindowClosing.
		tableeditUpdateThread.start();
		

		// The tab panel fills the centre of the frame's BorderLayout; the menu bar is set
		// separately in initComponents.
		add(jPanelFiletabs, java.awt.BorderLayout.CENTER);
		
		// This must follow initComponents, which set EXIT_ON_CLOSE. Without the override, closing
		// the window would end the process before formWindowClosing could deal with open files.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);  // Schließen wird in formWindowClosing behandelt
		
		// These static Config values are set before updateFrameTitle and setIconImage read them on
		// the next lines.
		Config.iconUrlMain = getClass().getResource("/xmleditor/gui/_editor.gif");
		Config.iconUrlTextedit = getClass().getResource("/xmleditor/gui/img/document.png");
		Config.titleString = "Easy XML Editor";
		// null gives the bare title without a file name.
		updateFrameTitle(null);
		setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(Config.iconUrlMain));
        
		// Falls back to 800 by 700 when no bounds are stored under WINDOW_KEY.
		Config.restoreWindowBounds(this, WINDOW_KEY, 800, 700);
		
		// With force false, a configured size of -1 leaves the look-and-feel menu fonts untouched
		// at startup.
		updateMenuFontSizes(false);
		// Shown before any file is opened, so dialogs raised while opening have a visible parent.
		this.setVisible(true);

		// Help items are set up here; triggerHelp looks them up later by id.
		Config.initHelpItems();

		// Each argument is opened as its own tab, in command-line order.
		for (String filename : filesToOpen) {
			jPanelFiletabs.openFile(filename);
		}
		
		// select root node in tree when program starts
		selectRootAtStartup();
	}
	
	/**
	 * Selects the tree root of whichever tab is selected after the startup files are open. With no
	 * file open, getFileSelected gives null; the exception that follows is caught and logged, so
	 * startup still completes.
	 */
	private void selectRootAtStartup() {
		try{
			JPanelFile currentFile = ObjectMasterFrame.jPanelFiletabs.getFileSelected();
			currentFile.om.getJPanelTree().selectRoot();
		}
		catch(Exception e){
			LogHandler.error("Failed to select root node", e);
		}
	}
	
	/**
	 * Passes newSize and the configured GUI font size to GuiUtils. Callers pass -1 at startup and
	 * after file dialogs. The options dialog passes 11 when the default GUI font is cleared and -1
	 * when one is chosen.
	 */
	private void setDefaultGUIFont(int newSize) {
		GuiUtils.setDefaultGUIFont(newSize, Config.getGuiFontSize());
	}
	
	/**
	 * Relabels every menu item through L. The clear-history and namespace items get "..." appended
	 * to the looked-up text. Called once, from the constructor.
	 */
	private void initLang() { 
		jMenuItemRelocate1.setText(L.get("RELOCATE_1"));
		jMenuItemRelocate2.setText(L.get("RELOCATE_2"));
		jMenuItemRelocate3.setText(L.get("RELOCATE_3"));
		jMenuItemRelocate4.setText(L.get("RELOCATE_4"));
		
		jMenuItemPartFirst.setText(L.get("RELOCATE_FIRST"));
		jMenuItemPartLast.setText(L.get("RELOCATE_LAST"));
		jMenuItemPartLeft.setText(L.get("RELOCATE_LEFT"));
		jMenuItemPartRight.setText(L.get("RELOCATE_RIGHT"));
		jMenuItemReset.setText(L.get("RELOCATE_RESET"));
		
		jMenuFile.setText(L.get("MENU_FILE"));
		jMenuItemNew.setText(L.get("MENU_NEW"));
		jMenuItemOpen.setText(L.get("MENU_OPEN"));
		jMenuItemSave.setText(L.get("SAVE"));
		jMenuItemSaveAs.setText(L.get("MENU_SAVE_AS"));
		jMenuEncoding.setText(L.get("MENU_ENCODING"));
		jMenuItemPrint.setText(L.get("MENU_PRINT"));
		jMenuItemAsHtml.setText(L.get("MENU_HTML_EXPORT"));
		jMenuOpenedRecent.setText(L.get("MENU_RECENT"));
		jMenuItemExit.setText(L.get("MENU_EXIT"));

		jMenuEdit.setText(L.get("MENU_EDIT"));
		jMenuItemUndo.setText(L.get("MENU_UNDO"));
		jMenuItemRedo.setText(L.get("MENU_REDO"));
		jMenuItemClearHistory.setText(L.get("MENU_DISCARD_CHANGES") + "...");
		jMenuItemCut.setText(L.get("CUT"));
		jMenuItemCopy.setText(L.get("COPY"));
		jMenuItemPaste.setText(L.get("PASTE"));
		jMenuItemDelete.setText(L.get("DELETE"));
		jMenuItemAddElement.setText(L.get("MENU_ADD_ELEMENT_ATTRIBUTE"));
		jMenuItemDuplicate.setText(L.get("DUPLICATE"));
		jMenuInsertMode.setText(L.get("MENU_DUPLICATE_MODE"));
		jRadioButtonInsertAtEnd.setText(L.get("MENU_DUPLICATE_MODE_END"));
		jRadioButtonInsertBehind.setText(L.get("MENU_DUPLICATE_MODE_BEHIND"));
		jMenuItemEditNamespaces.setText(L.get("MANAGE_NAMESPACES") + "...");
		
		jMenuItemSearch.setText(L.get("MENU_FIND"));
		
		jMenuCompletionMode.setText(L.get("MENU_COMPL_MODE"));
		jRadioButtonCompletionOff.setText(L.get("MENU_COMPL_MODE_OFF"));
		jRadioButtonCompletionSelf.setText(L.get("MENU_COMPL_MODE_SELF"));
		jRadioButtonCompletionXsd.setText(L.get("MENU_COMPL_MODE_XSD"));
		jRadioButtonCompletionXsl.setText(L.get("MENU_COMPL_MODE_XSL"));		
		
		jMenuTools.setText(L.get("MENU_TOOLS"));
		jMenuAddSimilar.setText(L.get("MENU_ADD_SIMILAR_EMPTY"));
		jMenuAddSimilarFilled.setText(L.get("MENU_ADD_SIMILAR_FILLED"));
		jMenuItemRefreshCompletionLists.setText(L.get("MENU_REFRESH_COMPL_LISTS"));
		jMenuItemRefreshCompletionLists.setToolTipText(L.get("MENU_REFRESH_COMPL_LISTS_TT"));
		jMenuItemShowModificator.setText(L.get("MENU_MODIFICATOR"));
		
		jMenuView.setText(L.get("MENU_VIEW"));
		jCheckBoxMenuItemTrackChanges.setText(L.get("MENU_TRACK_CHANGES"));
		jMenuItemTreeConfig.setText(L.get("MENU_TREE_CONFIG"));
		jMenuExpand.setText(L.get("MENU_EXPAND"));
		jMenuItemExpandNextLevel.setText(L.get("MENU_EXPAND_NEXT_LEVEL"));
		jMenuItemExpandAll.setText(L.get("MENU_EXPAND_ALL"));
		jRadioButtonMenuItemTreeOnly.setText(L.get("MENU_SHOW_TREE"));
		jRadioButtonMenuItemTextOnly.setText(L.get("MENU_SHOW_TEXT"));
		jMenuCollapse.setText(L.get("MENU_COLLAPSE"));
		jMenuItemCollapseNextLevel.setText(L.get("MENU_COLLAPSE_NEXT_LEVEL"));
		jMenuItemCollapseAll.setText(L.get("MENU_COLLAPSE_ALL"));
		jCheckBoxMenuItemHideBottom.setText(L.get("MENU_HIDE_CONTROLS_BOTTOM"));
		jCheckBoxMenuItemHideRight.setText(L.get("MENU_HIDE_CONTROLS_RIGHT"));
		jMenuItemOptions.setText(L.get("MENU_OPTIONS"));
		
		jMenuHelp.setText(L.get("MENU_HELP"));
		jMenuItemHelp.setText(L.get("MENU_OPEN_HELP"));
		jMenuItemReportError.setText(L.get("MENU_REPORT_ERROR"));
		jMenuItemSystemInfo.setText(L.get("MENU_SYSTEM_INFO"));
		jMenuItemAbout.setText(L.get("MENU_ABOUT"));
	}

	/**
	 * Only disposes the frame. It does not run formWindowClosing, so open files are not checked
	 * and config is not written.
	 */
	public void kill() {
		this.dispose();
	}


	/**
	 * Runs when the selected tab changes. It does nothing while the tab panel is still being
	 * built. The modificator window follows the selection, or is closed when no tab is left.
	 */
	public void onFileTabChange() {
		if (jPanelFiletabs == null) {
			return;
		}
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		
		// modificator anpassen
		if (jFrameModificator != null) {
			if (selected == null) {
				jFrameModificator.setObjectMaster(null);
				jFrameModificator.setVisible(false);
				jFrameModificator = null;
			}
			else {
				jFrameModificator.setObjectMaster(selected.om);
			}
		}
		updateMenus();	// Save and the other items follow the selected tab
	}
	

	/** updates main frame title together with the currently selected file */
	public void updateFrameTitle(File file) {
		// For a file named a.xml the title becomes "a.xml - " followed by Config.titleString.
		if (file == null) {
			this.setTitle(Config.titleString);
		}
		else {
			this.setTitle(file.getName() + " - " + Config.titleString);
		}
	}

	/** updates menu according to currently selected tab */
	public void updateMenus() {
		if (jPanelFiletabs != null) {
			if (jPanelFiletabs.getFileSelected() != null && jPanelFiletabs.getFileSelected().om.getFileTreeManager() != null) {
				jCheckBoxMenuItemTrackChanges.setSelected(jPanelFiletabs.getFileSelected().om.getFileTreeManager().getShowModifications());
				
				boolean elementsOnly = Utils.onlyElementsSelected(jPanelFiletabs.getFileSelected().om.getJPanelTree());
				jMenuItemAddElement.setEnabled(elementsOnly);
			}
			updateToolsMenu();
			updateViewMenu();
			updateEditMenu();
			updateFileMenu();
		}
	}

	/* IConfigListener */
	@Override
	public void updateForGuiSettings() {
		updateMenuFontSizes(true);
	}

	/**
	 * Example: with the configured size -1 at startup (force false) nothing changes. After the
	 * options dialog resets it (force true), initialMenuItemFontSize is written to the five
	 * UIManager menu font keys. Any other size, such as 14, is written directly.
	 */
	private void updateMenuFontSizes(boolean force) {
		int fontSize = Config.getGuiFontSize();
		if (fontSize == -1) {  // use initial font size
			if (!force) {
				return;
			}
			fontSize = initialMenuItemFontSize;
		}
		GuiUtils.setFontProperty("Menu.font", fontSize);
		GuiUtils.setFontProperty("MenuItem.font", fontSize);
		GuiUtils.setFontProperty("RadioButtonMenuItem.font", fontSize);
		GuiUtils.setFontProperty("CheckBoxMenuItem.font", fontSize);
		GuiUtils.setFontProperty("MenuItem.acceleratorFont", fontSize);
		// components already made read the new defaults only when their UI is installed anew
		for (java.awt.Window window : java.awt.Window.getWindows())
			SwingUtilities.updateComponentTreeUI(window);
	}

	/* aktualisiert das Werkzeuge-Menü */
	private void updateToolsMenu() {
		jMenuAddSimilar.setEnabled(false);
		jMenuAddSimilarFilled.setEnabled(false);
		jMenuItemRefreshCompletionLists.setEnabled(false);
		jMenuItemShowModificator.setEnabled(false);
		
		if (jPanelFiletabs.getFileSelected() != null) {
			jMenuItemRefreshCompletionLists.setEnabled(true);
			jMenuItemShowModificator.setEnabled(true);
			if (jPanelFiletabs.getFileSelected().om.getJPanelTree().getSelectedTreeNodes().size() > 0) {
				jMenuAddSimilar.setEnabled(true);
				jMenuAddSimilarFilled.setEnabled(true);
			}
		}
	}
	
	/* aktualisiert das Ansicht-Menü entsprechend der aktuellen Einstellungen */
	private void updateViewMenu() {
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		boolean enabled = (fileSelected != null);
		
		jCheckBoxMenuItemHideRight.setEnabled(enabled);
		jCheckBoxMenuItemHideBottom.setEnabled(enabled);

		// Here the state comes from the JPanelFile's getShowModifications, while updateMenus reads
		// the FileTreeManager's.
		if (enabled && jPanelFiletabs.getFileSelected().om.getFileTreeManager() != null) {
			jCheckBoxMenuItemTrackChanges.setSelected(jPanelFiletabs.getFileSelected().getShowModifications());
		}
		
		if (fileSelected == null) {
			enabled = false;
		}
		jCheckBoxMenuItemTrackChanges.setEnabled(enabled);
		
		jMenuExpand.setEnabled(enabled);
		jMenuCollapse.setEnabled(enabled);
		jRadioButtonMenuItemTextOnly.setEnabled(enabled);
		jRadioButtonMenuItemTreeOnly.setEnabled(enabled);

		
		if (fileSelected != null) {
			handleHide = false;
			// Area 1 pairs with divider 1 and the right-hand check box, and area 2 with divider 2
			// and the bottom one, the same pairing the hide handlers use.
			jCheckBoxMenuItemHideRight.setSelected(Utils.isAreaClosed(this, fileSelected, 1));
			jCheckBoxMenuItemHideBottom.setSelected(Utils.isAreaClosed(this, fileSelected, 2));
			handleHide = true;
			
			// The two radio items are set independently. In split mode or text-in-window mode,
			// neither is selected.
			int viewMode = fileSelected.om.jPanelContentContainer.getViewMode();
			if (viewMode == JPanelContentContainer.MODE_TREE_ONLY) {
				jRadioButtonMenuItemTreeOnly.setSelected(true);
			}
			else {
				jRadioButtonMenuItemTreeOnly.setSelected(false);
			}
			if (viewMode == JPanelContentContainer.MODE_TEXT_ONLY) {
				jRadioButtonMenuItemTextOnly.setSelected(true);
			}
			else {
				jRadioButtonMenuItemTextOnly.setSelected(false);
			}
		}
	}
	
	/**
	 * Undo, redo and clear-history follow the undo manager of the selected file. Cut, copy, paste,
	 * delete and duplicate need at least one selected node, and namespaces need exactly one.
	 * Example: with two nodes selected, cut through duplicate are enabled and namespaces is
	 * disabled. Search, insert mode and completion mode only need a file to be open.
	 */
	private void updateEditMenu() {
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		boolean enabled = true;
		boolean nodeSelected = false;
		boolean oneNodeSelected = false;
		if (fileSelected == null) {
			enabled = false;
		}
		else {
			// Both flags stay false when no file is selected, which disables the node commands
			// below.
			nodeSelected = fileSelected.om.getJPanelTree().getSelectedTreeNodes().size() > 0 ? true:false;
			oneNodeSelected = fileSelected.om.getJPanelTree().getSelectedTreeNodes().size() == 1 ? true:false;
		}
		
		jMenuItemUndo.setEnabled(enabled);
		jMenuItemRedo.setEnabled(enabled);
		jMenuItemClearHistory.setEnabled(enabled);
		
		if (fileSelected != null) {
			jMenuItemUndo.setEnabled(fileSelected.om.getFileTreeManager().getUndoManager().canUndo());
			jMenuItemRedo.setEnabled(fileSelected.om.getFileTreeManager().getUndoManager().canRedo());
			jMenuItemClearHistory.setEnabled(fileSelected.om.getFileTreeManager().getUndoManager().hasActions());
		}
		
		jMenuItemCut.setEnabled(nodeSelected);
		jMenuItemCopy.setEnabled(nodeSelected);
		jMenuItemPaste.setEnabled(nodeSelected);
		jMenuItemDelete.setEnabled(nodeSelected);
		jMenuItemDuplicate.setEnabled(nodeSelected);
		
		jMenuItemEditNamespaces.setEnabled(oneNodeSelected);
		
		jMenuItemSearch.setEnabled(enabled);
		jMenuInsertMode.setEnabled(enabled);
		jMenuCompletionMode.setEnabled(enabled);
	}
	
	/**
	 * Only items that act on an open file are switched. New, Open, Recent and Exit are not touched
	 * here.
	 */
	private void updateFileMenu() {
		boolean fileOpened = jPanelFiletabs.getFileSelected() != null;
		
		jMenuEncoding.setEnabled(fileOpened);
		jMenuItemSave.setEnabled(fileOpened);
		jMenuItemSaveAs.setEnabled(fileOpened);

		jMenuItemPrint.setEnabled(fileOpened);
		jMenuItemAsHtml.setEnabled(fileOpened);
	}
	
	/** opens popup menu for the tabbed pane related to the given location. The menu contains the relocation options */
	public void handleTabbedPaneRightClicked(MouseEvent e, int layoutPos, int index) {
		if (e.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		if (index == -1) {
			return;
		}
		ArrayList<String> parts = Config.getListProperty("layoutParts" + layoutPos, null);
		showPopupMenuRelocate(e, layoutPos, parts.get(index));
	}
	
	/**
	 * Location 3 counts as divided when its part list is non-empty.
	 */
	private boolean isRightPanelDivided() {
		ArrayList<String> parts = Config.getListProperty("layoutParts3", null);
		return !parts.isEmpty();
	}
	
	/**
	 * Location 1 counts as divided when its part list is non-empty.
	 */
	private boolean isBottomPanelDivided() {
		ArrayList<String> parts = Config.getListProperty("layoutParts1", null);
		return !parts.isEmpty();
	}
	
	/** relocates a part (tree, text, ...) */
	public void relocateTo(String part, int to) {
		// Element aus allen Positionen im Config entfernen
		
		for (int i=0; i<4; i++) {
			ArrayList<String> parts = Config.getListProperty("layoutParts" + i, null);
			parts.remove(part);
			Config.setListProperty("layoutParts" + i, parts);
		}
		
		// umpositionieren
		ArrayList<String> parts = Config.getListProperty("layoutParts" + to, null);
		parts.add(part);
		Config.setListProperty("layoutParts" + to, parts);
		
		jPanelFiletabs.getFileSelected().updateParts();
	}
	
	/** initializes the corresponding menu and shows it */ 
	public void showPopupMenuRelocate(MouseEvent e, int from, String part) {
		if (jMenuItemsRelocate.isEmpty()) {
			jMenuItemsRelocate.add(jMenuItemRelocate1);
			jMenuItemsRelocate.add(jMenuItemRelocate2);
			jMenuItemsRelocate.add(jMenuItemRelocate3);
			jMenuItemsRelocate.add(jMenuItemRelocate4);

			// The index of the clicked item in jMenuItemsRelocate is the target location. Example:
			// jMenuItemRelocate3 sits at index 2, so it calls relocateTo(part, 2).
			ActionListener relocateListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int index = jMenuItemsRelocate.indexOf(e.getSource());
					relocateTo(keyClickedForRelocation, index);
				}
			};
			for (int i=0; i<4; i++) {
				jMenuItemsRelocate.get(i).addActionListener(relocateListener);
			}
		}

		// Stored in a field because the listener and the move handlers run later, after the popup
		// has closed.
		keyClickedForRelocation = part;


		for (int i=0; i<4; i++) {
			jMenuItemsRelocate.get(i).setEnabled(true);
			jMenuItemsRelocate.get(i).setSelected(false);
		}
		
		// aktuelle Position markieren
		jMenuItemsRelocate.get(from).setSelected(true);
		
		// aktuelle Position sperren
		jMenuItemsRelocate.get(from).setEnabled(false);
		
		// wenn Leisten nicht aufgesplittet sind, Markierung aufheben
		if (!isRightPanelDivided()) {
			jMenuItemsRelocate.get(3).setSelected(false);
		}
		// Same rule for the bottom location 1: when it holds no parts, its item is not shown as
		// marked.
		if (!isBottomPanelDivided()) {
			jMenuItemsRelocate.get(1).setSelected(false);
		}

		// The popup opens at the click position, in the coordinates of the component that received
		// the click.
		jPopupMenuRelocate.show(e.getComponent(), e.getX(), e.getY());			
	}

	
	/**
	 * Empties the encoding menu and adds a new original-encoding item with empty text;
	 * updateEncodingList sets the text. The item and a new button group are recreated each time,
	 * so no selection carries over from the previous opening.
	 */
	private void updateJMenuEncoding() {
		final JPanelFiletabs jPanelFiletabsFinal = jPanelFiletabs;
		
		jMenuEncoding.removeAll();
		jMenuItemEncodingOrg = new JRadioButtonMenuItem("");
		jMenuItemEncodingOrg.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected file is looked up when the item is clicked, not when the menu was
				// built. Choosing this item restores the file's input encoding, or the application
				// default when it has none, and then redraws the text view.
				FileTreeManager fileTreeManager = jPanelFiletabsFinal.getFileSelected().om.getFileTreeManager();
				String defaultEncoding = Config.getAppDefaultEncoding();
				
				if (fileTreeManager.getInputEncoding() != null) {
					fileTreeManager.setEncoding(fileTreeManager.getInputEncoding());
				}
				else {
					fileTreeManager.setEncoding(defaultEncoding);
				}

				// Texteditor aktualisieren
				jPanelFiletabsFinal.getFileSelected().om.getJPanelTextedit().updateTextedit(true);
			}
		});
		jMenuEncoding.add(jMenuItemEncodingOrg);
		jMenuEncoding.addSeparator();
		
		buttonGroupEncodings = new javax.swing.ButtonGroup();
		buttonGroupEncodings.add(jMenuItemEncodingOrg);
	}
	
	/** adds menu items for all encodings which are not excluded */
	private void addEncodings() {
		menuItemsEncodings.clear();
		final JPanelFiletabs jPanelFiletabsFinal = jPanelFiletabs;
		
		ArrayList<String> encodingsExcluded = Config.getListProperty("encodingsExcluded", new ArrayList<String>());

		for (TwoStrings encoding : Config.encodings) {
			if (encodingsExcluded.contains(encoding.second)) {  // should be excluded?
				continue;
			}
			
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(Utils.formatEncoding(encoding));
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int index = menuItemsEncodings.indexOf(e.getSource());	
					ObjectMaster om = jPanelFiletabsFinal.getFileSelected().om;
					String itemText = menuItemsEncodings.get(index).getText();
					// The encoding name is taken as the item text up to its first space, so item
					// texts must contain a space after the name. Example: a text "UTF-8 abc"
					// yields "UTF-8".
					String encoding = itemText.substring(0, itemText.indexOf(" "));

					if (index == -1) {
						om.getFileTreeManager().setEncoding(null);
					}
					else {
						om.getFileTreeManager().setEncoding(encoding);
					}
					
					// Texteditor aktualisieren
					jPanelFiletabsFinal.getFileSelected().om.getJPanelTextedit().updateTextedit(true);
				}
			});
			buttonGroupEncodings.add(item);
			menuItemsEncodings.add(item);
			jMenuEncoding.add(item);
		}
	}
	
	/** updates encoding list by re-reading all encodings */
	private void updateListOfEncodings() {
		updateJMenuEncoding();
		addEncodings();
		
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		if (fileSelected != null && fileSelected.om.getFileTreeManager().getEncoding() != null) {
			jMenuItemEncodingOrg.setSelected(true);
		}
		
		jMenuEncoding.addSeparator();
		
		jMenuItemChangeList = new JMenuItem(L.get("ENC_EDIT_LISTS"));
		jMenuItemChangeList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showOptionsDialog(1);
			}
		});
		jMenuEncoding.add(jMenuItemChangeList);
	}
	

	
	// @param event   liefert Modifiers
	private boolean canEditTree(ActionEvent event) {
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		if (fileSelected == null) {
			return false;
		}
		JPanelTree tree = fileSelected.om.getJPanelTree();
		
		// nur durchführen, wenn der Tree nicht gerade editiert wird
		if (!tree.getJTree().isEditing()) {
			if (event == null) {  // ohne Event aufgerufen
				return true;
			}

			int modifiers = event.getModifiers();
			
			// kam per Mausklick von einem Menüeintrag -> immer durchlassen
			if (modifiers == java.awt.event.InputEvent.BUTTON1_MASK) {
				return true;
			}
			else if (modifiers != java.awt.event.InputEvent.BUTTON1_MASK) {  // kam als Tastendruck
				// nur dann durchlassen, wenn der Tree Fokus hat
				if (Utils.isFocusOwnerOrChild(tree.getJTree())) {
					return true;
				}
			}			
		}
		
		return false;
	}
	
	/** handles case if encoding menu is selected */
	private void encodingsMenuSelected() {
		if (jPanelFiletabs.getFileSelected() == null) {
			return;
		}
		
		updateListOfEncodings();
		
		// Auswahl setzen
		updateEncodingList(jPanelFiletabs.getFileSelected().om.getFileTreeManager());
	}
	
	/** updates encoding menu items for given FileTreeManager */
	private void updateEncodingList(FileTreeManager fileTreeManager) {
		String inputEncoding = null;
		String encoding = null;
		if(fileTreeManager != null){ 
			encoding = fileTreeManager.getEncoding();
			inputEncoding = fileTreeManager.getInputEncoding();
		}
		
		String itemText;

		if (inputEncoding == null) {
			String defaultEncoding = Config.getAppDefaultEncoding();
			if (encoding == null) {
				jMenuItemEncodingOrg.setSelected(true);
			}
			itemText = L.get("ENC_STANDARD") + ": " + Utils.formatEncoding(Config.getEncoding(defaultEncoding));
		}
		else {
			itemText = L.get("ENC_ORG") + ": " + Utils.formatEncoding(Config.getEncoding(inputEncoding));
		}

		
		jMenuItemEncodingOrg.setText(itemText);

		if (encoding != null) {
			if (encoding.equals(inputEncoding)) {
				jMenuItemEncodingOrg.setSelected(true);
			}
			else {
				int index = indexOfEncodingItem(encoding);
				if (index != -1 && index < menuItemsEncodings.size()) {
					menuItemsEncodings.get(index).setSelected(true);
				}
			}
		}
		else {  // no encoding set
			if (inputEncoding != null) {
				int index = indexOfEncodingItem(inputEncoding);
				if (index != -1 && index < menuItemsEncodings.size()) {
					menuItemsEncodings.get(index).setSelected(true);
				}
			}
		}
	}
	
	/** index of the encoding's item in menuItemsEncodings (excluded encodings have none), or -1 */
	private int indexOfEncodingItem(String encoding) {
		String text = Utils.formatEncoding(Config.getEncoding(encoding));
		for (int i = 0; i < menuItemsEncodings.size(); i++) {
			if (menuItemsEncodings.get(i).getText().equals(text)) {
				return i;
			}
		}
		return -1;
	}
	
	/** updates application icons according to current GUI settings */
	private void updateAppIcons() {
		App.icons.clear();
		for (int i=0; i<JDialogOptions.NUM_COMBO_BOXES; i++) {
			String path = Config.properties.getProperty("ICON" + i);
			if (path == null) {
				path = getDefaultIcon(i);
			}
			App.icons.add(new ImageIcon(this.getClass().getResource(path)));
		}
	}
	
	/** returns path to default icon for given index */
	public static String getDefaultIcon(int index) {
		if (index == 7) {
			return "/xmleditor/gui/img/treedesign/entityref/pilcrow.png";
		}
		return null;
	}
	
	/**
	 * @param selectedTab   0: User settings, 1: Encodings
	 */
	public void showOptionsDialog(int selectedTab) {
		JDialogOptions jDialogOptions = new JDialogOptions(this, Config.encodings, selectedTab);
		jDialogOptions.setVisible(true);
		
		if (jDialogOptions.getOkClicked()) {
			// store & apply changes to config and GUI
			
			// save settings to config object
			Config.properties.setProperty("showModificationsNew", jDialogOptions.getShowModificationsNew() + "");
			Config.properties.setProperty("showModificationsOpened", jDialogOptions.getShowModificationsOpened() + "");
			Config.properties.setProperty("defaultEncoding", jDialogOptions.getEncoding());
			String defaultGuiFont = jDialogOptions.getDefaultGuiFont();
			// No font chosen stores an empty property and sets the default GUI font to size 11. A
			// chosen font is stored and applied with -1.
			if (defaultGuiFont == null) {
				Config.properties.setProperty("winDefaultGuiFont", "");
				setDefaultGUIFont(11);
			}
			else {
				Config.properties.setProperty("winDefaultGuiFont", defaultGuiFont);
				setDefaultGUIFont(-1);
			}
			Config.currentFontFactor = -1;  // reset font factor
			
			ArrayList<TwoStrings> encodingsExcluded = jDialogOptions.getEncodingsExcluded();
			String excludedList = "";  // comma separated list of encodings excluded from encoding menu
			
			// Example: excluded encodings whose second strings are "A" and "B" give "A,B"; none
			// gives an empty string.
			for (TwoStrings encoding : encodingsExcluded) {
				if (!excludedList.equals("")) {
					excludedList += ",";
				}
				excludedList += encoding.second;
			}
			Config.properties.setProperty("encodingsExcluded", excludedList);
			Config.properties.setProperty("WRITE_BOM", jDialogOptions.getWriteBom() + "");

			Config.properties.setProperty(JDialogOptions.getConfigStringFontFace(JDialogOptions.FONT_SETTING.TEXTEDIT), jDialogOptions.getFontFace(JDialogOptions.FONT_SETTING.TEXTEDIT));
			Config.properties.setProperty(JDialogOptions.getConfigStringFontFace(JDialogOptions.FONT_SETTING.TABLEEDIT), jDialogOptions.getFontFace(JDialogOptions.FONT_SETTING.TABLEEDIT));
			Config.properties.setProperty(JDialogOptions.getConfigStringFontFace(JDialogOptions.FONT_SETTING.TREE), jDialogOptions.getFontFace(JDialogOptions.FONT_SETTING.TREE));
			
			Config.properties.setProperty(JDialogOptions.getConfigStringFontSize(JDialogOptions.FONT_SETTING.TEXTEDIT), jDialogOptions.getFontSize(JDialogOptions.FONT_SETTING.TEXTEDIT) + "");
			Config.properties.setProperty(JDialogOptions.getConfigStringFontSize(JDialogOptions.FONT_SETTING.TABLEEDIT), jDialogOptions.getFontSize(JDialogOptions.FONT_SETTING.TABLEEDIT) + "");
			Config.properties.setProperty(JDialogOptions.getConfigStringFontSize(JDialogOptions.FONT_SETTING.TREE), jDialogOptions.getFontSize(JDialogOptions.FONT_SETTING.TREE) + "");
			
			Config.properties.setProperty("wrapLines", jDialogOptions.getWrapLines() + "");
			Config.properties.setProperty("tableeditRowHeight", jDialogOptions.getTableeditRowHeight() + "");
			Config.properties.setProperty("treeRowHeight", jDialogOptions.getTreeRowHeight() + "");
			Config.properties.setProperty("treeIndentTop", jDialogOptions.getTreeIndentTop() + "");
			Config.properties.setProperty("texteditRowHeight", jDialogOptions.getTexteditRowHeight() + "");
			Config.properties.setProperty("TEXTEDIT_SHOW_TAB_SIGNS", jDialogOptions.getShowTabSigns() + "");
			Config.properties.setProperty("TEXTEDIT_TAB_WIDTH", jDialogOptions.getTabWidth() + "");
			
			// Index i of this array matches help item i of Config.getHelpItems(). The ids of
			// unticked items are saved as the "tipsExcluded" list.
			boolean[] helpItemsSelected = jDialogOptions.getHelpItemsSelected();  // items ticked in options dialog
			ArrayList<String> excluded = new ArrayList<String>();
			for (int i=0; i<helpItemsSelected.length; i++) {
				if (!helpItemsSelected[i]) {  // not ticked -> excluded!
					excluded.add(Config.getHelpItems().get(i).getId());
				}
			}
			Config.setListProperty("tipsExcluded", excluded);

			Config.properties.setProperty("OUTPUT_INDENT_COUNT", jDialogOptions.getIndentOutputCount()+"");
			Config.properties.setProperty("OUTPUT_INDENT_CHARACTER", jDialogOptions.jComboBoxIndentCharacter.getSelectedIndex()+"");
			Config.properties.setProperty("OUTPUT_WRAP_LINES", jDialogOptions.jCheckBoxOutputWrapLines.isSelected()+"");
			Config.properties.setProperty("OUTPUT_NEWLINE_MODE", jDialogOptions.getNewlineMode()+"");
			// Runs after OUTPUT_NEWLINE_MODE is written, so it picks up the new mode.
			Config.updateNewline();
			
			Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_GT", jDialogOptions.jCheckBoxElementsReplaceGt.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_APOS", jDialogOptions.jCheckBoxElementsReplaceApos.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_QUOT", jDialogOptions.jCheckBoxElementsReplaceQuot.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_QUOT2", jDialogOptions.jCheckBoxElementsReplaceQuot2.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_OTHER", jDialogOptions.jCheckBoxElementsReplaceOther.isSelected()+"");

			Config.properties.setProperty("OUTPUT_REPLACE_ATTR_GT", jDialogOptions.jCheckBoxAttrReplaceGt.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ATTR_APOS", jDialogOptions.jCheckBoxAttrReplaceApos.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ATTR_QUOT", jDialogOptions.jCheckBoxAttrReplaceQuot.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ATTR_QUOT2", jDialogOptions.jCheckBoxAttrReplaceQuot2.isSelected()+"");
			Config.properties.setProperty("OUTPUT_REPLACE_ATTR_OTHER", jDialogOptions.jCheckBoxAttrReplaceOther.isSelected()+"");
			
			Config.properties.setProperty("OUTPUT_CLOSE_ANY_ELEMENT", jDialogOptions.jCheckBoxCloseAnyElement.isSelected()+"");
			Config.properties.setProperty("ATTR_SORT_CRITERIA", jDialogOptions.getSortCriteria());
			Config.properties.setProperty("ATTR_SORT_ASC", jDialogOptions.getSortAsc()+"");
			Config.properties.setProperty("OUTPUT_INDENT_ATTRIBUTES", jDialogOptions.getIndentAttributes()+"");
			Config.properties.setProperty("OUTPUT_INDENT_ATTRIBUTES_CHARACTERS", jDialogOptions.getIndentAttributesCharacters()+"");
			Config.properties.setProperty("OUTPUT_INDENT_ATTRIBUTES_IN_ROW", jDialogOptions.getIndentAttributesInRow()+"");
			
			// Runs after the ATTR_SORT properties are written, so the comparator uses the new
			// criteria.
			FileTreeNode.updatePairComparator();
			
			for (int i=0; i<JDialogOptions.NUM_COMBO_BOXES; i++) {
				String path = jDialogOptions.getIconPath(i);
				// A null path stores the folder image path; updateAppIcons below then loads all
				// icons from these properties.
				if (path == null) {  // Standard wiederherzustellen
					Config.properties.setProperty("ICON" + i, "/xmleditor/gui/img/treedesign/element/folder.png");
				}
				else {
					Config.properties.setProperty("ICON" + i, path);
				}
			}
			updateAppIcons();

			// farben im Änderungsmodus sichern
			for (int i=0; i<Config.colorsChanges.length; i++) {
				// Preview i's background colour is saved as hex under the change-colour key for
				// index i, for each slot in Config.colorsChanges.
				Config.properties.setProperty(ConfigConstants.getKeyForColorIndexChanges(i), Config.toHex(jDialogOptions.getColorPreviewsChanges().get(i).getBackground()));
			}

			// Farben der Syntax sichern
			for (int i=0; i<Config.colorsSyntax.length; i++) {
				// For syntax colours it is the preview's foreground that is saved, one entry per
				// slot in Config.colorsSyntax.
				Config.properties.setProperty(ConfigConstants.getKeyForColorIndexSyntax(i), Config.toHex(jDialogOptions.getColorPreviewsSyntax().get(i).getForeground()));
			}

			// Schriftarten der Syntax sichern
			ArrayList<Integer> fontSettings = jDialogOptions.getFontStyleSettings();
			// One font style per syntax colour.
			for (int i=0; i<fontSettings.size(); i++) {
				Config.properties.setProperty(ConfigConstants.getKeyForFontStyleIndex(i), fontSettings.get(i)+"");
			}

			// Hintergrundfarben sichern
			Config.properties.setProperty(ConfigConstants.getKeyForSpecials(0), Config.toHex(jDialogOptions.getTexteditBackgroundColor()));
			Config.properties.setProperty(ConfigConstants.getKeyForSpecials(1), Config.toHex(jDialogOptions.getSelectionColor()));
			
			// Runs after every colour and font-style property is written, before the editors below
			// are refreshed with the new values.
			Config.updateColorAndBoldVars();
			
			// Editoren und Bäume aktualisieren
			for (JPanelFile filePane : jPanelFiletabs.getFilePanes()) {
				filePane.om.jPanelContentContainer.updateTexteditFontProperties();
				filePane.om.getJPanelTextedit().updateTextedit(true);	// reinit syntax coloring, as it can be changed in options dialog
				JPanelTree tree = filePane.om.getJPanelTree();
				tree.updateFont();
				tree.updateRowHeight();
				tree.updateIconNewNode();
				tree.updateTree();
				
				for (JPanelTableedit tableedit : filePane.om.jPanelsTableedit) {
					tableedit.updateFont();
					tableedit.updateRowHeight();
				}
				filePane.updateForGuiSettings();
			}
			// the frame once, also with no file open
			updateForGuiSettings();
			ObjectMasterFrame.jPanelFiletabs.updateForGuiSettings();
			
			if (inst.jFrameModificator != null) {
				inst.jFrameModificator.updateForGuiSettings();
			}
			
			// GUI aktualisieren
			if (jPanelFiletabs.getFileSelected() != null) {
				// Only the selected file gets the full GUI update.
				jPanelFiletabs.getFileSelected().updateGui();
			}

			try {
				// RAM in Startdatei aktualisieren
				if (jDialogOptions.getWriteRamSetting()) {
					// Example: a value of 1024 MB writes "-Xmx1024m" in ISO-8859-1 to the file
					// returned by App.getLaunch4jFile. This happens only when the dialog asks for
					// the memory setting to be written.
					FileIOUtils.writeToFile("-Xmx" + jDialogOptions.getMb() + "m", App.getLaunch4jFile(), "ISO-8859-1", false);
				}
			}
			catch(IOException e) {
				// When writing fails, the user sees the FAQ message, and the FAQ address is opened
				// through the Windows rundll32 URL handler. A failure there is only logged.
				JOptionPane.showMessageDialog(this, L.get("RAM_INFO4", L.get("URL_FAQ_RAM")), L.get("RAM_INFO4_TITLE"), JOptionPane.ERROR_MESSAGE);
				try {
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + L.get("URL_FAQ_RAM"));
				}
				catch(IOException ex) {
					LogHandler.error(ex);
				}
			}
			
			// These three properties are stored after the memory block, so they are saved even if
			// writing the memory setting failed.
			Config.properties.setProperty("BIG_FILE_LIMIT", jDialogOptions.getFileSizeLimit() + "");
			Config.properties.setProperty("BIG_FILE_SHOW_INFORMATION", jDialogOptions.getShowFileSizeInformation() + "");
			Config.properties.setProperty("SHOW_MESSAGE_SAVING_TEXT", jDialogOptions.getShowMessageSavingText() + "");
			
			// make all files dirty so they are painted again
			makeDirtyAllFiles();
		}
		jDialogOptions.dispose();
	}
	
	/** mark all nodes of all files as dirty, so they will be painted again  */
	private void makeDirtyAllFiles() {
		for (JPanelFile file : ObjectMasterFrame.jPanelFiletabs.getFilePanes()) {
			ObjectMaster om = file.om;
			
			om.getJPanelTree().makeDirtyAll(om.getFileTreeManager().getRootTreeNode());
		}
	}
	
	/** finds out in which layout location the given part is shown */
	private int findPart(String find) {
		for (int i=0; i<4; i++) {
			ArrayList<String> parts = Config.getListProperty("layoutParts" + i, null);
			for (String part : parts) {
				if (part.equals(find)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Position of the key inside the list of one location, or -1.
	 */
	private int findPos(int location, String find) {
		ArrayList<String> parts = Config.getListProperty("layoutParts" + location, null);
		for (int i=0; i<parts.size(); i++) {
			if (parts.get(i).equals(find)) {
				return i;
			}
		}
		return -1;
	}
	
	/* @param delta -1: eine Position nach links, +1: eine Position nach rechts
	*/
	private void moveTab(String key, int delta) {
		int location = findPart(keyClickedForRelocation);
		int pos = findPos(location, keyClickedForRelocation);
		ArrayList<String> parts = Config.getListProperty("layoutParts" + location, null);

		if (pos+delta < 0 || pos+delta > parts.size()-1) {
			return;
		}
		
		// swap pos and pos+delta
		String tmp = parts.get(pos+delta);
		parts.set(pos+delta, keyClickedForRelocation);
		parts.set(pos, tmp);
		
		Config.setListProperty("layoutParts" + location, parts);
		
		jPanelFiletabs.getFileSelected().updateParts();
		// readd focus to tab because it has changed on update
		jPanelFiletabs.getFileSelected().setTabSelected(keyClickedForRelocation);
	}
	
	/** selects completion list mode for current file tab */
	private void setCompletionListMode(int mode) {
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		selected.om.completionListMode = mode;
	}
	
	/** speichert in den Einstellungen, welcher der Duplikat-Mode gewählt wurde */
	private void storeDuplicateSetting(int duplicationMode) {
		Config.properties.setProperty("DUPLICATION_MODE", duplicationMode + "");
	}
	
	/** clears actions history for current file tab */
	public void triggerClearHistory() {
		int option = JOptionPane.showConfirmDialog(this, L.get("CONFIRM_CLEAR_HISTORY"), L.get("CONFIRM_CLEAR_HISTORY_TITLE"), JOptionPane.YES_NO_CANCEL_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			jPanelFiletabs.getFileSelected().om.getFileTreeManager().clearHistory();
		}
	}
	
	/** shows modificator for current file tab */
    public void showModificator() {
    	JPanelFile selected = jPanelFiletabs.getFileSelected();
		if (jFrameModificator == null) {
			jFrameModificator = new JFrameModificator(this, selected.om);
		}
	
		jFrameModificator.setObjectMaster(selected.om);
        jFrameModificator.setVisible(true);
    }

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The relocation popup and its items are built here but shown only through
        // showPopupMenuRelocate.
        jPopupMenuRelocate = new javax.swing.JPopupMenu();
        jMenuItemRelocate1 = new javax.swing.JMenuItem();
        jMenuItemRelocate2 = new javax.swing.JMenuItem();
        jMenuItemRelocate3 = new javax.swing.JMenuItem();
        jMenuItemRelocate4 = new javax.swing.JMenuItem();
        jSeparator12 = new javax.swing.JSeparator();
        jMenuItemPartFirst = new javax.swing.JMenuItem();
        jMenuItemPartLast = new javax.swing.JMenuItem();
        jMenuItemPartLeft = new javax.swing.JMenuItem();
        jMenuItemPartRight = new javax.swing.JMenuItem();
        jSeparator112 = new javax.swing.JSeparator();
        jMenuItemReset = new javax.swing.JMenuItem();
        buttonGroupInsertMode = new javax.swing.ButtonGroup();
        buttonGroupCompletionMode = new javax.swing.ButtonGroup();
        jMenuBar = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemNew = new javax.swing.JMenuItem();
        jMenuItemOpen = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JSeparator();
        jMenuItemSave = new javax.swing.JMenuItem();
        jMenuItemSaveAs = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        jMenuEncoding = new javax.swing.JMenu();
        jSeparator11 = new javax.swing.JSeparator();
        jMenuItemPrint = new javax.swing.JMenuItem();
        jMenuItemAsHtml = new javax.swing.JMenuItem();
        jSeparator13 = new javax.swing.JSeparator();
        jMenuOpenedRecent = new javax.swing.JMenu();
        jSeparator1 = new javax.swing.JSeparator();
        jMenuItemExit = new javax.swing.JMenuItem();
        jMenuEdit = new javax.swing.JMenu();
        jMenuItemUndo = new javax.swing.JMenuItem();
        jMenuItemRedo = new javax.swing.JMenuItem();
        jMenuItemClearHistory = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        jMenuItemCut = new javax.swing.JMenuItem();
        jMenuItemCopy = new javax.swing.JMenuItem();
        jMenuItemPaste = new javax.swing.JMenuItem();
        jMenuItemDelete = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JSeparator();
        jMenuItemAddElement = new javax.swing.JMenuItem();
        jMenuItemDuplicate = new javax.swing.JMenuItem();
        jMenuInsertMode = new javax.swing.JMenu();
        jRadioButtonInsertAtEnd = new javax.swing.JRadioButtonMenuItem();
        jRadioButtonInsertBehind = new javax.swing.JRadioButtonMenuItem();
        jSeparator6 = new javax.swing.JSeparator();
        jMenuItemEditNamespaces = new javax.swing.JMenuItem();
        jSeparator22 = new javax.swing.JSeparator();
        jMenuItemSearch = new javax.swing.JMenuItem();
        jSeparator14 = new javax.swing.JSeparator();
        jMenuCompletionMode = new javax.swing.JMenu();
        jRadioButtonCompletionOff = new javax.swing.JRadioButtonMenuItem();
        jSeparator17 = new javax.swing.JSeparator();
        jRadioButtonCompletionSelf = new javax.swing.JRadioButtonMenuItem();
        jRadioButtonCompletionXsd = new javax.swing.JRadioButtonMenuItem();
        jRadioButtonCompletionXsl = new javax.swing.JRadioButtonMenuItem();
        jMenuTools = new javax.swing.JMenu();
        jMenuAddSimilar = new javax.swing.JMenu();
        jMenuAddSimilarFilled = new javax.swing.JMenu();
        jSeparator15 = new javax.swing.JSeparator();
        jMenuItemRefreshCompletionLists = new javax.swing.JMenuItem();
        jSeparator18 = new javax.swing.JSeparator();
        jMenuItemShowModificator = new javax.swing.JMenuItem();
        jMenuView = new javax.swing.JMenu();
        jCheckBoxMenuItemTrackChanges = new javax.swing.JCheckBoxMenuItem();
        jMenuItemTreeConfig = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JSeparator();
        jRadioButtonMenuItemTreeOnly = new javax.swing.JRadioButtonMenuItem();
        jRadioButtonMenuItemTextOnly = new javax.swing.JRadioButtonMenuItem();
        jSeparator19 = new javax.swing.JSeparator();
        jMenuExpand = new javax.swing.JMenu();
        jMenuItemExpandNextLevel = new javax.swing.JMenuItem();
        jMenuItemExpandAll = new javax.swing.JMenuItem();
        jMenuCollapse = new javax.swing.JMenu();
        jMenuItemCollapseNextLevel = new javax.swing.JMenuItem();
        jMenuItemCollapseAll = new javax.swing.JMenuItem();
        jSeparator10 = new javax.swing.JSeparator();
        jCheckBoxMenuItemHideBottom = new javax.swing.JCheckBoxMenuItem();
        jCheckBoxMenuItemHideRight = new javax.swing.JCheckBoxMenuItem();
        jSeparator16 = new javax.swing.JSeparator();
        jMenuItemOptions = new javax.swing.JMenuItem();
        jMenuHelp = new javax.swing.JMenu();
        jMenuItemHelp = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        jMenuItemReportError = new javax.swing.JMenuItem();
        jMenuItemSystemInfo = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        jMenuItemAbout = new javax.swing.JMenuItem();

        // The handler wired here has an empty body. Relocation for this item comes from the shared
        // listener that showPopupMenuRelocate adds.
        jMenuItemRelocate1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/relocate0.png"))); // NOI18N
        jMenuItemRelocate1.setText("RELOCATE_1");
        jMenuItemRelocate1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRelocate1ActionPerformed(evt);
            }
        });
        jPopupMenuRelocate.add(jMenuItemRelocate1);

        jMenuItemRelocate2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/relocate1.png"))); // NOI18N
        jMenuItemRelocate2.setText("RELOCATE_2");
        jPopupMenuRelocate.add(jMenuItemRelocate2);

        jMenuItemRelocate3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/relocate2.png"))); // NOI18N
        jMenuItemRelocate3.setText("RELOCATE_3");
        jMenuItemRelocate3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRelocate3ActionPerformed(evt);
            }
        });
        jPopupMenuRelocate.add(jMenuItemRelocate3);

        jMenuItemRelocate4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/relocate3.png"))); // NOI18N
        jMenuItemRelocate4.setText("RELOCATE_4");
        jPopupMenuRelocate.add(jMenuItemRelocate4);
        jPopupMenuRelocate.add(jSeparator12);

        jMenuItemPartFirst.setText("RELOCATE_FIRST");
        jMenuItemPartFirst.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemPartFirstActionPerformed(evt);
            }
        });
        jPopupMenuRelocate.add(jMenuItemPartFirst);

        jMenuItemPartLast.setText("RELOCATE_LAST");
        jMenuItemPartLast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemPartLastActionPerformed(evt);
            }
        });
        jPopupMenuRelocate.add(jMenuItemPartLast);

        jMenuItemPartLeft.setText("RELOCATE_LEFT");
        jMenuItemPartLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemPartLeftActionPerformed(evt);
            }
        });
        jPopupMenuRelocate.add(jMenuItemPartLeft);

        jMenuItemPartRight.setText("RELOCATE_RIGHT");
        jMenuItemPartRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemPartRightActionPerformed(evt);
            }
        });
        jPopupMenuRelocate.add(jMenuItemPartRight);
        jPopupMenuRelocate.add(jSeparator112);

        jMenuItemReset.setText("jMenuItem1");
        jMenuItemReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemResetActionPerformed(evt);
            }
        });
        jPopupMenuRelocate.add(jMenuItemReset);

        // Replaced by DO_NOTHING_ON_CLOSE in the constructor, which runs after this method.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setForeground(java.awt.Color.white);
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Resizes go to formComponentResized, which shifts the selected file's dividers.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // Mnemonics are set only on the File, Edit and Help menus.
        jMenuFile.setMnemonic('d');
        jMenuFile.setText("MENU_FILE");
        jMenuFile.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuFileMenuSelected(evt);
            }
        });

        jMenuItemNew.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_neu.gif"))); // NOI18N
        jMenuItemNew.setMnemonic('n');
        jMenuItemNew.setText("MENU_NEW");
        jMenuItemNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemNewActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemNew);

        jMenuItemOpen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemOpen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_open.gif"))); // NOI18N
        jMenuItemOpen.setText("MENU_OPEN");
        jMenuItemOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemOpenActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemOpen);
        jMenuFile.add(jSeparator9);

        jMenuItemSave.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_save.png"))); // NOI18N
        jMenuItemSave.setText("SAVE");
        jMenuItemSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSave);

        jMenuItemSaveAs.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/save_all.gif"))); // NOI18N
        jMenuItemSaveAs.setText("MENU_SAVE_AS");
        jMenuItemSaveAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveAsActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSaveAs);
        jMenuFile.add(jSeparator2);

        jMenuEncoding.setText("MENU_ENCODING");
        // The encoding submenu gets its items each time it opens (encodingsMenuSelected), so it
        // holds none when first built.
        jMenuEncoding.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuEncodingMenuSelected(evt);
            }
        });
        jMenuFile.add(jMenuEncoding);
        jMenuFile.add(jSeparator11);

        jMenuItemPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/printer.png"))); // NOI18N
        jMenuItemPrint.setText("MENU_PRINT");
        jMenuItemPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemPrintActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemPrint);

        jMenuItemAsHtml.setText("MENU_HTML_EXPORT");
        jMenuItemAsHtml.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAsHtmlActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemAsHtml);
        jMenuFile.add(jSeparator13);

        jMenuOpenedRecent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_open.gif"))); // NOI18N
        jMenuOpenedRecent.setText("MENU_RECENT");
        // The recent-files submenu is likewise filled only when it opens.
        jMenuOpenedRecent.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuOpenedRecentMenuSelected(evt);
            }
        });
        jMenuFile.add(jMenuOpenedRecent);
        jMenuFile.add(jSeparator1);

        jMenuItemExit.setText("MENU_EXIT");
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);

        jMenuBar.add(jMenuFile);

        jMenuEdit.setMnemonic('b');
        jMenuEdit.setText("MENU_EDIT");
        jMenuEdit.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuEditMenuSelected(evt);
            }
        });

        // Ctrl+Z and Ctrl+Y are also caught by the event queue that main installs. That queue
        // undoes on the file of the focused window and consumes the key, as long as no text editor
        // has focus.
        jMenuItemUndo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemUndo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/undo_edit.gif"))); // NOI18N
        jMenuItemUndo.setText("UNDO");
        jMenuItemUndo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemUndoActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemUndo);

        jMenuItemRedo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemRedo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/img/redo_edit.gif"))); // NOI18N
        jMenuItemRedo.setText("REDO");
        jMenuItemRedo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRedoActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemRedo);

        jMenuItemClearHistory.setText("MENU_DISCARD_CHANGES");
        jMenuItemClearHistory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemClearHistoryActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemClearHistory);
        jMenuEdit.add(jSeparator4);

        jMenuItemCut.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemCut.setText("CUT");
        jMenuItemCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCutActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemCut);

        jMenuItemCopy.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemCopy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_copy.png"))); // NOI18N
        jMenuItemCopy.setText("COPY");
        jMenuItemCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCopyActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemCopy);

        jMenuItemPaste.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemPaste.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_paste.gif"))); // NOI18N
        jMenuItemPaste.setText("PASTE");
        jMenuItemPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemPasteActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemPaste);

        // Delete uses no modifier. Its handler still goes through canEditTree, so the key acts
        // only when the tree has focus.
        jMenuItemDelete.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0));
        jMenuItemDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/xmleditor/gui/_trash.gif"))); // NOI18N
        jMenuItemDelete.setText("DELET");
        jMenuItemDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemDelete);
        jMenuEdit.add(jSeparator5);

        jMenuItemAddElement.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemAddElement.setText("MENU_ADD_ELEMENT");
        jMenuItemAddElement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAddElementActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemAddElement);

        jMenuItemDuplicate.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemDuplicate.setText("DUPLICATE");
        jMenuItemDuplicate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDuplicateActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemDuplicate);

        jMenuInsertMode.setText("MENU_DUPLICATE_MODE");
        jMenuInsertMode.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuInsertModeMenuSelected(evt);
            }
        });

        buttonGroupInsertMode.add(jRadioButtonInsertAtEnd);
        jRadioButtonInsertAtEnd.setText("MENU_DUPLICATE_MODE_END");
        jRadioButtonInsertAtEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonInsertAtEndActionPerformed(evt);
            }
        });
        jMenuInsertMode.add(jRadioButtonInsertAtEnd);

        buttonGroupInsertMode.add(jRadioButtonInsertBehind);
        jRadioButtonInsertBehind.setText("MENU_DUPLICATE_MODE_BEHIND");
        jRadioButtonInsertBehind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonInsertBehindActionPerformed(evt);
            }
        });
        jMenuInsertMode.add(jRadioButtonInsertBehind);

        jMenuEdit.add(jMenuInsertMode);
        jMenuEdit.add(jSeparator6);

        jMenuItemEditNamespaces.setText("EDIT_NAMESPACES");
        jMenuItemEditNamespaces.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemEditNamespacesActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemEditNamespaces);
        jMenuEdit.add(jSeparator22);

        jMenuItemSearch.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemSearch.setText("MENU_SEARCH");
        jMenuItemSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSearchActionPerformed(evt);
            }
        });
        jMenuEdit.add(jMenuItemSearch);
        jMenuEdit.add(jSeparator14);

        jMenuCompletionMode.setText("MENU_COMPL_MODE");
        jMenuCompletionMode.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuCompletionModeMenuSelected(evt);
            }
        });

        buttonGroupCompletionMode.add(jRadioButtonCompletionOff);
        jRadioButtonCompletionOff.setText("MENU_COMPL_MODE_OFF");
        jRadioButtonCompletionOff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCompletionOffActionPerformed(evt);
            }
        });
        jMenuCompletionMode.add(jRadioButtonCompletionOff);
        jMenuCompletionMode.add(jSeparator17);

        buttonGroupCompletionMode.add(jRadioButtonCompletionSelf);
        // Self completion is the radio item selected at start; jMenuCompletionModeMenuSelected
        // resyncs the group from the file's mode whenever the menu opens.
        jRadioButtonCompletionSelf.setSelected(true);
        jRadioButtonCompletionSelf.setText("MENU_COMPL_MODE_SELF");
        jRadioButtonCompletionSelf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCompletionSelfActionPerformed(evt);
            }
        });
        jMenuCompletionMode.add(jRadioButtonCompletionSelf);

        buttonGroupCompletionMode.add(jRadioButtonCompletionXsd);
        jRadioButtonCompletionXsd.setText("MENU_COMPL_MODE_XSD");
        jRadioButtonCompletionXsd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCompletionXsdActionPerformed(evt);
            }
        });
        jMenuCompletionMode.add(jRadioButtonCompletionXsd);

        buttonGroupCompletionMode.add(jRadioButtonCompletionXsl);
        jRadioButtonCompletionXsl.setText("MENU_COMPL_MODE_XSL");
        jRadioButtonCompletionXsl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCompletionXslActionPerformed(evt);
            }
        });
        jMenuCompletionMode.add(jRadioButtonCompletionXsl);

        jMenuEdit.add(jMenuCompletionMode);

        jMenuBar.add(jMenuEdit);

        jMenuTools.setText("MENU_TOOLS");
        jMenuTools.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuToolsMenuSelected(evt);
            }
        });

        jMenuAddSimilar.setText("MENU_ADD_SIMILAR_EMPTY");
        jMenuAddSimilar.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuAddSimilarMenuSelected(evt);
            }
        });
        jMenuTools.add(jMenuAddSimilar);

        jMenuAddSimilarFilled.setText("MENU_ADD_SIMILAR_FILLED");
        jMenuAddSimilarFilled.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuAddSimilarFilledMenuSelected(evt);
            }
        });
        jMenuTools.add(jMenuAddSimilarFilled);
        jMenuTools.add(jSeparator15);

        jMenuItemRefreshCompletionLists.setText("MENU_REFRESH_COMPL_LISTS");
        jMenuItemRefreshCompletionLists.setToolTipText("MENU_REFRESH_COMPL_LISTS_TT");
        jMenuItemRefreshCompletionLists.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRefreshCompletionListsActionPerformed(evt);
            }
        });
        jMenuTools.add(jMenuItemRefreshCompletionLists);
        jMenuTools.add(jSeparator18);

        // F9 opens the modificator window for the selected file.
        jMenuItemShowModificator.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F9, 0));
        jMenuItemShowModificator.setText("MENU_MODIFICATOR");
        jMenuItemShowModificator.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemShowModificatorActionPerformed(evt);
            }
        });
        jMenuTools.add(jMenuItemShowModificator);

        jMenuBar.add(jMenuTools);

        jMenuView.setText("MENU_VIEW");
        jMenuView.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                jMenuViewMenuSelected(evt);
            }
        });

        jCheckBoxMenuItemTrackChanges.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_MASK));
        jCheckBoxMenuItemTrackChanges.setText("MENU_TRACK_CHANGES");
        jCheckBoxMenuItemTrackChanges.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxMenuItemTrackChangesActionPerformed(evt);
            }
        });
        jMenuView.add(jCheckBoxMenuItemTrackChanges);

        jMenuItemTreeConfig.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_G, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemTreeConfig.setText("MENU_TREE_CONFIG");
        jMenuItemTreeConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemTreeConfigActionPerformed(evt);
            }
        });
        jMenuView.add(jMenuItemTreeConfig);
        jMenuView.add(jSeparator7);

        // F11 and F12 switch the selected file to tree-only and text-only view.
        jRadioButtonMenuItemTreeOnly.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F11, 0));
        jRadioButtonMenuItemTreeOnly.setText("MENU_SHOW_TREE");
        jRadioButtonMenuItemTreeOnly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMenuItemTreeOnlyActionPerformed(evt);
            }
        });
        jMenuView.add(jRadioButtonMenuItemTreeOnly);

        jRadioButtonMenuItemTextOnly.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F12, 0));
        jRadioButtonMenuItemTextOnly.setText("MENU_SHOW_TEXT");
        jRadioButtonMenuItemTextOnly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMenuItemTextOnlyActionPerformed(evt);
            }
        });
        jMenuView.add(jRadioButtonMenuItemTextOnly);
        jMenuView.add(jSeparator19);

        jMenuExpand.setText("MENU_EXPAND");

        jMenuItemExpandNextLevel.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemExpandNextLevel.setText("MENU_EXPAND_NEXT_LEVEL");
        jMenuItemExpandNextLevel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExpandNextLevelActionPerformed(evt);
            }
        });
        jMenuExpand.add(jMenuItemExpandNextLevel);

        jMenuItemExpandAll.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        jMenuItemExpandAll.setText("MENU_EXPAND_ALL");
        jMenuItemExpandAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExpandAllActionPerformed(evt);
            }
        });
        jMenuExpand.add(jMenuItemExpandAll);

        jMenuView.add(jMenuExpand);

        jMenuCollapse.setText("MENU_COLLAPSE");

        jMenuItemCollapseNextLevel.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_LEFT, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemCollapseNextLevel.setText("MENU_COLLAPSE_NEXT_LEVEL");
        jMenuItemCollapseNextLevel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCollapseNextLevelActionPerformed(evt);
            }
        });
        jMenuCollapse.add(jMenuItemCollapseNextLevel);

        jMenuItemCollapseAll.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_LEFT, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        jMenuItemCollapseAll.setText("MENU_COLLAPSE_ALL");
        jMenuItemCollapseAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCollapseAllActionPerformed(evt);
            }
        });
        jMenuCollapse.add(jMenuItemCollapseAll);

        jMenuView.add(jMenuCollapse);
        jMenuView.add(jSeparator10);

        // F5 and F7 toggle the bottom and right areas.
        jCheckBoxMenuItemHideBottom.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0));
        jCheckBoxMenuItemHideBottom.setText("MENU_HIDE_CONTROLS_BOTTOM");
        jCheckBoxMenuItemHideBottom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxMenuItemHideBottomActionPerformed(evt);
            }
        });
        jMenuView.add(jCheckBoxMenuItemHideBottom);

        jCheckBoxMenuItemHideRight.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F7, 0));
        jCheckBoxMenuItemHideRight.setText("MENU_HIDE_CONTROLS_RIGHT");
        jCheckBoxMenuItemHideRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxMenuItemHideRightActionPerformed(evt);
            }
        });
        jMenuView.add(jCheckBoxMenuItemHideRight);
        jMenuView.add(jSeparator16);

        jMenuItemOptions.setText("MENU_OPTIONS");
        jMenuItemOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemOptionsActionPerformed(evt);
            }
        });
        jMenuView.add(jMenuItemOptions);

        jMenuBar.add(jMenuView);

        jMenuHelp.setMnemonic('h');
        jMenuHelp.setText("MENU_HELP");

        jMenuItemHelp.setText("MENU_OPEN_HELP");
        jMenuItemHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemHelpActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemHelp);
        jMenuHelp.add(jSeparator3);

        jMenuItemReportError.setText("MENU_REPORT_ERROR");
        jMenuItemReportError.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemReportErrorActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemReportError);

        jMenuItemSystemInfo.setText("MENU_SYSTEM_INFO");
        jMenuItemSystemInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSystemInfoActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemSystemInfo);
        jMenuHelp.add(jSeparator8);

        jMenuItemAbout.setText("MENU_ABOUT");
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemAbout);

        jMenuBar.add(jMenuHelp);

        setJMenuBar(jMenuBar);

        // pack sizes the frame to its menu bar; the constructor then restores the stored bounds.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void jMenuItemShowModificatorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemShowModificatorActionPerformed
		showModificator();
	}//GEN-LAST:event_jMenuItemShowModificatorActionPerformed

	/**
	 * Marks the radio item for the selected file's mode. A mode outside 0 to 3 leaves the group as
	 * it was. The menu is disabled without a selected file.
	 */
	private void jMenuCompletionModeMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuCompletionModeMenuSelected
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		int completionMode = selected.om.completionListMode;
		
		if (completionMode == 0) {
			jRadioButtonCompletionOff.setSelected(true);
		}
		else if (completionMode == 1) {
			jRadioButtonCompletionSelf.setSelected(true);
		}
		else if (completionMode == 2) {
			jRadioButtonCompletionXsd.setSelected(true);
		}
		else if (completionMode == 3) {
			jRadioButtonCompletionXsl.setSelected(true);
		}
	}//GEN-LAST:event_jMenuCompletionModeMenuSelected

	/**
	 * The isSelected check applies the mode only when the item is selected after the click.
	 */
	private void jRadioButtonCompletionXslActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonCompletionXslActionPerformed
		if (jRadioButtonCompletionXsl.isSelected()) {
			setCompletionListMode(3);
		}
	}//GEN-LAST:event_jRadioButtonCompletionXslActionPerformed

	private void jRadioButtonCompletionXsdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonCompletionXsdActionPerformed
		if (jRadioButtonCompletionXsd.isSelected()) {
			setCompletionListMode(2);
		}
	}//GEN-LAST:event_jRadioButtonCompletionXsdActionPerformed

	private void jRadioButtonCompletionSelfActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonCompletionSelfActionPerformed
		if (jRadioButtonCompletionSelf.isSelected()) {
			setCompletionListMode(1);
		}
	}//GEN-LAST:event_jRadioButtonCompletionSelfActionPerformed

	private void jRadioButtonCompletionOffActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonCompletionOffActionPerformed
		if (jRadioButtonCompletionOff.isSelected()) {
			setCompletionListMode(0);
		}
	}//GEN-LAST:event_jRadioButtonCompletionOffActionPerformed

	/**
	 * Sets the mode on the selected file and also stores it in Config through
	 * storeDuplicateSetting.
	 */
	private void jRadioButtonInsertAtEndActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonInsertAtEndActionPerformed
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		selected.om.getFileTreeManager().setDuplicateMode(FileTreeManager.INSERT_MODE_AT_END);
		this.storeDuplicateSetting(FileTreeManager.INSERT_MODE_AT_END);
	}//GEN-LAST:event_jRadioButtonInsertAtEndActionPerformed

	private void jRadioButtonInsertBehindActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonInsertBehindActionPerformed
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		selected.om.getFileTreeManager().setDuplicateMode(FileTreeManager.INSERT_MODE_BEHIND);
		this.storeDuplicateSetting(FileTreeManager.INSERT_MODE_BEHIND);
	}//GEN-LAST:event_jRadioButtonInsertBehindActionPerformed

	/**
	 * Syncs the radio items with the selected file's duplicate mode each time the submenu opens.
	 */
	private void jMenuInsertModeMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuInsertModeMenuSelected
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		if (selected.om.getFileTreeManager().getDuplicateMode() == FileTreeManager.INSERT_MODE_AT_END) {
			jRadioButtonInsertAtEnd.setSelected(true);
		}
		else if (selected.om.getFileTreeManager().getDuplicateMode() == FileTreeManager.INSERT_MODE_BEHIND) {
			jRadioButtonInsertBehind.setSelected(true);
		}
	}//GEN-LAST:event_jMenuInsertModeMenuSelected

	/**
	 * Toggles the bottom area. Whether it is closed is decided by Utils.isAreaClosed, not by the
	 * check box state. Example: with divider 2 at 400, closing saves 400 and moves the divider to
	 * the frame height. Reopening restores 400 and resets the saved value to -1.
	 */
	private void jCheckBoxMenuItemHideBottomActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxMenuItemHideBottomActionPerformed
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		if (selected == null) {
			return;
		}
		if (!handleHide) {
			return;
		}

		int locationSaved = selected.om.jPanelFile.getDividerLocationSaved2();

		if (Utils.isAreaClosed(this, selected.om.jPanelFile, 2)) {
			selected.om.jPanelFile.setDividerLocation2(locationSaved);

			selected.om.jPanelFile.setDividerLocationSaved2(-1);
		}
		else {
			selected.om.jPanelFile.setDividerLocationSaved2(selected.om.jPanelFile.getDividerLocation2());
			selected.om.jPanelFile.setDividerLocation2(getHeight());
		}
	}//GEN-LAST:event_jCheckBoxMenuItemHideBottomActionPerformed

	/**
	 * Same toggle for the right area with divider 1, which moves to the frame width minus 15 when
	 * closing.
	 */
	private void jCheckBoxMenuItemHideRightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxMenuItemHideRightActionPerformed
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		if (selected == null) {
			return;
		}
		
		if (!handleHide) {
			return;
		}

		int locationSaved = selected.om.jPanelFile.getDividerLocationSaved1();

		if (Utils.isAreaClosed(this, selected.om.jPanelFile, 1)) {
			selected.om.jPanelFile.setDividerLocation1(locationSaved);

			selected.om.jPanelFile.setDividerLocationSaved1(-1);
		}
		else {
			selected.om.jPanelFile.setDividerLocationSaved1(selected.om.jPanelFile.getDividerLocation1());
			selected.om.jPanelFile.setDividerLocation1(getWidth()-15);
		}
	}//GEN-LAST:event_jCheckBoxMenuItemHideRightActionPerformed

	/**
	 * Refreshes the node-name lists of every open file, not only the selected one.
	 */
	private void jMenuItemRefreshCompletionListsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRefreshCompletionListsActionPerformed
		ArrayList<JPanelFile> files = jPanelFiletabs.getFilePanes();
		for (JPanelFile file : files) {
			file.om.getFileTreeManager().updateNodeNameList();
		}
	}//GEN-LAST:event_jMenuItemRefreshCompletionListsActionPerformed

	/**
	 * Only growth moves the dividers. Example: the width going from 1000 to 1100 gives diffX -100,
	 * so divider 1 moves right by 100. Shrinking leaves both dividers alone, and only the selected
	 * file is adjusted.
	 */
	private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
		if (jPanelFiletabs == null || jPanelFiletabs.getFileSelected() == null) {
			return;
		}
		
		if (currSize==null) {
			currSize = this.getSize();
		}
		else {
			int diffX = currSize.width - this.getSize().width;
			int diffY = currSize.height - this.getSize().height;

			int dividerLocation1 = jPanelFiletabs.getFileSelected().getDividerLocation1();
			int dividerLocation2 = jPanelFiletabs.getFileSelected().getDividerLocation2();
			
			if (diffX < 0) {
				dividerLocation1 -= diffX;
			}

			if (diffY < 0) {
				dividerLocation2 -= diffY;
			}
			
			jPanelFiletabs.getFileSelected().setDividerLocation1(dividerLocation1);
			jPanelFiletabs.getFileSelected().setDividerLocation2(dividerLocation2);

			currSize = this.getSize();
		}
	}//GEN-LAST:event_formComponentResized

	/**
	 * A null path means the dialog was cancelled. An existing target file needs confirmation. The
	 * HTML is written in the file's used encoding, and the parent folder is remembered only after
	 * a successful write.
	 */
	private void jMenuItemAsHtmlActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAsHtmlActionPerformed
		String path = Utils.browseForFile(L.get("EXPORT_TO_HTML_FILE_TYPES"), new String[] {"html", "htm"}, this, Config.getFileProperty("HTML_EXPORT_FILE"));		
		// Applied after the file dialog closes, as in doOpen and the save handlers.
		setDefaultGUIFont(-1);
		if (path != null) {
			// ".html" is appended only when the file name contains no dot. Example: "report"
			// becomes "report.html", while "report.txt" stays as it is.
			if (   new File(path).getName().indexOf(".") == -1
				&& !path.toLowerCase().endsWith(".html")
				&& !path.toLowerCase().endsWith(".htm"))
			{
				path += ".html";
			}
			
			File file = new File(path);
			if (file.exists()) {
				int option = JOptionPane.showConfirmDialog(this, L.get("FILE_EXISTS_OVERWRITE"), L.get("CONFIRM_OVERWRITE"), JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			JPanelFile selected = jPanelFiletabs.getFileSelected();
			String encoding = selected.om.getFileTreeManager().getUsedEncoding();
			try {
				FileIOUtils.writeToFile(XmlUtils.getAsHTML(selected.om, selected.om.getFileTreeManager().getRootTreeNode(), encoding), file, encoding, false);
			}
			catch(IOException e) {
				JOptionPane.showMessageDialog(this, L.get("SAVE_FAILED", file.getAbsolutePath()), L.get("SAVE_FAILED_TITLE"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			Config.properties.setProperty("HTML_EXPORT_FILE", file.getParent());
		}
	}//GEN-LAST:event_jMenuItemAsHtmlActionPerformed

	/**
	 * Decision 0 prints the tree and 1 the text. In split and text-in-window mode the dialog asks
	 * which one, and a cancel there returns -1. Tree-only mode means 0 and text-only mode 1. Any
	 * other mode leaves -1 and nothing is printed.
	 */
	private void jMenuItemPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemPrintActionPerformed
		JPanelFile jPanelFile = jPanelFiletabs.getFileSelected();
		
		int decision = -1;
		int viewMode = jPanelFile.om.jPanelContentContainer.getViewMode();
		if (viewMode == JPanelContentContainer.MODE_SPLIT || viewMode == JPanelContentContainer.MODE_TEXT_IN_WINDOW) {
			JDialogPrintConfig dialog = new JDialogPrintConfig(this, jPanelFile.getLimitedFilename());
			dialog.setVisible(true);
			if (dialog.getDecision() != -1) {  // Abbrechen beim Dialog wurde nicht gedrückt
				decision = dialog.getDecision();
			}
		}
		else if (viewMode == JPanelContentContainer.MODE_TREE_ONLY) {
			decision = 0;
		}
		else if (viewMode == JPanelContentContainer.MODE_TEXT_ONLY) {
			decision = 1;
		}

		if (decision == 0) {
			jPanelFile.preparePrint(jPanelFile.om.getJPanelTree().getJTree());
		}
		else if (decision == 1) {
			jPanelFile.preparePrint(jPanelFile.om.getJPanelTextedit().getTextArea());
		}
		else {
			return;
		}
		
		// The file panel, already prepared with the component to print, is passed as the last two
		// arguments.
		new JDialogPrintPreview(this, jPanelFile.om, jPanelFile, jPanelFile, L.get("PRINT_PREVIEW"), false);
	}//GEN-LAST:event_jMenuItemPrintActionPerformed

	/**
	 * Moves the clicked part one position to the right within its location.
	 */
	private void jMenuItemPartRightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemPartRightActionPerformed
		moveTab(keyClickedForRelocation, 1);
	}//GEN-LAST:event_jMenuItemPartRightActionPerformed

	/**
	 * Moves the clicked part one position to the left within its location.
	 */
	private void jMenuItemPartLeftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemPartLeftActionPerformed
		moveTab(keyClickedForRelocation, -1);
	}//GEN-LAST:event_jMenuItemPartLeftActionPerformed

	/**
	 * Shifts the parts after the clicked one left by one and puts it last. Example: ["a","b","c"]
	 * with "a" becomes ["b","c","a"].
	 */
	private void jMenuItemPartLastActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemPartLastActionPerformed
		int location = findPart(keyClickedForRelocation);
		int pos = findPos(location, keyClickedForRelocation);
		ArrayList<String> parts = Config.getListProperty("layoutParts" + location, null);
		
		for (int i=pos; i<parts.size()-1; i++) {
			parts.set(i, parts.get(i+1));
		}
		parts.set(parts.size()-1, keyClickedForRelocation);
		
		Config.setListProperty("layoutParts" + location, parts);
		
		jPanelFiletabs.getFileSelected().updateParts();
		// readd focus to tab because it has changed on update
		jPanelFiletabs.getFileSelected().setTabSelected(keyClickedForRelocation);
	}//GEN-LAST:event_jMenuItemPartLastActionPerformed

	/**
	 * Shifts the parts before the clicked one right by one and puts it first. Example:
	 * ["a","b","c"] with "c" becomes ["c","a","b"].
	 */
	private void jMenuItemPartFirstActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemPartFirstActionPerformed
		int location = findPart(keyClickedForRelocation);
		int pos = findPos(location, keyClickedForRelocation);
		ArrayList<String> parts = Config.getListProperty("layoutParts" + location, null);
		
		for (int i=pos-1; i>=0; i--) {
			parts.set(i+1, parts.get(i));
		}
		parts.set(0, keyClickedForRelocation);

		Config.setListProperty("layoutParts" + location, parts);
		
		jPanelFiletabs.getFileSelected().updateParts();
		// readd focus to tab because it has changed on update
		jPanelFiletabs.getFileSelected().setTabSelected(keyClickedForRelocation);
	}//GEN-LAST:event_jMenuItemPartFirstActionPerformed

	/**
	 * Empty body; relocation for this item comes from the listener added in showPopupMenuRelocate.
	 */
	private void jMenuItemRelocate3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRelocate3ActionPerformed
	}//GEN-LAST:event_jMenuItemRelocate3ActionPerformed

	private void jMenuItemRelocate1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRelocate1ActionPerformed
	}//GEN-LAST:event_jMenuItemRelocate1ActionPerformed

	/**
	 * Fills the submenu from the first selected node with false as the flag. The empty variant
	 * below passes true. updateToolsMenu enables this submenu only when at least one node is
	 * selected.
	 */
	private void jMenuAddSimilarFilledMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuAddSimilarFilledMenuSelected
		SimilarListHelper similarListHelper = new SimilarListHelper(jPanelFiletabs.getFileSelected().om);
		ArrayList<FileTreeNode> treeNodes = jPanelFiletabs.getFileSelected().om.getJPanelTree().getSelectedTreeNodes();
		FileTreeNode first = treeNodes.get(0);
		similarListHelper.updateItems(jMenuAddSimilarFilled, first, false);
	}//GEN-LAST:event_jMenuAddSimilarFilledMenuSelected

	/**
	 * Refreshes the Tools items each time the menu opens, since the node selection may have
	 * changed.
	 */
	private void jMenuToolsMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuToolsMenuSelected
		updateToolsMenu();
	}//GEN-LAST:event_jMenuToolsMenuSelected

	/**
	 * Same as the filled variant, but with true, for the empty-node submenu.
	 */
	private void jMenuAddSimilarMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuAddSimilarMenuSelected
		SimilarListHelper similarListHelper = new SimilarListHelper(jPanelFiletabs.getFileSelected().om);
		ArrayList<FileTreeNode> treeNodes = jPanelFiletabs.getFileSelected().om.getJPanelTree().getSelectedTreeNodes();
		FileTreeNode first = treeNodes.get(0);
		similarListHelper.updateItems(jMenuAddSimilar, first, true);
	}//GEN-LAST:event_jMenuAddSimilarMenuSelected

	/**
	 * Delegates to encodingsMenuSelected, which rebuilds the items and marks the current encoding.
	 */
	private void jMenuEncodingMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuEncodingMenuSelected
		encodingsMenuSelected();
	}//GEN-LAST:event_jMenuEncodingMenuSelected

	/**
	 * Shows the quick-add dialog with true, if canEditTree allows.
	 */
	private void jMenuItemAddElementActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAddElementActionPerformed
		if (!canEditTree(evt)) {
			return;
		}

		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		fileSelected.om.getJPanelTree().showQuickAddDialog(true);			

	}//GEN-LAST:event_jMenuItemAddElementActionPerformed

	/**
	 * Cut, and likewise paste, copy, delete and duplicate below, go through canEditTree, so a
	 * keyboard shortcut acts only when the tree has focus.
	 */
	private void jMenuItemCutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemCutActionPerformed
		if (!canEditTree(evt)) {
			return;
		}

		jPanelFiletabs.getFileSelected().om.getJPanelTree().fireCutButton();
	}//GEN-LAST:event_jMenuItemCutActionPerformed

	/**
	 * Opens the options dialog on tab 0, the user settings.
	 */
	private void jMenuItemOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemOptionsActionPerformed
		showOptionsDialog(0);
	}//GEN-LAST:event_jMenuItemOptionsActionPerformed

	private void jMenuItemDuplicateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemDuplicateActionPerformed
		if (!canEditTree(evt)) {
			return;
		}
			
		jPanelFiletabs.getFileSelected().om.getJPanelTree().fireDuplicateButton();
	}//GEN-LAST:event_jMenuItemDuplicateActionPerformed

	// baut das Menü der zuletzt geöffneten Dateien neu auf
	private void jMenuOpenedRecentMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuOpenedRecentMenuSelected
		// Old items are removed before the recent list is read again, so the menu only shows
		// current entries.
		jMenuOpenedRecent.removeAll();
		menuItemsOpenedRecent.clear();

		Config.readOpenedRecent();
		
		for (int i=0; i<Config.openedRecent.size(); i++) {
			ArrayList<String> entry = Config.openedRecent.get(i);
			
			// Each entry gets an equal share of 120 characters. Example: an entry with 3 strings
			// gives 40 characters per label. An empty entry would divide by zero.
			int lengthPerFile = 120 / entry.size();
			// jede xml-Datei in der Liste einzeln ausgeben
			String xmlRecent = Config.getXmlFileRecent(entry).substring(4);
			String xmlRecentLimited = Utils.limitText(xmlRecent, lengthPerFile);
			JMenuItem menuItem = new JMenuItem(xmlRecentLimited);
			menuItem.setToolTipText(xmlRecent);
			menuItem.addActionListener(this);
			menuItemsOpenedRecent.add(menuItem);
			jMenuOpenedRecent.add(menuItem);
		}
		
		// When the recent list is empty, a disabled "no entries" item is shown instead.
		if (Config.openedRecent == null || Config.openedRecent.isEmpty()) {
			JMenuItem dummy = new JMenuItem(L.get("NO_ENTRIES"));
			dummy.setEnabled(false);
			jMenuOpenedRecent.add(dummy);
		}
	}//GEN-LAST:event_jMenuOpenedRecentMenuSelected

	/**
	 * Opens the contact address through the Windows rundll32 URL handler; a failure is only
	 * logged.
	 */
	private void jMenuItemReportErrorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemReportErrorActionPerformed
		try {
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + Config.URL_CONTACT);
		}
		catch(IOException ex) {
			LogHandler.error(ex);
		}
	}//GEN-LAST:event_jMenuItemReportErrorActionPerformed

	/**
	 * Refreshes the View items each time the menu opens.
	 */
	private void jMenuViewMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuViewMenuSelected
		updateViewMenu();
	}//GEN-LAST:event_jMenuViewMenuSelected

	/**
	 * The collapse and expand handlers here assume a selected file, which updateViewMenu ensures
	 * by disabling those menus otherwise.
	 */
	private void jMenuItemCollapseAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemCollapseAllActionPerformed
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		fileSelected.om.getJPanelTree().collapseAll();
	}//GEN-LAST:event_jMenuItemCollapseAllActionPerformed

	private void jMenuItemCollapseNextLevelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemCollapseNextLevelActionPerformed
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		fileSelected.om.getJPanelTree().collapseNextLevel();
	}//GEN-LAST:event_jMenuItemCollapseNextLevelActionPerformed

	private void jMenuItemExpandAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemExpandAllActionPerformed
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		fileSelected.om.getJPanelTree().expandAll();
	}//GEN-LAST:event_jMenuItemExpandAllActionPerformed

	private void jMenuItemExpandNextLevelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemExpandNextLevelActionPerformed
		JPanelFile fileSelected = jPanelFiletabs.getFileSelected();
		fileSelected.om.getJPanelTree().expandNextLevel();
	}//GEN-LAST:event_jMenuItemExpandNextLevelActionPerformed

	/**
	 * Refreshes undo/redo and the node commands each time the menu opens.
	 */
	private void jMenuEditMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuEditMenuSelected
		updateEditMenu();
	}//GEN-LAST:event_jMenuEditMenuSelected

	/**
	 * Refreshes the file-dependent items each time the menu opens.
	 */
	private void jMenuFileMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_jMenuFileMenuSelected
		updateFileMenu();
	}//GEN-LAST:event_jMenuFileMenuSelected

	private void jMenuItemDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemDeleteActionPerformed
		if (!canEditTree(evt)) {
			return;
		}
			
		jPanelFiletabs.getFileSelected().om.getJPanelTree().fireDeleteButton();
	}//GEN-LAST:event_jMenuItemDeleteActionPerformed

	private void jMenuItemPasteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemPasteActionPerformed
		if (!canEditTree(evt)) {
			return;
		}

		jPanelFiletabs.getFileSelected().om.getJPanelTree().firePasteButton();
	}//GEN-LAST:event_jMenuItemPasteActionPerformed

	private void jMenuItemCopyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemCopyActionPerformed
		if (!canEditTree(evt)) {
			return;
		}
			
		jPanelFiletabs.getFileSelected().om.getJPanelTree().fireCopyButton();
	}//GEN-LAST:event_jMenuItemCopyActionPerformed

	/**
	 * displays search panel and requests focus on search field
	 */
	private void jMenuItemSearchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemSearchActionPerformed
		if (jPanelFiletabs.getFileSelected() == null) {
			return;
		}
		
		jPanelFiletabs.selectTab("search");
		
		jPanelFiletabs.getFileSelected().om.jPanelSearch.fieldRequestFocus();
	}//GEN-LAST:event_jMenuItemSearchActionPerformed
	
	/**
	 * Opens the documentation address from L through rundll32; a failure is only logged.
	 */
	private void jMenuItemHelpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemHelpActionPerformed
		try {
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + L.get("URL_DOC"));
		}
		catch(IOException ex) {
			LogHandler.error(ex);
		}
	}//GEN-LAST:event_jMenuItemHelpActionPerformed

	private void formMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
	}//GEN-LAST:event_formMouseClicked

	/**
	 * Shows the about dialog with this frame as parent.
	 */
	private void jMenuItemAboutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAboutActionPerformed
		JDialogAbout jDialogAbout = new JDialogAbout(this);
		jDialogAbout.setVisible(true);
	}//GEN-LAST:event_jMenuItemAboutActionPerformed

	/**
	 * Undo goes through canEditTree. The Ctrl+Z key itself is usually consumed earlier by main's
	 * event queue.
	 */
	private void jMenuItemUndoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemUndoActionPerformed
		if (!canEditTree(evt)) {
			return;
		}
		
		jPanelFiletabs.getFileSelected().om.getFileTreeManager().getUndoManager().undo();
	}//GEN-LAST:event_jMenuItemUndoActionPerformed

	/**
	 * The tab panel handles the new-file dialog.
	 */
	private void jMenuItemNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemNewActionPerformed
		jPanelFiletabs.showNewFileDialog();
	}//GEN-LAST:event_jMenuItemNewActionPerformed

	/**
	 * Passes the check box's new state to the selected file.
	 */
	private void jCheckBoxMenuItemTrackChangesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxMenuItemTrackChangesActionPerformed
		jPanelFiletabs.getFileSelected().setShowModifications(jCheckBoxMenuItemTrackChanges.isSelected());		
	}//GEN-LAST:event_jCheckBoxMenuItemTrackChangesActionPerformed

	/**
	 * The tab panel handles save-as; the GUI font is applied again afterwards, as after the other
	 * file dialogs.
	 */
	private void jMenuItemSaveAsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemSaveAsActionPerformed
		jPanelFiletabs.doSaveAs();
		setDefaultGUIFont(-1);
	}//GEN-LAST:event_jMenuItemSaveAsActionPerformed

	private void jMenuItemSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemSaveActionPerformed
		doSaveSelected();
	}//GEN-LAST:event_jMenuItemSaveActionPerformed

	private void jMenuItemOpenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemOpenActionPerformed
		doOpen();
	}//GEN-LAST:event_jMenuItemOpenActionPerformed

	/**
	 * handleClosing may leave files open, for example when the user cancels a save prompt; the
	 * window then stays. Only when every file is closed does it count the operation, store the
	 * bounds, write the config and exit. evt is not read, so the Exit item can pass null.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		jPanelFiletabs.handleClosing();
		if (jPanelFiletabs.getFilePanes().isEmpty()) {  // alle Dateien geschlossen?
			ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
			
			Config.storeWindowBounds(getBounds(), WINDOW_KEY);
			Config.writeConfig();
			
			System.exit(0);
		}
		
		
	}//GEN-LAST:event_formWindowClosing

	/**
	 * Exit goes through the same closing path as the window's close button.
	 */
	private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemExitActionPerformed
		formWindowClosing(null);
	}//GEN-LAST:event_jMenuItemExitActionPerformed

	/**
	 * Switches the selected file to tree-only view, passing -1 as the second argument.
	 */
	private void jRadioButtonMenuItemTreeOnlyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonMenuItemTreeOnlyActionPerformed
		JPanelFile file = jPanelFiletabs.getFileSelected();
		file.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
	}//GEN-LAST:event_jRadioButtonMenuItemTreeOnlyActionPerformed

	private void jRadioButtonMenuItemTextOnlyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonMenuItemTextOnlyActionPerformed
		JPanelFile file = jPanelFiletabs.getFileSelected();
		file.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
	}//GEN-LAST:event_jRadioButtonMenuItemTextOnlyActionPerformed

	private void jMenuItemRedoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRedoActionPerformed
		jPanelFiletabs.getFileSelected().om.getFileTreeManager().getUndoManager().redo();
	}//GEN-LAST:event_jMenuItemRedoActionPerformed

	private void jMenuItemClearHistoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemClearHistoryActionPerformed
		triggerClearHistory();
	}//GEN-LAST:event_jMenuItemClearHistoryActionPerformed

	/**
	 * Opens the namespace dialog of the selected file's tree; the item is enabled only when
	 * exactly one node is selected.
	 */
	private void jMenuItemEditNamespacesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemEditNamespacesActionPerformed
		JPanelFile file = jPanelFiletabs.getFileSelected();
		file.om.getJPanelTree().showEditNamespacesDialog();
	}//GEN-LAST:event_jMenuItemEditNamespacesActionPerformed

	/**
	 * Resets the stored layout lists and rebuilds the selected file's panel.
	 */
	private void jMenuItemResetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemResetActionPerformed
		Config.resetParts();
		jPanelFiletabs.getFileSelected().updateParts();
	}//GEN-LAST:event_jMenuItemResetActionPerformed

	/**
	 * Opens a modal 430 by 420 dialog around the tree settings panel of the selected file, using
	 * the "WINDOWS_TREE_CONFIG" key. The panel receives its dialog before the dialog is shown.
	 */
	private void jMenuItemTreeConfigActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemTreeConfigActionPerformed
		if (jPanelFiletabs.getFileSelected() == null) {
			return;
		}
		JPanelTreeConfig jPanelTreeConfig = new JPanelTreeConfig(jPanelFiletabs.getFileSelected().om);
		JDialogSimple dialog = new JDialogSimple (this, true, new Dimension(430, 420), jPanelTreeConfig, L.get("TREE_CONFIG_TITLE"), "WINDOWS_TREE_CONFIG");
		jPanelTreeConfig.setDialog(dialog);
		dialog.setVisible(true);
	}//GEN-LAST:event_jMenuItemTreeConfigActionPerformed

	/**
	 * Shows the system information dialog with this frame as parent.
	 */
	private void jMenuItemSystemInfoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemSystemInfoActionPerformed
		JDialogSystemInfo jDialogSystemInfo = new JDialogSystemInfo(this);
		jDialogSystemInfo.setVisible(true);
	}//GEN-LAST:event_jMenuItemSystemInfoActionPerformed

	
	/** handles opening of new files, presents file selection dialog */
	public void doOpen() {
		String filename = Utils.browseForFile(L.get("OPEN_FILE_TYPES"), new String[] {"xml", "xsd", "xsl"}, this, Config.getFileProperty("recentDirOpenXml"));
		setDefaultGUIFont(-1);
		if (filename == null) {
			return;
		}

		File file = new File(filename);
		String fileString = file.getPath();
		if (file.getParent() != null) {
			fileString = file.getParent();
		}
		Config.properties.setProperty("recentDirOpenXml", fileString);

		jPanelFiletabs.openFile(filename);
	}

	
	/** handles saving of currently selected tab */
	public void doSaveSelected() {
		JPanelFile selected = jPanelFiletabs.getFileSelected();
		setDefaultGUIFont(-1);
		if (selected == null) {
			return;
		}
		jPanelFiletabs.doSave(selected);
	}
	
	
	/** determines whether given focusable object is the main frame */
	private static boolean isInMainWindow(Object source) {
		// main window ? 
		if (source == inst) {
			return true;
		}
		return false;
	}
	

	/** returns the currently selected file for given focusable object */
	private static JPanelFile getFileOfFrame(Object source) {
		if (source instanceof JFrameTableedit) {
			JFrameTableedit frame = (JFrameTableedit) source;
			return frame.getOm().jPanelFile;
		}
		else if (source instanceof JDialogTextedit) {
			return null;  // no file for text edit dialog
		}
		else if (source instanceof JFrameVizEdit) {
			JFrameVizEdit frame = (JFrameVizEdit) source;
			return frame.getOm().jPanelFile;
		}
		else if (source instanceof JFrameStart) {
			return inst.jPanelFiletabs.getFileSelected();
		}
		return null;
	}
	

	/** returns true if any text editor has focus */
	private static boolean anyTexteditHasFocus() {
		for (JPanelFile file : inst.jPanelFiletabs.getFilePanes()) {
			if (file.om.getJPanelTextedit().getTextArea().hasFocus()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		if (AppSpecific.debug) {
			// In debug mode this points AWT's handler property at the debug dialog; the value is
			// replaced later in the runnable.
			System.setProperty("sun.awt.exception.handler", "xmleditor.gui.JDialogExceptionHandler");
		}

		try {
			UIManager.put("FileChooser.useSystemExtensionHiding", false);
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
		catch(Exception e) {
			LogHandler.error(e);
		}

		String os = System.getProperty("os.name");
		// The flag is true only when the os.name property exists and contains "Windows 7".
		App.isWindows7 = (os != null) && os.contains("Windows 7");

		// determine whether windows style is used
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		Color color = renderer.getBackgroundSelectionColor();
		// Only an exact selection colour of red 51, green 153 and blue 255 sets the style flag;
		// any other colour leaves it unchanged.
		if ((color.getRed() == 51) && (color.getGreen() == 153) && (color.getBlue() == 255)) {
			App.isWindows7Style = true;
		}

		// Every AWT event passes through this queue. Ctrl key presses are handled here before
		// normal dispatch, and consuming one keeps Swing key bindings such as menu accelerators
		// from acting on it again.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new java.awt.EventQueue() {
			@Override
			protected void dispatchEvent(AWTEvent event) {
				if (event instanceof KeyEvent) {
					KeyEvent evt = (KeyEvent) event;
					if (evt.getID() == KeyEvent.KEY_PRESSED && evt.isControlDown()) {
						JPanelFile fileForKeyAction = getFileOfFrame(evt.getSource());
						// Ctrl+Z undoes on the file of the focused window, unless a text editor
						// has focus and keeps its own undo. The key is consumed even when no file
						// matches.
						if (evt.getKeyCode() == KeyEvent.VK_Z && !anyTexteditHasFocus()) {
							if (fileForKeyAction != null) {
								fileForKeyAction.om.getFileTreeManager().getUndoManager().undo();
							}
							evt.consume();
						}
						if (evt.getKeyCode() == KeyEvent.VK_Y && !anyTexteditHasFocus()) {
							if (fileForKeyAction != null) {
								fileForKeyAction.om.getFileTreeManager().getUndoManager().redo();
							}
							evt.consume();
						}
						// Ctrl+F opens search only in the main window and only while the search
						// item is enabled, which requires an open file.
						if (evt.getKeyCode() == KeyEvent.VK_F && inst.jMenuItemSearch.isEnabled() && isInMainWindow(evt.getSource()) && !anyTexteditHasFocus()) {
							inst.jMenuItemSearchActionPerformed(null);
							evt.consume();
						}

						// Ctrl+W closes the selected tab, in the main window only.
						if (evt.getKeyCode() == KeyEvent.VK_W && isInMainWindow(evt.getSource()) && !anyTexteditHasFocus()) {
							inst.getJPanelFiletabs().closeFileSelected();
							evt.consume();
						}

						// Ctrl-^ -> Fokus zwischen Baum und Attributen wechseln
						if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_DEAD_CIRCUMFLEX && isInMainWindow(evt.getSource())) {
							final JPanelFile selected = inst.jPanelFiletabs.getFileSelected();
							if (selected != null) {
								if (selected.om.getJPanelTree().getJTree().hasFocus()) {
									inst.getJPanelFiletabs().selectTab("attributes");
									// Focus is requested on a later event-queue turn, so the
									// attributes tab has been switched in before its first field
									// asks for focus.
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											selected.om.jPanelAttributes.firstFieldRequestFocus();
										}
									});
								}
								else {
									selected.om.getJPanelTree().getJTree().requestFocus();
								}
							}
						}
					}
				}
				// Every event, consumed or not, is still passed on to normal dispatch.
				super.dispatchEvent(event);
			}
		});

		
		/* Create and display the form */
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (AppSpecific.debug) {
				}
				// Global.appSpecific is set first, before the language and logging setup.
				Global.appSpecific = new AppSpecific();

				L.updateLocaleForShortcuts();

				// Logging starts with a CRLF separator. The AWT handler property and the default
				// uncaught-exception handler are then set, replacing the debug value set earlier.
				LogHandler.initLogHandler("\r\n", App.getLogFile());
				System.setProperty("sun.awt.exception.handler", "xmleditor.misc.ExceptionHandler");
				Thread.setDefaultUncaughtExceptionHandler(LogHandler.exceptionHandler);

				File installDirInfoFile = new File(App.getConfigDir(), ".easyxmleditor_path.cfg");
				File exeFile = new File(System.getProperty("user.dir"), "EasyXMLEditor.exe");  // normal controlled start
				File jarFile = new File(System.getProperty("user.dir"), "EasyXMLEditor.jar");  // start by double-clicking on jar-file
				// A normal start is detected by finding the launcher or the jar in the working
				// directory. The working directory is then written to the path file in the config
				// directory and used as the application directory.
				boolean exeOrJarExists = exeFile.exists() || jarFile.exists();
				boolean valid = false;
				if (exeOrJarExists) {
					valid = true;
					
					try {
						// store install dir
						FileWriter fw = new FileWriter(installDirInfoFile);
						fw.write(System.getProperty("user.dir"));
						fw.close();
					}
					catch (IOException ex) {
						LogHandler.error(ex);
					}
					// exeFile's parent is the working directory, so this holds even when only the
					// jar was found.
					Config.applicationDir = exeFile.getParentFile();
				}
				else {  // try to read path
					// Otherwise the first line of the stored path file becomes the application
					// directory. An empty or unreadable file leaves valid false.
					if (installDirInfoFile.exists()) {
						String line = null;
						BufferedReader br;
						try {
							br = new BufferedReader(new FileReader(installDirInfoFile));
							if (br.ready()) {
								line = br.readLine();
							}
							br.close();
						} catch (FileNotFoundException ex) {
							LogHandler.error(ex);
						} catch (IOException ex) {
							LogHandler.error(ex);
						}
						if (line != null) {
							Config.applicationDir = new File(line);
							valid = true;
						}
					}
				}

				// read lang file
				boolean readLangDone = false;				
				try {
					// XML language files are tried first. If they are not read, the bundled
					// language file is loaded from the class path. If that resource is missing, an
					// English error is shown and startup stops. Other read errors are only logged.
					readLangDone = L.readXmlLanguageFiles();
				} catch (IOException ex) {
					LogHandler.error("Error reading xml language configuration", ex);
				}
				if(!readLangDone) {					
					try {
						InputStream is = this.getClass().getResourceAsStream(L.getLangFile());
						if (is == null) {
							JOptionPane.showMessageDialog(null, "File does not exist: " + L.getLangFile(), "Cannot Start", JOptionPane.ERROR_MESSAGE);
							LogHandler.error("File does not exist: " + L.getLangFile(), new Exception());
							return;
						}
						L.readFromInputStream(is);
					} catch (Exception ex) {
						LogHandler.error(ex);
					}
				}
				// Runs after a language is loaded and before the message below, which needs L.
				Config.initLangSpecificValues();

				// Without a known application directory, the user gets a message and no frame is
				// created.
				if (!valid) {
					JOptionPane.showMessageDialog(null, L.get("CANNOT_START_SOFTWARE"), L.get("CANNOT_START_SOFTWARE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				// Directories, config, defaults and encodings are prepared before the frame, whose
				// constructor reads Config for fonts, bounds, icons and encodings.
				App.initDirs();
				Config.readConfig();
				Config.initDefaults();
				Config.initEncodings();

				// The command-line arguments become the files the constructor opens.
				new JFrameStart(args);
			}
		});
	}

	/** returns the currently used instance of JPanelFiletabs */
	public JPanelFiletabs getJPanelFiletabs() {
		return jPanelFiletabs;
	}

	/**
	 * menu item click handler
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		for (int i=0; i<menuItemsOpenedRecent.size(); i++) {
			JMenuItem item = menuItemsOpenedRecent.get(i);
			if (e.getSource().equals(item)) {
				ArrayList<String> entry = Config.openedRecent.get(i);
				String path = Config.getXmlFileRecent(entry);
				jPanelFiletabs.openFile(path.split("\\?")[1]);
			}			
		}		
	}
	
    /**
     * displays help tip for given ID unless it is excluded
	 * @param id ID entry of xml file
     */
    public static void triggerHelp(String id) {
		if (!Config.isHelpItemExcluded(id)) {
			inst.jPanelFiletabs.triggerHelp(Config.getHelpItem(id));
		}			
    }
	
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup buttonGroupCompletionMode;
	/**
	 * Makes the two insert-mode radio items exclusive of each other.
	 */
	private javax.swing.ButtonGroup buttonGroupInsertMode;
	private javax.swing.JCheckBoxMenuItem jCheckBoxMenuItemHideBottom;
	private javax.swing.JCheckBoxMenuItem jCheckBoxMenuItemHideRight;
	private javax.swing.JCheckBoxMenuItem jCheckBoxMenuItemTrackChanges;
	private javax.swing.JMenu jMenuAddSimilar;
	private javax.swing.JMenu jMenuAddSimilarFilled;
	private javax.swing.JMenuBar jMenuBar;
	private javax.swing.JMenu jMenuCollapse;
	private javax.swing.JMenu jMenuCompletionMode;
	private javax.swing.JMenu jMenuEdit;
	private javax.swing.JMenu jMenuEncoding;
	private javax.swing.JMenu jMenuExpand;
	private javax.swing.JMenu jMenuFile;
	private javax.swing.JMenu jMenuHelp;
	private javax.swing.JMenu jMenuInsertMode;
	private javax.swing.JMenuItem jMenuItemAbout;
	private javax.swing.JMenuItem jMenuItemAddElement;
	private javax.swing.JMenuItem jMenuItemAsHtml;
	private javax.swing.JMenuItem jMenuItemClearHistory;
	private javax.swing.JMenuItem jMenuItemCollapseAll;
	private javax.swing.JMenuItem jMenuItemCollapseNextLevel;
	private javax.swing.JMenuItem jMenuItemCopy;
	private javax.swing.JMenuItem jMenuItemCut;
	private javax.swing.JMenuItem jMenuItemDelete;
	private javax.swing.JMenuItem jMenuItemDuplicate;
	private javax.swing.JMenuItem jMenuItemEditNamespaces;
	private javax.swing.JMenuItem jMenuItemExit;
	private javax.swing.JMenuItem jMenuItemExpandAll;
	private javax.swing.JMenuItem jMenuItemExpandNextLevel;
	private javax.swing.JMenuItem jMenuItemHelp;
	private javax.swing.JMenuItem jMenuItemNew;
	private javax.swing.JMenuItem jMenuItemOpen;
	private javax.swing.JMenuItem jMenuItemOptions;
	private javax.swing.JMenuItem jMenuItemPartFirst;
	private javax.swing.JMenuItem jMenuItemPartLast;
	private javax.swing.JMenuItem jMenuItemPartLeft;
	private javax.swing.JMenuItem jMenuItemPartRight;
	private javax.swing.JMenuItem jMenuItemPaste;
	private javax.swing.JMenuItem jMenuItemPrint;
	private javax.swing.JMenuItem jMenuItemRedo;
	private javax.swing.JMenuItem jMenuItemRefreshCompletionLists;
	private javax.swing.JMenuItem jMenuItemRelocate1;
	private javax.swing.JMenuItem jMenuItemRelocate2;
	private javax.swing.JMenuItem jMenuItemRelocate3;
	private javax.swing.JMenuItem jMenuItemRelocate4;
	private javax.swing.JMenuItem jMenuItemReportError;
	private javax.swing.JMenuItem jMenuItemReset;
	private javax.swing.JMenuItem jMenuItemSave;
	private javax.swing.JMenuItem jMenuItemSaveAs;
	private javax.swing.JMenuItem jMenuItemSearch;
	private javax.swing.JMenuItem jMenuItemShowModificator;
	private javax.swing.JMenuItem jMenuItemSystemInfo;
	private javax.swing.JMenuItem jMenuItemTreeConfig;
	private javax.swing.JMenuItem jMenuItemUndo;
	private javax.swing.JMenu jMenuOpenedRecent;
	private javax.swing.JMenu jMenuTools;
	private javax.swing.JMenu jMenuView;
	/**
	 * Built in initComponents and shown by showPopupMenuRelocate at the right-click position.
	 */
	private javax.swing.JPopupMenu jPopupMenuRelocate;
	private javax.swing.JRadioButtonMenuItem jRadioButtonCompletionOff;
	private javax.swing.JRadioButtonMenuItem jRadioButtonCompletionSelf;
	private javax.swing.JRadioButtonMenuItem jRadioButtonCompletionXsd;
	private javax.swing.JRadioButtonMenuItem jRadioButtonCompletionXsl;
	private javax.swing.JRadioButtonMenuItem jRadioButtonInsertAtEnd;
	private javax.swing.JRadioButtonMenuItem jRadioButtonInsertBehind;
	private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItemTextOnly;
	private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItemTreeOnly;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator10;
	private javax.swing.JSeparator jSeparator11;
	private javax.swing.JSeparator jSeparator112;
	private javax.swing.JSeparator jSeparator12;
	private javax.swing.JSeparator jSeparator13;
	private javax.swing.JSeparator jSeparator14;
	private javax.swing.JSeparator jSeparator15;
	private javax.swing.JSeparator jSeparator16;
	private javax.swing.JSeparator jSeparator17;
	private javax.swing.JSeparator jSeparator18;
	private javax.swing.JSeparator jSeparator19;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JSeparator jSeparator22;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JSeparator jSeparator4;
	private javax.swing.JSeparator jSeparator5;
	private javax.swing.JSeparator jSeparator6;
	private javax.swing.JSeparator jSeparator7;
	private javax.swing.JSeparator jSeparator8;
	private javax.swing.JSeparator jSeparator9;
	// End of variables declaration//GEN-END:variables

}
