package xmleditor.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;
import xmleditor.tree.FileTreeManager;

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
				JTable table = panel.getJTable();

				assertEquals(2, table.getRowCount());
				assertEquals("[item, @id, name]", titles(table));
				assertEquals("2", table.getValueAt(1, 1));
				assertEquals("a", table.getValueAt(1, 2));

				table.setValueAt("c", 1, 2);
				Element second = ftm.getDocument().getRootElement().getChildren("item").get(1);
				assertEquals("c", second.getChildText("name"));
				assertEquals("c", table.getValueAt(1, 2));

				ftm.getUndoManager().undo();
				assertEquals("a", second.getChildText("name"));
				assertEquals("a", table.getValueAt(1, 2));

				// applied text gives a new document: the element at the same path is shown
				ftm.initDocument(new Document(new Element("list")
						.addContent(new Element("item").setAttribute("id", "9")).addContent(new Element("item"))));
				assertEquals("9", table.getValueAt(0, 1));
			}
		});
	}

	/** with a larger GUI font the parts of an opened file have scaled rows from the start */
	@Test
	public void partsScaledWhenOpened() throws Exception {
		TestInstall.setUp();
		xmleditor.misc.Config.setIntProperty("winDefaultGuiFont", 22);
		ObjectMaster om = TestInstall.open(TestInstall.writeFile("a.xml", "<a/>"));
		JTable table = (JTable) ((javax.swing.JScrollPane) om.jPanelPatternAssignments.getComponent(0)).getViewport().getView();
		assertEquals(32, table.getRowHeight());
	}

	private static String titles(JTable table) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < table.getColumnCount(); i++) {
			sb.append(i > 0 ? ", " : "").append(table.getColumnName(i));
		}
		return sb.append("]").toString();
	}
}
