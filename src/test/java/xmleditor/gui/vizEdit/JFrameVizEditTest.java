/*
 * Drives the visual editor window with synthetic mouse events on the Swing event thread and checks
 * box selection, inline value editing with undo, collapsing, and the box hit tests. Before each
 * test, setUp writes a small document, opens it and shows the visual editor, so every test starts
 * from a new box tree whose root has three child boxes. tearDown disposes the window. Boxes are
 * always read through the private rootBox field of the component.
 */
package xmleditor.gui.vizEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.jdom2.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;

public class JFrameVizEditTest {

	private ObjectMaster om;
	private JComponentVizEdit viz;

	@Before
	public void setUp() throws Exception {
		TestInstall.setUp();
		om = TestInstall.open(TestInstall.writeFile("viz.xml", "<root>\n<item>a</item><item>b</item><other/></root>"));
		// the graph button of the toolbar
		SwingUtilities.invokeAndWait(om.jPanelFile::showVizEdit);
		viz = om.jComponentVizEdit;
	}

	@After
	public void tearDown() {
		if (om != null && om.jFrameVizEdit != null) om.jFrameVizEdit.dispose();
	}

	/**
	 * Sends a press, a release and a click 3 pixels inside the box's top-left corner, all in one
	 * event-thread task so the component gets the whole gesture in order; shift puts
	 * SHIFT_DOWN_MASK on all three events.
	 */
	private void click(Box box, boolean shift) throws Exception {
		Rectangle r = box.getRectangle();
		int mods = shift ? InputEvent.SHIFT_DOWN_MASK : 0;
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				viz.dispatchEvent(new MouseEvent(viz, id, 0, mods, r.x + 3, r.y + 3, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	@Test
	public void showsBoxesSelectsAndEditsInline() throws Exception {
		assertTrue(om.jFrameVizEdit.isVisible());
		Box root = TestInstall.<Box>field(viz, "rootBox");
		assertEquals("root", root.getName());
		// The two item elements and the empty other element give three child boxes, and the
		// leading newline text adds none.
		assertEquals(3, root.getChildrenBoxes().size());
		Box item1 = root.getChildrenBoxes().get(0);
		Box item2 = root.getChildrenBoxes().get(1);

		// A plain click selects item1 and a shift click adds item2; the second shift click on
		// item2 still leaves two selected, so repeating a shift click does not drop a box from the
		// selection.
		click(item1, false);
		click(item2, true);
		click(item2, true);
		assertEquals(2, viz.selectedBoxes.size());

		// Clicking an already selected box without shift narrows the selection to that box and
		// opens its value in a text field placed on the canvas itself.
		click(item1, false);
		assertEquals(1, viz.selectedBoxes.size());
		assertTrue(VizUtils.isEdited(om, item1));
		assertSame(viz, item1.jTextFieldValue.getParent());
		// postActionEvent stands in for pressing Enter, which commits the field text to the
		// document as one undoable change.
		SwingUtilities.invokeAndWait(() -> {
			item1.jTextFieldValue.setText("changed");
			item1.jTextFieldValue.postActionEvent();
		});
		Element first = om.getFileTreeManager().getDocument().getRootElement().getChildren().get(0);
		assertEquals("changed", first.getText());
		assertEquals("changed", TestInstall.<Box>field(viz, "rootBox").getChildrenBoxes().get(0).getValue());
		SwingUtilities.invokeAndWait(() -> om.getFileTreeManager().getUndoManager().undo());
		assertEquals("a", first.getText());
	}

	@Test
	public void leavingAnUntouchedBoxAndCollapsingChangeNothing() throws Exception {
		// the root's first text is a newline, which the one-line field shows as a space
		click(TestInstall.<Box>field(viz, "rootBox"), false);
		// Moving from the root's field to a child without typing must record no undo step, even
		// though the space shown differs from the stored newline.
		click(TestInstall.<Box>field(viz, "rootBox").getChildrenBoxes().get(0), false);
		assertFalse(om.getFileTreeManager().getUndoManager().canUndo());

		Box root = TestInstall.<Box>field(viz, "rootBox");
		click(root, false);
		// press and click on the collapse marker right of the root, which then moves up
		Rectangle r = root.getRectangle();
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				// x is 4 pixels past the root box's right edge and y is its vertical middle, where
				// the collapse marker is hit; the events carry no modifiers.
				viz.dispatchEvent(new MouseEvent(viz, id, 0, 0, r.x + r.width + 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertTrue(root.isCollapsed());
		// Collapsing keeps the root as the only selected box.
		assertEquals(1, viz.selectedBoxes.size());
	}

	@Test
	public void hitTestAndRubberBand() {
		Box root = TestInstall.<Box>field(viz, "rootBox");
		Box item1 = root.getChildrenBoxes().get(0);
		Box other = root.getChildrenBoxes().get(2);
		Rectangle r = item1.getRectangle();
		// The point (r.x + r.width, r.y + r.height) still hits item1, so the hit test includes the
		// far edges; one pixel left of the box hits nothing.
		assertSame(item1, VizUtils.getBoxAt(root, r.x + r.width, r.y + r.height));
		assertNull(VizUtils.getBoxAt(root, r.x - 1, r.y));

		// a band around the three children takes them and not their parent
		Rectangle o = other.getRectangle();
		ArrayList<Box> found = new ArrayList<>();
		// The corners are passed bottom-right first and top-left second, and
		// getRectangleFrom2Points still yields the band covering item1 through other.
		VizUtils.addBoxesInRect(root, VizUtils.getRectangleFrom2Points(new Point(o.x + o.width, o.y + o.height), new Point(r.x, r.y)), found);
		assertEquals(3, found.size());
		assertFalse(found.contains(root));
	}
}
