/*
 * Shows the tree's XML as editable text and keeps the text and the tree in step in both
 * directions. Tree-to-text updates go through updateTextedit, which checks the toolbar toggle,
 * visibility and unsaved edits, then asks a TexteditUpdateThread to refill the PTextArea in the
 * background. Text-to-tree updates go through applyChangesRequested and applyToTree, which parse
 * the text with XmlUtils and rebuild the tree through om.getFileTreeManager(). The isDirty flag is
 * set by editing key releases and cleared after each sync; each direction asks before it
 * overwrites the other side's changes. Display settings come from Config, which updateSettings and
 * refreshSettings push into the text area.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jdom2.Document;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.Shoutcast;
import xmleditor.XmlUtils;
import xmleditor.interfaces.IConfigListener;
import xmleditor.interfaces.ITextAreaListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.Utils;
import xmleditor.print.JDialogPrintPreview;
import xmleditor.textedit.TexteditUpdateThread;
import xmleditor.textedit2.ptextarea.FileType;
import xmleditor.textedit2.ptextarea.PCaretListener;
import xmleditor.textedit2.ptextarea.PTextArea;

/**
 * Besides being the panel, it receives text-area callbacks (keyReleased, applyChangesRequested,
 * contextMenuAboutToShow) through ITextAreaListener and GUI-scale changes through IConfigListener
 * (updateForGuiSettings).
 */
public class JPanelTextedit extends JPanel implements ITextAreaListener, IConfigListener {

	/**
	 * Created in the constructor after initComponents, because it needs jPopupMenuTextarea as its
	 * context menu; every other method here assumes it is non-null.
	 */
	private PTextArea textArea;
	ObjectMaster om = null;

	String unchangedText = null; // unchanged XML representation of tree
	/**
	 * True once an editing key has been released since the last sync with the tree; updateTextedit
	 * asks for confirmation before it overwrites text while this is set. It is package-private and
	 * is also read through the dialog title update in om.jDialogTextedit.
	 */
	boolean isDirty = false;
	/**
	 * Chooses between FileType.XML and FileType.PLAIN_TEXT in refreshSettings; it starts true and
	 * changes only through the options checkbox.
	 */
	private boolean syntaxHighlight = true;
	/**
	 * Started in the constructor and stopped in onClose; it does the text refresh and the step
	 * selection requested by updateTextedit and requestSelectSteps.
	 */
	private TexteditUpdateThread updateThread = null;
	/**
	 * Read by updateSettings; the options checkbox changes it, and the constructor loads it from
	 * the "wrapLines" Config key.
	 */
	private boolean wrapLines = false;
	/**
	 * Set to true when an update passed the toggle check but was skipped because the text view was
	 * hidden, and cleared when a later update gets past that check; getUpdateSuppressed exposes it
	 * so callers can see that the text is behind the tree.
	 */
	private boolean updateSuppressed = false;

	public JPanelTextedit(ObjectMaster om, String fontFace, int fontSize) {
		this.om = om;
		// Must run first: it creates jPopupMenuTextarea, jScrollPane and the labels that the
		// following lines use.
		initComponents();

		// The panel itself is passed as the text area's listener, so key releases and apply
		// requests from the text area come back into keyReleased and applyChangesRequested.
		textArea = new PTextArea(this, jPopupMenuTextarea);
		textArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// Runs while wrapLines still has its field default of false; the Config value loaded below
		// reaches the text area on the next updateSettings call, for example through
		// refreshSettings.
		updateSettings();

		jScrollPane.setViewportView(textArea);
		setFontProperties(fontFace, fontSize);
		wrapLines = Config.getBooleanProperty("wrapLines", false);

		jScrollPane.addComponentListener(new ComponentListener() {
			@Override
			public void componentResized(ComponentEvent e) {
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
		initTextListener();
		// Replaces the placeholder texts set in initComponents with values from L.get; it has to
		// run after initComponents, which creates the menu items.
		initLang();

		// The thread needs om and this panel, so it can only be built here, after the text area
		// and its listeners exist; onClose has to be called to stop it.
		updateThread = new TexteditUpdateThread(om, this);
		updateThread.start();

		// Restores the toggle state that jToggleButtonSelectInTextActionPerformed writes to Config
		// under "SELECT_IN_TEXT"; defaults to off.
		jToggleButtonSelectInText.setSelected(Config.getBooleanProperty("SELECT_IN_TEXT", false));

		prepareSeparator();
		// Called once at construction so the toolbar icons start at the current font factor; later
		// changes arrive through the IConfigListener callback.
		updateForGuiSettings();
	}

	/**
	 * Inserts a separator at Undo's position, which pushes Undo down so the separator sits between
	 * Find and Undo. Undo is always added in initComponents, so the index is never -1 here, which
	 * JPopupMenu.insert would reject.
	 */
	private void prepareSeparator() {
		JSeparator jSeparator8 = new JSeparator();

		int index = jPopupMenuTextarea.getComponentIndex(jMenuItemUndo);
		jPopupMenuTextarea.insert(jSeparator8, index);
	}

	/**
	 * Stops the background update thread; after this call, updateTextedit and requestSelectSteps
	 * still hand work to a thread that is no longer running.
	 */
	public void onClose() {
		updateThread.stopThread();
	}

	/**
	 * Reports the toolbar toggle that gates non-forced calls to updateTextedit.
	 */
	public boolean getAutoApplyActivated() {
		return this.jToggleButtonApplyTreeChanges.isSelected();
	}

	public void deactivateApplyChanges() {
		this.jToggleButtonApplyTreeChanges.setSelected(false);
	}

	/**
	 * Copies the container's current layout into the View radio group so that the menu shows the
	 * active mode. In split mode, MODE_SPLIT_HORZ selects the horizontal item and any other split
	 * value selects the vertical one; an unrecognised view mode leaves the previous selection
	 * unchanged.
	 */
	private void updatePreselectViewRadiobuttons() {
		int viewMode = this.om.jPanelContentContainer.getViewMode();

		if (viewMode == JPanelContentContainer.MODE_TREE_ONLY) {
			jRadioButtonTreeOnly.setSelected(true);
		} else if (viewMode == JPanelContentContainer.MODE_TEXT_ONLY) {
			jRadioButtonTextOnly.setSelected(true);
		} else if (viewMode == JPanelContentContainer.MODE_SPLIT) {
			int splitMode = this.om.jPanelContentContainer.getSplitMode();
			if (splitMode == JPanelContentContainer.MODE_SPLIT_HORZ) {
				jRadioButtonSplitHorz.setSelected(true);
			} else {
				jRadioButtonSplitVert.setSelected(true);
			}
		} else if (viewMode == JPanelContentContainer.MODE_TEXT_IN_WINDOW) {
			jRadioButtonTextInWindow.setSelected(true);
		}
	}

	public boolean getSelectInText() {
		return this.jToggleButtonSelectInText.isSelected();
	}

	/**
	 * Keeps jLabelCursorPos showing the 1-based line or line range of the selection as the caret
	 * moves.
	 */
	private void initTextListener() {
		this.textArea.addCaretListener(new PCaretListener() {
			@Override
			public void caretMoved(PTextArea textArea, int selectionStart, int selectionEnd) {
				int start = textArea.getLineOfOffset(selectionStart) + 1;
				int end = textArea.getLineOfOffset(selectionEnd) + 1;

				if (start == end) {
					jLabelCursorPos.setText(L.get("LINE") + " " + start);
				} else {
					jLabelCursorPos.setText(L.get("LINES") + " " + start + "-" + end);
				}
			}
		});
	}

	/**
	 * Besides setting the flag, refreshes the title of the separate text dialog when one exists,
	 * so the dirty state shows there too.
	 */
	private void setToDirty() {
		this.isDirty = true;
		if (om.jDialogTextedit != null) {
			om.jDialogTextedit.updateTitle();
		}
	}

	/**
	 * The pair holds the start and end text offsets, in that order, which PTextArea.select uses as
	 * the selection bounds.
	 */
	public void selectRange(Pair<Integer, Integer> range) {
		this.textArea.select(range.getFirst(), range.getSecond());
	}

	/**
	 * Only queues the request on the update thread, so the selection happens asynchronously and
	 * not before this method returns.
	 */
	public void requestSelectSteps(PathSteps steps) {
		this.updateThread.selectSteps(steps);
	}

	/**
	 * Each visible text and tooltip is taken from L.get under a fixed key; entries that end in
	 * "..." get the ellipsis appended here rather than inside the key's value.
	 */
	private void initLang() {
		jMenuItemApplyChanges.setText(L.get("APPLY_CHANGES"));
		jMenuItemApplyChanges.setToolTipText(L.get("APPLY_CHANGES_TT"));
		jMenuItemRefresh.setText(L.get("REFRESH"));
		jMenuItemRefresh.setToolTipText(L.get("REFRESH_TT"));
		jMenuItemApplyAndSave.setText(L.get("APPLY_AND_SAVE_CHANGES"));
		jMenuItemApplyAndSave.setToolTipText(L.get("APPLY_AND_SAVE_CHANGES_TT"));
		jButtonOptions.setToolTipText(L.get("OPTIONS") + "...");
		jRadioButtonTreeOnly.setText(L.get("XML_TREE"));
		jRadioButtonTextOnly.setText(L.get("XML_TEXT"));
		jRadioButtonSplitHorz.setText(L.get("SPLIT_HORZ"));
		jRadioButtonSplitVert.setText(L.get("SPLIT_VERT"));
		jRadioButtonTextInWindow.setText(L.get("TEXT_IN_WINDOW"));
		jMenuViewStyle.setText(L.get("VIEW"));
		jMenuItemPrint.setText(L.get("PRINT"));
		jMenuItemFind.setText(L.get("FIND") + "...");
		jMenuItemUndo.setText(L.get("MENU_UNDO"));
		jMenuItemRedo.setText(L.get("MENU_REDO"));
		jToggleButtonSelectInText.setToolTipText(L.get("AUTO_SELECT_IN_XML_CODE"));
		jToggleButtonApplyTreeChanges.setToolTipText(L.get("APPLY_TREE_CHANGES"));
		jCheckBoxSyntaxHighlight.setText(L.get("SYNTAX_HIGHLIGHTING"));
		jCheckBoxSyntaxHighlight.setToolTipText(L.get("SYNTAX_HIGHLIGHTING_TT"));
		jCheckBoxWrapLines.setText(L.get("WRAP_LINES"));
		jCheckBoxWrapLines.setToolTipText(L.get("WRAP_LINES_TT"));
		jMenuDisplayOptions.setText(L.get("TEXTEDIT_DISPLAY_OPTIONS"));
		jMenuItemFontStyle.setText(L.get("TEXTEDIT_FONT_STYLE") + "...");
		jMenuItemFontColors.setText(L.get("TEXTEDIT_FONT_COLORS") + "...");
		jMenuItemIndentAttributes.setText(L.get("TEXTEDIT_INDENT_ATTRIBUTES") + "...");
		jMenuItemEntities.setText(L.get("TEXTEDIT_ENTITIES") + "...");
		jMenuItemCut.setText(L.get("CUT"));
		jMenuItemCopy.setText(L.get("COPY"));
		jMenuItemPaste.setText(L.get("PASTE"));
	}

	/**
	 * Parses the current text and, when that succeeds, replaces the tree's document with the
	 * result. It returns false if parsing throws (logged only, with no dialog) or if a parse error
	 * is reported (shown in a warning dialog), and true otherwise. A null result from
	 * tryToParseText counts as an error with the UNKNOWN message; the first element of the pair
	 * holds the error text and the second the parsed document.
	 */
	private boolean applyToTree() {
		Pair<String, Document> result;
		Document doc;

		try {
			result = XmlUtils.tryToParseText(getTextArea().getText(), null);
			doc = result == null ? null : result.getSecond();
		} catch (Exception ex) {
			LogHandler.error(ex);
			return false;
		}

		String error = null;

		if (result == null) {
			error = L.get("UNKNOWN");
		} else if (result.getFirst() != null) {
			error = result.getFirst();
		}

		if (error != null) {
			JOptionPane.showMessageDialog(this, L.get("XML_CODE_HAS_ERROR", error), L.get("XML_CODE_HAS_ERROR_TITLE"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Reached with no error; if the document is still null, nothing changes and the method
		// still returns true.
		if (doc != null) {
			this.isDirty = false;
			// Clears the tree's undo history before replacing the document; otherwise undo steps
			// recorded against the old document would stay on the stack.
			om.getFileTreeManager().clearHistory();

			// View states are saved before initDocument and restored afterwards; changing this
			// order would lose expansion and selection state when the document is swapped.
			om.getJPanelTree().saveViewStatesAll();
			om.getFileTreeManager().initDocument(doc);
			om.getJPanelTree().restoreViewState();

			// The file is marked dirty because the tree now differs from what was loaded, and the
			// async flag is cleared because tree and text now match.
			om.getFileTreeManager().setToDirty();
			om.getFileTreeManager().setNotAsyncWithTextedit();

			// update file-related frames
			om.jPanelFile.updateGuiFull();

		}

		return true;
	}

	/**
	 * Asks the background thread to regenerate the text from the tree. Without force, nothing
	 * happens while the apply-tree-changes toggle is off. If the text view is hidden, only
	 * updateSuppressed is set. If the text holds unapplied edits, the user must confirm with OK,
	 * and Cancel keeps the edits and skips the update.
	 */
	public void updateTextedit(boolean force) {
		if (!force && !jToggleButtonApplyTreeChanges.isSelected()) {
			return;
		}
		if (!om.jPanelContentContainer.isTexteditVisible()) {
			updateSuppressed = true;
			return;
		}
		updateSuppressed = false;

		if (isDirty) { // warn about old changes
			int option = JOptionPane.showConfirmDialog(this,
					L.get("XML_CODE_AND_TREE_CHANGED"),
					L.get("XML_CODE_AND_TREE_CHANGED_TITLE"),
					JOptionPane.OK_CANCEL_OPTION);

			if (option != JOptionPane.OK_OPTION) {
				return;
			}
		}

		// Settings are re-read before each refresh so that option changes made in other dialogs
		// apply to the new text; the "..." status stays until setNotDirty clears it.
		refreshSettings();
		jLabelRefreshStatus.setText("...");
		jLabelRefreshStatus.setToolTipText(L.get("UPDATING"));
		updateThread.triggerUpdateText();
	}

	/**
	 * Skips every check in updateTextedit (toggle, visibility, dirty prompt, settings refresh) and
	 * only triggers the thread.
	 */
	public void forceUpdateTextJUnitOnly() {
		updateThread.triggerUpdateText();
	}

	public void setUnchangedText(String fileText) {
		this.unchangedText = fileText;
	}

	/**
	 * Re-reads tab display, tab width and line height from Config each time; -1 is passed as the
	 * line height when "texteditRowHeight" is not set, and the background is always element 0 of
	 * Config.colorsSpecial.
	 */
	public void updateSettings() {
		textArea.setWrapLines(wrapLines);
		textArea.setShowTabSigns(Config.getBooleanProperty("TEXTEDIT_SHOW_TAB_SIGNS", false));
		textArea.setSpacesForTab(Config.getIntProperty("TEXTEDIT_TAB_WIDTH", 4));
		textArea.setBackground(Config.colorsSpecial[0]);
		textArea.setCustomLineHeight(Config.getIntProperty("texteditRowHeight", -1));
	}

	/**
	 * Always uses the plain style; the size is whatever the caller passes, and the right-hand
	 * margin is set to -1 after every font change.
	 */
	public void setFontProperties(String fontFace, int fontSize) {
		this.textArea.setFont(new Font(fontFace, Font.PLAIN, fontSize));
		this.textArea.showRightHandMarginAt(-1);
	}

	/**
	 * Order matters here: settings (including wrapLines) are applied first, then wrapped lines are
	 * recalculated for them, then the highlighting mode is set, and finally layout and paint are
	 * refreshed.
	 */
	private void refreshSettings() {
		updateSettings();
		this.textArea.revalidateLineWrappings(); // recalculate lines
		if (getSyntaxHighlight()) {
			FileType.XML.configureTextArea(this.getTextArea());
		} else {
			FileType.PLAIN_TEXT.configureTextArea(this.getTextArea());
		}
		this.validate();
		this.invalidate();
		this.textArea.repaint();
	}

	public PTextArea getTextArea() {
		return this.textArea;
	}

	/**
	 * Counterpart of setToDirty; it also empties the refresh status label that updateTextedit sets
	 * to "..." while an update is pending.
	 */
	public void setNotDirty() {
		this.isDirty = false;
		if (om.jDialogTextedit != null) {
			om.jDialogTextedit.updateTitle();
		}
		jLabelRefreshStatus.setText("");
		jLabelRefreshStatus.setToolTipText(null);
	}

	/**
	 * Scales the icons of the three toolbar buttons by Config.getFontFactor(); other buttons and
	 * menu items keep their size.
	 */
	@Override
	public void updateForGuiSettings() {
		double size = Config.getFontFactor();

		AbstractButton buttons[] = new AbstractButton[]{
			this.jToggleButtonSelectInText,
			this.jToggleButtonApplyTreeChanges,
			this.jButtonOptions
		};

		GuiUtils.applyIconSize(size, buttons);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds both popup menus and the panel layout; the texts set below are placeholders that
        // initLang replaces, and each listener only forwards to a handler method further down.
        jPopupMenuTextarea = new JPopupMenu();
        jMenuItemApplyChanges = new JMenuItem();
        jMenuItemRefresh = new JMenuItem();
        jSeparator7 = new JSeparator();
        jMenuItemApplyAndSave = new JMenuItem();
        jSeparator2 = new JSeparator();
        jMenuItemCut = new JMenuItem();
        jMenuItemCopy = new JMenuItem();
        jMenuItemPaste = new JMenuItem();
        jSeparator5 = new JSeparator();
        jMenuViewStyle = new JMenu();
        jRadioButtonTreeOnly = new JRadioButtonMenuItem();
        jRadioButtonTextOnly = new JRadioButtonMenuItem();
        jSeparator1 = new JSeparator();
        jRadioButtonSplitVert = new JRadioButtonMenuItem();
        jRadioButtonSplitHorz = new JRadioButtonMenuItem();
        jSeparator3 = new JSeparator();
        jRadioButtonTextInWindow = new JRadioButtonMenuItem();
        jSeparator6 = new JSeparator();
        jMenuItemPrint = new JMenuItem();
        jMenuItemFind = new JMenuItem();
        jMenuItemUndo = new JMenuItem();
        jMenuItemRedo = new JMenuItem();
        buttonGroupViewStyle = new ButtonGroup();
        jPopupMenuOptions = new JPopupMenu();
        jCheckBoxSyntaxHighlight = new JCheckBoxMenuItem();
        jCheckBoxWrapLines = new JCheckBoxMenuItem();
        jSeparator33 = new JSeparator();
        jMenuDisplayOptions = new JMenu();
        jMenuItemFontStyle = new JMenuItem();
        jMenuItemFontColors = new JMenuItem();
        jMenuItemIndentAttributes = new JMenuItem();
        jMenuItemEntities = new JMenuItem();
        jScrollPane = new JScrollPane();
        jToolBarMain = new JToolBar();
        jToggleButtonSelectInText = new JToggleButton();
        jToggleButtonApplyTreeChanges = new JToggleButton();
        jSeparator4 = new JSeparator();
        jButtonOptions = new JButton();
        jPanelInfo = new JPanel();
        jLabelRefreshStatus = new JLabel();
        jLabelCursorPos = new JLabel();
        jLabelPush = new JLabel();

        jMenuItemApplyChanges.setText("APPLY_CHANGES");
        jMenuItemApplyChanges.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemApplyChangesActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemApplyChanges);

        // Each icon path must exist on the classpath, because getResource returns null for a
        // missing resource and building the ImageIcon from null fails with an exception.
        jMenuItemRefresh.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/arrow_refresh.png"))); // NOI18N
        jMenuItemRefresh.setText("REFRESH");
        jMenuItemRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemRefreshActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemRefresh);
        jPopupMenuTextarea.add(jSeparator7);

        jMenuItemApplyAndSave.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_save.png"))); // NOI18N
        jMenuItemApplyAndSave.setText("jMenuItemApplyAndSave");
        jMenuItemApplyAndSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemApplyAndSaveActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemApplyAndSave);
        jPopupMenuTextarea.add(jSeparator2);

        // These Ctrl shortcuts are registered on the popup items; the matching handlers act on the
        // text area directly.
        jMenuItemCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        jMenuItemCut.setMnemonic('x');
        jMenuItemCut.setText("CUT");
        jMenuItemCut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemCutActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemCut);

        jMenuItemCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        jMenuItemCopy.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_copy.png"))); // NOI18N
        jMenuItemCopy.setText("COPY");
        jMenuItemCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemCopyActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemCopy);

        jMenuItemPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        jMenuItemPaste.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/_paste.gif"))); // NOI18N
        jMenuItemPaste.setText("PASTE");
        jMenuItemPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemPasteActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemPaste);
        jPopupMenuTextarea.add(jSeparator5);

        jMenuViewStyle.setText("VIEW");
        // Only menuSelected is handled: the radio buttons are resynchronised with the container's
        // current mode each time the View submenu opens.
        jMenuViewStyle.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent evt) {
            }
            public void menuDeselected(MenuEvent evt) {
            }
            public void menuSelected(MenuEvent evt) {
                jMenuViewStyleMenuSelected(evt);
            }
        });

        // All five view items share this group, so selecting one deselects the others; tree-only
        // is preselected until updatePreselectViewRadiobuttons runs.
        buttonGroupViewStyle.add(jRadioButtonTreeOnly);
        jRadioButtonTreeOnly.setSelected(true);
        jRadioButtonTreeOnly.setText("IN_TABS");
        jRadioButtonTreeOnly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonTreeOnlyActionPerformed(evt);
            }
        });
        jMenuViewStyle.add(jRadioButtonTreeOnly);

        buttonGroupViewStyle.add(jRadioButtonTextOnly);
        jRadioButtonTextOnly.setText("IN_TABS");
        jRadioButtonTextOnly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonTextOnlyActionPerformed(evt);
            }
        });
        jMenuViewStyle.add(jRadioButtonTextOnly);
        jMenuViewStyle.add(jSeparator1);

        buttonGroupViewStyle.add(jRadioButtonSplitVert);
        jRadioButtonSplitVert.setText("SPLIT_VERT");
        jRadioButtonSplitVert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonSplitVertActionPerformed(evt);
            }
        });
        jMenuViewStyle.add(jRadioButtonSplitVert);

        buttonGroupViewStyle.add(jRadioButtonSplitHorz);
        jRadioButtonSplitHorz.setText("SPLIT_HORZ");
        jRadioButtonSplitHorz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonSplitHorzActionPerformed(evt);
            }
        });
        jMenuViewStyle.add(jRadioButtonSplitHorz);
        jMenuViewStyle.add(jSeparator3);

        buttonGroupViewStyle.add(jRadioButtonTextInWindow);
        jRadioButtonTextInWindow.setText("TEXT_IN_WINDOW");
        jRadioButtonTextInWindow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonTextInWindowActionPerformed(evt);
            }
        });
        jMenuViewStyle.add(jRadioButtonTextInWindow);

        jPopupMenuTextarea.add(jMenuViewStyle);
        jPopupMenuTextarea.add(jSeparator6);

        jMenuItemPrint.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/printer.png"))); // NOI18N
        jMenuItemPrint.setText("PRINT");
        jMenuItemPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemPrintActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemPrint);

        jMenuItemFind.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
        jMenuItemFind.setText("FIND");
        jMenuItemFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemFindActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemFind);

        // Ctrl+Z and Ctrl+Y reach the text area either as real key presses or as the synthetic
        // events sent by the undo and redo handlers.
        jMenuItemUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
        jMenuItemUndo.setText("FIND");
        jMenuItemUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemUndoActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemUndo);

        jMenuItemRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
        jMenuItemRedo.setText("FIND");
        jMenuItemRedo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemRedoActionPerformed(evt);
            }
        });
        jPopupMenuTextarea.add(jMenuItemRedo);

        // Items of the options popup; their checked state is set from the fields each time the
        // popup opens, not kept up to date in between.
        jCheckBoxSyntaxHighlight.setText("SYNTAX_HIGHLIGHTING");
        jCheckBoxSyntaxHighlight.setToolTipText("SYNTAX_HIGHLIGHTING_TT");
        jCheckBoxSyntaxHighlight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxSyntaxHighlightActionPerformed(evt);
            }
        });
        jPopupMenuOptions.add(jCheckBoxSyntaxHighlight);

        jCheckBoxWrapLines.setText("WRAP_LINES");
        jCheckBoxWrapLines.setToolTipText("WRAP_LINES_TT");
        jCheckBoxWrapLines.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxWrapLinesActionPerformed(evt);
            }
        });
        jPopupMenuOptions.add(jCheckBoxWrapLines);
        jPopupMenuOptions.add(jSeparator33);

        jMenuDisplayOptions.setText("jMenu1");

        jMenuItemFontStyle.setText("jMenuItem1");
        jMenuItemFontStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemFontStyleActionPerformed(evt);
            }
        });
        jMenuDisplayOptions.add(jMenuItemFontStyle);

        jMenuItemFontColors.setText("jMenuItem1");
        jMenuItemFontColors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemFontColorsActionPerformed(evt);
            }
        });
        jMenuDisplayOptions.add(jMenuItemFontColors);

        jMenuItemIndentAttributes.setText("jMenuItem1");
        jMenuItemIndentAttributes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemIndentAttributesActionPerformed(evt);
            }
        });
        jMenuDisplayOptions.add(jMenuItemIndentAttributes);

        jMenuItemEntities.setText("jMenuItem1");
        jMenuItemEntities.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemEntitiesActionPerformed(evt);
            }
        });
        jMenuDisplayOptions.add(jMenuItemEntities);

        jPopupMenuOptions.add(jMenuDisplayOptions);

        // Row 0 holds the toolbar at column 0, the empty jLabelPush at column 1 and the info panel
        // at column 2; the push label's weightx of 1 takes all the spare width, which pushes the
        // info panel to the right edge.
        this.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The scroll pane spans all three columns of row 1 and, with both weights at 1, gets all
        // extra height and width.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.add(jScrollPane, gridBagConstraints);

        jToolBarMain.setFloatable(false);
        jToolBarMain.setRollover(true);

        jToggleButtonSelectInText.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/refresh2.png"))); // NOI18N
        jToggleButtonSelectInText.setToolTipText("AUTO_SELECT_IN_XML_CODE");
        jToggleButtonSelectInText.setFocusPainted(false);
        jToggleButtonSelectInText.setMargin(new Insets(4, 2, 4, 6));
        jToggleButtonSelectInText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonSelectInTextActionPerformed(evt);
            }
        });
        jToolBarMain.add(jToggleButtonSelectInText);

        jToggleButtonApplyTreeChanges.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/arrow_refresh.png"))); // NOI18N
        // Starts selected, so tree changes flow into the text by default until the user turns the
        // toggle off.
        jToggleButtonApplyTreeChanges.setSelected(true);
        jToggleButtonApplyTreeChanges.setToolTipText("APPLY_TREE_CHANGES");
        jToggleButtonApplyTreeChanges.setFocusPainted(false);
        jToggleButtonApplyTreeChanges.setMargin(new Insets(4, 6, 4, 6));
        jToggleButtonApplyTreeChanges.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonApplyTreeChangesActionPerformed(evt);
            }
        });
        jToolBarMain.add(jToggleButtonApplyTreeChanges);

        jSeparator4.setOrientation(SwingConstants.VERTICAL);
        // Fixed sizes keep the vertical separator thin inside the toolbar instead of letting it
        // stretch.
        jSeparator4.setMaximumSize(new Dimension(3, 99));
        jSeparator4.setMinimumSize(new Dimension(5, 10));
        jSeparator4.setPreferredSize(new Dimension(5, 10));
        jToolBarMain.add(jSeparator4);

        jButtonOptions.setIcon(new ImageIcon(getClass().getResource("/xmleditor/gui/img/wrench.png"))); // NOI18N
        jButtonOptions.setToolTipText("OPTIONS");
        jButtonOptions.setFocusPainted(false);
        jButtonOptions.setMargin(new Insets(4, 6, 4, 6));
        // Uses a mouse press instead of an action event so the options popup can open at the press
        // point relative to the button.
        jButtonOptions.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jButtonOptionsMousePressed(evt);
            }
        });
        jToolBarMain.add(jButtonOptions);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        this.add(jToolBarMain, gridBagConstraints);

        // Right-aligned status area; the labels start as a single space so they keep their height
        // while empty.
        jPanelInfo.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jLabelRefreshStatus.setText(" ");
        jPanelInfo.add(jLabelRefreshStatus);

        jLabelCursorPos.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelCursorPos.setText(" ");
        jLabelCursorPos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
        jLabelCursorPos.setHorizontalTextPosition(SwingConstants.RIGHT);
        jPanelInfo.add(jLabelCursorPos);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        this.add(jPanelInfo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        this.add(jLabelPush, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    private void jMenuItemFindActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemFindActionPerformed
        this.textArea.showFindDialog();
    }//GEN-LAST:event_jMenuItemFindActionPerformed

    private void jMenuViewStyleMenuSelected(MenuEvent evt) {//GEN-FIRST:event_jMenuViewStyleMenuSelected
        this.updatePreselectViewRadiobuttons();
    }//GEN-LAST:event_jMenuViewStyleMenuSelected

    /**
     * preparePrint receives the text area first, then the preview dialog opens with jPanelFile as
     * both of its print-related arguments.
     */
    private void jMenuItemPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemPrintActionPerformed
        om.jPanelFile.preparePrint(textArea);
        new JDialogPrintPreview(JFrameStart.inst, om, om.jPanelFile, om.jPanelFile, L.get("PRINT_PREVIEW"), false);
    }//GEN-LAST:event_jMenuItemPrintActionPerformed

    private void jMenuItemRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemRefreshActionPerformed
        // Forced, so it runs even when the apply-tree-changes toggle is off; hidden view and dirty
        // text still apply.
        this.updateTextedit(true);
    }//GEN-LAST:event_jMenuItemRefreshActionPerformed

    /**
     * Turning the toggle on catches up right away with a non-forced update, which passes the
     * toggle check because the button is now selected; turning it off does nothing.
     */
    private void jToggleButtonApplyTreeChangesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonApplyTreeChangesActionPerformed
        if (this.jToggleButtonApplyTreeChanges.isSelected()) {
            updateTextedit(false);
        }
    }//GEN-LAST:event_jToggleButtonApplyTreeChangesActionPerformed

    /**
     * The field is updated before refreshSettings so that updateSettings applies the new wrap
     * mode; rewrap then relays the existing text.
     */
    private void jCheckBoxWrapLinesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxWrapLinesActionPerformed
        this.wrapLines = this.jCheckBoxWrapLines.isSelected();
        refreshSettings();
        this.getTextArea().rewrap();
    }//GEN-LAST:event_jCheckBoxWrapLinesActionPerformed

    private void jCheckBoxSyntaxHighlightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxSyntaxHighlightActionPerformed
        this.setSyntaxHighlight(this.jCheckBoxSyntaxHighlight.isSelected());
        refreshSettings();
        this.getTextArea().rewrap();
    }//GEN-LAST:event_jCheckBoxSyntaxHighlightActionPerformed

    /**
     * Syncs the checkboxes with the fields before showing the popup, because the fields are the
     * state that is actually used.
     */
    private void jButtonOptionsMousePressed(MouseEvent evt) {//GEN-FIRST:event_jButtonOptionsMousePressed
        this.jCheckBoxSyntaxHighlight.setSelected(this.syntaxHighlight);
        this.jCheckBoxWrapLines.setSelected(this.wrapLines);
        this.jPopupMenuOptions.show((Component) evt.getSource(), evt.getX(), evt.getY());
    }//GEN-LAST:event_jButtonOptionsMousePressed

    private void jRadioButtonTextInWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTextInWindowActionPerformed
        // Non-split modes pass -1 as the split mode; only the two split items pass a real
        // MODE_SPLIT_* value.
        this.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_IN_WINDOW, -1);
    }//GEN-LAST:event_jRadioButtonTextInWindowActionPerformed

    private void jRadioButtonSplitHorzActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonSplitHorzActionPerformed
        this.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_HORZ);
    }//GEN-LAST:event_jRadioButtonSplitHorzActionPerformed

    private void jRadioButtonSplitVertActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonSplitVertActionPerformed
        this.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_VERT);
    }//GEN-LAST:event_jRadioButtonSplitVertActionPerformed

    private void jRadioButtonTreeOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTreeOnlyActionPerformed
        this.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
    }//GEN-LAST:event_jRadioButtonTreeOnlyActionPerformed

    private void jMenuItemApplyChangesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemApplyChangesActionPerformed
        this.applyChangesRequested();
    }//GEN-LAST:event_jMenuItemApplyChangesActionPerformed

    private void jMenuItemCutActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemCutActionPerformed
        this.textArea.cut();
    }//GEN-LAST:event_jMenuItemCutActionPerformed

    private void jMenuItemCopyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemCopyActionPerformed
        this.textArea.copy();
    }//GEN-LAST:event_jMenuItemCopyActionPerformed

    private void jMenuItemPasteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemPasteActionPerformed
        this.textArea.paste();
    }//GEN-LAST:event_jMenuItemPasteActionPerformed

    private void jRadioButtonTextOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTextOnlyActionPerformed
        this.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
    }//GEN-LAST:event_jRadioButtonTextOnlyActionPerformed

    private void jMenuItemApplyAndSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemApplyAndSaveActionPerformed
        // Saving runs only when the apply succeeded; a declined prompt or a parse error returns
        // false and nothing is saved.
        boolean ok = this.applyChangesRequested();
        if(ok){
            ObjectMasterFrame.jFrameStart.doSaveSelected();
        }        
    }//GEN-LAST:event_jMenuItemApplyAndSaveActionPerformed

    private void jToggleButtonSelectInTextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonSelectInTextActionPerformed
        // report "active tree node changed" if this option has been turned on
        if (this.jToggleButtonSelectInText.isSelected()) {
            // Reporting a selection change when the option is switched on makes the text jump to
            // the current tree node at once instead of waiting for the next tree click.
            Shoutcast.reportTreeNodeSelectedChanged(om);
        }
        // Stored as the string "true" or "false", which the constructor reads back with
        // Config.getBooleanProperty.
        Config.properties.setProperty("SELECT_IN_TEXT", jToggleButtonSelectInText.isSelected() + "");
    }//GEN-LAST:event_jToggleButtonSelectInTextActionPerformed

    private void jMenuItemUndoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemUndoActionPerformed
        // Undo is done by sending the text area a synthetic Ctrl+Z key press (timestamp 0,
        // placeholder char '_'), so it goes through the text area's own key handling; redo does
        // the same with Ctrl+Y.
        this.textArea.dispatchEvent(new KeyEvent(textArea, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, '_'));
    }//GEN-LAST:event_jMenuItemUndoActionPerformed

    private void jMenuItemRedoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemRedoActionPerformed
        this.textArea.dispatchEvent(new KeyEvent(textArea, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Y, '_'));
    }//GEN-LAST:event_jMenuItemRedoActionPerformed

    private void jMenuItemFontStyleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemFontStyleActionPerformed
        // Each display-option item opens the shared options dialog at a fixed page index: 5 here,
        // 7, 3 and 2 below.
        JFrameStart.inst.showOptionsDialog(5);
    }//GEN-LAST:event_jMenuItemFontStyleActionPerformed

    private void jMenuItemFontColorsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemFontColorsActionPerformed
        JFrameStart.inst.showOptionsDialog(7);
    }//GEN-LAST:event_jMenuItemFontColorsActionPerformed

    private void jMenuItemIndentAttributesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemIndentAttributesActionPerformed
        JFrameStart.inst.showOptionsDialog(3);
    }//GEN-LAST:event_jMenuItemIndentAttributesActionPerformed

    private void jMenuItemEntitiesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemEntitiesActionPerformed
        JFrameStart.inst.showOptionsDialog(2);
    }//GEN-LAST:event_jMenuItemEntitiesActionPerformed

    @Override
    public void keyReleased(KeyEvent e) {
        // Any released key for which Utils.isNonEditKeyEvent returns false marks the text dirty.
        if (!Utils.isNonEditKeyEvent(e)) {
            setToDirty();
        }
    }

    /**
     * Applies the edited text to the tree after asking the user whenever the tree has recorded
     * undo actions or is marked as out of step with the text. YES_OPTION and OK_OPTION are the
     * same constant, so only Yes continues, while No or closing the dialog returns false. On
     * success the dirty flag is cleared before the forced updateTextedit, so the text is rebuilt
     * from the new tree without the overwrite prompt.
     */
    @Override
    public boolean applyChangesRequested() {
        // first, check if old changes will be lost!
        int modRequestCount = this.om.getFileTreeManager().getUndoManager().getActionsCount();

        if (modRequestCount > 0 || this.om.getFileTreeManager().getAsyncWithTextedit()) {
            int option = JOptionPane.showConfirmDialog(this,
                    L.get("TREE_HAS_CHANGES"),
                    L.get("TREE_HAS_CHANGES_TITLE"),
                    JOptionPane.YES_NO_OPTION);

            if (option != JOptionPane.OK_OPTION) {
                return false;
            }
        }

        boolean textOk = this.applyToTree();
        if (textOk) {
            this.isDirty = false;
            if (om.jDialogTextedit != null) {
                om.jDialogTextedit.updateTitle();
            }
            // Regenerates the text from the freshly built tree, which formats it the same way as
            // any other tree-driven refresh.
            this.updateTextedit(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void contextMenuAboutToShow() {
        // Called before the text area's context menu opens, so the View submenu also shows the
        // right mode when opened from there.
        this.updatePreselectViewRadiobuttons();
    }

    /**
     * Only stores the flag; the highlighting changes on the next refreshSettings call.
     */
    public void setSyntaxHighlight(boolean syntaxHighlight) {
        this.syntaxHighlight = syntaxHighlight;
    }

    public boolean getSyntaxHighlight() {
        return this.syntaxHighlight;
    }

	/**
	 * True while the last requested tree-to-text update was skipped because the text view was
	 * hidden.
	 */
	public boolean getUpdateSuppressed() {
		return updateSuppressed;
	}
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroupViewStyle;
    private JButton jButtonOptions;
    private JCheckBoxMenuItem jCheckBoxSyntaxHighlight;
    private JCheckBoxMenuItem jCheckBoxWrapLines;
    /**
     * Updated by the caret listener installed in initTextListener.
     */
    private JLabel jLabelCursorPos;
    /**
     * Empty spacer whose only job is to take up the spare width in the top row.
     */
    private JLabel jLabelPush;
    /**
     * Shows "..." between updateTextedit triggering the thread and setNotDirty clearing it.
     */
    private JLabel jLabelRefreshStatus;
    private JMenu jMenuDisplayOptions;
    private JMenuItem jMenuItemApplyAndSave;
    private JMenuItem jMenuItemApplyChanges;
    private JMenuItem jMenuItemCopy;
    private JMenuItem jMenuItemCut;
    private JMenuItem jMenuItemEntities;
    private JMenuItem jMenuItemFind;
    private JMenuItem jMenuItemFontColors;
    private JMenuItem jMenuItemFontStyle;
    private JMenuItem jMenuItemIndentAttributes;
    private JMenuItem jMenuItemPaste;
    private JMenuItem jMenuItemPrint;
    private JMenuItem jMenuItemRedo;
    private JMenuItem jMenuItemRefresh;
    private JMenuItem jMenuItemUndo;
    private JMenu jMenuViewStyle;
    private JPanel jPanelInfo;
    /**
     * Opened by the options button; holds the highlighting and wrap checkboxes and the
     * display-options submenu.
     */
    private JPopupMenu jPopupMenuOptions;
    /**
     * Shared with the PTextArea as its context menu, which is why it must exist before the text
     * area is built.
     */
    private JPopupMenu jPopupMenuTextarea;
    private JRadioButtonMenuItem jRadioButtonSplitHorz;
    private JRadioButtonMenuItem jRadioButtonSplitVert;
    private JRadioButtonMenuItem jRadioButtonTextInWindow;
    private JRadioButtonMenuItem jRadioButtonTextOnly;
    private JRadioButtonMenuItem jRadioButtonTreeOnly;
    private JScrollPane jScrollPane;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator33;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    /**
     * Gates non-forced updateTextedit calls and is read by others through getAutoApplyActivated;
     * deactivateApplyChanges turns it off.
     */
    private JToggleButton jToggleButtonApplyTreeChanges;
    /**
     * Its state is persisted to Config under "SELECT_IN_TEXT" and exposed through getSelectInText.
     */
    private JToggleButton jToggleButtonSelectInText;
    private JToolBar jToolBarMain;
    // End of variables declaration//GEN-END:variables
}
