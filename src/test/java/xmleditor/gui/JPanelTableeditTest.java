/*
 * Builds JPanelTableedit panels over trees parsed by FileTreeManager and reads the private
 * jTableData table to check how repeated elements become rows. Edits made in the table go into the
 * JDOM document and undo through the manager. The tests also check sorting, row scaling and saving
 * patterns. Panel work runs inside invokeAndWait, so Swing is used on the event thread.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;
import xmleditor.tableedit.PatternGroup;
import xmleditor.tableedit.PatternManager;
import xmleditor.tableedit.RowComparator;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

public class JPanelTableeditTest {

	/** repeated elements shown as rows, a cell edited through the document and undone */
	@Test
	public void showsRowsEditsAndUndoes() throws Exception {
		TestInstall.setUp();
		final File file = TestInstall.writeFile("list.xml", "<list><item id=\"1\"><name>b</name></item>"
				+ "<item id=\"2\"><name>a</name></item><other/></list>");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ObjectMaster om = new ObjectMaster();
				FileTreeManager ftm = new FileTreeManager(om, file, null);
				JPanelTableedit panel = new JPanelTableedit(om);
				panel.setRootTreeNode(ftm.getRootTreeNode());
				JTable table = TestInstall.field(panel, "jTableData");

				// Only the two item elements become rows; other is not shown.
				assertEquals(2, table.getRowCount());
				// Columns are the element itself, then the attribute as @id, then the child
				// element name.
				assertEquals("[item, @id, name]", titles(table));
				assertEquals("2", table.getValueAt(1, 1));
				assertEquals("a", table.getValueAt(1, 2));

				// The table edit writes straight into the second item's name child and goes onto
				// the manager's undo stack.
				table.setValueAt("c", 1, 2);
				Element second = ftm.getDocument().getRootElement().getChildren("item").get(1);
				assertEquals("c", second.getChildText("name"));
				assertEquals("c", table.getValueAt(1, 2));

				// After the undo, both the document and the table show the old value again.
				ftm.getUndoManager().undo();
				assertEquals("a", second.getChildText("name"));
				assertEquals("a", table.getValueAt(1, 2));

				// applied text gives a new document: the element at the same path is shown
				ftm.initDocument(new Document(new Element("list")
						.addContent(new Element("item").setAttribute("id", "9")).addContent(new Element("item"))));
				// After a new document is loaded, the table shows the item at the same path, so
				// row 0 now holds id 9.
				assertEquals("9", table.getValueAt(0, 1));
			}
		});
	}

	/** with a larger GUI font the parts of an opened file have scaled rows from the start */
	@Test
	public void partsScaledWhenOpened() throws Exception {
		TestInstall.setUp();
		xmleditor.misc.Config.setIntProperty("winDefaultGuiFont", 22);
		// TestInstall.open opens the file after the font size is set, so its parts are built with
		// it.
		ObjectMaster om = TestInstall.open(TestInstall.writeFile("a.xml", "<a/>"));
		JTable table = (JTable) ((javax.swing.JScrollPane) om.jPanelPatternAssignments.getComponent(0)).getViewport().getView();
		// With a GUI font of 22, the table's rows are expected to be 32 high from the start.
		assertEquals(32, table.getRowHeight());
	}

	/** a header click after a column move sorts by the clicked column */
	@Test
	public void sortsByMovedColumn() throws Exception {
		TestInstall.setUp();
		File file = TestInstall.writeFile("books.xml", "<list><book><title>a</title><year>2</year></book>"
				+ "<book><title>b</title><year>1</year></book></list>");
		SwingUtilities.invokeAndWait(() -> {
			JPanelTableedit panel = panel(file);
			JTable table = TestInstall.field(panel, "jTableData");
			// The view order becomes year, book, title, while the model order stays book, title,
			// year.
			table.moveColumn(2, 0); // year to the front
			// View column 0 maps back to model column 2, year; sorting on it puts year 1, book b,
			// first, and its title now sits in view column 2.
			panel.sortBy(table.convertColumnIndexToModel(0));
			assertEquals("1", table.getValueAt(0, 0));
			assertEquals("b", table.getValueAt(0, 2));
		});
	}

	/** a column of numbers and texts sorts without failing, each row in order with the next */
	@Test
	public void sortsMixedColumn() throws Exception {
		TestInstall.setUp();
		StringBuilder xml = new StringBuilder("<codes>");
		// Plain numbers, letter-digit codes and repeated values, so the sort has to order numbers
		// and texts together.
		for (String code : ("10 20 x1 100 7 x1 1a 10 30 1a 1 1 1 3 4c 9 7 2 x1 30 3 x1 x1 1a 3 2b 5 x1 x1 2b 9 30").split(" ")) {
			xml.append("<item><code>").append(code).append("</code></item>");
		}
		File file = TestInstall.writeFile("codes.xml", xml.append("</codes>").toString());
		SwingUtilities.invokeAndWait(() -> {
			JPanelTableedit panel = panel(file);
			JTable table = TestInstall.field(panel, "jTableData");
			panel.sortBy(1);
			// One node for each table row, handed to RowComparator with the table, column 1 and
			// true, so that neighbouring rows can be compared in table order.
			ArrayList<FileTreeNode> rows = new ArrayList<FileTreeNode>();
			for (int i = 0; i < table.getRowCount(); i++) {
				rows.add(new FileTreeNode(new Element("row")));
			}
			RowComparator comparator = new RowComparator(table, rows, 1, true);
			for (int i = 0; i + 1 < rows.size(); i++) {
				assertTrue(comparator.compare(rows.get(i), rows.get(i + 1)) <= 0);
			}
		});
	}

	/** saving under the name of a definition inside a group rewrites that one */
	@Test
	public void savesDefinitionInGroup() throws Exception {
		TestInstall.setUp();
		PatternManager.readPatterns();
		File file = TestInstall.writeFile("list.xml", "<list><item id=\"1\"/><item id=\"2\"/></list>");
		SwingUtilities.invokeAndWait(() -> {
			JPanelTableedit panel = panel(file);
			// The first save creates Items in the root group.
			panel.savePattern("Items");
			PatternGroup root = PatternManager.getRootGroup();
			// Items is moved into a new group named Group; the second save under the same name
			// must rewrite that one.
			PatternManager.movePattern(root.patterns.get(0), root, PatternManager.addGroup(root, "Group"));
			panel.savePattern("Items");
		});
		// Read back from storage, there is one pattern, and it is no longer in the root group.
		PatternManager.readPatterns();
		assertEquals("[Items]", PatternManager.getAllPatterns().toString());
		assertTrue(PatternManager.getRootGroup().patterns.isEmpty());
	}

	/**
	 * The panel is built over a fresh ObjectMaster with the tree of the parsed file, without a
	 * main window.
	 */
	private static JPanelTableedit panel(File file) {
		ObjectMaster om = new ObjectMaster();
		FileTreeManager ftm = new FileTreeManager(om, file, null);
		JPanelTableedit panel = new JPanelTableedit(om);
		panel.setRootTreeNode(ftm.getRootTreeNode());
		return panel;
	}

	private static String titles(JTable table) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < table.getColumnCount(); i++) {
			sb.append(i > 0 ? ", " : "").append(table.getColumnName(i));
		}
		return sb.append("]").toString();
	}
}
