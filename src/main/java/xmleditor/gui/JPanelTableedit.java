/*
 * Shows the repeated child elements of one element as a table and writes edits back through the
 * FileTreeManager. setRootTreeNode picks the element and its assigned table definition.
 * updateTable reads the rows (readRows) and the columns (from the definition or from
 * deriveColumns) and rebuilds the model. refreshIfChanged runs on every tree data change and after
 * cell writes. It compares rows and a snapshot of cell texts, and redraws only when they differ.
 * The model reads displayNodes and columns, so both are replaced before its events fire.
 * Definitions are assigned by the element's path in a list shared with the other table panels,
 * which refreshOthers updates.
 */
package xmleditor.gui;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.XmlUtils;
import xmleditor.interfaces.IConfigListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tableedit.ColumnDefinition;
import xmleditor.tableedit.PatternAssignment;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.PatternManager;
import xmleditor.tableedit.RowComparator;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

/**
 * The "tableedit" part: the repeated child elements of an element as rows of a table, one column
 * per ColumnDefinition. Docked, it follows the tree selection; detached (JFrameTableedit) it keeps
 * its element.
 */
public class JPanelTableedit extends javax.swing.JPanel implements ITreeListener, IConfigListener {

	ObjectMaster om = null;
	/**
	 * Null for the docked panel. For the panel of a detached window it is that window, which then
	 * ignores tree selection changes and takes the info text as its title.
	 */
	private JFrameTableedit jFrameTableedit = null;

	/** element whose repeated children are the rows */
	private FileTreeNode rootTreeNode = null;
	/** the assigned table definition, or null when the columns are derived from the rows */
	private PatternFlexible pattern = null;
	/**
	 * Name of the row elements. When it is null, every child element counts as a row in readRows
	 * and every sibling counts in getRowPosition.
	 */
	private String rowName = null;
	private ArrayList<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
	/** row nodes in the displayed order */
	private ArrayList<FileTreeNode> displayNodes = new ArrayList<FileTreeNode>();
	/**
	 * Model index of the sorted column, or -1 while the rows show in document order. keepOrder
	 * uses it to hold a sorted order across updates.
	 */
	private int sortColumn = -1;
	private boolean sortAsc = true;
	/** cell texts as last shown, to see changes made elsewhere */
	private ArrayList<String> snapshot = new ArrayList<String>();
	/**
	 * True while updateCombo refills the combo box, so the action events that refill fires do not
	 * reassign a definition.
	 */
	private boolean updatingCombo = false;
	private AbstractTableModel tableModel = null;

	/** the docked part */
	public JPanelTableedit(ObjectMaster om) {
		this(om, null, null);
	}

	/** a panel of a detached window, fixed on rootTreeNode */
	public JPanelTableedit(ObjectMaster om, JFrameTableedit jFrameTableedit, FileTreeNode rootTreeNode) {
		this.om = om;
		this.jFrameTableedit = jFrameTableedit;
		initComponents();
		initModel();
		initLang();
		updateFont();
		updateRowHeight();
		// Docked and detached panels both listen to the tree. Only detached ones join
		// om.jPanelsTableedit, the list that refreshOthers walks. close undoes both registrations.
		om.addTreeListener(this);
		if (jFrameTableedit != null) {
			om.jPanelsTableedit.add(this);
			// A detached window cannot detach again.
			jButtonDetach.setVisible(false);
		}
		// Runs last, because setRootTreeNode reads the model and the components built above.
		setRootTreeNode(rootTreeNode);
	}

	private void initLang() {
		jButtonSavePattern.setText(L.get("SAVE_TABLEDEF"));
		jButtonSavePattern.setToolTipText(L.get("SAVE_TABLEDEF_TT"));
		jButtonSetValues.setText(L.get("SET_VALUES"));
		jButtonSetValues.setToolTipText(L.get("SET_VALUES_TT"));
		jButtonManagePatterns.setText(L.get("MANAGE_TABLEDEFS"));
		jButtonDetach.setText(L.get("DETACH_TABLE"));
		jButtonDetach.setToolTipText(L.get("DETACH_TABLE_TT"));
		jComboBoxPattern.setToolTipText(L.get("TABLE_DEFINITION"));
	}

	private void initModel() {
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return displayNodes.size();
			}

			public int getColumnCount() {
				return columns.size();
			}

			public String getColumnName(int col) {
				return columns.get(col).getTitle();
			}

			public Object getValueAt(int row, int col) {
				return getCellValue(displayNodes.get(row), columns.get(col));
			}

			public boolean isCellEditable(int row, int col) {
				// The position column is computed from the row's place, so it is never written.
				return columns.get(col).getType() != ColumnDefinition.TYPE_PATH;
			}

			public void setValueAt(Object value, int row, int col) {
				FileTreeNode node = displayNodes.get(row);
				ColumnDefinition column = columns.get(col);
				String old = getCellValue(node, column);
				String text = value == null ? "" : value.toString();
				// Nothing is written when the text is unchanged, or when an absent cell (null) is
				// left empty. This way, opening and leaving a cell does not create an empty
				// attribute or child.
				if (text.equals(old) || (old == null && text.length() == 0)) {
					return;
				}
				setCellValue(node, column, text);
				// each change tells the tree listeners itself; a refused one changes nothing
				refreshIfChanged();
			}
		};
		jTableData.setModel(tableModel);
		jTableData.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = jTableData.columnAtPoint(e.getPoint());
				if (col >= 0) {
					// The header gives a view column, but sortBy wants the model index. This keeps
					// sorting right after columns are dragged into a new order.
					sortBy(jTableData.convertColumnIndexToModel(col));
				}
			}
		});
	}

	// ------------------------------------------------------------------ rows and columns

	/** Shows the repeated children of the given element (null: none). */
	public void setRootTreeNode(FileTreeNode node) {
		rootTreeNode = node;
		// A new element starts unsorted, in document order.
		sortColumn = -1;
		// Set before updateTable, which reads the rows and columns from the pattern.
		pattern = findAssignedPattern();
		updateTable();
	}

	/** Reads rows and columns anew and shows them. */
	public void updateTable() {
		if (jTableData.isEditing()) {
			// Cancelled, because the rows and columns below are replaced. The typed text is
			// dropped.
			jTableData.getCellEditor().cancelCellEditing();
		}
		ArrayList<FileTreeNode> rows = readRows();
		columns = readColumns(rows);
		// A definition with fewer columns than before would leave the sort index out of range.
		if (sortColumn >= columns.size()) {
			sortColumn = -1;
		}
		displayNodes = keepOrder(rows);
		// A structure change, as the columns themselves may differ. The JTable then rebuilds its
		// columns, so their widths reset.
		tableModel.fireTableStructureChanged();
		// Taken after the new display order is set, so refreshIfChanged compares against what is
		// now shown.
		snapshot = takeSnapshot();
		updateInfo();
	}

	/** Forgets the element when it left the document; takes its current tree node. */
	private void checkRootTreeNode() {
		if (rootTreeNode == null || om.getFileTreeManager() == null) {
			return;
		}
		Content c = rootTreeNode.getNode();
		// The document differs in two cases. If the element was detached, getDocument is null and
		// the element is forgotten. If the manager holds another document, the element's path
		// locates its counterpart, which may be null.
		if (c.getDocument() != om.getFileTreeManager().getDocument()) {
			// applied text makes a new document: take the element at the same path in it
			rootTreeNode = c.getDocument() == null ? null
					: XmlUtils.findTreeNode(om.getFileTreeManager().getRootTreeNode(), new PathSteps(c), om);
			return;
		}
		// Same document: the tree node for the same content is looked up again. If none is found,
		// the old one is kept.
		FileTreeNode current = om.getFileTreeManager().findTreeNode(c);
		if (current != null) {
			rootTreeNode = current;
		}
	}

	/** the row nodes in document order; sets rowName */
	private ArrayList<FileTreeNode> readRows() {
		ArrayList<FileTreeNode> rows = new ArrayList<FileTreeNode>();
		// Reset even on the early return, so the info text shows "-".
		rowName = null;
		if (rootTreeNode == null || om.getFileTreeManager() == null) {
			return rows;
		}
		if (pattern != null) {
			// the row name is in the definition's file
			pattern.readData();
		}
		// Example: with children a, b, b, c and no definition, rowName is b and the rows are the
		// two b elements.
		rowName = pattern != null ? pattern.rowName : getMostFrequentChildName(rootTreeNode);
		for (FileTreeNode child : getChildElements(rootTreeNode)) {
			if (rowName == null || XmlUtils.getNodeName(child.getNode()).equals(rowName)) {
				rows.add(child);
			}
		}
		return rows;
	}

	private ArrayList<ColumnDefinition> readColumns(ArrayList<FileTreeNode> rows) {
		if (pattern != null) {
			// A copy, so this panel's column list is never the definition's own list. savePattern
			// clears and refills the definition's list from this one.
			return new ArrayList<ColumnDefinition>(pattern.getColumns());
		}
		return deriveColumns(rows);
	}

	/** while sorted: rows still present keep their place, new rows come at the end */
	private ArrayList<FileTreeNode> keepOrder(ArrayList<FileTreeNode> rows) {
		// Unsorted: the rows stay in document order as read.
		if (sortColumn < 0) {
			return rows;
		}
		// Example: shown C, A, B (sorted) and rows now A, B, D, C gives C, A, B, D.
		ArrayList<FileTreeNode> ordered = new ArrayList<FileTreeNode>();
		for (FileTreeNode n : displayNodes) {
			if (rows.contains(n)) {
				ordered.add(n);
			}
		}
		for (FileTreeNode n : rows) {
			if (!ordered.contains(n)) {
				ordered.add(n);
			}
		}
		return ordered;
	}

	/**
	 * Shows the table anew when the document changed since it was last shown, keeping column
	 * widths and selected rows when the columns stay the same.
	 */
	public void refreshIfChanged() {
		// Returns at once while a cell editor is open, leaving the table as it is.
		if (jTableData.isEditing()) {
			return;
		}
		// Runs first, so the assignment and the rows are read from the element's current tree
		// node.
		checkRootTreeNode();
		// an assignment may have been removed in the assignments part
		PatternFlexible assigned = findAssignedPattern();
		// Compared by identity. A removed or changed assignment rebuilds the whole table.
		if (assigned != pattern) {
			pattern = assigned;
			updateTable();
			return;
		}
		ArrayList<FileTreeNode> rows = readRows();
		ArrayList<ColumnDefinition> newColumns = readColumns(rows);
		// Changed columns need a structure rebuild. Equal ones keep the JTable columns and their
		// widths.
		if (!sameColumns(columns, newColumns)) {
			updateTable();
			return;
		}
		rows = keepOrder(rows);
		ArrayList<FileTreeNode> oldRows = displayNodes;
		// Replaced before takeSnapshot, which reads displayNodes.
		displayNodes = rows;
		ArrayList<String> newSnapshot = takeSnapshot();
		// With the same rows and the same cell texts, nothing is fired, so the selection stays.
		if (rows.equals(oldRows) && newSnapshot.equals(snapshot)) {
			return;
		}
		// The selected view rows index the old order. They are turned into nodes before firing,
		// because fireTableDataChanged clears the JTable selection.
		ArrayList<FileTreeNode> selected = new ArrayList<FileTreeNode>();
		for (int row : jTableData.getSelectedRows()) {
			selected.add(oldRows.get(row));
		}
		columns = newColumns;
		tableModel.fireTableDataChanged();
		snapshot = newSnapshot;
		for (FileTreeNode n : selected) {
			int row = displayNodes.indexOf(n);
			// Rows no longer shown (index -1) are not reselected.
			if (row >= 0) {
				jTableData.addRowSelectionInterval(row, row);
			}
		}
		updateInfo();
	}

	private static boolean sameColumns(List<ColumnDefinition> a, List<ColumnDefinition> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			// Only titles and types are compared, not the names the columns point to.
			if (!a.get(i).getTitle().equals(b.get(i).getTitle()) || a.get(i).getType() != b.get(i).getType()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Holds one entry per cell, row by row in display order, with null for absent cells. A reorder
	 * or any changed text makes two snapshots differ.
	 */
	private ArrayList<String> takeSnapshot() {
		ArrayList<String> list = new ArrayList<String>();
		for (FileTreeNode node : displayNodes) {
			for (ColumnDefinition col : columns) {
				list.add(getCellValue(node, col));
			}
		}
		return list;
	}

	private void updateInfo() {
		String text;
		if (rootTreeNode == null) {
			text = L.get("TABLEEDIT_NO_ELEMENT");
		} else {
			// Takes the element name, the row name or "-", and the row count, such as "12".
			text = L.get("TABLEEDIT_INFO", XmlUtils.getNodeName(rootTreeNode.getNode()),
					rowName == null ? "-" : rowName, displayNodes.size() + "");
		}
		jLabelInfo.setText(text);
		// Saving a definition and setting values need at least one row. Detaching and choosing a
		// definition need an element.
		boolean rows = !displayNodes.isEmpty();
		jButtonSavePattern.setEnabled(rows);
		jButtonSetValues.setEnabled(rows);
		jButtonDetach.setEnabled(rootTreeNode != null);
		jComboBoxPattern.setEnabled(rootTreeNode != null);
		// Refilled each time, so it lists the definitions PatternManager holds now.
		updateCombo();
		if (jFrameTableedit != null) {
			jFrameTableedit.setTitle(Config.titleString + ": " + text);
		}
	}

	private void updateCombo() {
		updatingCombo = true;
		jComboBoxPattern.removeAllItems();
		// Index 0 is a plain string for columns taken from the rows.
		// jComboBoxPatternActionPerformed maps any item that is not a PatternFlexible to null.
		jComboBoxPattern.addItem(L.get("TABLEDEF_FROM_ROWS"));
		for (PatternFlexible p : PatternManager.getAllPatterns()) {
			jComboBoxPattern.addItem(p);
		}
		if (pattern != null) {
			jComboBoxPattern.setSelectedItem(pattern);
		} else {
			jComboBoxPattern.setSelectedIndex(0);
		}
		updatingCombo = false;
	}

	/** the child elements of a node as shown in the tree */
	ArrayList<FileTreeNode> getChildElements(FileTreeNode node) {
		ArrayList<FileTreeNode> list = new ArrayList<FileTreeNode>();
		for (FileTreeNode child : XmlUtils.getValidChildren(node, om)) {
			if (XmlUtils.isElement(child)) {
				list.add(child);
			}
		}
		return list;
	}

	private boolean hasRepeatedChildren(FileTreeNode node) {
		ArrayList<String> names = new ArrayList<String>();
		for (FileTreeNode child : getChildElements(node)) {
			String name = XmlUtils.getNodeName(child.getNode());
			// True as soon as a name appears twice, for example with a, b, a.
			if (names.contains(name)) {
				return true;
			}
			names.add(name);
		}
		return false;
	}

	/** the name that most child elements have (the first such on a tie), or null */
	private String getMostFrequentChildName(FileTreeNode node) {
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (FileTreeNode child : getChildElements(node)) {
			String name = XmlUtils.getNodeName(child.getNode());
			Integer count = counts.get(name);
			counts.put(name, count == null ? 1 : count + 1);
		}
		String best = null;
		for (String name : counts.keySet()) {
			// Only a strictly greater count replaces best. With a=2 and b=2, a stays, as
			// LinkedHashMap keeps the order first met.
			if (best == null || counts.get(name) > counts.get(best)) {
				best = name;
			}
		}
		return best;
	}

	/**
	 * Columns of the rows: their position, then every attribute and every child element holding
	 * only text, in the order first met; the rows' own text when they have no child elements.
	 */
	private ArrayList<ColumnDefinition> deriveColumns(ArrayList<FileTreeNode> rows) {
		ArrayList<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
		if (rows.isEmpty()) {
			return list;
		}
		// The first column is the row position, titled with the row name.
		list.add(new ColumnDefinition(rowName, ColumnDefinition.TYPE_PATH, null));
		ArrayList<String> attributes = new ArrayList<String>();
		ArrayList<String> elements = new ArrayList<String>();
		boolean text = false;
		for (FileTreeNode row : rows) {
			Element e = (Element) row.getNode();
			for (Attribute a : e.getAttributes()) {
				if (!attributes.contains(a.getQualifiedName())) {
					attributes.add(a.getQualifiedName());
				}
			}
			boolean childElements = false;
			for (Element child : e.getChildren()) {
				childElements = true;
				// Only child elements without element children become columns, since a cell shows
				// their text.
				if (child.getChildren().isEmpty() && !elements.contains(child.getQualifiedName())) {
					elements.add(child.getQualifiedName());
				}
			}
			// A single row without child elements is enough to add a text column. Example: rows
			// <item id="1">x</item> and <item><name>y</name></item> give the columns item, @id,
			// name and the text column.
			if (!childElements) {
				text = true;
			}
		}
		for (String name : attributes) {
			list.add(new ColumnDefinition("@" + name, ColumnDefinition.TYPE_ATTRIBUTE, name));
		}
		for (String name : elements) {
			list.add(new ColumnDefinition(name, ColumnDefinition.TYPE_ELEMENT, name));
		}
		if (text) {
			list.add(new ColumnDefinition(L.get("TEXT"), ColumnDefinition.TYPE_TEXT, null));
		}
		return list;
	}

	// ------------------------------------------------------------------ cells

	/** the text of a cell, null where the row has no such attribute or child */
	String getCellValue(FileTreeNode node, ColumnDefinition column) {
		Element e = (Element) node.getNode();
		switch (column.getType()) {
		case ColumnDefinition.TYPE_PATH:
			// Counted from 1 for display: the first row shows "1".
			return (getRowPosition(node) + 1) + "";
		case ColumnDefinition.TYPE_ATTRIBUTE:
			Attribute a = findAttribute(e, column.getName());
			return a == null ? null : a.getValue();
		case ColumnDefinition.TYPE_ELEMENT:
			Element child = findChild(e, column.getName());
			return child == null ? null : child.getText();
		default:
			// Covers the text column and any other type: the row's own direct text.
			return e.getText();
		}
	}

	/** position of a row among the rows in document order */
	private int getRowPosition(FileTreeNode node) {
		int pos = 0;
		Element e = (Element) node.getNode();
		Element parent = e.getParentElement();
		// An element without a parent has no siblings, so its position is 0.
		if (parent == null) {
			return 0;
		}
		// Counts the earlier siblings that carry the row name. The position stays the document
		// position while sorted. With siblings item, note, item, the second item is at position 1.
		for (Element sibling : parent.getChildren()) {
			if (sibling == e) {
				return pos;
			}
			if (rowName == null || sibling.getQualifiedName().equals(rowName)) {
				pos++;
			}
		}
		return pos;
	}

	static Attribute findAttribute(Element e, String name) {
		for (Attribute a : e.getAttributes()) {
			// Matches the qualified name, such as prefix:local. Gives null when absent.
			if (a.getQualifiedName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	static Element findChild(Element e, String name) {
		for (Element child : e.getChildren()) {
			// Returns the first child of that name, so a column never reaches later children of
			// the same name.
			if (child.getQualifiedName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/** Writes a cell through the document model (one undoable step). */
	void setCellValue(FileTreeNode node, ColumnDefinition column, String value) {
		FileTreeManager ftm = om.getFileTreeManager();
		Element e = (Element) node.getNode();
		switch (column.getType()) {
		case ColumnDefinition.TYPE_ATTRIBUTE:
			// setAttribute also serves for an attribute the row lacks, as in adding a new one.
			ftm.setAttribute(node, column.getName(), value);
			break;
		case ColumnDefinition.TYPE_ELEMENT:
			Element child = findChild(e, column.getName());
			FileTreeNode childNode = child == null ? null : ftm.findTreeNode(child);
			// When no tree node is found for the child, a new child element is appended at the end
			// (-1). Its name is resolved against the row's namespace declarations.
			if (childNode != null) {
				ftm.setValue(childNode, value);
			} else {
				Pair<String, Namespace> name = XmlUtilsCommon.findNameAndNamespace(e, column.getName());
				Element newChild = new Element(name.getFirst(), name.getSecond());
				newChild.setText(value);
				ftm.addNode(node, -1, newChild);
			}
			break;
		// The position column has no case, so writing it does nothing.
		case ColumnDefinition.TYPE_TEXT:
			ftm.setValue(node, value);
			break;
		}
	}

	/** Removes the attribute or child element of a cell, or clears the row's text. */
	void deleteCellValue(FileTreeNode node, ColumnDefinition column) {
		FileTreeManager ftm = om.getFileTreeManager();
		Element e = (Element) node.getNode();
		switch (column.getType()) {
		case ColumnDefinition.TYPE_ATTRIBUTE:
			ftm.removeAttribute(node, column.getName());
			break;
		case ColumnDefinition.TYPE_ELEMENT:
			Element child = findChild(e, column.getName());
			FileTreeNode childNode = child == null ? null : ftm.findTreeNode(child);
			if (childNode != null) {
				ArrayList<FileTreeNode> list = new ArrayList<FileTreeNode>();
				list.add(childNode);
				ftm.deleteNodes(list);
			}
			break;
		case ColumnDefinition.TYPE_TEXT:
			// The text is cleared, not removed, since the row element itself stays.
			ftm.setValue(node, "");
			break;
		}
	}

	// ------------------------------------------------------------------ sorting

	/** Sorts the rows by a column; a second click on it turns the order round. */
	public void sortBy(int col) {
		if (col < 0 || col >= columns.size()) {
			return;
		}
		if (jTableData.isEditing()) {
			jTableData.getCellEditor().stopCellEditing();
		}
		// Clicking the same column again flips the order. A new column starts ascending.
		sortAsc = col == sortColumn ? !sortAsc : true;
		sortColumn = col;
		// the comparator reads the table by view column
		RowComparator comparator = new RowComparator(jTableData, displayNodes, jTableData.convertColumnIndexToView(col), sortAsc);
		// binary insertion, as Collections.sort fails on a column of numbers and texts (no total order)
		ArrayList<FileTreeNode> sorted = new ArrayList<FileTreeNode>();
		for (FileTreeNode node : displayNodes) {
			// This binary search finds the upper bound, so a node goes after all equal ones and
			// equal rows keep their relative order. Inserting 5 into [2,5,7]: mid=1 and 5>5 is
			// false, so low=2; mid=2 and 7>5, so high=2. The node goes in at index 2, after the
			// existing 5.
			int low = 0, high = sorted.size();
			while (low < high) {
				int mid = (low + high) / 2;
				if (comparator.compare(sorted.get(mid), node) > 0) {
					high = mid;
				} else {
					low = mid + 1;
				}
			}
			sorted.add(low, node);
		}
		displayNodes = sorted;
		// A data change, not a structure change, so column widths stay.
		tableModel.fireTableDataChanged();
		// Taken anew, so the next refreshIfChanged does not see the new order as a change.
		snapshot = takeSnapshot();
	}

	// ------------------------------------------------------------------ table definitions

	private PatternFlexible findAssignedPattern() {
		PatternAssignment pa = findAssignment();
		return pa == null ? null : pa.pattern;
	}

	private PatternAssignment findAssignment() {
		if (rootTreeNode == null || om.getFileTreeManager() == null) {
			return null;
		}
		PathSteps steps = new PathSteps(rootTreeNode.getNode());
		for (PatternAssignment pa : om.getFileTreeManager().getPatternAssignments()) {
			// Matched by the element's path of steps, not by object, so an element at the same
			// path matches even when its tree node is new.
			if (pa.rootTreeNodeSteps.equals(steps)) {
				return pa;
			}
		}
		return null;
	}

	/** Assigns a table definition to the shown element (null: none, columns from the rows). */
	public void assignPattern(PatternFlexible newPattern) {
		if (rootTreeNode == null) {
			return;
		}
		ArrayList<PatternAssignment> list = om.getFileTreeManager().getPatternAssignments();
		PatternAssignment old = findAssignment();
		// Each element has at most one assignment: the old one is removed first. A null pattern
		// only removes.
		if (old != null) {
			list.remove(old);
		}
		if (newPattern != null) {
			list.add(new PatternAssignment(new PathSteps(rootTreeNode.getNode()), newPattern));
		}
		pattern = newPattern;
		// The old sort index need not fit the new columns.
		sortColumn = -1;
		updateTable();
		refreshOthers();
	}

	/** Saves the shown columns as a table definition under a name and assigns it. */
	public void savePattern(String title) {
		PatternFlexible existing = null;
		for (PatternFlexible p : PatternManager.getAllPatterns()) {
			// Without a break, the last definition with that title is used.
			if (p.title.equals(title)) {
				existing = p;
			}
		}
		PatternFlexible newPattern;
		if (existing != null) {
			existing.getColumns().clear();	// reads the definition first, its old row name too
			// Fills the existing definition with this panel's current columns. Every element
			// assigned to it then shows them after refreshOthers.
			existing.getColumns().addAll(columns);
			existing.rowName = rowName;
			newPattern = existing;
		} else {
			newPattern = new PatternFlexible(title, rowName, new ArrayList<ColumnDefinition>(columns));
		}
		// Saved into the root group of the definitions.
		PatternManager.savePattern(PatternManager.getRootGroup(), newPattern);
		// Assigning rebuilds this table and refreshes the other panels.
		assignPattern(newPattern);
	}

	/** lets the other table panels and the assignments part show the change */
	private void refreshOthers() {
		if (om.jPanelPatternAssignments != null) {
			om.jPanelPatternAssignments.refresh();
		}
		for (JPanelTableedit other : om.jPanelsTableedit) {
			if (other != this) {
				// Each other panel reads its own assignment again, since it may have been removed
				// or its definition redefined.
				other.pattern = other.findAssignedPattern();
				other.updateTable();
			}
		}
	}

	// ------------------------------------------------------------------ window

	/** the window the panel belongs to: the main frame, or its JFrameTableedit */
	public Window getOwner() {
		if (jFrameTableedit != null) {
			return jFrameTableedit;
		}
		// The docked panel belongs to the main frame, held in a static field.
		return ObjectMasterFrame.jFrameStart;
	}

	private JFrame getOwnerFrame() {
		return (JFrame) getOwner();
	}

	/** Called when the detached window closes. */
	public void close() {
		// Undoes both registrations from the constructor. For a docked panel the list removal
		// changes nothing.
		om.removeTreeListener(this);
		om.jPanelsTableedit.remove(this);
	}

	public void updateFont() {
		jTableData.setFont(new Font(Config.getFontFaceConfig(JDialogOptions.FONT_SETTING.TABLEEDIT), Font.PLAIN,
				Config.scale(Config.getFontSizeConfig(JDialogOptions.FONT_SETTING.TABLEEDIT))));
	}

	public void updateRowHeight() {
		// A configured height of 0 or less (default -1) uses the font's line height plus 4 pixels,
		// for example 16 + 4 = 20.
		int height = Config.getIntProperty("tableeditRowHeight", -1);
		if (height <= 0) {
			height = jTableData.getFontMetrics(jTableData.getFont()).getHeight() + 4;
		}
		jTableData.setRowHeight(height);
	}

	// ------------------------------------------------------------------ listeners

	public void treeNodeSelectedChanged() {
		// A detached panel keeps its element.
		if (jFrameTableedit != null || om.getJPanelTree() == null) {
			return;
		}
		ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
		// Anything but a single selected element leaves the table as it is.
		if (selected == null || selected.size() != 1 || !XmlUtils.isElement(selected.get(0))) {
			return;
		}
		FileTreeNode node = selected.get(0);
		// an element without repeated children (e.g. a row) shows the table of its parent
		if (!hasRepeatedChildren(node) && node.getParent() instanceof FileTreeNode
				&& XmlUtils.isElement((FileTreeNode) node.getParent())
				&& hasRepeatedChildren((FileTreeNode) node.getParent())) {
			node = (FileTreeNode) node.getParent();
		}
		// Compared by content, so reaching the same element through another tree node does not
		// reset the sort.
		if (node.getNode() != (rootTreeNode == null ? null : rootTreeNode.getNode())) {
			setRootTreeNode(node);
		}
	}

	public void treeDataChanged() {
		refreshIfChanged();
	}

	public void updateForGuiSettings() {
		updateFont();
		// Runs after updateFont, because the derived row height reads the new font's metrics.
		updateRowHeight();
	}

	// ------------------------------------------------------------------ generated

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jPanelButtons = new javax.swing.JPanel();
		jLabelInfo = new javax.swing.JLabel();
		jComboBoxPattern = new javax.swing.JComboBox<Object>();
		jButtonSavePattern = new javax.swing.JButton();
		jButtonManagePatterns = new javax.swing.JButton();
		jButtonSetValues = new javax.swing.JButton();
		jButtonDetach = new javax.swing.JButton();
		jScrollPaneData = new javax.swing.JScrollPane();
		jTableData = new javax.swing.JTable();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setLayout(new java.awt.BorderLayout());

		jPanelButtons.setLayout(new java.awt.GridBagLayout());

		jLabelInfo.setText("TABLEEDIT_INFO");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
		jPanelButtons.add(jLabelInfo, gridBagConstraints);

		jComboBoxPattern.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxPatternActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanelButtons.add(jComboBoxPattern, gridBagConstraints);

		jButtonSavePattern.setText("SAVE_TABLEDEF");
		jButtonSavePattern.setMargin(new java.awt.Insets(1, 4, 1, 4));
		jButtonSavePattern.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSavePatternActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanelButtons.add(jButtonSavePattern, gridBagConstraints);

		jButtonManagePatterns.setText("MANAGE_TABLEDEFS");
		jButtonManagePatterns.setMargin(new java.awt.Insets(1, 4, 1, 4));
		jButtonManagePatterns.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonManagePatternsActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanelButtons.add(jButtonManagePatterns, gridBagConstraints);

		jButtonSetValues.setText("SET_VALUES");
		jButtonSetValues.setMargin(new java.awt.Insets(1, 4, 1, 4));
		jButtonSetValues.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSetValuesActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanelButtons.add(jButtonSetValues, gridBagConstraints);

		jButtonDetach.setText("DETACH_TABLE");
		jButtonDetach.setMargin(new java.awt.Insets(1, 4, 1, 4));
		jButtonDetach.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDetachActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		jPanelButtons.add(jButtonDetach, gridBagConstraints);

		add(jPanelButtons, java.awt.BorderLayout.NORTH);

		// Without auto resize, columns keep their widths and the table scrolls horizontally.
		jTableData.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		// With this Swing property, an open editor ends when the table loses focus, for example to
		// a button.
		jTableData.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		jScrollPaneData.setViewportView(jTableData);

		add(jScrollPaneData, java.awt.BorderLayout.CENTER);
	}

	private void jComboBoxPatternActionPerformed(java.awt.event.ActionEvent evt) {
		// Ignores the events that updateCombo fires while refilling.
		if (updatingCombo) {
			return;
		}
		Object item = jComboBoxPattern.getSelectedItem();
		PatternFlexible picked = item instanceof PatternFlexible ? (PatternFlexible) item : null;
		// Reassigns only on a real change, so choosing the current entry keeps the sort.
		if (picked != pattern) {
			assignPattern(picked);
		}
	}

	private void jButtonSavePatternActionPerformed(java.awt.event.ActionEvent evt) {
		// The name offered is the current definition's title, or else the row name.
		String title = JOptionPane.showInputDialog(getOwner(), L.get("ENTER_NAME_OF_TABLEDEF"),
				pattern != null ? pattern.title : rowName);
		// Cancel (null) or a blank name saves nothing.
		if (title == null || title.trim().length() == 0) {
			return;
		}
		savePattern(title.trim());
	}

	private void jButtonManagePatternsActionPerformed(java.awt.event.ActionEvent evt) {
		// The dialog is modal, so setVisible below blocks until it closes.
		final JDialog dialog = new JDialog(getOwnerFrame(), L.get("MANAGE_TABLEDEFS"), true);
		om.jDialog = dialog;
		dialog.getContentPane().add(new JPanelManagePatterns(om));
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		xmleditor.misc.Utils.enableEscForDialogs(dialog, dialog::dispose);
		Config.restoreWindowBounds(dialog, "MANAGE_TABLEDEFS_WINDOW", 400, 350);
		dialog.setVisible(true);
		// The bounds are stored after the dialog has closed.
		Config.storeWindowBounds(dialog.getBounds(), "MANAGE_TABLEDEFS_WINDOW");
		om.jDialog = null;
		// a deleted definition may have been assigned
		for (PatternAssignment pa : new ArrayList<PatternAssignment>(om.getFileTreeManager().getPatternAssignments())) {
			// The loop runs over a copy, so removing entries from the live list does not disturb
			// it.
			if (!PatternManager.getAllPatterns().contains(pa.pattern)) {
				om.getFileTreeManager().getPatternAssignments().remove(pa);
			}
		}
		pattern = findAssignedPattern();
		updateTable();
		refreshOthers();
	}

	private void jButtonSetValuesActionPerformed(java.awt.event.ActionEvent evt) {
		if (jTableData.isEditing()) {
			// Stopping the editor writes its value before the selected rows are read.
			jTableData.getCellEditor().stopCellEditing();
		}
		int[] rows = jTableData.getSelectedRows();
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(getOwner(), L.get("SELECT_ROWS"), L.get("SET_VALUES_FUNC"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JDialogEditColumns dialog = new JDialogEditColumns(getOwnerFrame(), om, columns);
		dialog.setVisible(true);
		if (!dialog.getOkClicked()) {
			return;
		}
		// The nodes are taken before any write. Each write can reach refreshIfChanged through
		// treeDataChanged, which replaces displayNodes.
		ArrayList<FileTreeNode> nodes = new ArrayList<FileTreeNode>();
		for (int row : rows) {
			nodes.add(displayNodes.get(row));
		}
		for (int col = 0; col < columns.size(); col++) {
			ColumnDefinition column = columns.get(col);
			if (column.getType() == ColumnDefinition.TYPE_PATH) {
				continue;
			}
			for (FileTreeNode node : nodes) {
				// If the set box is checked, the field text is written where it differs.
				// Otherwise, a checked set-null box removes cells that exist. If neither is
				// checked, the column is left alone.
				if (dialog.getJCheckBoxes().get(col).isSelected()) {
					String value = dialog.getJTextFields().get(col).getText();
					if (!value.equals(getCellValue(node, column))) {
						setCellValue(node, column, value);
					}
				} else if (dialog.getJCheckBoxesSetNull().get(col).isSelected()) {
					if (getCellValue(node, column) != null) {
						deleteCellValue(node, column);
					}
				}
			}
		}
		dialog.dispose();
		refreshIfChanged();
		// The old row indices are selected again after the refresh.
		for (int row : rows) {
			jTableData.addRowSelectionInterval(row, row);
		}
	}

	private void jButtonDetachActionPerformed(java.awt.event.ActionEvent evt) {
		if (rootTreeNode == null) {
			return;
		}
		// The new window gets its own panel, fixed on this element. The docked panel keeps
		// following the selection.
		JFrameTableedit frame = new JFrameTableedit(om, rootTreeNode);
		frame.setVisible(true);
	}

	// Variables declaration - do not modify
	private javax.swing.JButton jButtonDetach;
	private javax.swing.JButton jButtonManagePatterns;
	private javax.swing.JButton jButtonSavePattern;
	private javax.swing.JButton jButtonSetValues;
	private javax.swing.JComboBox<Object> jComboBoxPattern;
	private javax.swing.JLabel jLabelInfo;
	private javax.swing.JPanel jPanelButtons;
	private javax.swing.JScrollPane jScrollPaneData;
	private javax.swing.JTable jTableData;
	// End of variables declaration
}
