/*
 * Saves a table definition in the root group and adds a group, moves the definition into that
 * group through the manage panel and its pick dialog, then rereads the stored patterns to check
 * the move and the column data.
 */
package xmleditor.tableedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;
import xmleditor.gui.JDialogPickGroup;
import xmleditor.gui.JPanelManagePatterns;
import xmleditor.lang.L;

public class PatternManagerTest {

	/** a table definition saved, moved into a group by the manage panel, read back at a start */
	@Test
	public void savedMovedAndReadBack() throws Exception {
		TestInstall.setUp();
		PatternManager.readPatterns();
		ArrayList<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
		columns.add(new ColumnDefinition("item", ColumnDefinition.TYPE_PATH, null));
		columns.add(new ColumnDefinition("@id", ColumnDefinition.TYPE_ATTRIBUTE, "id"));
		// Items has a path column and an attribute column named id, so both column types are
		// written and read back.
		PatternManager.savePattern(PatternManager.getRootGroup(), new PatternFlexible("Items", "item", columns));
		PatternManager.addGroup(PatternManager.getRootGroup(), "Group");

		final JPanelManagePatterns[] panel = new JPanelManagePatterns[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel[0] = new JPanelManagePatterns(new ObjectMaster());
				JTree tree = TestInstall.find(panel[0], JTree.class).get(0);
				tree.setSelectionRow(2); // root, Group, Items
			}
		});
		// pick "Group" in the dialog the move button opens
		new Thread(() -> {
			// Runs on a helper thread because the move click below is made inside invokeAndWait
			// and does not return until the dialog is closed; this thread waits for the dialog,
			// then selects row 1, Group, and presses OK on the event thread.
			JDialogPickGroup dlg = (JDialogPickGroup) TestInstall.waitForDialog(d -> d instanceof JDialogPickGroup);
			SwingUtilities.invokeLater(() -> {
				dlg.getJTreePatterns().setSelectionRow(1);
				button(dlg, b -> L.get("OK").equals(b.getText())).doClick();
			});
		}).start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button(panel[0], b -> L.get("MOVE_PATTERN_TT").equals(b.getToolTipText())).doClick();
			}
		});

		PatternManager.readPatterns();
		PatternGroup root = PatternManager.getRootGroup();
		// After the move the root holds no patterns and the first pattern of the first subgroup is
		// Items.
		assertTrue(root.patterns.isEmpty());
		PatternFlexible read = root.subgroups.get(0).patterns.get(0);
		assertEquals("Items", read.title);
		// readData is called before rowName and the columns are checked.
		read.readData();
		assertEquals("item", read.rowName);
		assertEquals(2, read.getColumns().size());
		assertEquals(ColumnDefinition.TYPE_ATTRIBUTE, read.getColumns().get(1).getType());
		assertEquals("id", read.getColumns().get(1).getName());
	}

	/**
	 * Returns the first button inside c that passes the test; get throws if none does.
	 */
	private static AbstractButton button(Container c, Predicate<AbstractButton> test) {
		return TestInstall.find(c, AbstractButton.class).stream().filter(test).findFirst().get();
	}
}
