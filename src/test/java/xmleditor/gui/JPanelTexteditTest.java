/*
 * Opens t.xml in a new JFrameStart before each test and switches the file to vertical split, so
 * the text view and the tree show the same document. Text updates arrive later than the calls that
 * cause them, so the tests poll the text area on the event thread. Applying text goes through a
 * confirmation or error dialog, which a helper answers from the test thread. After each test the
 * text view is closed before the frame is disposed.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static xmleditor.TestInstall.onEdt;

import java.io.File;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom2.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.obtavio.misc.PathSteps;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.TestInstall;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * The text view of a file opened by the main window, in split mode.
 */
public class JPanelTexteditTest {
	private JFrameStart frame;
	private ObjectMaster om;

	@Before
	public void setUp() throws Exception {
		TestInstall.setUp();
		final File xml = TestInstall.writeFile("t.xml", "<root><a>one</a><b x=\"1\"/></root>");
		om = onEdt(() -> {
			frame = new JFrameStart(new String[] { xml.getPath() });
			ObjectMaster om = ObjectMasterFrame.jPanelFiletabs.getFileSelected().om;
			om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_VERT);
			return om;
		});
		// Waits until the text view shows the document before any test starts.
		waitForText("<b x=\"1\"");
	}

	@After
	public void tearDown() throws Exception {
		// The text view is closed first, then the frame is disposed on the event thread.
		om.getJPanelTextedit().onClose();
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void textFollowsTreeAndIsAppliedToTree() throws Exception {
		final FileTreeNode b = (FileTreeNode) om.getFileTreeManager().getRootTreeNode().getChildAt(1);
		// A change made in the tree must show up in the text view.
		onEdt(() -> om.getFileTreeManager().setAttribute(b, "x", "2"));
		waitForText("<b x=\"2\"");

		final javax.swing.JTree jTree = om.getJPanelTree().getJTree();
		onEdt(() -> {
			// Row 1 is expanded so the test can check that expansion survives the new document.
			jTree.expandRow(1);
			return null;
		});
		setText("<root><c><d/></c></root>");
		// the tree's undo history is lost: the confirmation is answered yes
		assertTrue(applyAnswering(L.get("TREE_HAS_CHANGES_TITLE"), JOptionPane.YES_OPTION));
		Element root = om.getFileTreeManager().getDocument().getRootElement();
		assertNotNull(root.getChild("c"));
		assertNull(root.getChild("a"));
		waitForText("<c");
		// the expanded rows are kept over the swap
		assertTrue(onEdt(() -> jTree.isExpanded(1)));
	}

	@Test
	public void brokenTextIsRefusedWithErrorBox() throws Exception {
		setText("<root><a></root>");
		// The missing </a> makes the text invalid: the error box is acknowledged, apply returns
		// false and the document keeps its a element.
		assertFalse(applyAnswering(L.get("XML_CODE_HAS_ERROR_TITLE"), JOptionPane.OK_OPTION));
		assertNotNull(om.getFileTreeManager().getDocument().getRootElement().getChild("a"));
	}

	@Test
	public void selectInTextSelectsTheElement() throws Exception {
		Element b = om.getFileTreeManager().getDocument().getRootElement().getChild("b");
		// The selection is made later, so it is polled up to 50 times at 100 ms.
		om.getJPanelTextedit().requestSelectSteps(new PathSteps(b));
		for (int i = 0; i < 50 && selectedText() == null; i++)
			Thread.sleep(100);
		assertEquals("<b x=\"1\"/>", selectedText());
		// shown although the text area never had the focus
		assertTrue(om.getJPanelTextedit().getTextArea().getCaret().isSelectionVisible());
	}

	private String selectedText() throws Exception {
		return onEdt(() -> om.getJPanelTextedit().getTextArea().getSelectedText());
	}

	private void setText(final String text) throws Exception {
		onEdt(() -> {
			om.getJPanelTextedit().getTextArea().setText(text);
			return null;
		});
	}

	/** applies the text; the dialog of the given title must come and gets the answer */
	private boolean applyAnswering(String title, int answer) throws Exception {
		// Runs on the event thread, where applyChangesRequested blocks in its dialog; get waits
		// for its result on the test thread.
		FutureTask<Boolean> apply = new FutureTask<Boolean>(() -> om.getJPanelTextedit().applyChangesRequested());
		SwingUtilities.invokeLater(apply);
		JDialog dialog = TestInstall.waitForDialog(d -> title.equals(d.getTitle()));
		assertNotNull("dialog " + title, dialog);
		// The option pane is the first component of the dialog's content; setting its value closes
		// the dialog with that answer.
		SwingUtilities.invokeLater(() -> ((JOptionPane) dialog.getContentPane().getComponent(0)).setValue(answer));
		return apply.get();
	}

	private void waitForText(final String part) throws Exception {
		// Polls up to 50 times at 100 ms, about five seconds; on failure the assertion message
		// shows the last text read.
		String text = "";
		for (int i = 0; i < 50 && !text.contains(part); i++) {
			Thread.sleep(100);
			text = onEdt(() -> om.getJPanelTextedit().getTextArea().getText());
		}
		assertTrue(text, text.contains(part));
	}
}
