package xmleditor.tableedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;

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
		PatternManager.savePattern(PatternManager.getRootGroup(), new PatternFlexible("Items", "item", columns));
		PatternManager.addGroup(PatternManager.getRootGroup(), "Group");

		final JPanelManagePatterns[] panel = new JPanelManagePatterns[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel[0] = new JPanelManagePatterns(new ObjectMaster());
				JTree tree = find(panel[0], JTree.class, null);
				tree.setSelectionRow(2); // root, Group, Items
			}
		});
		// pick "Group" in the dialog the move button opens
		new Thread() {
			public void run() {
				pickGroupWhenShown();
			}
		}.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				find(panel[0], AbstractButton.class, L.get("MOVE_PATTERN_TT")).doClick();
			}
		});

		PatternManager.readPatterns();
		PatternGroup root = PatternManager.getRootGroup();
		assertTrue(root.patterns.isEmpty());
		PatternFlexible read = root.subgroups.get(0).patterns.get(0);
		assertEquals("Items", read.title);
		read.readData();
		assertEquals("item", read.rowName);
		assertEquals(2, read.getColumns().size());
		assertEquals(ColumnDefinition.TYPE_ATTRIBUTE, read.getColumns().get(1).getType());
		assertEquals("id", read.getColumns().get(1).getName());
	}

	private static void pickGroupWhenShown() {
		try {
			for (int i = 0; i < 100; i++) {
				Thread.sleep(100);
				for (final Window w : Window.getWindows()) {
					if (w instanceof JDialogPickGroup && w.isShowing()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JDialogPickGroup dlg = (JDialogPickGroup) w;
								dlg.getJTreePatterns().setSelectionRow(1);
								find(dlg, AbstractButton.class, null, L.get("OK")).doClick();
							}
						});
						return;
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}

	static <T> T find(Container c, Class<T> type, String toolTip) {
		return find(c, type, toolTip, null);
	}

	/** the first component of the type with the tooltip or text given (null: any) */
	@SuppressWarnings("unchecked")
	static <T> T find(Container c, Class<T> type, String toolTip, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)
					&& (toolTip == null || toolTip.equals(((javax.swing.JComponent) child).getToolTipText()))
					&& (text == null || text.equals(((AbstractButton) child).getText()))) {
				return (T) child;
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, toolTip, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
