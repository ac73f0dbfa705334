package xmleditor.gui;

import com.obtavio.misc.Pair;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;
import org.jdom2.input.JDOMParseException;

import xml.LogHandler;
import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.gui.vizEdit.JFrameVizEdit;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeManager;

/**
 * One open file in its tab: the content (tree and text view) with the right part area, and the
 * bottom part area below.
 */
public class JPanelFile extends JPanel implements IConfigListener, Printable, Pageable {

	public ObjectMaster om = null;

	/** the parts of this file by key, in creation order */
	private LinkedHashMap<String, JPanel> parts = new LinkedHashMap<String, JPanel>();

	private int dividerLocationSaved1 = -1;
	private int dividerLocationSaved2 = -1;

	// generated
	private JSplitPane jSplitPaneMain;		// content above, bottom area below
	private JSplitPane jSplitPaneCenter;	// content left, right area right

	/**
	 * Builds the views and loads the file (null: an untitled file). Throws what loading throws.
	 */
	public JPanelFile(JFrameStart jFrameStart, File file) throws Exception {
		om = new ObjectMaster();
		om.jFrameStart = jFrameStart;
		om.jPanelFile = this;

		initComponents();
		om.jSplitPaneCenter = jSplitPaneCenter;

		new JPanelTree(om);
		new FileTreeManager(om, file == null ? null : file.getAbsoluteFile(), om.getJPanelTree());
		if (file == null)
			om.getFileTreeManager().initDocument();
		if (om.getFileTreeManager().getDocument() == null)
			return;

		om.jPanelTextedit = new JPanelTextedit(om, Config.getFontFaceConfig(JDialogOptions.FONT_SETTING.TEXTEDIT),
				Config.getFontSizeConfig(JDialogOptions.FONT_SETTING.TEXTEDIT));
		new JPanelContentContainer(om);
		jSplitPaneCenter.setLeftComponent(om.jPanelContentContainer);

		createParts();
		updateForGuiSettings();	// the parts scaled to the GUI font from the start
		updateParts();

		setShowModifications(Config.getShowModificationsOpened());
		om.getFileTreeManager().setNotDirty();
	}

	/** creates each part once; updateParts places them */
	private void createParts() {
		parts.put("elements", new JPanelNodes(om, Config.TYPE_ELEMENT));
		JPanelTableedit tableedit = new JPanelTableedit(om);
		om.jPanelsTableedit.add(tableedit);
		parts.put("tableedit", tableedit);
		parts.put("search", new JPanelSearch(om));
		parts.put("history", new JPanelHistory(om));
		parts.put("edit", new JPanelEdit(om));
		parts.put("copypaste", new JPanelCopyPaste(om));
		parts.put("patternAssignments", new JPanelPatternAssignments(om));
		parts.put("attributes", new JPanelNodes(om, Config.TYPE_ATTRIBUTE));
		parts.put("addsimilar", new JPanelAddSimilar(om));
	}

	private static String getPartTitle(String key) {
		return L.get("PART_" + key.toUpperCase());
	}

	/**
	 * Fills new bottom and right areas from layoutParts0-3, every listed part in list order, so
	 * that tab index i of area n is entry i of layoutParts<n>.
	 */
	public void updateParts() {
		int location1 = jSplitPaneCenter.getDividerLocation();
		int location2 = jSplitPaneMain.getDividerLocation();

		JPanelParts bottom = new JPanelParts(om, Config.BOTTOM);
		JPanelParts right = new JPanelParts(om, Config.RIGHT);
		for (int i = 0; i < 4; i++) {
			JPanelParts area = i < 2 ? bottom : right;
			ArrayList<String> keys = Config.getListProperty("layoutParts" + i, new ArrayList<String>());
			for (String key : keys) {
				JPanel part = parts.get(key);
				if (part == null)
					continue;
				if (i % 2 == 0)
					area.addTabFirst(getPartTitle(key), part);
				else
					area.addTabSecond(getPartTitle(key), part);
			}
		}
		final boolean bottomSplit = !Config.getListProperty("layoutParts1", new ArrayList<String>()).isEmpty();
		final boolean rightSplit = !Config.getListProperty("layoutParts3", new ArrayList<String>()).isEmpty();
		bottom.updateLayout(bottomSplit);
		right.updateLayout(rightSplit);

		jSplitPaneMain.setBottomComponent(bottom);
		jSplitPaneCenter.setRightComponent(right);
		jSplitPaneCenter.setDividerLocation(location1);
		jSplitPaneMain.setDividerLocation(location2);
		revalidate();
		repaint();

		// a split area without a stored divider is divided once it has its size: the bottom one in
		// the middle, the right one at two thirds (free height for the copy preview) as far as the
		// lower parts keep their minimum size
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (bottomSplit && bottom.getWidth() > 0 && Config.getIntProperty("dividerLocationPanel_0") == -1)
					bottom.setDividerLocation(bottom.getWidth() / 2);
				if (rightSplit && right.getHeight() > 0 && Config.getIntProperty("dividerLocationPanel_1") == -1)
					right.setDividerLocation(Math.min(right.getHeight() * 2 / 3, right.getMaximumDividerLocation()));
			}
		});
	}

	/** selects the tab of the part with the given key */
	public void setTabSelected(String key) {
		JPanel part = parts.get(key);
		if (part == null)
			return;
		om.jPanelBottom.setTabSelected(part);
		om.jPanelRight.setTabSelected(part);
	}

	/**
	 * The user message for a failed open, or null when no message should be shown.
	 */
	public static String getErrorForFileOpenException(Throwable ex) {
		if (ex instanceof OutOfMemoryError) {
			return L.get("OUT_OF_MEMORY");
		}
		LogHandler.error("Cannot open file", ex instanceof Exception ? (Exception) ex : new Exception(ex));
		if (ex instanceof JDOMParseException) {
			JDOMParseException pe = (JDOMParseException) ex;
			String message = pe.getCause() != null ? pe.getCause().getMessage() : pe.getMessage();
			return L.get("PARSE_ERROR_AT", pe.getLineNumber() + "") + "\n" + message;
		}
		if (ex instanceof JDOMException || ex instanceof java.io.IOException)
			return ex.getMessage();
		return ex.toString();
	}

	/**
	 * Asks to save a modified file. Returns false when the user cancels (the file stays open).
	 */
	public boolean doClose() {
		stopEditing();
		if (om.getFileTreeManager().isDirty()) {
			ObjectMasterFrame.jPanelFiletabs.selectFile(this);
			int option = JOptionPane.showConfirmDialog(ObjectMasterFrame.jFrameStart, L.get("SAVE_CHANGES", getLimitedFilename()),
					L.get("SAVE_CHANGES_TITLE"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION)
				return false;
			if (option == JOptionPane.YES_OPTION) {
				if (!ObjectMasterFrame.jPanelFiletabs.doSave(this))
					return false;
				if (om.getFileTreeManager().isDirty())
					return false;
			}
		}
		// the dividers of split part areas are kept for JPanelParts.updateLayout
		if (!Config.getListProperty("layoutParts1", new ArrayList<String>()).isEmpty())
			Config.properties.setProperty("dividerLocationPanel_0", om.jPanelBottom.getDividerLocation() + "");
		if (!Config.getListProperty("layoutParts3", new ArrayList<String>()).isEmpty())
			Config.properties.setProperty("dividerLocationPanel_1", om.jPanelRight.getDividerLocation() + "");
		om.getJPanelTextedit().onClose();
		if (om.jDialogTextedit != null) {
			om.jDialogTextedit.setVisible(false);
			om.jDialogTextedit.dispose();
			om.jDialogTextedit = null;
		}
		return true;
	}

	/** tab title (name, * when modified) and tooltip (full path) */
	public Pair<String, String> getTitleStrings() {
		File file = om.getFileTreeManager().getFileOpened();
		String title = file == null ? L.get("FILE_NEW") : file.getName();
		if (om.getFileTreeManager().isDirty())
			title = title + " *";
		String tooltip = file == null ? L.get("FILE_NEW") : file.getAbsolutePath();
		return new Pair<String, String>(title, tooltip);
	}

	/** the file name, shortened to 40 characters */
	public String getLimitedFilename() {
		File file = om.getFileTreeManager().getFileOpened();
		String name = file == null ? L.get("FILE_NEW") : file.getName();
		if (name.length() > 40)
			name = name.substring(0, 37) + "...";
		return name;
	}

	/** divider of the right area */
	public int getDividerLocation1() {
		return jSplitPaneCenter.getDividerLocation();
	}

	public void setDividerLocation1(int location) {
		if (location != -1)
			jSplitPaneCenter.setDividerLocation(location);
	}

	/** divider of the bottom area */
	public int getDividerLocation2() {
		return jSplitPaneMain.getDividerLocation();
	}

	public void setDividerLocation2(int location) {
		if (location != -1)
			jSplitPaneMain.setDividerLocation(location);
	}

	public int getDividerLocationSaved1() {
		return dividerLocationSaved1;
	}

	public void setDividerLocationSaved1(int location) {
		dividerLocationSaved1 = location;
	}

	public int getDividerLocationSaved2() {
		return dividerLocationSaved2;
	}

	public void setDividerLocationSaved2(int location) {
		dividerLocationSaved2 = location;
	}

	public JSplitPane getMainSplitPane() {
		return jSplitPaneMain;
	}

	public boolean getShowModifications() {
		return om.getFileTreeManager().getShowModifications();
	}

	public void setShowModifications(boolean show) {
		om.getFileTreeManager().setShowModifications(show);
	}

	/** ends editing in the tree */
	public void stopEditing() {
		JTree tree = om.getJPanelTree().getJTree();
		if (tree.isEditing())
			tree.stopEditing();
	}

	/** the tree of the file shown takes the keyboard (Tab leaves it for the parts) */
	public void setTreeFocusTraversal() {
		final JTree tree = om.getJPanelTree().getJTree();
		tree.setFocusTraversalKeysEnabled(true);
		// after the click on the file's tab has given the focus to the tab strip
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.requestFocusInWindow();
			}
		});
	}

	/** opens (or brings up) the graph view of this file */
	public void showVizEdit() {
		if (om.jFrameVizEdit == null)
			new JFrameVizEdit(ObjectMasterFrame.jFrameStart, om);
		om.jFrameVizEdit.setVisible(true);
		om.jFrameVizEdit.toFront();
	}

	/** refreshes the views of the selected node */
	public void updateGui() {
		om.getJPanelTree().updateTree();
		om.fireTreeNodeSelectedChanged();
	}

	/** refreshes everything after the document was replaced */
	public void updateGuiFull() {
		// the swap has set the root already; a second setRoot would collapse the restored rows
		om.getJPanelTree().updateTree();
		om.fireTreeDataChanged();
		om.fireTreeNodeSelectedChanged();
		if (ObjectMasterFrame.jPanelFiletabs != null)
			ObjectMasterFrame.jPanelFiletabs.updateAllTabTitles();
	}

	@Override
	public void updateForGuiSettings() {
		for (JPanel part : parts.values()) {
			if (part instanceof IConfigListener)
				((IConfigListener) part).updateForGuiSettings();
		}
		om.getJPanelTextedit().updateForGuiSettings();
	}

	// print: the component given to preparePrint, cut into pages of whole rows
	private JComponent printComponent = null;
	private PageFormat printFormat = null;

	/**
	 * Makes the tree or the text area ready for printing on pages of the default format: scaled
	 * down to the page width if wider, each page ending after a whole row.
	 */
	public void preparePrint(JComponent component) {
		stopEditing();
		printComponent = component;
		printFormat = PrinterJob.getPrinterJob().defaultPage();
	}

	private double printScale(PageFormat pf) {
		int width = Math.min(printComponent.getWidth(), printComponent.getPreferredSize().width);
		return Math.min(1, pf.getImageableWidth() / Math.max(1, width));
	}

	// height of the rows on a page, in pixels of the component
	private int printPageHeight(PageFormat pf) {
		int row = printComponent.getFontMetrics(printComponent.getFont()).getHeight();
		if (printComponent instanceof JTree && ((JTree) printComponent).getRowCount() > 0)
			row = ((JTree) printComponent).getRowBounds(0).height;
		int top = printComponent.getInsets().top;
		return Math.max(1, (int) ((pf.getImageableHeight() / printScale(pf) - top) / row)) * row;
	}

	private int printHeight() {
		return Math.min(printComponent.getHeight(), printComponent.getPreferredSize().height);
	}

	@Override
	public int getNumberOfPages() {
		int top = printComponent.getInsets().top;
		return Math.max(1, (printHeight() - top + printPageHeight(printFormat) - 1) / printPageHeight(printFormat));
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) {
		return printFormat;
	}

	@Override
	public Printable getPrintable(int pageIndex) {
		return this;
	}

	@Override
	public int print(Graphics graphics, PageFormat pf, int pageIndex) {
		int pageHeight = printPageHeight(pf);
		int top = printComponent.getInsets().top;
		int start = (pageIndex == 0) ? 0 : top + pageIndex * pageHeight;
		if (start >= printHeight() && pageIndex > 0)
			return NO_SUCH_PAGE;
		int end = Math.min(top + (pageIndex + 1) * pageHeight, printHeight());
		Graphics2D g = (Graphics2D) graphics.create();
		g.translate(pf.getImageableX(), pf.getImageableY());
		g.scale(printScale(pf), printScale(pf));
		g.translate(0, -start);
		g.clipRect(0, start, Math.min(printComponent.getWidth(), printComponent.getPreferredSize().width), end - start);
		printComponent.printAll(g);
		g.dispose();
		return PAGE_EXISTS;
	}

	private void initComponents() {
		jSplitPaneMain = new JSplitPane();
		jSplitPaneCenter = new JSplitPane();

		jSplitPaneMain.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// resize weight 0: JFrameStart moves the dividers itself when the window grows
		jSplitPaneMain.setOneTouchExpandable(true);
		jSplitPaneCenter.setOneTouchExpandable(true);
		jSplitPaneMain.setTopComponent(jSplitPaneCenter);

		setLayout(new BorderLayout());
		add(jSplitPaneMain, BorderLayout.CENTER);
	}
}
