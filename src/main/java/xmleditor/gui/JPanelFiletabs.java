/*
 * Manages the editor's open documents as tabs of a JTabbedPane, together with a toolbar for new,
 * open, save, save all, close, VizEdit and the tree/text view toggles, plus a strip that shows
 * help tips. Each tab holds a JPanelFile, and the filePanes list is kept in the same order as the
 * tabs, so a tab index is also a list index: openFile appends to both, and closeFileSelected
 * removes the same index from both. Saving goes through saveToFile, which sets saveInProgress and
 * disables the save buttons until saveFinished runs, either at once or through saveCallback. Each
 * tab selection change refreshes the toggles, icons and frame titles. A handleModeChange flag lets
 * setMode move the view toggles without reapplying the mode.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;
import com.obtavio.misc.Pair;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.Shoutcast;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.HelpItem;
import xmleditor.misc.Utils;

public class JPanelFiletabs extends JPanel implements IConfigListener {

	/**
	 * Property key for the on/off state of the help-tip toggle. The constructor reads it with a
	 * default of true, and the toggle's handler writes it each time it runs.
	 */
	String TIPS_ACTIVATED = "TIPS_ACTIVATED";

	public static Object filePanesLockObj = new Object();
	/**
	 * One JPanelFile per tab, in tab order. getFileSelected, getLastFile and updateAllTabTitles
	 * index this list by tab position, so any change here must be made to jTabbedPane at the same
	 * index.
	 */
	private ArrayList<JPanelFile> filePanes = new ArrayList<JPanelFile>();

	JFrameStart jFrameStart = null;

	/**
	 * Help items in the order they were last triggered, and the last element is the one shown.
	 * triggerHelp keeps each item at most once, and the delete and disable buttons pop the last
	 * element.
	 */
	ArrayList<HelpItem> helpItemsTriggered = new ArrayList<HelpItem>();

	/**
	 * Global tooltip delays saved when the pointer enters the help label and restored when it
	 * leaves. They hold -1 until the first enter stores real values.
	 */
	int tooltipInitDelay = -1;
	int tooltipDismissDelay = -1;

	/**
	 * Panel of the most recent saveToFile call. saveCallback reads it to add that file to the
	 * recent list once the save reports success.
	 */
	JPanelFile fileSaved;

	/**
	 * True from saveToFile until saveFinished. While it is set, updateIcons keeps Save and Save
	 * All disabled.
	 */
	boolean saveInProgress = false;

	/**
	 * While false, the tree and text toggle action handlers return at once, so setMode can change
	 * the toggles' selection without calling initMode on the content container.
	 */
	boolean handleModeChange = true;

	public JPanelFiletabs(JFrameStart jFrameStart, boolean startWithEmptyFile) {
		super();

		this.jFrameStart = jFrameStart;

		// The static reference is set before the components are built and before the first file is
		// opened.
		ObjectMasterFrame.jPanelFiletabs = this;

		initComponents();
		// With startWithEmptyFile, the default XML template is opened as the first tab. Unlike
		// showNewFileDialog, this sets no completion list mode and no modification display.
		if (startWithEmptyFile)
			openFile(Config.FILE_DEFAULT_XML.getAbsolutePath());
		// The stored tip state (default on) is put into the toggle. The handler is then run by
		// hand with a null event, so the help label and buttons get the matching visibility and
		// the property is written back.
		boolean tipsActivated = Config.getBooleanProperty(TIPS_ACTIVATED, true);
		jToggleButtonHelp.setSelected(tipsActivated);
		jToggleButtonHelpActionPerformed(null);

		// initLang replaces the key strings that initComponents set as tooltips and texts, so it
		// has to run after it.
		initLang();
		updateForGuiSettings();
	}

	/**
	 * Puts localized strings, fetched through L.get, into the toolbar tooltips and the texts of
	 * the view-mode popup items.
	 */
	private void initLang() {
		jButtonNew.setToolTipText(L.get("NEW_FILE_TT"));
		jButtonOpen.setToolTipText(L.get("OPEN_FILE_TT"));
		jButtonSave.setToolTipText(L.get("SAVE"));
		jButtonSaveAll.setToolTipText(L.get("SAVE_ALL_FILES_TT"));
		jButtonClose.setToolTipText(L.get("CLOSE"));
		jButtonVizEdit.setToolTipText(L.get("EDIT_FILE_AS_GRAPH_TT"));
		jToggleButtonHelp.setToolTipText(L.get("TIPPS_TOGGLE_TT"));
		jButtonDeleteHelpItem.setToolTipText(L.get("DELETE_HELP_ITEM_TT"));
		jButtonDisableHelpItem.setToolTipText(L.get("DISABLE_HELP_ITEM_TT"));

		jToggleButtonTreeOnly.setToolTipText(L.get("SHOW_TREE_ONLY"));
		jToggleButtonTextOnly.setToolTipText(L.get("SHOW_TEXT_ONLY"));

		jRadioButtonTreeOnly.setText(L.get("XML_TREE"));
		jRadioButtonTextOnly.setText(L.get("XML_TEXT"));

		jRadioButtonSplitHorz.setText(L.get("SPLIT_HORZ"));
		jRadioButtonSplitVert.setText(L.get("SPLIT_VERT"));
		jRadioButtonTextInWindow.setText(L.get("TEXT_IN_WINDOW"));
	}

	/**
	 * Asks each open file that already has a VizEdit panel to reload its layout list. Files whose
	 * panel is still null are skipped.
	 */
	public void refreshAllVizEdits() {
		for (JPanelFile current : filePanes) {
			if (current.om.jPanelVizEdit != null)
				current.om.jPanelVizEdit.refreshLayoutList();
		}
	}

	private void showInteractive() {

	}

	/**
	 *
	 * @param mode
	 *            @see JPanelContentContainer
	 * @param doSet
	 *            false to only update the buttons without applying the mode
	 */
	public void setMode(int mode, boolean doSet) {
		// The flag is cleared only when doSet is false, so the toggle handlers stay active when
		// the caller wants the mode applied.
		if (!doSet)
			handleModeChange = false;
		// Both toggles are cleared first, and only MODE_TREE_ONLY or MODE_TEXT_ONLY selects one.
		// For split or text-in-window modes both stay unselected.
		jToggleButtonTreeOnly.setSelected(false);
		jToggleButtonTextOnly.setSelected(false);
		if (mode == JPanelContentContainer.MODE_TREE_ONLY)
			jToggleButtonTreeOnly.setSelected(true);

		else if (mode == JPanelContentContainer.MODE_TEXT_ONLY)
			jToggleButtonTextOnly.setSelected(true);

		if (!doSet)
			handleModeChange = true;
	}

	/**
	 * Moves helpItem to the end of helpItemsTriggered and shows it. The loop removes each entry
	 * that is the same object and steps i back, so the element shifted into slot i is checked too.
	 * For example, [A, B, C] with A triggered becomes [B, C, A].
	 */
	public void triggerHelp(HelpItem helpItem) {
		for (int i = 0; i < helpItemsTriggered.size(); i++) {
			HelpItem curr = helpItemsTriggered.get(i);
			if (curr == helpItem) {
				helpItemsTriggered.remove(i);
				i--;
			}
		}

		helpItemsTriggered.add(helpItem);

		updateHelpItem();
	}

	/**
	 * Shows the last triggered item, with its short text in the label and its long text as the
	 * label's tooltip, or clears both when the list is empty. The delete and disable buttons are
	 * enabled only while an item exists, so their handlers never run on an empty list.
	 */
	private void updateHelpItem() {

		boolean hasItem = helpItemsTriggered.size() > 0;

		if (!hasItem) {
			jLabelHelpText.setText(null);
			jLabelHelpText.setToolTipText(null);
		}
		else {
			jLabelHelpText.setText(helpItemsTriggered.get(helpItemsTriggered.size() - 1).getTextShort());
			jLabelHelpText.setToolTipText(helpItemsTriggered.get(helpItemsTriggered.size() - 1).getTextLong());
		}

		jButtonDeleteHelpItem.setEnabled(hasItem);
		jButtonDisableHelpItem.setEnabled(hasItem);
	}

	/**
	 * The view toggles, Close and VizEdit are enabled whenever a tab is selected. The save buttons
	 * also require that no save is running.
	 */
	public void updateIcons() {
		boolean fileOpened = getFileSelected() != null;

		jToggleButtonTextOnly.setEnabled(fileOpened);
		jToggleButtonTreeOnly.setEnabled(fileOpened);

		jButtonSave.setEnabled(fileOpened && !saveInProgress);
		jButtonSaveAll.setEnabled(fileOpened && !saveInProgress);
		jButtonClose.setEnabled(fileOpened);
		jButtonVizEdit.setEnabled(fileOpened);
		if (fileOpened && !saveInProgress)
			jButtonSave.setEnabled(true);
	}

	public void updateTitlesAndIcons() {
		updateIcons();
		updateFrameTitles();
	}

	@Override
	public void updateForGuiSettings() {
		// Icons of all toolbar buttons and toggles are scaled by the configured font factor, in
		// three groups matching the toolbar's sections.
		double factor = Config.getFontFactor();
		GuiUtils.applyIconSize(factor, new AbstractButton[] { jButtonNew, jButtonOpen, jButtonSave, jButtonSaveAll, jButtonClose, jButtonVizEdit });
		GuiUtils.applyIconSize(factor, new AbstractButton[] { jToggleButtonTreeOnly, jToggleButtonTextOnly });
		GuiUtils.applyIconSize(factor, new AbstractButton[] { jToggleButtonHelp, jButtonDeleteHelpItem, jButtonDisableHelpItem });
	}

	/**
	 * The frame title shows the selected file's opened file, or gets null when no tab is selected.
	 * The modification frame's title is refreshed as well when that frame exists.
	 */
	private void updateFrameTitles() {
		if (getFileSelected() == null)
			JFrameStart.inst.updateFrameTitle(null);
		else
			JFrameStart.inst.updateFrameTitle(getFileSelected().om.getFileTreeManager().getFileOpened());

		if (jFrameStart.jFrameModificator != null)
			jFrameStart.jFrameModificator.updateTitle();
	}

	/**
	 * Closes every tab on shutdown and stores the split pane divider positions of the file that
	 * was selected. The positions are read before closing, because the panels are gone afterwards.
	 */
	public void handleClosing() {
		JPanelFile selected = getFileSelected();
		int dividerLocation1 = -1; // just to make compiler happy
		int dividerLocation2 = -1;
		if (selected != null) {
			dividerLocation1 = selected.om.jSplitPaneCenter.getDividerLocation();
			dividerLocation2 = selected.om.jPanelFile.getMainSplitPane().getDividerLocation();
		}
		// closeFileSelected always works on the currently selected tab, which changes after each
		// removal. A false return means a close was refused, so closing stops and no divider
		// position is stored.
		while (filePanes.size() > 0) {
			if (!closeFileSelected())
				return;
		}

		// A divider position is stored only when its area is not closed, so the stored value keeps
		// the last position of an open area.
		if (selected != null) {
			if (!Utils.isAreaClosed(JFrameStart.inst, selected, 1))
				Config.properties.setProperty("dividerLocation1", dividerLocation1 + "");
			if (!Utils.isAreaClosed(JFrameStart.inst, selected, 2))
				Config.properties.setProperty("dividerLocation2", dividerLocation2 + "");
		}
	}

	public void selectTab(String key) {
		getFileSelected().setTabSelected(key);
	}

	/**
	 * Opens a template chosen in JDialogNewFile as a new tab. Selections 0, 1 and 2 open the
	 * default XML, XSD and XSL file and set completionListMode to 1, 2 and 3. Any other value, or
	 * a failed open, returns without changes.
	 */
	public void showNewFileDialog() {
		JDialogNewFile dialog = new JDialogNewFile(jFrameStart);

		dialog.setVisible(true);

		int selection = dialog.getSelection();
		JPanelFile opened = null;
		if (selection == 0) {
			opened = openFile(Config.FILE_DEFAULT_XML.getAbsolutePath());
			if (opened == null)
				return;
			opened.om.completionListMode = 1;
		}
		else if (selection == 1) {
			opened = openFile(Config.FILE_DEFAULT_XSD.getAbsolutePath());

			if (opened == null)
				return;
			opened.om.completionListMode = 2;
		}
		else if (selection == 2) {
			opened = openFile(Config.FILE_DEFAULT_XSL.getAbsolutePath());

			if (opened == null)
				return;
			opened.om.completionListMode = 3;
		}
		if (opened == null)
			return;

		// The template starts clean: the modification display follows the setting for new files,
		// and the tree manager is marked not dirty, so the fresh tab does not start out as
		// modified.
		opened.setShowModifications(Config.getShowModificationsNew());

		opened.om.getFileTreeManager().setNotDirty();
	}

	/**
	 * Opens filename in a new, selected tab and returns its panel. It returns null when the file
	 * is missing, loading throws, or no document was built. A null filename opens an untitled
	 * document titled FILE_NEW, which is not added to the recent list.
	 */
	public JPanelFile openFile(String filename) {

		// The previously selected panel is captured before the new tab changes the selection,
		// because it is the source of the divider positions below.
		JPanelFile selected = getFileSelected();
		JPanelFile opened;
		try {
			File file = null;
			if (filename != null)
				file = new File(filename);

			if (file != null && !file.exists()) {
				JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart, L.get("OPEN_FAILED_MISSING", file.getAbsolutePath()),
				        L.get("OPEN_FAILED_TITLE"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			boolean bigFile = false;
			if (file != null) {
				// BIG_FILE_LIMIT is in thousands of bytes. With the default 500, a 600,000 byte
				// file exceeds 500 * 1000 and counts as big. The notice dialog appears only while
				// BIG_FILE_SHOW_INFORMATION is on, but the file is marked big either way.
				int fileSizeLimit = Config.getIntProperty("BIG_FILE_LIMIT", 500);
				if (file.length() > fileSizeLimit * 1000) {
					String text = L.get("BIG_FILE_INFORMATION", "" + fileSizeLimit);
					if (Config.getBooleanProperty("BIG_FILE_SHOW_INFORMATION", true)) {
						JDialogBigFile dialog = new JDialogBigFile(ObjectMasterFrame.jFrameStart, text);
						dialog.setVisible(true);
					}
					bigFile = true;
				}
			}

			opened = new JPanelFile(jFrameStart, file);
			// For big files the add-similar panel is switched off and the text editor's
			// apply-changes is deactivated.
			if (bigFile) {
				opened.om.jPanelAddSimilar.setActivated(false);
				opened.om.getJPanelTextedit().deactivateApplyChanges();
			}
		}
		catch (Throwable ex) {
			// Any Throwable during loading lands here. A dialog is shown only when
			// getErrorForFileOpenException yields text; otherwise the open fails without a
			// message.
			String errorText = JPanelFile.getErrorForFileOpenException(ex);
			if (errorText != null)
				JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart, L.get("CANNOT_OPEN_FILE", errorText),
				        L.get("CANNOT_OPEN_FILE_TITLE"), JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// A panel without a document is dropped before it is added to filePanes or the tab pane,
		// which keeps both in step.
		if (opened.om.getFileTreeManager().getDocument() == null)
			return null;

		// filePanes is appended before the tab is added, because adding or selecting a tab fires
		// jTabbedPaneStateChanged, which looks the panel up by tab index.
		filePanes.add(opened);
		if (filename == null) {
			jTabbedPane.add(L.get("FILE_NEW"), filePanes.get(filePanes.size() - 1));
			jTabbedPane.setSelectedIndex(jTabbedPane.getTabCount() - 1);
		}
		else {
			jTabbedPane.add(new File(filename).getName(), filePanes.get(filePanes.size() - 1));
			jTabbedPane.setSelectedIndex(jTabbedPane.getTabCount() - 1);
			Config.addToOpenedRecent(opened.om);
		}

		// set stored divider locations: from config for the first file,
		// otherwise from the previously selected file unless its area is closed
		if (selected == null) {
			// first file
			opened.setDividerLocation1(Config.getIntProperty("dividerLocation1"));
			opened.setDividerLocation2(Config.getIntProperty("dividerLocation2"));
		}
		else {
			// for all other files load from last opend file
			if (Utils.isAreaClosed(JFrameStart.inst, selected, 1)) {
				opened.setDividerLocation1(Config.getIntProperty("dividerLocation1"));
			}
			else {
				opened.setDividerLocation1(selected.getDividerLocation1());
			}
			if (Utils.isAreaClosed(JFrameStart.inst, selected, 2)) {
				opened.setDividerLocation2(Config.getIntProperty("dividerLocation2"));
			}
			else {
				opened.setDividerLocation2(selected.getDividerLocation2());
			}
		}

		// The plain name given to add is replaced by the panel's own title and tooltip.
		updateTabTitleOfSelected();

		return opened;
	}

	public void selectFile(JPanelFile file) {
		jTabbedPane.setSelectedComponent(file);
	}

	/**
	 * The selected tab index is also the index into filePanes. A value of -1 means no tab is
	 * selected, and null is returned.
	 */
	public JPanelFile getFileSelected() {
		int index = jTabbedPane.getSelectedIndex();
		if (index == -1)
			return null;
		return filePanes.get(index);
	}

	/**
	 * The pair's first string becomes the tab title and the second its tooltip.
	 */
	public void setTitleOfIndex(int index, Pair<String, String> titleStrings) {
		jTabbedPane.setTitleAt(index, titleStrings.getFirst());
		jTabbedPane.setToolTipTextAt(index, titleStrings.getSecond());
	}

	public void updateTabTitleOfSelected() {
		if (getFileSelected() == null)
			return;
		setTitleOfIndex(jTabbedPane.getSelectedIndex(), getFileSelected().getTitleStrings());
	}

	/**
	 * Relies on filePanes being in tab order, so the i-th panel's strings go to the i-th tab.
	 */
	public void updateAllTabTitles() {
		int i = 0;
		for (JPanelFile panel : filePanes) {
			setTitleOfIndex(i++, panel.getTitleStrings());
		}
	}

	/**
	 * Uses the tab count minus one as the list index, which matches because filePanes and the tabs
	 * have the same length.
	 */
	public JPanelFile getLastFile() {
		return filePanes.get(jTabbedPane.getTabCount() - 1);
	}

	/**
	 * Returns the live list rather than a copy, so a caller that adds or removes entries breaks
	 * the tab-to-index mapping.
	 */
	public ArrayList<JPanelFile> getFilePanes() {
		return filePanes;
	}

	/**
	 * Closes the selected tab if its panel agrees, returning false when no tab is selected or
	 * doClose refuses. Menus, icons and titles are refreshed in either case.
	 */
	public boolean closeFileSelected() {
		JPanelFile fileSelected = getFileSelected();

		if (fileSelected == null)
			return false;

		boolean close = fileSelected.doClose();

		if (close) {

			// The index is read before the tab is removed, because removing it changes the
			// selection. The filePanes entry goes first, so the selection change that removing
			// the tab fires already finds the remaining files.
			int tabIndex = jTabbedPane.getSelectedIndex();
			ObjectMaster omClosed = filePanes.get(tabIndex).om;

			// Table-edit panels whose owner window is not the main frame have that window hidden
			// and disposed. Those owned by the main frame are left alone.
			for (int i = 0; i < omClosed.jPanelsTableedit.size(); i++) {
				if (!omClosed.jPanelsTableedit.get(i).getOwner().equals(ObjectMasterFrame.jFrameStart))
				{
					omClosed.jPanelsTableedit.get(i).getOwner().setVisible(false);
					omClosed.jPanelsTableedit.get(i).getOwner().dispose();
				}
			}

			// The VizEdit frame is hidden and disposed, and the reference is cleared.
			if (omClosed.jFrameVizEdit != null) {
				omClosed.jFrameVizEdit.setVisible(false);
				omClosed.jFrameVizEdit.dispose();
				omClosed.jFrameVizEdit = null;
			}

			filePanes.remove(tabIndex);
			jTabbedPane.remove(tabIndex);

		}

		JFrameStart.inst.updateMenus();
		updateTitlesAndIcons();

		return close;
	}

	/**
	 * applys edit content if in text-mode
	 *
	 * @param jPanelFile
	 * @return ok
	 */
	public boolean doSave(JPanelFile jPanelFile) {

		// In text-only mode the text editor's content is first applied to the tree; if that fails,
		// nothing is saved and false is returned. An untitled file goes through doSaveAs, which
		// works on the selected tab rather than on the argument. For a named file the result is
		// true as soon as the save is started, since completion is reported later through
		// saveCallback.
		boolean saveAs = false;

		if (jPanelFile.om.jPanelContentContainer.getViewMode() == JPanelContentContainer.MODE_TEXT_ONLY) {
			new JDialogSimpleWithCheckbox(jFrameStart, true, new Dimension(420, 170), L.get("TEXT_APPLIED_AND_SAVED"),
			        L.get("TEXT_APPLIED_AND_SAVED_TITLE"), "WINDOW_MESSAGE_SAVING_TEXT", "SHOW_MESSAGE_SAVING_TEXT");
			boolean ok = jPanelFile.om.getJPanelTextedit().applyChangesRequested();
			if (!ok)
				return false;
		}

		if (jPanelFile.om.getFileTreeManager().getFileOpened() == null)
			saveAs = true;

		boolean ok = true;
		if (saveAs)
			ok = doSaveAs();
		else {
			saveToFile(jPanelFile, null, false);
		}

		return ok;
	}

	/**
	 *
	 * @return true if not canceled
	 */
	public boolean doSaveAs() {
		// Asks for a target file for the selected tab and starts saving there. It returns false
		// when no tab is selected or the dialog is cancelled, and true once the save has started.
		// The dialog opens in the current file's folder, or else in the folder last stored under
		// SAVE_AS_PATH.
		JPanelFile fileSelected = getFileSelected();

		if (fileSelected == null)
			return false;

		final String CONFIG_STRING = "SAVE_AS_PATH";

		File fileOpened = fileSelected.om.getFileTreeManager().getFileOpened();

		File preselect = null;
		if (fileOpened != null)
			preselect = fileOpened.getParentFile();

		if (preselect == null) {
			String configValue = Config.properties.getProperty(CONFIG_STRING);
			if (configValue != null)
				preselect = new File(configValue);
		}

		String filename = Utils.saveDialog(L.get("OPEN_FILE_TYPES"), new String[] { "xml", "xsd", "xsl" }, L.get("SAVE_AS"), JFrameStart.inst,
				preselect, fileOpened);

		if (filename == null)
			return false;

		final File file = new File(filename);

		// The chosen file's folder, or the path itself when it has no parent, is remembered as the
		// next starting folder.
		String fileString = file.getPath();
		if (file.getParent() != null)
			fileString = file.getParent();
		Config.properties.setProperty(CONFIG_STRING, fileString);

		final String ending = ".xml";
		// ".xml" is added only when the file name has no dot. For example, "/home/u.v/notes"
		// becomes "/home/u.v/notes.xml", while "/home/u/notes.txt" is left as it is.
		if (!file.getName().contains(".") && !filename.substring(filename.length() - 4).equalsIgnoreCase(ending)) {
			filename = filename + ending;
		}

		// The frame title switches to the new name before the save, which may finish later, has
		// completed.
		JFrameStart.inst.updateFrameTitle(new File(filename));

		saveToFile(fileSelected, filename, false);

		return true;
	}

	/**
	 *
	 * @param jPanelFile
	 * @param filename
	 *            may be null
	 * @param forceOverwrite
	 */
	private void saveToFile(JPanelFile jPanelFile, String filename, boolean forceOverwrite) {
		// Marks a save as running, disables both save buttons, then hands off to the tree manager.
		// If it reports that no save was attempted, the state is reset at once; otherwise it stays
		// set until saveCallback ends the save. doSave passes a null filename for a file that
		// already has one.
		fileSaved = jPanelFile;
		jButtonSave.setEnabled(false);
		jButtonSaveAll.setEnabled(false);
		saveInProgress = true;
		boolean triedToSave = jPanelFile.om.getFileTreeManager().saveToFile(filename, forceOverwrite);
		if (!triedToSave)
			saveFinished();
	}

	/**
	 * Clears the running flag and re-enables both save buttons.
	 */
	private void saveFinished() {
		saveInProgress = false;
		jButtonSave.setEnabled(true);
		jButtonSaveAll.setEnabled(true);
	}

	/**
	 * Ends a save started by saveToFile. It resets the save state and, on success, adds the saved
	 * file to the recent list before the shared title refresh.
	 */
	public void saveCallback(boolean success) {
		saveFinished();

		if (success) {
			if (fileSaved == null)
				System.out.println("fileSaved == null");
			else
				Config.addToOpenedRecent(fileSaved.om);
		}

		doSaveCommon();
	}

	private void doSaveCommon() {
		// Nothing is refreshed or counted while the selected file still has no opened file.
		if (getFileSelected().om.getFileTreeManager().getFileOpened() == null) {
			return;
		}

		updateAllTabTitles();

		// Each save that reaches this point counts as one FILE_OPERATION.
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);

		updateFrameTitles();
	}

	private ButtonGroup buttonGroupView;

	private ButtonGroup buttonGroupViewMode;

	/**
	 * Holds the popup's five radio items, so selecting one clears the others.
	 */
	private ButtonGroup buttonGroupViewModePopup;

	private JButton jButtonClose;

	private JButton jButtonDeleteHelpItem;

	private JButton jButtonDisableHelpItem;

	private JButton jButtonNew;

	private JButton jButtonOpen;

	private JButton jButtonSave;

	private JButton jButtonSaveAll;

	private JButton jButtonVizEdit;

	private JLabel jLabelHelpText;

	private JPanel jPanelFill1;

	private JPanel jPanelHelp;

	private JPanel jPanelSpace2;

	private JPopupMenu jPopupMenuViewMode;

	private JRadioButtonMenuItem jRadioButtonSplitHorz;

	private JRadioButtonMenuItem jRadioButtonSplitVert;

	private JRadioButtonMenuItem jRadioButtonTextInWindow;

	private JRadioButtonMenuItem jRadioButtonTextOnly;

	private JRadioButtonMenuItem jRadioButtonTreeOnly;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JSeparator jSeparator3;

	private JSeparator jSeparator4;

	private JSeparator jSeparator5;

	private JSeparator jSeparator6;

	/**
	 * Holds one tab per entry of filePanes, in the same order.
	 */
	private JTabbedPane jTabbedPane;

	private JToggleButton jToggleButtonHelp;

	private JToggleButton jToggleButtonTextOnly;

	private JToggleButton jToggleButtonTreeOnly;

	private JToolBar jToolBarMain;

	/**
	 * Marks the popup item that matches the selected file's current view mode and, for split view,
	 * its split mode, so the popup opens showing the active choice.
	 */
	private void updatePreselectViewRadiobuttons() {
		int viewMode = getFileSelected().om.jPanelContentContainer.getViewMode();

		if (viewMode == JPanelContentContainer.MODE_TREE_ONLY) {
			jRadioButtonTreeOnly.setSelected(true);
		}
		else if (viewMode == JPanelContentContainer.MODE_TEXT_ONLY) {
			jRadioButtonTextOnly.setSelected(true);
		}
		else if (viewMode == JPanelContentContainer.MODE_SPLIT) {
			int splitMode = getFileSelected().om.jPanelContentContainer.getSplitMode();
			if (splitMode == JPanelContentContainer.MODE_SPLIT_HORZ) {
				jRadioButtonSplitHorz.setSelected(true);
			}
			else { // any other split mode is shown as vertical
				jRadioButtonSplitVert.setSelected(true);
			}
		}
		else if (viewMode == JPanelContentContainer.MODE_TEXT_IN_WINDOW) {
			jRadioButtonTextInWindow.setSelected(true);
		}

	}

	/**
	 * Syncs the radio items first, then opens the popup at the click position on the pressed
	 * toggle.
	 */
	private void showViewModePopup(MouseEvent evt) {
		updatePreselectViewRadiobuttons();
		jPopupMenuViewMode.show((Component) evt.getSource(), evt.getX(), evt.getY());
	}

	/**
	 * Re-selects the toggle that matches the current mode. For example, in tree mode a click on
	 * the active tree toggle deselects it, so its handler skips initMode, and this method then
	 * selects the toggle again so the active mode stays marked.
	 */
	private void checkModeDisplay() {
		int mode = getFileSelected().om.jPanelContentContainer.getViewMode();
		if (mode == JPanelContentContainer.MODE_TREE_ONLY)
			if (!jToggleButtonTreeOnly.isSelected())
				jToggleButtonTreeOnly.setSelected(true);
		if (mode == JPanelContentContainer.MODE_TEXT_ONLY)
			if (!jToggleButtonTextOnly.isSelected())
				jToggleButtonTextOnly.setSelected(true);
	}

	/**
	 * Builds the toolbar and the tab pane and wires each control to its handler. The tooltips and
	 * texts set here are key names that initLang later replaces with localized strings.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		buttonGroupView = new ButtonGroup();
		buttonGroupViewMode = new ButtonGroup();
		jPopupMenuViewMode = new JPopupMenu();
		jRadioButtonTreeOnly = new JRadioButtonMenuItem();
		jRadioButtonTextOnly = new JRadioButtonMenuItem();
		jSeparator5 = new JSeparator();
		jRadioButtonSplitVert = new JRadioButtonMenuItem();
		jRadioButtonSplitHorz = new JRadioButtonMenuItem();
		jSeparator6 = new JSeparator();
		jRadioButtonTextInWindow = new JRadioButtonMenuItem();
		buttonGroupViewModePopup = new ButtonGroup();
		jToolBarMain = new JToolBar();
		jButtonNew = new JButton();
		jButtonOpen = new JButton();
		jSeparator1 = new JSeparator();
		jButtonSave = new JButton();
		jButtonSaveAll = new JButton();
		jSeparator2 = new JSeparator();
		jButtonClose = new JButton();
		jSeparator3 = new JSeparator();
		jButtonVizEdit = new JButton();
		jSeparator4 = new JSeparator();
		jToggleButtonTreeOnly = new JToggleButton();
		jToggleButtonTextOnly = new JToggleButton();
		jPanelHelp = new JPanel();
		jPanelFill1 = new JPanel();
		jToggleButtonHelp = new JToggleButton();
		jPanelSpace2 = new JPanel();
		jLabelHelpText = new JLabel();
		jButtonDeleteHelpItem = new JButton();
		jButtonDisableHelpItem = new JButton();
		jTabbedPane = new JTabbedPane();

		// The popup's radio items share buttonGroupViewModePopup. Tree-only starts selected until
		// updatePreselectViewRadiobuttons syncs the group before each display.
		buttonGroupViewModePopup.add(jRadioButtonTreeOnly);
		jRadioButtonTreeOnly.setSelected(true);
		jRadioButtonTreeOnly.setText("IN_TABS");
		jRadioButtonTreeOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButtonTreeOnlyActionPerformed(evt);
			}
		});

		jPopupMenuViewMode.add(jRadioButtonTreeOnly);

		buttonGroupViewModePopup.add(jRadioButtonTextOnly);
		jRadioButtonTextOnly.setText("IN_TABS");
		jRadioButtonTextOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButtonTextOnlyActionPerformed(evt);
			}
		});

		jPopupMenuViewMode.add(jRadioButtonTextOnly);
		jPopupMenuViewMode.add(jSeparator5);

		buttonGroupViewModePopup.add(jRadioButtonSplitVert);
		jRadioButtonSplitVert.setText("SPLIT_VERT");
		jRadioButtonSplitVert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButtonSplitVertActionPerformed(evt);
			}
		});

		jPopupMenuViewMode.add(jRadioButtonSplitVert);

		buttonGroupViewModePopup.add(jRadioButtonSplitHorz);
		jRadioButtonSplitHorz.setText("SPLIT_HORZ");
		jRadioButtonSplitHorz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButtonSplitHorzActionPerformed(evt);
			}
		});

		jPopupMenuViewMode.add(jRadioButtonSplitHorz);
		jPopupMenuViewMode.add(jSeparator6);

		buttonGroupViewModePopup.add(jRadioButtonTextInWindow);
		jRadioButtonTextInWindow.setText("TEXT_IN_WINDOW");
		jRadioButtonTextInWindow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButtonTextInWindowActionPerformed(evt);
			}
		});

		jPopupMenuViewMode.add(jRadioButtonTextInWindow);

		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				formKeyReleased(evt);
			}
		});
		// In the grid, row 0 holds the toolbar, which fills horizontally, and row 1 holds the tab
		// pane, which takes all extra space.
		setLayout(new java.awt.GridBagLayout());

		jToolBarMain.setFloatable(false);
		jToolBarMain.setRollover(true);
		jButtonNew.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_neu.gif")));
		jButtonNew.setToolTipText("NEW_FILE_TT");
		jButtonNew.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonNewActionPerformed(evt);
			}
		});

		jToolBarMain.add(jButtonNew);

		jButtonOpen.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_open.gif")));
		jButtonOpen.setToolTipText("OPEN_FILE_TT");
		jButtonOpen.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonOpenActionPerformed(evt);
			}
		});

		jToolBarMain.add(jButtonOpen);

		jSeparator1.setOrientation(SwingConstants.VERTICAL);
		jSeparator1.setMaximumSize(new java.awt.Dimension(3, 32767));
		jSeparator1.setMinimumSize(new java.awt.Dimension(3, 10));
		jSeparator1.setPreferredSize(new java.awt.Dimension(3, 10));
		jToolBarMain.add(jSeparator1);

		jButtonSave.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_save.png")));
		jButtonSave.setToolTipText("SAVE");
		jButtonSave.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSaveActionPerformed(evt);
			}
		});

		jToolBarMain.add(jButtonSave);

		jButtonSaveAll.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/save_all.gif")));
		jButtonSaveAll.setToolTipText("SAVE_ALL_FILES");
		jButtonSaveAll.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonSaveAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSaveAllActionPerformed(evt);
			}
		});

		jToolBarMain.add(jButtonSaveAll);

		jSeparator2.setOrientation(SwingConstants.VERTICAL);
		jSeparator2.setMaximumSize(new java.awt.Dimension(3, 32767));
		jSeparator2.setMinimumSize(new java.awt.Dimension(3, 10));
		jSeparator2.setPreferredSize(new java.awt.Dimension(3, 10));
		jToolBarMain.add(jSeparator2);

		jButtonClose.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_close.gif")));
		jButtonClose.setToolTipText("CLOSE");
		jButtonClose.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		jToolBarMain.add(jButtonClose);

		jSeparator3.setOrientation(SwingConstants.VERTICAL);
		jSeparator3.setMaximumSize(new java.awt.Dimension(10, 32767));
		jSeparator3.setMinimumSize(new java.awt.Dimension(3, 10));
		jSeparator3.setPreferredSize(new java.awt.Dimension(3, 10));
		jToolBarMain.add(jSeparator3);

		jButtonVizEdit.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/viz.png")));
		jButtonVizEdit.setToolTipText("EDIT_FILE_AS_GRAPH");
		jButtonVizEdit.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonVizEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonVizEditActionPerformed(evt);
			}
		});

		jToolBarMain.add(jButtonVizEdit);

		jSeparator4.setOrientation(SwingConstants.VERTICAL);
		jSeparator4.setMinimumSize(new java.awt.Dimension(3, 10));
		jSeparator4.setPreferredSize(new java.awt.Dimension(3, 10));
		jToolBarMain.add(jSeparator4);

		jToggleButtonTreeOnly.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/tree.png")));
		// Tree-only starts selected. setMode later aligns both toggles with the selected file's
		// mode on each tab change.
		jToggleButtonTreeOnly.setSelected(true);
		jToggleButtonTreeOnly.setToolTipText("SHOW_TREE_ONLY");
		jToggleButtonTreeOnly.setFocusable(false);
		jToggleButtonTreeOnly.setMargin(new java.awt.Insets(2, 4, 2, 4));
		// Each view toggle reacts to a mouse press (only a right-button press opens the view-mode
		// popup) and to an action event, which switches the mode.
		jToggleButtonTreeOnly.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jToggleButtonTreeOnlyMousePressed(evt);
			}
		});
		jToggleButtonTreeOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jToggleButtonTreeOnlyActionPerformed(evt);
			}
		});

		jToolBarMain.add(jToggleButtonTreeOnly);

		jToggleButtonTextOnly.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/textedit.png")));
		jToggleButtonTextOnly.setToolTipText("SHOW_TEXTEDIT_ONLY");
		jToggleButtonTextOnly.setFocusable(false);
		jToggleButtonTextOnly.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jToggleButtonTextOnly.setVerticalTextPosition(SwingConstants.BOTTOM);
		jToggleButtonTextOnly.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jToggleButtonTextOnlyMousePressed(evt);
			}
		});
		jToggleButtonTextOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jToggleButtonTextOnlyActionPerformed(evt);
			}
		});

		jToolBarMain.add(jToggleButtonTextOnly);

		jPanelHelp.setLayout(new java.awt.GridBagLayout());

		// The fill panel has weightx 1, so it takes the spare width and the help controls sit to
		// its right.
		java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
		gridBagConstraints19.weightx = 1.0;
		jPanelHelp.add(jPanelFill1, gridBagConstraints19);

		jToggleButtonHelp.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/lightbulb.png")));
		jToggleButtonHelp.setSelected(true);
		jToggleButtonHelp.setToolTipText("TIPPS_TOGGLE_TT");
		jToggleButtonHelp.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jToggleButtonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jToggleButtonHelpActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
		gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints16.weighty = 1.0;
		jPanelHelp.add(jToggleButtonHelp, gridBagConstraints16);

		jPanelSpace2.setMinimumSize(new java.awt.Dimension(3, 10));
		jPanelSpace2.setPreferredSize(new java.awt.Dimension(3, 10));
		jPanelHelp.add(jPanelSpace2, new java.awt.GridBagConstraints());

		// The label keeps a preferred size of 240 by 20, while the long text of the shown item is
		// reached through its tooltip.
		jLabelHelpText.setPreferredSize(new java.awt.Dimension(240, 20));
		jLabelHelpText.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseMoved(java.awt.event.MouseEvent evt) {
				jLabelHelpTextMouseMoved(evt);
			}
		});
		jLabelHelpText.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				jLabelHelpTextMouseEntered(evt);
			}

			public void mouseExited(java.awt.event.MouseEvent evt) {
				jLabelHelpTextMouseExited(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
		gridBagConstraints17.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
		jPanelHelp.add(jLabelHelpText, gridBagConstraints17);

		jButtonDeleteHelpItem.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_trash.gif")));
		jButtonDeleteHelpItem.setToolTipText("DELETE_HELP_ITEM_TT");
		// Delete and disable start disabled because no help item has been triggered yet.
		jButtonDeleteHelpItem.setEnabled(false);
		jButtonDeleteHelpItem.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonDeleteHelpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonDeleteHelpItemActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
		gridBagConstraints15.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints15.weighty = 1.0;
		jPanelHelp.add(jButtonDeleteHelpItem, gridBagConstraints15);

		jButtonDisableHelpItem.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_delete.png")));
		jButtonDisableHelpItem.setToolTipText("DISABLE_HELP_ITEM_TT");
		jButtonDisableHelpItem.setEnabled(false);
		jButtonDisableHelpItem.setMargin(new java.awt.Insets(2, 4, 2, 4));
		jButtonDisableHelpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonDisableHelpItemActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
		gridBagConstraints18.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints18.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints18.weighty = 1.0;
		jPanelHelp.add(jButtonDisableHelpItem, gridBagConstraints18);

		// The help panel sits inside the toolbar, after the view toggles.
		jToolBarMain.add(jPanelHelp);

		java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 0;
		gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints14.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints14.weightx = 1.0;
		add(jToolBarMain, gridBagConstraints14);

		// Each selection change, including those caused by adding, removing or selecting tabs in
		// code, runs jTabbedPaneStateChanged.
		jTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jTabbedPaneStateChanged(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 1;
		gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints21.weightx = 1.0;
		gridBagConstraints21.weighty = 1.0;
		add(jTabbedPane, gridBagConstraints21);

	}// GEN-END:initComponents

	private void jButtonVizEditActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonVizEditActionPerformed
		getFileSelected().showVizEdit();
	}// GEN-LAST:event_jButtonVizEditActionPerformed

	private void jButtonDeleteHelpItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonDeleteHelpItemActionPerformed
		// Pops the shown item so the previous one, if any, becomes visible. The button is enabled
		// only while the list has an item.
		helpItemsTriggered.remove(helpItemsTriggered.size() - 1);
		updateHelpItem();
	}// GEN-LAST:event_jButtonDeleteHelpItemActionPerformed

	private void jLabelHelpTextMouseExited(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jLabelHelpTextMouseExited
		// Restores the global tooltip delays saved on mouse enter.
		ToolTipManager.sharedInstance().setInitialDelay(tooltipInitDelay);
		ToolTipManager.sharedInstance().setDismissDelay(tooltipDismissDelay);

	}// GEN-LAST:event_jLabelHelpTextMouseExited

	private void jLabelHelpTextMouseEntered(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jLabelHelpTextMouseEntered
		// The shared ToolTipManager's delays are saved, then set to show at once and to stay for
		// 30000 ms so the long help text can be read. They affect all tooltips in the application
		// until the pointer leaves the label.
		tooltipInitDelay = ToolTipManager.sharedInstance().getInitialDelay();
		tooltipDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
		ToolTipManager.sharedInstance().setInitialDelay(0);
		ToolTipManager.sharedInstance().setDismissDelay(30000);
	}// GEN-LAST:event_jLabelHelpTextMouseEntered

	private void jLabelHelpTextMouseMoved(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jLabelHelpTextMouseMoved

	}// GEN-LAST:event_jLabelHelpTextMouseMoved

	private void jToggleButtonHelpActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jToggleButtonHelpActionPerformed
		// Shows or hides the help label and its two buttons, and stores the state. The toggle
		// itself stays visible so tips can be turned back on.
		boolean selected = jToggleButtonHelp.isSelected();
		jLabelHelpText.setVisible(selected);
		jButtonDeleteHelpItem.setVisible(selected);
		jButtonDisableHelpItem.setVisible(selected);
		Config.properties.setProperty(TIPS_ACTIVATED, "" + selected);
	}// GEN-LAST:event_jToggleButtonHelpActionPerformed

	private void jButtonDisableHelpItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonDisableHelpItemActionPerformed
		// Appends the shown item's id to the tipsExcluded list property, then removes the item
		// just as the delete button does.
		HelpItem top = helpItemsTriggered.get(helpItemsTriggered.size() - 1);
		ArrayList<String> excluded = Config.getListProperty("tipsExcluded", new ArrayList<String>());
		excluded.add(top.getId());
		Config.setListProperty("tipsExcluded", excluded);
		jButtonDeleteHelpItemActionPerformed(null);
	}// GEN-LAST:event_jButtonDisableHelpItemActionPerformed

	private void formKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_formKeyReleased

	}// GEN-LAST:event_formKeyReleased

	private void jTabbedPaneStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_jTabbedPaneStateChanged
		// At this point getFileSelected returns the newly selected panel. Editing is stopped,
		// setTreeFocusTraversal is called, toolbar state is refreshed, and setMode with doSet
		// false moves the view toggles to the panel's mode without reapplying it. The frame and
		// Shoutcast are notified even when no tab remains.
		if (getFileSelected() != null) {
			getFileSelected().stopEditing();

			getFileSelected().setTreeFocusTraversal();

			updateTitlesAndIcons();

			int viewMode = getFileSelected().om.jPanelContentContainer.getViewMode();
			setMode(viewMode, false);
		}
		jFrameStart.onFileTabChange();
		Shoutcast.reportFileTabChanged();

	}// GEN-LAST:event_jTabbedPaneStateChanged

	private void jButtonSaveAllActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonSaveAllActionPerformed
		// doSaveSelected works on the selected tab, so each file is selected in turn before it is
		// saved, which also fires the tab change handler. The original selection is restored
		// afterwards when there was one.
		JPanelFile selected = getFileSelected();
		for (JPanelFile curr : this.filePanes) {
			jTabbedPane.setSelectedComponent(curr);
			ObjectMasterFrame.jFrameStart.doSaveSelected();
		}
		if (selected != null)
			jTabbedPane.setSelectedComponent(selected);
	}// GEN-LAST:event_jButtonSaveAllActionPerformed

	private void jButtonNewActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonNewActionPerformed
		showNewFileDialog();
	}// GEN-LAST:event_jButtonNewActionPerformed

	private void jButtonCloseActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonCloseActionPerformed
		closeFileSelected();
	}// GEN-LAST:event_jButtonCloseActionPerformed

	private void jButtonSaveActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonSaveActionPerformed
		ObjectMasterFrame.jFrameStart.doSaveSelected();
	}// GEN-LAST:event_jButtonSaveActionPerformed

	private void jButtonOpenActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonOpenActionPerformed
		ObjectMasterFrame.jFrameStart.doOpen();
	}// GEN-LAST:event_jButtonOpenActionPerformed

	private void jToggleButtonTreeOnlyActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jToggleButtonTreeOnlyActionPerformed
		if (!handleModeChange)
			return;

		// initMode runs only when the toggle became selected. The other toggle is cleared either
		// way, and checkModeDisplay reselects the current mode's toggle if the click turned it
		// off.
		if (jToggleButtonTreeOnly.isSelected()) {
			getFileSelected().om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
		}
		jToggleButtonTextOnly.setSelected(false);
		checkModeDisplay();
	}// GEN-LAST:event_jToggleButtonTreeOnlyActionPerformed

	private void jToggleButtonTextOnlyActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jToggleButtonTextOnlyActionPerformed
		if (!handleModeChange)
			return;

		// Mirrors the tree toggle's handler: text mode is applied only on selection, the tree
		// toggle is cleared, and checkModeDisplay restores the marker of the active mode.
		if (jToggleButtonTextOnly.isSelected()) {
			getFileSelected().om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
		}
		jToggleButtonTreeOnly.setSelected(false);
		checkModeDisplay();
	}// GEN-LAST:event_jToggleButtonTextOnlyActionPerformed

	private void jRadioButtonSplitVertActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButtonSplitVertActionPerformed
		// The popup items call initMode directly, passing the split orientation as the second
		// argument, or -1 where none applies.
		getFileSelected().om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_VERT);
	}// GEN-LAST:event_jRadioButtonSplitVertActionPerformed

	private void jRadioButtonSplitHorzActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButtonSplitHorzActionPerformed
		getFileSelected().om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_HORZ);
	}// GEN-LAST:event_jRadioButtonSplitHorzActionPerformed

	private void jRadioButtonTextInWindowActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButtonTextInWindowActionPerformed
		getFileSelected().om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_IN_WINDOW, -1);
	}// GEN-LAST:event_jRadioButtonTextInWindowActionPerformed

	private void jToggleButtonTreeOnlyMousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jToggleButtonTreeOnlyMousePressed

		// BUTTON3 is the right mouse button. The popup opens only while the toggles are enabled,
		// which updateIcons ties to a file being selected.
		if (evt.getButton() == MouseEvent.BUTTON3 && jToggleButtonTreeOnly.isEnabled())
			showViewModePopup(evt);
	}// GEN-LAST:event_jToggleButtonTreeOnlyMousePressed

	private void jToggleButtonTextOnlyMousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jToggleButtonTextOnlyMousePressed

		// This checks the tree toggle's enabled state. updateIcons enables both toggles together,
		// so it matches the text toggle's own state.
		if (evt.getButton() == MouseEvent.BUTTON3 && jToggleButtonTreeOnly.isEnabled())
			showViewModePopup(evt);
	}// GEN-LAST:event_jToggleButtonTextOnlyMousePressed

	private void jRadioButtonTreeOnlyActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButtonTreeOnlyActionPerformed
		getFileSelected().om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
	}// GEN-LAST:event_jRadioButtonTreeOnlyActionPerformed

	private void jRadioButtonTextOnlyActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButtonTextOnlyActionPerformed
		getFileSelected().om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
	}// GEN-LAST:event_jRadioButtonTextOnlyActionPerformed
}
