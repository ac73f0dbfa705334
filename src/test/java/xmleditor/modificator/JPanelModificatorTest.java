/*
 * Exercises the search-and-change panel: a condition is set on the panel, its buttons are clicked
 * on the event thread, and results are read from the info label or from the tree selection. setUp
 * opens a document with three item elements, one of them nested under other, and builds the frame
 * the way the start window does. tearDown resets the license flag so a test that sets it does not
 * affect the next one. Counter settings are put straight into Config.properties before the scan or
 * the dialog reads them.
 */
package xmleditor.modificator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdom2.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;
import xmleditor.XmlUtils;
import xmleditor.gui.JDialogCounter;
import xmleditor.gui.JFrameStart;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeNode;

public class JPanelModificatorTest {

	private ObjectMaster om;
	private JFrameModificator frame;
	private JPanelModificator panel;

	@Before
	public void setUp() throws Exception {
		TestInstall.setUp();
		om = TestInstall.open(TestInstall.writeFile("modificator.xml", "<root><item>a</item><item>b</item><other><item>c</item></other></root>"));
		SwingUtilities.invokeAndWait(() -> {
			// as JFrameStart.showModificator opens it
			frame = new JFrameModificator(null, om);
			frame.setObjectMaster(om);
			panel = TestInstall.field(frame, "jPanelModificator");
		});
	}

	@After
	public void tearDown() {
		App.validLicense = false;
		if (frame != null) frame.dispose();
	}

	/**
	 * Finds the named button field of the panel by reflection and clicks it synchronously, so the
	 * label is updated before the next assertion runs.
	 */
	private void click(String button) throws Exception {
		AbstractButton b = TestInstall.field(panel, button);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	private String info() throws Exception {
		return ((JLabel) TestInstall.field(panel, "jLabelInfotext")).getText();
	}

	/**
	 * Builds the label text expected after a count, for example the localized MATCHES_FOUND text
	 * followed by ": 3".
	 */
	private String found(int n) {
		return L.get("MATCHES_FOUND") + ": " + n;
	}

	@Test
	public void countsAndSelectsElementsOfAName() throws Exception {
		panel.conditions.get(0).setCondition(new ConditionNameIs("item"));
		click("jButtonCountOnly");
		// All three item elements match, including the one inside other; counting alone leaves the
		// tree selection empty.
		assertEquals(found(3), info());
		assertTrue(om.getJPanelTree().getSelectedTreeNodes().isEmpty());

		click("jButtonExecute");
		ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
		assertEquals(3, selected.size());
		for (FileTreeNode node : selected) assertEquals("item", XmlUtils.getNodeName(node.getNode()));
	}

	@Test
	public void noConditionMatchesAllInAllModeAndNoneInOneMode() throws Exception {
		click("jMenuItemRemoveAllConditions");
		click("jButtonCountOnly");
		// With no conditions, all-mode matches every element, root, two items, other and its item,
		// five in total, while or-mode matches none.
		assertEquals(found(5), info());
		click("jRadioButtonOr");
		click("jButtonCountOnly");
		assertEquals(found(0), info());
	}

	@Test
	public void selectionOnlyScansTheSelectedSubtrees() throws Exception {
		panel.conditions.get(0).setCondition(new ConditionNameIs("item"));
		// Index 2 among the root's valid children is the other element.
		FileTreeNode other = XmlUtils.getValidChildren(om.getFileTreeManager().getRootTreeNode(), om).get(2);
		ArrayList<FileTreeNode> sel = new ArrayList<>();
		sel.add(other);
		SwingUtilities.invokeAndWait(() -> om.getJPanelTree().selectTreeNodes(sel));
		click("jCheckBoxSelectionOnly");
		click("jButtonCountOnly");
		// Only the item under other is counted, not the two items directly under root.
		assertEquals(found(1), info());
	}

	/** in all-files mode the label gives the changes made in all open files */
	@Test
	public void allFilesModeCountsEveryOpenFile() throws Exception {
		File second = TestInstall.writeFile("second.xml", "<root><item>d</item></root>");
		String first = om.getFileTreeManager().getFileOpened().getPath();
		JFrameStart[] start = new JFrameStart[1];
		SwingUtilities.invokeAndWait(() -> {
			// A start window opened on both files replaces the frame from setUp; the old frame is
			// disposed here and the new one is stored in frame so tearDown disposes it.
			start[0] = new JFrameStart(new String[] {first, second.getPath()});
			start[0].showModificator();
			frame.dispose();
			frame = start[0].jFrameModificator;
			panel = TestInstall.field(frame, "jPanelModificator");
		});
		try {
			panel.conditions.get(0).setCondition(new ConditionNameIs("item"));
			click("jRadioButtonApplyToAllFiles");
			click("jButtonExecute");
			// Three items in the first file plus one in the second give 4 changes.
			assertEquals(L.get("MATCHES_CHANGED") + ": 4", info());
		} finally {
			SwingUtilities.invokeAndWait(start[0]::dispose);
		}
	}

	/** the counter dialog counts from its start value once confirmed, with or without its preview shown */
	@Test
	public void counterDialogStartsAtStartValue() throws Exception {
		Config.properties.setProperty("COUNTER_FROM", "3");
		for (boolean preview : new boolean[] { false, true }) {
			// The constructor runs through invokeLater so the test thread stays free to wait until
			// the dialog appears.
			SwingUtilities.invokeLater(() -> new JDialogCounter(frame));
			JDialogCounter dialog = (JDialogCounter) TestInstall.waitForDialog(d -> d instanceof JDialogCounter);
			SwingUtilities.invokeAndWait(() -> {
				try {
					JLabel label = TestInstall.field(dialog, "jLabelPreview");
					// Entering the preview label with the mouse makes the dialog show its preview,
					// which must not move the counter past its start value.
					if (preview)
						label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
					((AbstractButton) TestInstall.field(dialog, "jButtonOk")).doClick();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// Consecutive calls after confirming give 3 and then 4.
			assertEquals("3", dialog.getNextValue());
			assertEquals("4", dialog.getNextValue());
		}
	}

	@Test
	public void gateRefusesChangingActionsToUnlicensedCopy() {
		App.validLicense = false;
		// Without a license the value-changing action is refused and selecting in the tree is
		// allowed; once the license flag is set, setting values is allowed too.
		assertFalse(Action.unregisteredMayUse(ActionSetValue.class));
		assertTrue(Action.unregisteredMayUse(ActionSelectInTree.class));
		App.validLicense = true;
		assertTrue(Action.unregisteredMayUse(ActionSetValue.class));
	}

	@Test
	public void setValueUsesCounterAndCanBeUndone() throws Exception {
		Config.properties.setProperty("COUNTER_FROM", "5");
		Config.properties.setProperty("COUNTER_STEP_SIZE", "2");
		Config.properties.setProperty("COUNTER_FORMAT", "#");
		panel.conditions.get(0).setCondition(new ConditionNameIs("item"));
		// the scan reads the counter settings; execute runs behind the gate
		click("jButtonCountOnly");
		// COUNTER in the value is replaced per node: starting at 5 with step 2 and format #, the
		// two items become n5 and n7.
		ActionSetValue action = new ActionSetValue("n" + ActionSetValue.COUNTER);
		Element root = om.getFileTreeManager().getDocument().getRootElement();
		SwingUtilities.invokeAndWait(() -> {
			for (Element item : root.getChildren("item"))
				assertTrue(action.execute(om, om.getFileTreeManager().findTreeNode(item), panel));
		});
		assertEquals("n5", root.getChildren().get(0).getText());
		assertEquals("n7", root.getChildren().get(1).getText());

		// undoAll reverts both values, so the first item is back to a.
		SwingUtilities.invokeAndWait(() -> om.getFileTreeManager().getUndoManager().undoAll());
		assertEquals("a", root.getChildren().get(0).getText());
	}
}
