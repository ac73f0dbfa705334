package xmleditor.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.JTableHeader;

import xml.LogHandler;
import xmleditor.XmlUtils;
import xmleditor.gui.JFrameStart;
import xmleditor.gui.JPanelFile;
import xmleditor.gui.JPanelTree;
import xmleditor.interfaces.ICloseableDialog;
import xmleditor.tree.FileTreeNode;

/** Static helpers of the editor. */
public class Utils {

	/** A divider this close (pixels) to the far edge counts as a closed area. */
	private static final int CLOSED_AREA_MARGIN = 25;

	/** Adds the items to the list and returns it. */
	public static ArrayList<String> fillWith(ArrayList<String> list, String... items) {
		Collections.addAll(list, items);
		return list;
	}

	/** "name (description)" of an encoding: JFrameStart takes the text before the first space as the name; null gives "". */
	public static String formatEncoding(TwoStrings encoding) {
		if (encoding == null)
			return "";
		return encoding.second + " (" + encoding.first + ")";
	}

	/** Escape calls onClose of the dialog and hides it. */
	public static void enableEscForDialogs(JDialog dialog, final ICloseableDialog closeable) {
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "closeDialogOnEscape");
		dialog.getRootPane().getActionMap().put("closeDialogOnEscape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				closeable.onClose();
				dialog.setVisible(false);
			}
		});
	}

	/**
	 * Whether the right (area 1) or bottom (area 2) area of the file panel is closed, i.e. its
	 * divider is moved to the far edge.
	 */
	public static boolean isAreaClosed(JFrameStart frame, JPanelFile file, int area) {
		int location = area == 1 ? file.getDividerLocation1() : file.getDividerLocation2();
		int size = area == 1 ? file.getWidth() : file.getHeight();
		if (size <= 0 && frame != null)
			size = area == 1 ? frame.getWidth() : frame.getHeight();
		if (size <= 0 || location <= 0)
			return false;
		return location >= size - CLOSED_AREA_MARGIN;
	}

	/** True when the tree has a selection and every selected node is an element. */
	public static boolean onlyElementsSelected(JPanelTree tree) {
		ArrayList<FileTreeNode> selected = tree.getSelectedTreeNodes();
		if (selected.isEmpty())
			return false;
		for (FileTreeNode node : selected) {
			if (!XmlUtils.isElement(node))
				return false;
		}
		return true;
	}

	/** True when the focus is in the component or one of its children. */
	public static boolean isFocusOwnerOrChild(Component component) {
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		return owner != null && (owner == component || SwingUtilities.isDescendingFrom(owner, component));
	}

	/**
	 * True for a key that does not change text: modifier keys alone, cursor and page keys,
	 * Escape, Insert, function keys, and shortcuts with Ctrl/Alt/Meta other than
	 * cut, paste, undo and redo.
	 */
	public static boolean isNonEditKeyEvent(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_CONTROL:
		case KeyEvent.VK_ALT:
		case KeyEvent.VK_ALT_GRAPH:
		case KeyEvent.VK_META:
		case KeyEvent.VK_CAPS_LOCK:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_KP_LEFT:
		case KeyEvent.VK_KP_RIGHT:
		case KeyEvent.VK_KP_UP:
		case KeyEvent.VK_KP_DOWN:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_ESCAPE:
		case KeyEvent.VK_INSERT:
		case KeyEvent.VK_CONTEXT_MENU:
			return true;
		}
		if (e.getKeyCode() >= KeyEvent.VK_F1 && e.getKeyCode() <= KeyEvent.VK_F12)
			return true;
		if (e.getKeyCode() >= KeyEvent.VK_F13 && e.getKeyCode() <= KeyEvent.VK_F24)
			return true;
		if ((e.isControlDown() || e.isMetaDown() || e.isAltDown()) && !e.isAltGraphDown()) {
			int code = e.getKeyCode();
			return code != KeyEvent.VK_X && code != KeyEvent.VK_V && code != KeyEvent.VK_Z && code != KeyEvent.VK_Y;
		}
		return false;
	}

	/** Shortens text to at most maxLength characters with "..." in the middle. */
	public static String limitText(String text, int maxLength) {
		if (text.length() <= maxLength)
			return text;
		if (maxLength <= 3)
			return text.substring(0, maxLength);
		int keep = maxLength - 3;
		int start = keep / 2;
		int end = keep - start;
		return text.substring(0, start) + "..." + text.substring(text.length() - end);
	}

	/** Removes line breaks (only those) at the start and the end of text. */
	public static String trimNewLinesOnly(String text) {
		int start = 0;
		int end = text.length();
		while (start < end && (text.charAt(start) == '\r' || text.charAt(start) == '\n'))
			start++;
		while (end > start && (text.charAt(end - 1) == '\r' || text.charAt(end - 1) == '\n'))
			end--;
		return text.substring(start, end);
	}

	/** The text of the system clipboard, or null when it holds no text. */
	public static String getClipboard() {
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor))
				return (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception ex) {
			LogHandler.error("Cannot read the clipboard", ex);
		}
		return null;
	}

	/** Location of the component on the screen; (0,0) when it is not shown. */
	public static Point getPositionOnScreen(Container component) {
		if (!component.isShowing())
			return new Point(0, 0);
		return component.getLocationOnScreen();
	}

	public static ArrayList<Integer> getColWidths(JTable table) {
		ArrayList<Integer> widths = new ArrayList<Integer>();
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
			widths.add(table.getColumnModel().getColumn(i).getWidth());
		return widths;
	}

	public static void setColWidths(JTable table, ArrayList<Integer> widths) {
		int count = Math.min(widths.size(), table.getColumnModel().getColumnCount());
		for (int i = 0; i < count; i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(widths.get(i));
	}

	/** Stores the column widths under key whenever the user has resized the columns. */
	public static void initTableHeaderMouseListener(final JTable table, final String key) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				Config.storeColWidths(table, key);
			}
		});
	}

	/** Keeps the header of a table as high as its text needs. */
	public static void setMaximumTableHeaderHeight(JTableHeader header) {
		int height = header.getFontMetrics(header.getFont()).getHeight() + 6;
		Dimension d = header.getPreferredSize();
		header.setPreferredSize(new Dimension(d.width, height));
		header.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
	}

	/** Selects row (or the last row, if row is past the end) after a row was removed. */
	public static void selectNextInTable(JTable table, int row) {
		int count = table.getRowCount();
		if (count == 0)
			return;
		int select = Math.min(Math.max(row, 0), count - 1);
		table.getSelectionModel().setSelectionInterval(select, select);
		table.scrollRectToVisible(table.getCellRect(select, 0, true));
	}

	/** Swaps the entries at the two indices; does nothing when one is out of range. */
	public static <T> void flipInArray(ArrayList<T> list, int index1, int index2) {
		if (index1 < 0 || index2 < 0 || index1 >= list.size() || index2 >= list.size())
			return;
		Collections.swap(list, index1, index2);
	}

	/**
	 * Open dialog for files with the extensions, starting at start (a folder or a file, may be
	 * null). Returns the chosen path or null.
	 */
	public static String browseForFile(String description, String[] extensions, Component parent, File start) {
		JFileChooser chooser = createChooser(description, extensions, start, null);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/**
	 * Save dialog with the title, in folder dir with file preselected (both may be null).
	 * Returns the chosen path or null.
	 */
	public static String saveDialog(String description, String[] extensions, String title, Component parent, File dir, File file) {
		JFileChooser chooser = createChooser(description, extensions, dir, file);
		chooser.setDialogTitle(title);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile().getAbsolutePath();
	}

	private static JFileChooser createChooser(String description, String[] extensions, File start, File file) {
		JFileChooser chooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extensions);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		if (start != null) {
			if (start.isDirectory())
				chooser.setCurrentDirectory(start);
			else
				chooser.setSelectedFile(start);
		}
		if (file != null)
			chooser.setSelectedFile(file);
		return chooser;
	}
}
