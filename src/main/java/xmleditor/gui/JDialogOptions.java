/*
 * Modal options dialog of eight tabs built once in initComponents; each control is filled from
 * Config when it is created, and nothing is written back here. OK or Cancel only set okClicked,
 * store the window bounds and hide the dialog, which is not disposed, so the caller can read the
 * chosen values through the getters and public fields afterwards. Several parallel structures must
 * stay aligned: the encodings list with its combo box and tick boxes, FONT_SETTING ordinals with
 * the font arrays, the icon combo boxes with the ICON0 to ICON7 keys, and the colour previews with
 * the Config colour arrays. The previews also hold the chosen colours.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import xml.LogHandler;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigConstants;
import xmleditor.misc.HelpItem;
import xmleditor.misc.TwoStrings;
import xmleditor.tree.ComboBoxIconRenderer;

/**
 * Options dialog (modal). Each control starts from the current Config value; after OK,
 * JFrameStart.showOptionsDialog reads the getters and public controls and stores them.
 * Tabs: 0 general, 1 encodings, 2 entities, 3 attributes, 4 output, 5 fonts and rows, 6 tree icons, 7 colours.
 */
public class JDialogOptions extends JDialog {

	/**
	 * The ordinal of each constant indexes jComboBoxFontFace, jSpinnerFontSize and the label keys
	 * in initPanelFonts, so a new constant needs a key there in the same position.
	 */
	public enum FONT_SETTING {TEXTEDIT, TABLEEDIT, TREE}

	/**
	 * One icon combo box per tree node kind; initPanelIcons needs a label key for each index, and
	 * index i reads the property ICON + i.
	 */
	public static final int NUM_COMBO_BOXES = 8;
	public static final int STANDARD_HEIGHT_TREE = 15;
	public static final int STANDARD_INDENT_TOP = 1;

	/** values of ATTR_SORT_CRITERIA, in the order of the combo box */
	private static final String[] SORT_CRITERIA = {"NONE", "NAME", "VALUE"};

	/** icon paths offered in every icon combo box */
	private static final String[] ICON_PATHS = {
		"/xmleditor/gui/img/treedesign/leaf.png",
		"/xmleditor/gui/img/treedesign/element/folder_closed.png",
		"/xmleditor/gui/img/treedesign/element/folder_opened.png",
		"/xmleditor/gui/img/treedesign/element/folder.png",
		"/xmleditor/gui/img/treedesign/comment/comments.png",
		"/xmleditor/gui/img/treedesign/text/text_align_left.png",
		"/xmleditor/gui/img/treedesign/cdata/sum.png",
		"/xmleditor/gui/img/treedesign/pi/cog.png",
		"/xmleditor/gui/img/treedesign/entityref/pilcrow.png"};

	/**
	 * Captures the megabytes of a heap option in the form -Xmx<n>m, e.g. "-Xmx512m" gives 512; a
	 * size given in other units does not match.
	 */
	private static final Pattern XMX = Pattern.compile("-Xmx(\\d+)m");

	/**
	 * Set only by OK; closing through the window frame hides the dialog with it still false, so
	 * that counts as cancel.
	 */
	private boolean okClicked = false;
	/**
	 * Pairs whose first string is shown and whose second is the charset name; list positions match
	 * the entries of jComboBoxEncoding and encodingCheckBoxes.
	 */
	private ArrayList<TwoStrings> encodings = null;

	// general
	private JCheckBox jCheckBoxShowModNew;
	private JCheckBox jCheckBoxShowModOpened;
	private JComboBox jComboBoxEncoding;
	private JComboBox jComboBoxGuiFont;
	private JSpinner jSpinnerFileSizeLimit;
	private JCheckBox jCheckBoxShowFileSizeInformation;
	private JCheckBox jCheckBoxShowMessageSavingText;
	private ArrayList<JCheckBox> helpItemCheckBoxes = new ArrayList<JCheckBox>();
	private JCheckBox jCheckBoxWriteRam;
	private JSpinner jSpinnerMb;

	// encodings
	private ArrayList<JCheckBox> encodingCheckBoxes = new ArrayList<JCheckBox>();

	// entities (read directly by JFrameStart)
	public JCheckBox jCheckBoxElementsReplaceGt;
	public JCheckBox jCheckBoxElementsReplaceApos;
	public JCheckBox jCheckBoxElementsReplaceQuot;
	public JCheckBox jCheckBoxElementsReplaceQuot2;
	public JCheckBox jCheckBoxElementsReplaceOther;
	public JCheckBox jCheckBoxAttrReplaceGt;
	public JCheckBox jCheckBoxAttrReplaceApos;
	public JCheckBox jCheckBoxAttrReplaceQuot;
	public JCheckBox jCheckBoxAttrReplaceQuot2;
	public JCheckBox jCheckBoxAttrReplaceOther;
	public JCheckBox jCheckBoxCloseAnyElement;

	// attributes
	private JComboBox jComboBoxSortCriteria;
	private JComboBox jComboBoxSortOrder;
	private JCheckBox jCheckBoxIndentAttributes;
	private JSpinner jSpinnerIndentAttributesInRow;
	private JSpinner jSpinnerIndentAttributesCharacters;

	// output
	private JSpinner jSpinnerIndentCount;
	public JComboBox jComboBoxIndentCharacter;
	public JCheckBox jCheckBoxOutputWrapLines;
	private JComboBox jComboBoxNewline;
	private JCheckBox jCheckBoxWriteBom;

	// fonts and rows
	private JComboBox[] jComboBoxFontFace = new JComboBox[FONT_SETTING.values().length];
	private JSpinner[] jSpinnerFontSize = new JSpinner[FONT_SETTING.values().length];
	private JSpinner jSpinnerTexteditRowHeight;
	private JSpinner jSpinnerTableeditRowHeight;
	private JSpinner jSpinnerTreeRowHeight;
	private JSpinner jSpinnerTreeIndentTop;
	private JCheckBox jCheckBoxShowTabSigns;
	private JSpinner jSpinnerTabWidth;
	private JCheckBox jCheckBoxWrapLines;

	// tree icons
	private JComboBox[] jComboBoxIcons = new JComboBox[NUM_COMBO_BOXES];

	// colours
	private ArrayList<Component> colorPreviewsChanges = new ArrayList<Component>();
	private ArrayList<Component> colorPreviewsSyntax = new ArrayList<Component>();
	/**
	 * One style combo box per syntax colour, in the order of colorPreviewsSyntax.
	 */
	private ArrayList<JComboBox> fontStyleComboBoxes = new ArrayList<JComboBox>();
	private JLabel jLabelPreviewBackground;
	private JLabel jLabelPreviewSelection;
	private JComboBox jComboBoxPresets;

	private JTabbedPane jTabbedPane1;
	private JButton jButtonOk;
	private JButton jButtonCancel;

	/**
	 * An out-of-range selectedTab, e.g. -1, leaves the first tab selected; the tab indexes are
	 * those listed in the class comment.
	 */
	public JDialogOptions(JFrame parent, ArrayList<TwoStrings> encodings, int selectedTab) {
		super(parent, true);
		this.encodings = encodings;
		initComponents();
		if (selectedTab >= 0 && selectedTab < jTabbedPane1.getTabCount()) {
			jTabbedPane1.setSelectedIndex(selectedTab);
		}
		Config.restoreWindowBounds(this, "OPTIONS_WINDOW", 800, 640);
	}

	/** property key of the font face for the given setting */
	public static String getConfigStringFontFace(FONT_SETTING setting) {
		return "FONT_FACE_" + setting.name();
	}

	/** property key of the font size for the given setting */
	public static String getConfigStringFontSize(FONT_SETTING setting) {
		return "FONT_SIZE_" + setting.name();
	}

	/**
	 * All cells are left aligned with 3 px above and below and 6 px to the sides; callers widen
	 * them with weights or fill where needed.
	 */
	private static GridBagConstraints gbc(int x, int y, int width) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(3, 6, 3, 6);
		return c;
	}

	/** adds a label and a control in one row */
	private static void addRow(JPanel panel, int y, String text, JComponent control) {
		panel.add(new JLabel(text), gbc(0, y, 1));
		panel.add(control, gbc(1, y, 1));
	}

	/** a filler taking the remaining space below the rows */
	private static void addFiller(JPanel panel, int y) {
		// Spanning three columns with all the weight, the filler takes the spare space, so the
		// rows above stay packed at the top left.
		GridBagConstraints c = gbc(0, y, 3);
		c.weightx = 1;
		c.weighty = 1;
		panel.add(new JLabel(), c);
	}

	private static JSpinner spinner(int value, int min, int max) {
		// The start value is clamped into the range first, because SpinnerNumberModel throws
		// IllegalArgumentException for a value outside min and max; e.g. a stored 0 with min 1
		// starts at 1.
		return new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1));
	}

	private static int value(JSpinner spinner) {
		return ((Number) spinner.getValue()).intValue();
	}

	/**
	 * The tick box starts from the boolean Config property, with defaultValue when it is unset.
	 */
	private static JCheckBox checkBox(String key, String configKey, boolean defaultValue) {
		JCheckBox box = new JCheckBox(L.get(key));
		box.setSelected(Config.getBooleanProperty(configKey, defaultValue));
		return box;
	}

	private void initComponents() {
		// Hiding instead of disposing keeps the controls alive for the getters after the modal
		// dialog returns.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		setTitle(L.get("OPTIONS"));
		jTabbedPane1 = new JTabbedPane();

		// General and Colours are wrapped in scroll panes here, Encodings inside
		// initPanelEncodings; the order of addTab fixes the tab indexes.
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_GENERAL"), new JScrollPane(initPanelGeneral()));
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_ENCODINGS"), initPanelEncodings());
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_ENTITIES"), initPanelEntities());
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_ATTRIBUTES"), initPanelAttributes());
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_OUTPUT"), initPanelOutput());
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_FONTS"), initPanelFonts());
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_ICONS"), initPanelIcons());
		jTabbedPane1.addTab(L.get("OPTIONS_TAB_COLORS"), new JScrollPane(initPanelColors()));

		jButtonOk = new JButton(L.get("OK"));
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});
		jButtonCancel = new JButton(L.get("CANCEL"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});
		JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jPanelButtons.add(jButtonOk);
		jPanelButtons.add(jButtonCancel);
		// Enter triggers OK.
		getRootPane().setDefaultButton(jButtonOk);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		pack();
	}

	private JPanel initPanelGeneral() {
		JPanel panel = new JPanel(new GridBagLayout());
		// Rows are laid out by a running y, so each add that ends a row post-increments it.
		int y = 0;
		jCheckBoxShowModNew = new JCheckBox(L.get("OPTIONS_SHOW_MOD_NEW"));
		jCheckBoxShowModNew.setSelected(Config.getShowModificationsNew());
		panel.add(jCheckBoxShowModNew, gbc(0, y++, 2));
		jCheckBoxShowModOpened = new JCheckBox(L.get("OPTIONS_SHOW_MOD_OPENED"));
		jCheckBoxShowModOpened.setSelected(Config.getShowModificationsOpened());
		panel.add(jCheckBoxShowModOpened, gbc(0, y++, 2));

		jComboBoxEncoding = new JComboBox();
		for (TwoStrings encoding : encodings) {
			jComboBoxEncoding.addItem(encoding.first);
		}
		// If the encoding's name is not among the items, the non-editable combo box keeps its
		// first entry selected.
		String current = Config.getEncodingString(Config.getAppDefaultEncoding(), false);
		if (current != null) {
			jComboBoxEncoding.setSelectedItem(current);
		}
		addRow(panel, y++, L.get("OPTIONS_DEFAULT_ENCODING"), jComboBoxEncoding);

		// GUI font: index 0 is the look and feel's own size, the others a size in points
		jComboBoxGuiFont = new JComboBox();
		jComboBoxGuiFont.addItem(L.get("OPTIONS_FONT_STANDARD"));
		for (int size = 9; size <= 20; size++) {
			jComboBoxGuiFont.addItem(size + "");
		}
		// -1 means the standard size; otherwise the size is selected by its text, e.g. 12 selects
		// index 4 (standard, 9, 10, 11, 12). A stored size outside 9 to 20 leaves the standard
		// entry selected.
		int guiFont = Config.getGuiFontSize();
		jComboBoxGuiFont.setSelectedIndex(0);
		if (guiFont != -1) {
			jComboBoxGuiFont.setSelectedItem(guiFont + "");
		}
		addRow(panel, y++, L.get("OPTIONS_GUI_FONT"), jComboBoxGuiFont);

		// The big-file limit starts from BIG_FILE_LIMIT, 500 when unset, within 1 to 1000000.
		jSpinnerFileSizeLimit = spinner(Config.getIntProperty("BIG_FILE_LIMIT", 500), 1, 1000000);
		addRow(panel, y++, L.get("OPTIONS_BIG_FILE_LIMIT"), jSpinnerFileSizeLimit);
		jCheckBoxShowFileSizeInformation = checkBox("OPTIONS_BIG_FILE_SHOW_INFORMATION", "BIG_FILE_SHOW_INFORMATION", true);
		panel.add(jCheckBoxShowFileSizeInformation, gbc(0, y++, 2));
		jCheckBoxShowMessageSavingText = checkBox("OPTIONS_SHOW_MESSAGE_SAVING_TEXT", "SHOW_MESSAGE_SAVING_TEXT", true);
		panel.add(jCheckBoxShowMessageSavingText, gbc(0, y++, 2));

		// tips, one tick box per help item in Config.getHelpItems() order
		JPanel jPanelTips = new JPanel(new GridBagLayout());
		jPanelTips.setBorder(BorderFactory.createTitledBorder(L.get("OPTIONS_TIPS")));
		int row = 0;
		// Built in the order of Config.getHelpItems(), which getHelpItemsSelected relies on to map
		// the ticks back to items.
		for (HelpItem item : Config.getHelpItems()) {
			JCheckBox box = new JCheckBox(item.getTextShort());
			// A tick means the tip is shown, i.e. its id is not excluded.
			box.setSelected(!Config.isHelpItemExcluded(item.getId()));
			helpItemCheckBoxes.add(box);
			GridBagConstraints c = gbc(0, row++, 1);
			c.weightx = 1;
			jPanelTips.add(box, c);
		}
		// The tips panel spans both columns and stretches horizontally.
		GridBagConstraints c = gbc(0, y++, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(jPanelTips, c);

		// memory for the launcher
		jCheckBoxWriteRam = new JCheckBox(L.get("OPTIONS_WRITE_RAM"));
		// The tick box reflects whether the launcher file has an -Xmx entry; without one the
		// spinner starts at 256 MB.
		int mb = readMb();
		jCheckBoxWriteRam.setSelected(mb != -1);
		jSpinnerMb = spinner(mb == -1 ? 256 : mb, 64, 65536);
		panel.add(jCheckBoxWriteRam, gbc(0, y, 1));
		panel.add(jSpinnerMb, gbc(1, y++, 1));
		addFiller(panel, y);
		return panel;
	}

	/** the MB of the -Xmx line in the launcher file, -1 when there is none */
	private static int readMb() {
		try {
			File file = App.getLaunch4jFile();
			if (file.exists()) {
				// The file is read as ISO-8859-1, which maps every byte to a character, so any
				// file content can be searched; only the first -Xmx match counts.
				Matcher m = XMX.matcher(new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1"));
				if (m.find()) {
					return Integer.parseInt(m.group(1));
				}
			}
		}
		catch (Exception e) {
			// A read failure or a number too large for an int is logged and treated as no entry.
			LogHandler.error(e);
		}
		return -1;
	}

	private JComponent initPanelEncodings() {
		JPanel panel = new JPanel(new GridBagLayout());
		int y = 0;
		panel.add(new JLabel(L.get("OPTIONS_ENCODINGS_INFO")), gbc(0, y++, 1));
		// The excluded list holds charset names, the second strings, while each tick box shows
		// both as "name (charset)"; a tick means the encoding is offered.
		ArrayList<String> excluded = Config.getListProperty("encodingsExcluded", new ArrayList<String>());
		for (TwoStrings encoding : encodings) {
			JCheckBox box = new JCheckBox(encoding.first + " (" + encoding.second + ")");
			box.setSelected(!excluded.contains(encoding.second));
			encodingCheckBoxes.add(box);
			panel.add(box, gbc(0, y++, 1));
		}
		addFiller(panel, y);
		return new JScrollPane(panel);
	}

	private JPanel initPanelEntities() {
		JPanel panel = new JPanel(new GridBagLayout());
		JPanel jPanelElements = new JPanel(new GridBagLayout());
		jPanelElements.setBorder(BorderFactory.createTitledBorder(L.get("OPTIONS_REPLACE_ELEMENTS")));
		// Defaults when unset: for attributes only the QUOT replacement is on, for element content
		// all are off, and closing any element defaults to on.
		jCheckBoxElementsReplaceGt = checkBox("OPTIONS_REPLACE_GT", "OUTPUT_REPLACE_ELEMENTS_GT", false);
		jCheckBoxElementsReplaceApos = checkBox("OPTIONS_REPLACE_APOS", "OUTPUT_REPLACE_ELEMENTS_APOS", false);
		jCheckBoxElementsReplaceQuot = checkBox("OPTIONS_REPLACE_QUOT", "OUTPUT_REPLACE_ELEMENTS_QUOT", false);
		jCheckBoxElementsReplaceQuot2 = checkBox("OPTIONS_REPLACE_QUOT2", "OUTPUT_REPLACE_ELEMENTS_QUOT2", false);
		jCheckBoxElementsReplaceOther = checkBox("OPTIONS_REPLACE_OTHER", "OUTPUT_REPLACE_ELEMENTS_OTHER", false);
		JCheckBox[] elements = {jCheckBoxElementsReplaceGt, jCheckBoxElementsReplaceApos, jCheckBoxElementsReplaceQuot,
				jCheckBoxElementsReplaceQuot2, jCheckBoxElementsReplaceOther};
		for (int i = 0; i < elements.length; i++) {
			jPanelElements.add(elements[i], gbc(0, i, 1));
		}
		JPanel jPanelAttributes = new JPanel(new GridBagLayout());
		jPanelAttributes.setBorder(BorderFactory.createTitledBorder(L.get("OPTIONS_REPLACE_ATTRIBUTES")));
		jCheckBoxAttrReplaceGt = checkBox("OPTIONS_REPLACE_GT", "OUTPUT_REPLACE_ATTR_GT", false);
		jCheckBoxAttrReplaceApos = checkBox("OPTIONS_REPLACE_APOS", "OUTPUT_REPLACE_ATTR_APOS", false);
		jCheckBoxAttrReplaceQuot = checkBox("OPTIONS_REPLACE_QUOT", "OUTPUT_REPLACE_ATTR_QUOT", true);
		jCheckBoxAttrReplaceQuot2 = checkBox("OPTIONS_REPLACE_QUOT2", "OUTPUT_REPLACE_ATTR_QUOT2", false);
		jCheckBoxAttrReplaceOther = checkBox("OPTIONS_REPLACE_OTHER", "OUTPUT_REPLACE_ATTR_OTHER", false);
		JCheckBox[] attributes = {jCheckBoxAttrReplaceGt, jCheckBoxAttrReplaceApos, jCheckBoxAttrReplaceQuot,
				jCheckBoxAttrReplaceQuot2, jCheckBoxAttrReplaceOther};
		for (int i = 0; i < attributes.length; i++) {
			jPanelAttributes.add(attributes[i], gbc(0, i, 1));
		}
		GridBagConstraints c = gbc(0, 0, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(jPanelElements, c);
		c = gbc(0, 1, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(jPanelAttributes, c);
		jCheckBoxCloseAnyElement = checkBox("OPTIONS_CLOSE_ANY_ELEMENT", "OUTPUT_CLOSE_ANY_ELEMENT", true);
		panel.add(jCheckBoxCloseAnyElement, gbc(0, 2, 2));
		addFiller(panel, 3);
		return panel;
	}

	private JPanel initPanelAttributes() {
		JPanel panel = new JPanel(new GridBagLayout());
		int y = 0;
		jComboBoxSortCriteria = new JComboBox(new String[] {L.get("OPTIONS_SORT_NONE"), L.get("OPTIONS_SORT_NAME"), L.get("OPTIONS_SORT_VALUE")});
		// Stored criteria are matched case-insensitively against NONE, NAME and VALUE; an unknown
		// value leaves NONE selected.
		String criteria = Config.getStringProperty("ATTR_SORT_CRITERIA", SORT_CRITERIA[0]);
		jComboBoxSortCriteria.setSelectedIndex(0);
		for (int i = 0; i < SORT_CRITERIA.length; i++) {
			if (SORT_CRITERIA[i].equalsIgnoreCase(criteria)) {
				jComboBoxSortCriteria.setSelectedIndex(i);
			}
		}
		addRow(panel, y++, L.get("OPTIONS_SORT_CRITERIA"), jComboBoxSortCriteria);
		jComboBoxSortOrder = new JComboBox(new String[] {L.get("OPTIONS_SORT_ASC"), L.get("OPTIONS_SORT_DESC")});
		// Index 0 is ascending, the default.
		jComboBoxSortOrder.setSelectedIndex(Config.getBooleanProperty("ATTR_SORT_ASC", true) ? 0 : 1);
		addRow(panel, y++, L.get("OPTIONS_SORT_ORDER"), jComboBoxSortOrder);

		jCheckBoxIndentAttributes = checkBox("OPTIONS_INDENT_ATTRIBUTES", "OUTPUT_INDENT_ATTRIBUTES", false);
		panel.add(jCheckBoxIndentAttributes, gbc(0, y++, 2));
		// At least one attribute per row; the indent may be 0 characters.
		jSpinnerIndentAttributesInRow = spinner(Config.getIntProperty("OUTPUT_INDENT_ATTRIBUTES_IN_ROW", 1), 1, 100);
		addRow(panel, y++, L.get("OPTIONS_INDENT_ATTRIBUTES_IN_ROW"), jSpinnerIndentAttributesInRow);
		jSpinnerIndentAttributesCharacters = spinner(Config.getIntProperty("OUTPUT_INDENT_ATTRIBUTES_CHARACTERS", 4), 0, 100);
		addRow(panel, y++, L.get("OPTIONS_INDENT_ATTRIBUTES_CHARACTERS"), jSpinnerIndentAttributesCharacters);
		addFiller(panel, y);
		return panel;
	}

	private JPanel initPanelOutput() {
		JPanel panel = new JPanel(new GridBagLayout());
		int y = 0;
		jSpinnerIndentCount = spinner(Config.getIntProperty("OUTPUT_INDENT_COUNT", 2), 0, 20);
		addRow(panel, y++, L.get("OPTIONS_INDENT_COUNT"), jSpinnerIndentCount);
		jComboBoxIndentCharacter = new JComboBox(new String[] {L.get("OPTIONS_INDENT_SPACE"), L.get("OPTIONS_INDENT_TAB")});
		// Only a stored 1 selects tab; any other value, including out-of-range ones, selects
		// space.
		jComboBoxIndentCharacter.setSelectedIndex(Config.getIntProperty("OUTPUT_INDENT_CHARACTER", 0) == 1 ? 1 : 0);
		addRow(panel, y++, L.get("OPTIONS_INDENT_CHARACTER"), jComboBoxIndentCharacter);
		jCheckBoxOutputWrapLines = checkBox("OPTIONS_OUTPUT_WRAP_LINES", "OUTPUT_WRAP_LINES", true);
		panel.add(jCheckBoxOutputWrapLines, gbc(0, y++, 2));
		jComboBoxNewline = new JComboBox(new String[] {L.get("OPTIONS_NEWLINE_CRLF"), L.get("OPTIONS_NEWLINE_LF")});
		// Same mapping as above: 1 selects LF, everything else CRLF.
		jComboBoxNewline.setSelectedIndex(Config.getIntProperty("OUTPUT_NEWLINE_MODE", 0) == 1 ? 1 : 0);
		addRow(panel, y++, L.get("OPTIONS_NEWLINE"), jComboBoxNewline);
		jCheckBoxWriteBom = checkBox("OPTIONS_WRITE_BOM", "WRITE_BOM", false);
		panel.add(jCheckBoxWriteBom, gbc(0, y++, 2));
		addFiller(panel, y);
		return panel;
	}

	private JPanel initPanelFonts() {
		JPanel panel = new JPanel(new GridBagLayout());
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		String[] keys = {"OPTIONS_FONT_TEXTEDIT", "OPTIONS_FONT_TABLEEDIT", "OPTIONS_FONT_TREE"};
		int y = 0;
		for (FONT_SETTING setting : FONT_SETTING.values()) {
			int i = setting.ordinal();
			jComboBoxFontFace[i] = new JComboBox(families);
			String face = Config.getFontFaceConfig(setting);
			// a face not installed here is kept as the first entry
			boolean found = false;
			for (String family : families) {
				// The |= loop tests each installed family for an exact, case-sensitive match.
				found |= family.equals(face);
			}
			if (!found) {
				jComboBoxFontFace[i].insertItemAt(face, 0);
			}
			// After the insertion the stored face is an item, so it can be selected and
			// getFontFace returns it unchanged if the user leaves it.
			jComboBoxFontFace[i].setSelectedItem(face);
			// Sizes are kept between 4 and 72.
			jSpinnerFontSize[i] = spinner(Config.getFontSizeConfig(setting), 4, 72);
			panel.add(new JLabel(L.get(keys[i])), gbc(0, y, 1));
			panel.add(jComboBoxFontFace[i], gbc(1, y, 1));
			panel.add(jSpinnerFontSize[i], gbc(2, y++, 1));
		}
		// Row heights for the text and table editors may go down to -1, which is also what is
		// shown when nothing is stored.
		jSpinnerTexteditRowHeight = spinner(Config.getIntProperty("texteditRowHeight", -1), -1, 100);
		addRow(panel, y++, L.get("OPTIONS_TEXTEDIT_ROW_HEIGHT"), jSpinnerTexteditRowHeight);
		jSpinnerTableeditRowHeight = spinner(Config.getIntProperty("tableeditRowHeight", -1), -1, 100);
		addRow(panel, y++, L.get("OPTIONS_TABLEEDIT_ROW_HEIGHT"), jSpinnerTableeditRowHeight);
		// Tree row height defaults to STANDARD_HEIGHT_TREE (15) and the top indent to
		// STANDARD_INDENT_TOP (1) when unset.
		jSpinnerTreeRowHeight = spinner(Config.getIntProperty("treeRowHeight", STANDARD_HEIGHT_TREE), 1, 100);
		addRow(panel, y++, L.get("OPTIONS_TREE_ROW_HEIGHT"), jSpinnerTreeRowHeight);
		jSpinnerTreeIndentTop = spinner(Config.getIntProperty("treeIndentTop", STANDARD_INDENT_TOP), 0, 50);
		addRow(panel, y++, L.get("OPTIONS_TREE_INDENT_TOP"), jSpinnerTreeIndentTop);
		jCheckBoxShowTabSigns = checkBox("OPTIONS_SHOW_TAB_SIGNS", "TEXTEDIT_SHOW_TAB_SIGNS", false);
		panel.add(jCheckBoxShowTabSigns, gbc(0, y++, 2));
		jSpinnerTabWidth = spinner(Config.getIntProperty("TEXTEDIT_TAB_WIDTH", 4), 1, 16);
		addRow(panel, y++, L.get("OPTIONS_TAB_WIDTH"), jSpinnerTabWidth);
		jCheckBoxWrapLines = checkBox("OPTIONS_WRAP_LINES", "wrapLines", false);
		panel.add(jCheckBoxWrapLines, gbc(0, y++, 2));
		panel.add(new JLabel(L.get("OPTIONS_ROW_HEIGHT_INFO")), gbc(0, y++, 3));
		addFiller(panel, y);
		return panel;
	}

	private JPanel initPanelIcons() {
		JPanel panel = new JPanel(new GridBagLayout());
		String[] keys = {"OPTIONS_ICON_LEAF", "OPTIONS_ICON_CLOSED", "OPTIONS_ICON_OPENED", "OPTIONS_ICON_COMMENT",
				"OPTIONS_ICON_TEXT", "OPTIONS_ICON_CDATA", "OPTIONS_ICON_PI", "OPTIONS_ICON_ENTITYREF"};
		for (int i = 0; i < NUM_COMBO_BOXES; i++) {
			// Each combo box gets its own list: the built-in paths, plus the configured path (or
			// else the default of that index) when it is not one of them.
			ArrayList<String> icons = new ArrayList<String>();
			for (String path : ICON_PATHS) {
				icons.add(path);
			}
			// The configured path is the property ICON<i>; without it the default of that index
			// from JFrameStart is used.
			String path = Config.properties.getProperty("ICON" + i);
			if (path == null) {
				path = JFrameStart.getDefaultIcon(i);
			}
			if (path != null && !icons.contains(path)) {
				icons.add(path);
			}
			jComboBoxIcons[i] = new JComboBox(icons.toArray());
			jComboBoxIcons[i].setRenderer(new ComboBoxIconRenderer(this, i, icons));
			if (path != null) {
				// With no configured and no default path nothing is selected explicitly, and the
				// combo box keeps its first entry.
				jComboBoxIcons[i].setSelectedItem(path);
			}
			// Row i of the grid holds icon box i; the filler goes below the last one.
			addRow(panel, i, L.get(keys[i]), jComboBoxIcons[i]);
		}
		addFiller(panel, NUM_COMBO_BOXES);
		return panel;
	}

	private JPanel initPanelColors() {
		JPanel panel = new JPanel(new GridBagLayout());
		int y = 0;
		String[] changeKeys = {"OPTIONS_COLOR_NEW", "OPTIONS_COLOR_NEW2", "OPTIONS_COLOR_DELETED",
				"OPTIONS_COLOR_OLD_VALUE", "OPTIONS_COLOR_CHANGED", "OPTIONS_COLOR_CHANGED2"};
		panel.add(new JLabel(L.get("OPTIONS_COLORS_CHANGES")), gbc(0, y++, 3));
		// changeKeys needs at least one entry per Config.colorsChanges element, else the label
		// lookup fails with an index error.
		for (int i = 0; i < Config.colorsChanges.length; i++) {
			final JLabel preview = previewLabel();
			preview.setBackground(Config.colorsChanges[i]);
			colorPreviewsChanges.add(preview);
			panel.add(new JLabel(L.get(changeKeys[i])), gbc(0, y, 1));
			panel.add(preview, gbc(1, y, 1));
			panel.add(chooseButton(preview, true), gbc(2, y++, 1));
		}

		// syntaxKeys needs an entry per Config.colorsSyntax element, like changeKeys above.
		String[] syntaxKeys = {"OPTIONS_SYNTAX_ELEMENT", "OPTIONS_SYNTAX_TEXT", "OPTIONS_SYNTAX_ATTR_NAME",
				"OPTIONS_SYNTAX_ATTR_VALUE", "OPTIONS_SYNTAX_COMMENT", "OPTIONS_SYNTAX_SPECIAL"};
		String[] styles = {L.get("OPTIONS_STYLE_PLAIN"), L.get("OPTIONS_STYLE_BOLD"), L.get("OPTIONS_STYLE_ITALIC"), L.get("OPTIONS_STYLE_BOLD_ITALIC")};
		panel.add(new JLabel(L.get("OPTIONS_COLORS_SYNTAX")), gbc(0, y++, 3));
		for (int i = 0; i < Config.colorsSyntax.length; i++) {
			final JLabel preview = previewLabel();
			preview.setForeground(Config.colorsSyntax[i]);
			// Syntax previews show their colour as text on the text background colour.
			preview.setBackground(Config.colorsSpecial[0]);
			colorPreviewsSyntax.add(preview);
			final JComboBox style = new JComboBox(styles);
			// The style is stored under a key per syntax index and is 0 (plain) when unset; a
			// stored style outside 0 to 3 falls back to plain.
			int fontStyle = Config.getIntProperty(ConfigConstants.getKeyForFontStyleIndex(i), 0);
			style.setSelectedIndex(fontStyle >= 0 && fontStyle < styles.length ? fontStyle : 0);
			// deriveFont with an int argument sets the style, and the combo box order matches the
			// java.awt.Font constants PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3, so the index can
			// be passed directly.
			preview.setFont(preview.getFont().deriveFont(style.getSelectedIndex()));
			style.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					preview.setFont(preview.getFont().deriveFont(style.getSelectedIndex()));
				}
			});
			fontStyleComboBoxes.add(style);
			panel.add(new JLabel(L.get(syntaxKeys[i])), gbc(0, y, 1));
			panel.add(preview, gbc(1, y, 1));
			panel.add(chooseButton(preview, false), gbc(2, y, 1));
			panel.add(style, gbc(3, y++, 1));
		}

		panel.add(new JLabel(L.get("OPTIONS_COLORS_SPECIAL")), gbc(0, y++, 3));
		jLabelPreviewBackground = previewLabel();
		// Config.colorsSpecial[0] is the text background and [1] the selection colour, as labelled
		// here and as the preset keys 0 and 1 show.
		jLabelPreviewBackground.setBackground(Config.colorsSpecial[0]);
		panel.add(new JLabel(L.get("OPTIONS_COLOR_TEXT_BACKGROUND")), gbc(0, y, 1));
		panel.add(jLabelPreviewBackground, gbc(1, y, 1));
		panel.add(chooseButton(jLabelPreviewBackground, true), gbc(2, y++, 1));
		jLabelPreviewSelection = previewLabel();
		jLabelPreviewSelection.setBackground(Config.colorsSpecial[1]);
		panel.add(new JLabel(L.get("OPTIONS_COLOR_SELECTION")), gbc(0, y, 1));
		panel.add(jLabelPreviewSelection, gbc(1, y, 1));
		panel.add(chooseButton(jLabelPreviewSelection, true), gbc(2, y++, 1));

		// presets for the syntax colours, the text background and the selection
		jComboBoxPresets = new JComboBox(new String[] {L.get("OPTIONS_PRESET_WIKI"), L.get("OPTIONS_PRESET_EASYXML"),
				L.get("OPTIONS_PRESET_OLDSTYLE"), L.get("OPTIONS_PRESET_ASSISTANT"), L.get("OPTIONS_PRESET_ECLIPSE")});
		JButton jButtonApplyPreset = new JButton(L.get("OPTIONS_PRESET_APPLY"));
		jButtonApplyPreset.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				applyPreset(jComboBoxPresets.getSelectedIndex());
			}
		});
		panel.add(new JLabel(L.get("OPTIONS_PRESETS")), gbc(0, y, 1));
		panel.add(jComboBoxPresets, gbc(1, y, 1));
		panel.add(jButtonApplyPreset, gbc(2, y++, 2));
		addFiller(panel, y);
		return panel;
	}

	private static JLabel previewLabel() {
		JLabel label = new JLabel(L.get("OPTIONS_COLOR_SAMPLE"));
		label.setOpaque(true);
		label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		label.setPreferredSize(new java.awt.Dimension(140, 22));
		return label;
	}

	/** a button that lets the user choose the background (or foreground) of the preview */
	private JButton chooseButton(final JLabel preview, final boolean background) {
		JButton button = new JButton("...");
		button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// The chooser starts at the preview's current colour; cancelling it returns null
				// and the preview is left as it was.
				Color old = background ? preview.getBackground() : preview.getForeground();
				Color color = JColorChooser.showDialog(JDialogOptions.this, L.get("OPTIONS_CHOOSE_COLOR"), old);
				if (color != null) {
					if (background) {
						preview.setBackground(color);
						// Changing the text background also recolours the backgrounds of the
						// syntax previews, so each syntax colour is judged against the new
						// background.
						if (preview == jLabelPreviewBackground) {
							for (Component c : colorPreviewsSyntax) {
								c.setBackground(color);
							}
						}
					}
					else {
						preview.setForeground(color);
					}
				}
			}
		});
		return button;
	}

	private static Color presetColor(int preset, String key) {
		// Indexes past 3, and -1 when nothing is selected, all give the last preset.
		switch (preset) {
			case 0: return Config.getPresetColorWiki(key);
			case 1: return Config.getPresetColorEasyXML(key);
			case 2: return Config.getPresetColorOldStyle(key);
			case 3: return Config.getPresetColorAssistant(key);
			default: return Config.getPresetColorEclipse(key);
		}
	}

	/** sets the syntax colours, the text background and the selection colour from a preset */
	private void applyPreset(int preset) {
		for (int i = 0; i < colorPreviewsSyntax.size(); i++) {
			Color color = presetColor(preset, ConfigConstants.getKeyForColorIndexSyntax(i));
			// A null colour from the preset leaves that preview unchanged.
			if (color != null) {
				colorPreviewsSyntax.get(i).setForeground(color);
			}
		}
		// The preset's background goes to the background preview and to each syntax preview, as
		// chooseButton does for a manual choice.
		Color background = presetColor(preset, ConfigConstants.getKeyForSpecials(0));
		if (background != null) {
			jLabelPreviewBackground.setBackground(background);
			for (Component c : colorPreviewsSyntax) {
				c.setBackground(background);
			}
		}
		Color selection = presetColor(preset, ConfigConstants.getKeyForSpecials(1));
		if (selection != null) {
			jLabelPreviewSelection.setBackground(selection);
		}
	}

	private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
		// The bounds are stored before hiding; the caller then checks getOkClicked and reads the
		// values.
		okClicked = true;
		Config.storeWindowBounds(getBounds(), "OPTIONS_WINDOW");
		setVisible(false);
	}

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// Cancel also stores the bounds, so size and position persist either way.
		okClicked = false;
		Config.storeWindowBounds(getBounds(), "OPTIONS_WINDOW");
		setVisible(false);
	}

	public boolean getOkClicked() {
		return okClicked;
	}

	public boolean getShowModificationsNew() {
		return jCheckBoxShowModNew.isSelected();
	}

	public boolean getShowModificationsOpened() {
		return jCheckBoxShowModOpened.isSelected();
	}

	/** charset name of the chosen default encoding */
	public String getEncoding() {
		int index = jComboBoxEncoding.getSelectedIndex();
		// -1 occurs when the encodings list was empty; the application default is used then.
		if (index == -1) {
			return Config.getAppDefaultEncoding();
		}
		// Combo box positions match the encodings list, so the index picks the charset name.
		return encodings.get(index).second;
	}

	/** the GUI font size as text, null for the standard size */
	public String getDefaultGuiFont() {
		// Index 0 is the standard entry and -1 is no selection; both give null.
		if (jComboBoxGuiFont.getSelectedIndex() <= 0) {
			return null;
		}
		return (String) jComboBoxGuiFont.getSelectedItem();
	}

	public ArrayList<TwoStrings> getEncodingsExcluded() {
		ArrayList<TwoStrings> excluded = new ArrayList<TwoStrings>();
		for (int i = 0; i < encodingCheckBoxes.size(); i++) {
			// The tick boxes were built in the order of encodings, so the same index identifies
			// the pair.
			if (!encodingCheckBoxes.get(i).isSelected()) {
				excluded.add(encodings.get(i));
			}
		}
		return excluded;
	}

	public boolean getWriteBom() {
		return jCheckBoxWriteBom.isSelected();
	}

	public String getFontFace(FONT_SETTING setting) {
		// The face may be one not installed here, when it was kept from Config.
		return (String) jComboBoxFontFace[setting.ordinal()].getSelectedItem();
	}

	public int getFontSize(FONT_SETTING setting) {
		return value(jSpinnerFontSize[setting.ordinal()]);
	}

	public boolean getWrapLines() {
		return jCheckBoxWrapLines.isSelected();
	}

	public int getTableeditRowHeight() {
		return value(jSpinnerTableeditRowHeight);
	}

	public int getTreeRowHeight() {
		return value(jSpinnerTreeRowHeight);
	}

	public int getTreeIndentTop() {
		return value(jSpinnerTreeIndentTop);
	}

	public int getTexteditRowHeight() {
		return value(jSpinnerTexteditRowHeight);
	}

	public boolean getShowTabSigns() {
		return jCheckBoxShowTabSigns.isSelected();
	}

	public int getTabWidth() {
		return value(jSpinnerTabWidth);
	}

	/** ticked tips, in Config.getHelpItems() order */
	public boolean[] getHelpItemsSelected() {
		boolean[] selected = new boolean[helpItemCheckBoxes.size()];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = helpItemCheckBoxes.get(i).isSelected();
		}
		return selected;
	}

	public int getIndentOutputCount() {
		return value(jSpinnerIndentCount);
	}

	/** 0 = CRLF, 1 = LF */
	public int getNewlineMode() {
		return jComboBoxNewline.getSelectedIndex();
	}

	public String getSortCriteria() {
		// Combo box positions match SORT_CRITERIA, giving the stored NONE, NAME or VALUE.
		return SORT_CRITERIA[jComboBoxSortCriteria.getSelectedIndex()];
	}

	public boolean getSortAsc() {
		// Only index 1 (descending) gives false.
		return jComboBoxSortOrder.getSelectedIndex() != 1;
	}

	public boolean getIndentAttributes() {
		return jCheckBoxIndentAttributes.isSelected();
	}

	public int getIndentAttributesCharacters() {
		return value(jSpinnerIndentAttributesCharacters);
	}

	public int getIndentAttributesInRow() {
		return value(jSpinnerIndentAttributesInRow);
	}

	/** the icon path chosen in combo box index, null if none */
	public String getIconPath(int index) {
		return (String) jComboBoxIcons[index].getSelectedItem();
	}

	/** previews whose background is the change colour */
	public ArrayList<Component> getColorPreviewsChanges() {
		// The chosen change colour is the background of each preview, in Config.colorsChanges
		// order.
		return colorPreviewsChanges;
	}

	/** previews whose foreground is the syntax colour */
	public ArrayList<Component> getColorPreviewsSyntax() {
		// The chosen syntax colour is each preview's foreground, in Config.colorsSyntax order; its
		// font style comes from getFontStyleSettings at the same index.
		return colorPreviewsSyntax;
	}

	/** font style per syntax colour: 0 plain, 1 bold, 2 italic, 3 bold italic (java.awt.Font) */
	public ArrayList<Integer> getFontStyleSettings() {
		ArrayList<Integer> settings = new ArrayList<Integer>();
		for (JComboBox box : fontStyleComboBoxes) {
			settings.add(box.getSelectedIndex());
		}
		return settings;
	}

	public Color getTexteditBackgroundColor() {
		// The background preview holds the chosen text background, set by its button or by a
		// preset.
		return jLabelPreviewBackground.getBackground();
	}

	public Color getSelectionColor() {
		return jLabelPreviewSelection.getBackground();
	}

	public boolean getWriteRamSetting() {
		return jCheckBoxWriteRam.isSelected();
	}

	public int getMb() {
		// Megabytes, between 64 and 65536.
		return value(jSpinnerMb);
	}

	public int getFileSizeLimit() {
		return value(jSpinnerFileSizeLimit);
	}

	public boolean getShowFileSizeInformation() {
		return jCheckBoxShowFileSizeInformation.isSelected();
	}

	public boolean getShowMessageSavingText() {
		return jCheckBoxShowMessageSavingText.isSelected();
	}
}
