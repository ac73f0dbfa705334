/*
 * Sorts the rows of a one-column table through RowComparator and checks that numbers come before
 * text, 9 before 10 as numbers, and the null cell last ascending and first descending.
 */
package xmleditor.tableedit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jdom2.Element;
import org.junit.Test;

import xmleditor.tree.FileTreeNode;

public class RowComparatorTest {

	/** numbers compare as numbers, text as text, empty cells last when ascending */
	@Test
	public void sortsNumbersAndText() {
		String[] values = {"b", "10", null, "9", "a"};
		DefaultTableModel model = new DefaultTableModel(new Object[] {"col"}, 0);
		ArrayList<FileTreeNode> nodes = new ArrayList<FileTreeNode>();
		for (String v : values) {
			model.addRow(new Object[] {v});
			nodes.add(new FileTreeNode(new Element("row")));
		}
		JTable table = new JTable(model);

		assertEquals("[9, 10, a, b, null]", sorted(table, nodes, true));
		assertEquals("[null, b, a, 10, 9]", sorted(table, nodes, false));
	}

	/**
	 * Sorts a copy of the nodes and maps each node back to its row by its index in the unsorted
	 * list, which is also the list the comparator is given.
	 */
	private static String sorted(JTable table, ArrayList<FileTreeNode> nodes, boolean asc) {
		ArrayList<FileTreeNode> list = new ArrayList<FileTreeNode>(nodes);
		Collections.sort(list, new RowComparator(table, nodes, 0, asc));
		ArrayList<Object> texts = new ArrayList<Object>();
		for (FileTreeNode n : list) {
			texts.add(table.getValueAt(nodes.indexOf(n), 0));
		}
		return texts.toString();
	}
}
