/*
 * Before each test, sets up a new temporary installation, opens a small library file in a visible
 * main window and keeps its ObjectMaster and root tree node. Each test then drives an editing
 * part, a dialog, search, copy and paste, completion or undo on the event thread, and checks the
 * JDOM elements or the Swing components. The helpers child and select reach nodes by position, so
 * the tests depend on the order of nodes in that file. tearDown disposes the window.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static xmleditor.TestInstall.find;
import static xmleditor.TestInstall.onEdt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.TestInstall;
import xmleditor.gui.popups.JPanelElementInfo;
import xmleditor.misc.App;
import xmleditor.misc.SimilarListHelper;
import xmleditor.textedit.JDialogEditInsertTextButton;
import xmleditor.tree.FileTreeNode;

/**
 * The parts and dialogs that edit nodes, in the main window of an opened file.
 */
public class EditingPartsTest {
	/**
	 * The main window opened in setUp.
	 */
	private JFrameStart frame;
	/**
	 * The opened file's ObjectMaster. completionOffersPrefixMatchFirst replaces it with the one
	 * for a second file.
	 */
	private ObjectMaster om;
	/**
	 * The tree node of the lib root element.
	 */
	private FileTreeNode root;

	@Before
	public void setUp() throws Exception {
		TestInstall.setUp();
		// Child order the tests rely on: index 0 is the book with id 1 and title Sea, index 1 is
		// the empty book with id 2, and index 2 is the processing instruction. The x prefix is
		// declared for namespacesChanged.
		final File xml = TestInstall.writeFile("t.xml", "<lib xmlns:x=\"urn:x\"><book id=\"1\"><title>Sea</title></book><book id=\"2\"/><?pi data?></lib>");
		om = onEdt(() -> {
			frame = new JFrameStart(new String[] { xml.getPath() });
			frame.setVisible(true);
			return ObjectMasterFrame.jPanelFiletabs.getFileSelected().om;
		});
		root = om.getFileTreeManager().getRootTreeNode();
	}

	@After
	public void tearDown() throws Exception {
		// Runs through invokeAndWait, so the window is gone before the next setUp opens another.
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** Name in the edit part, attribute value and child value in their parts, with undo */
	@Test
	public void editNodeThroughParts() throws Exception {
		// The parts show the selected node, so book 1 is selected before its name, attribute and
		// child rows are edited.
		select(child(root, 0));
		onEdt(() -> {
			// The first text field of the edit part holds the node name. updateNodeName is called
			// directly to apply it.
			find(om.jPanelEdit, JTextField.class).get(0).setText("volume");
			om.jPanelEdit.updateNodeName();
			// Row 0 of the attributes part is id, book 1's only attribute. Row 0 of the elements
			// part is title.
			JPanelNode id = om.jPanelAttributes.getNodePanels().get(0);
			TestInstall.<JTextField>field(id, "jTextFieldValue").setText("7");
			om.jPanelAttributes.rowValueEdited(id, true);
			JPanelNode title = om.jPanelElements.getNodePanels().get(0);
			TestInstall.<JTextField>field(title, "jTextFieldValue").setText("Lake");
			om.jPanelElements.rowValueEdited(title, true);
			return null;
		});
		Element book = (Element) child(root, 0).getNode();
		assertEquals("volume", book.getName());
		assertEquals("7", book.getAttributeValue("id"));
		assertEquals("Lake", book.getChildText("title"));
		onEdt(() -> {
			// undoAll reverts all three edits, so name, id and title return to the values from the
			// file.
			om.getFileTreeManager().getUndoManager().undoAll();
			return null;
		});
		assertEquals("book", book.getName());
		assertEquals("1", book.getAttributeValue("id"));
		assertEquals("Sea", book.getChildText("title"));
	}

	/** Multi-line text keeps its line breaks in one-line views (elements part row, tree editor) */
	@Test
	public void oneLineViewsKeepLineBreaks() throws Exception {
		FileTreeNode book = child(root, 0);
		// The Text node inside the title of book 1.
		FileTreeNode text = child(child(book, 0), 0);
		onEdt(() -> om.getFileTreeManager().setValue(text, "Sea\nShore"));
		// Selecting book shows the multi-line text in a row of the elements part, and selecting
		// book 2 then leaves that row. The stored text must come through both unchanged.
		select(book);
		select(child(root, 1));
		onEdt(() -> {
			// Sea Shore is the one-line form of the text. Committing it from the tree editor must
			// keep the stored Sea\nShore.
			om.getJPanelTree().getJTree().getModel().valueForPathChanged(new javax.swing.tree.TreePath(text.getPath()), "Sea Shore");
			return null;
		});
		assertEquals("Sea\nShore", ((Element) book.getNode()).getChildText("title"));
	}

	/** A name whose prefix is not declared is refused and marked in the edit part */
	@Test
	public void editPartMarksUndeclaredPrefix() throws Exception {
		select(child(root, 0));
		JTextField name = find(om.jPanelEdit, JTextField.class).get(0);
		onEdt(() -> {
			// zz is declared on neither lib nor book, so the rename must be refused.
			name.setText("zz:volume");
			om.jPanelEdit.updateNodeName();
			return null;
		});
		assertEquals("book", ((Element) child(root, 0).getNode()).getQualifiedName());
		// The mark is detected as a background that differs from the look and feel's text field
		// background.
		assertFalse(UIManager.getColor("TextField.background").equals(name.getBackground()));
	}

	/** An insert-text button deleted by its popup menu stays deleted when the buttons are read again */
	@Test
	public void deletedInsertTextButtonStaysDeleted() throws Exception {
		onEdt(() -> {
			JDialogEditText dialog = new JDialogEditText(om);
			// indexRightClicked is set to 0 by reflection so that the delete item acts on the
			// first insert-text button, as a right-click there would.
			java.lang.reflect.Field index = JDialogEditText.class.getDeclaredField("indexRightClicked");
			index.setAccessible(true);
			index.setInt(dialog, 0);
			((JMenuItem) TestInstall.field(dialog, "jMenuItemDelete")).doClick();
			dialog.dispose();
			return null;
		});
		// The list is cleared and filled again by loadInsertTextButtons. The count and first
		// caption then show the state after the delete.
		App.insertTextButtons.clear();
		App.loadInsertTextButtons();
		assertEquals(4, App.insertTextButtons.size());
		assertEquals("<br>", App.insertTextButtons.get(0).caption);
	}

	/** A long text in the insert-text button dialog can be scrolled to its end */
	@Test
	public void longInsertTextScrolls() throws Exception {
		// The dialog is created with invokeLater and found through waitForDialog, so this thread
		// is not held while it shows. Its text is 20 lines joined by line breaks.
		SwingUtilities.invokeLater(() -> new JDialogEditInsertTextButton(null, "c", String.join("\n", Collections.nCopies(20, "line")), ""));
		JDialog dialog = TestInstall.waitForDialog(d -> d instanceof JDialogEditInsertTextButton);
		onEdt(() -> {
			JTextArea text = TestInstall.field(dialog, "jTextAreaText");
			// modelToView gives the rectangle at the end of the text. After scrolling to it, its
			// location must lie inside the viewport's visible rectangle.
			Rectangle end = text.modelToView(text.getDocument().getLength());
			text.scrollRectToVisible(end);
			assertTrue(((JViewport) text.getParent()).getViewRect().contains(end.getLocation()));
			dialog.dispose();
			return null;
		});
	}

	/** The history part is built and refreshed for a file that has no document manager yet */
	@Test
	public void historyPartWithoutDocumentManager() throws Exception {
		JButton undo = onEdt(() -> {
			// A new ObjectMaster with no opened file has no document manager. Building and
			// refreshing the part must still work.
			JPanelHistory history = new JPanelHistory(new ObjectMaster());
			history.refresh();
			return TestInstall.field(history, "jButtonUndo");
		});
		assertFalse(undo.isEnabled());
	}

	/** A value other than a tree node is drawn as its own label, not as the row configured before */
	@Test
	public void rendererShowsOtherValuesAsTheirLabel() throws Exception {
		onEdt(() -> {
			JTree tree = om.getJPanelTree().getJTree();
			TreeCellRenderer renderer = tree.getCellRenderer();
			// The root's full row is rendered first, and its width serves as the reference.
			int rowWidth = renderer.getTreeCellRendererComponent(tree, root, false, true, false, 0, false).getPreferredSize().width;
			// A plain String at row 1 must not reuse the previous row's content. Its label is x,
			// and it is narrower than the root row.
			Component other = renderer.getTreeCellRendererComponent(tree, "x", false, false, true, 1, false);
			assertEquals("x", ((JLabel) other).getText());
			assertTrue(other.getPreferredSize().width < rowWidth);
			return null;
		});
	}

	/** Quick add refuses names that are no XML names */
	@Test
	public void quickAddRefusesBadNames() throws Exception {
		select(child(root, 1));
		JPanelNodes attributes = onEdt(() -> {
			// The dialog is disposed at once. Its first JPanelNodes is kept and checked
			// afterwards.
			JDialogQuickAdd dialog = new JDialogQuickAdd(frame, om, true);
			JPanelNodes panel = find(dialog, JPanelNodes.class).get(0);
			dialog.dispose();
			return panel;
		});
		JTextField name = find(attributes, JTextField.class).get(0);
		onEdt(() -> {
			// 1bad starts with a digit, which no XML name may do. good is a valid name.
			name.setText("1bad");
			return null;
		});
		assertTrue(attributes.hasErrors());
		onEdt(() -> {
			name.setText("good");
			return null;
		});
		assertFalse(attributes.hasErrors());
	}

	/** Two nodes copied by the copy part, previewed and pasted into another element */
	@Test
	public void copyAndPasteSeveralNodes() throws Exception {
		// Both books are selected. fireCopyButton copies them, then the first button of the copy
		// part is clicked before the preview is checked.
		select(child(root, 0), child(root, 1));
		onEdt(() -> {
			om.getJPanelTree().fireCopyButton();
			find(om.jPanelCopyPaste, javax.swing.JButton.class).get(0).doClick();
			return null;
		});
		JTree preview = om.jPanelCopyPaste.getJTree();
		// The preview hides its root, so the two copied books appear as its top-level children.
		assertFalse(preview.isRootVisible());
		assertEquals(2, preview.getModel().getChildCount(preview.getModel().getRoot()));

		FileTreeNode second = child(root, 1);
		// Book 2 is the paste target and has no children before the paste. Afterwards it holds
		// both copies, with book 1 first.
		select(second);
		onEdt(() -> {
			om.getJPanelTree().firePasteButton();
			return null;
		});
		Element target = (Element) second.getNode();
		assertEquals(2, target.getChildren("book").size());
		assertEquals("1", target.getChildren("book").get(0).getAttributeValue("id"));
	}

	/** The search part selects the nodes found */
	@Test
	public void searchSelectsMatches() throws Exception {
		ArrayList<FileTreeNode> found = onEdt(() -> {
			// Only the two book elements contain this word, written here in capitals. Both must be
			// found, and the result must equal the tree's selection in the same order.
			find(om.jPanelSearch, JTextField.class).get(0).setText("BOOK");
			return om.jPanelSearch.search();
		});
		assertEquals(2, found.size());
		assertEquals(found, om.getJPanelTree().getSelectedTreeNodes());
	}

	/** Nodes inside a deleted element (still shown struck through) are not found */
	@Test
	public void searchSkipsInsideDeleted() throws Exception {
		select(child(root, 0));
		ArrayList<FileTreeNode> found = onEdt(() -> {
			// Deleting book 1 keeps its row, struck through. sea matches only the Sea text inside
			// it, so an empty result shows that nodes under a deleted element are skipped.
			om.getJPanelTree().fireDeleteButton();
			find(om.jPanelSearch, JTextField.class).get(0).setText("sea");
			return om.jPanelSearch.search();
		});
		assertTrue(child(root, 0).isDeleted());
		assertEquals(0, found.size());
	}

	/** Add similar (empty) from the menu adds an empty copy behind the node */
	@Test
	public void addSimilarEmpty() throws Exception {
		FileTreeNode title = child(child(root, 0), 0);
		onEdt(() -> {
			JMenu menu = new JMenu();
			// For the title of book 1 the menu holds two items. Item 1 adds an empty copy of book
			// 1, with an empty id and an empty title.
			new SimilarListHelper(om).updateItems(menu, title, true);
			assertEquals(2, menu.getItemCount());
			menu.getItem(1).doClick();
			return null;
		});
		// Index 1 is directly after book 1 and before the original book 2.
		Element added = ((Element) root.getNode()).getChildren().get(1);
		assertEquals("", added.getAttributeValue("id"));
		assertEquals("", added.getChildText("title"));
	}

	/** Namespace declarations changed and added, with undo */
	@Test
	public void namespacesChanged() throws Exception {
		Element lib = (Element) root.getNode();
		onEdt(() -> {
			// Only lib's x declaration is listed. applyDeclarations returns null for the new list.
			assertEquals(Arrays.asList(Namespace.getNamespace("x", "urn:x")), JDialogEditNamespaces.getDeclarations(lib));
			// A namespace with no prefix is the default one, so lib moves into urn:d while x is
			// remapped to urn:x2.
			assertNull(JDialogEditNamespaces.applyDeclarations(om, root,
					Arrays.asList(Namespace.getNamespace("x", "urn:x2"), Namespace.getNamespace("urn:d"))));
			return null;
		});
		assertEquals("urn:d", lib.getNamespaceURI());
		assertEquals("urn:x2", lib.getNamespace("x").getURI());
		onEdt(() -> {
			// A single undo reverts both changes, so they were recorded as one step.
			om.getFileTreeManager().getUndoManager().undo();
			return null;
		});
		assertEquals("", lib.getNamespaceURI());
		assertEquals("urn:x", lib.getNamespace("x").getURI());
	}

	/** Typing in a new element row offers the file's names, one that starts with the text first; Enter takes it */
	@Test
	public void completionOffersPrefixMatchFirst() throws Exception {
		// banana and name both contain na, but only name starts with it, so name must be the first
		// item offered.
		final File xml = TestInstall.writeFile("c.xml", "<root><banana/><name/></root>");
		om = onEdt(() -> ObjectMasterFrame.jPanelFiletabs.openFile(xml.getPath()).om);
		root = om.getFileTreeManager().getRootTreeNode();
		om.completionListMode = 1;
		select(root);
		onEdt(() -> {
			// The last row of the elements part is the row for a new child element.
			ArrayList<JPanelNode> rows = find(om.jPanelElements, JPanelNode.class);
			JTextField name = TestInstall.field(rows.get(rows.size() - 1), "jTextFieldName");
			// The focus event is dispatched directly. The release of a triggers completion for na,
			// then Down and Enter take the offered item.
			name.dispatchEvent(new FocusEvent(name, FocusEvent.FOCUS_GAINED));
			name.setText("na");
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			return null;
		});
		// A second name element shows that name was taken, not banana.
		assertEquals(2, ((Element) root.getNode()).getChildren("name").size());
	}

	/** The element info shows the subtree of a node */
	@Test
	public void elementInfoShowsSubtree() throws Exception {
		FileTreeNode book = child(root, 0);
		JTree tree = onEdt(() -> {
			JPanelElementInfo info = new JPanelElementInfo(om);
			// book becomes the root of the info tree. Its one child is title.
			info.setRootNode(book);
			return find(info, JTree.class).get(0);
		});
		assertSame(book, tree.getModel().getRoot());
		assertEquals(1, tree.getModel().getChildCount(book));
	}

	/**
	 * All selection goes through the tree panel on the event thread.
	 */
	private void select(FileTreeNode... nodes) throws Exception {
		onEdt(() -> {
			om.getJPanelTree().selectTreeNodes(new ArrayList<FileTreeNode>(Arrays.asList(nodes)));
			return null;
		});
	}

	/**
	 * Children are reached by index, so callers depend on the order of nodes in the file.
	 */
	private static FileTreeNode child(FileTreeNode node, int i) {
		return (FileTreeNode) node.getChildAt(i);
	}
}
