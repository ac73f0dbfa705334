/*
 * Loads XML files into a FileTreeManager and checks the node tree it builds, saving in the input
 * encoding, renaming and value changes with undo and redo, drag-and-drop moves, attribute order in
 * labels, and saving over a file changed on disk. load writes in.xml in the directory from
 * TestInstall.setUp and builds a manager with a new ObjectMaster. XML holds a comment, an element
 * with an attribute and escaped text with non-ASCII letters, a CDATA section, a processing
 * instruction and an entity reference declared in the internal subset.
 */
package xmleditor.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.junit.Before;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.TestInstall;
import xmleditor.XmlUtils;
import xmleditor.misc.Config;

public class FileTreeManagerTest {

	private static final String XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
			+ "<!DOCTYPE doc [<!ENTITY co \"Company\">]>\n"
			+ "<doc lang=\"de\" b=\"2\">\n"
			+ "  <!-- a comment -->\n"
			+ "  <name id=\"1\">Müller &amp; Söhne</name>\n"
			+ "  <code><![CDATA[a < b]]></code>\n"
			+ "  <?render fast?>\n"
			+ "  <by>&co;</by>\n"
			+ "</doc>\n";

	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = TestInstall.setUp();
	}

	private FileTreeManager load(String xml, String encoding) throws Exception {
		File file = new File(dir, "in.xml");
		// The bytes are written in the given encoding, which for XML matches its declaration.
		Files.write(file.toPath(), xml.getBytes(encoding));
		return new FileTreeManager(new ObjectMaster(), file, null);
	}

	private static FileTreeNode child(FileTreeNode node, int i) {
		return (FileTreeNode) node.getChildAt(i);
	}

	@Test
	public void nodeTypesSavedInTheOriginalEncodingAndReadBack() throws Exception {
		FileTreeManager ftm = load(XML, "ISO-8859-1");
		assertEquals("ISO-8859-1", ftm.getInputEncoding());
		FileTreeNode root = ftm.getRootTreeNode();
		// The five children are, in order, the comment, name, code, the processing instruction and
		// by; the indexes below rely on this order.
		assertEquals(5, root.getChildCount()); // whitespace is not shown
		assertTrue(child(root, 0).getNode() instanceof Comment);
		assertTrue(XmlUtils.isCDATA(child(child(root, 2), 0)));
		assertTrue(XmlUtils.isPI(child(root, 3)));
		assertTrue(XmlUtils.isEntityRef(child(child(root, 4), 0)));
		// The entity reference stays one child node and is not replaced by its text.
		assertEquals(1, child(root, 4).getChildCount());

		File out = new File(dir, "out.xml");
		// The second argument is false, as for a normal save; saving to a new path makes that file
		// the opened one and clears the dirty flag.
		assertTrue(ftm.saveToFile(out.getAbsolutePath(), false));
		assertEquals(out, ftm.getFileOpened());
		assertFalse(ftm.isDirty());
		String saved = new String(Files.readAllBytes(out.toPath()), Charset.forName("ISO-8859-1"));
		assertTrue(saved.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		// The written file equals getCurrentState, so that string is exactly what gets saved.
		assertEquals(ftm.getCurrentState(), saved);

		// Reading the saved file back checks that every node type survived: the escaped ampersand
		// decoded, the CDATA text with its <, the comment's spaces, the PI data and the entity
		// name.
		FileTreeManager back = new FileTreeManager(new ObjectMaster(), out, null);
		Element doc = back.getDocument().getRootElement();
		assertEquals("Müller & Söhne", doc.getChildText("name"));
		assertEquals("1", doc.getChild("name").getAttributeValue("id"));
		assertEquals("a < b", ((CDATA) doc.getChild("code").getContent(0)).getText());
		assertEquals(" a comment ", ((Comment) doc.getContent(1)).getText());
		assertEquals("fast", ((ProcessingInstruction) child(back.getRootTreeNode(), 3).getNode()).getData());
		assertEquals("co", ((EntityRef) doc.getChild("by").getContent(0)).getName());
		assertEquals(1, doc.getChild("by").getContentSize());
	}

	@Test
	public void renameAndValueChangeUndoRedo() throws Exception {
		FileTreeManager ftm = load(XML, "ISO-8859-1");
		FileTreeNode name = child(ftm.getRootTreeNode(), 1);
		Element elem = (Element) name.getNode();
		assertTrue(ftm.rename(name, "firm"));
		assertTrue(ftm.setValue(name, "Neu"));
		assertEquals("firm", elem.getName());
		assertEquals("Neu", elem.getText());
		// Each change is one undo action.
		assertEquals(2, ftm.getUndoManager().getActionsCount());
		assertTrue(ftm.isDirty());

		// Undo runs last-in first-out: first the value, then the name.
		ftm.getUndoManager().undo();
		assertEquals("Müller & Söhne", elem.getText());
		assertEquals("firm", elem.getName());
		ftm.getUndoManager().undo();
		assertEquals("name", elem.getName());
		assertFalse(ftm.getUndoManager().canUndo());

		// redoAll replays both actions and leaves nothing to redo.
		ftm.getUndoManager().redoAll();
		assertEquals("firm", elem.getName());
		assertEquals("Neu", elem.getText());
		assertFalse(ftm.getUndoManager().canRedo());
	}

	@Test
	public void handleDropMovesAndRefusesOwnChildAndDeletedNode() throws Exception {
		FileTreeManager ftm = load("<a><b><c/></b><d/></a>", "UTF-8");
		FileTreeNode root = ftm.getRootTreeNode();
		FileTreeNode b = child(root, 0);
		FileTreeNode c = child(b, 0);
		FileTreeNode d = child(root, 1);

		// Dropping b into its own child c is refused and records no undo action.
		assertFalse(ftm.handleDrop(b, c, FileTreeManager.DROP_INTO, false));
		assertSame(b, root.getChildAt(0));
		assertFalse(ftm.getUndoManager().hasActions());

		// d dropped above c becomes b's first child, and root keeps only b.
		assertTrue(ftm.handleDrop(d, c, FileTreeManager.DROP_ABOVE, false));
		assertSame(b, d.getParent());
		List<Element> children = ((Element) b.getNode()).getChildren();
		assertEquals("d", children.get(0).getName());
		assertEquals("c", children.get(1).getName());
		assertEquals(1, ((Element) root.getNode()).getChildren().size());

		ftm.getUndoManager().undo();
		assertSame(root, d.getParent());
		// Undo restores both the tree parent and the parent of the underlying XML node.
		assertSame(root.getNode(), d.getNodeParent());

		// nor onto a node deleted while the changes are shown
		ftm.setShowModifications(true);
		// Even after c is deleted, a drop below it is refused and d stays under root.
		ftm.deleteNodes(Arrays.asList(c));
		assertFalse(ftm.handleDrop(d, c, FileTreeManager.DROP_BELOW, false));
		assertSame(root, d.getParent());
	}

	@Test
	public void attributeOrderFollowsSortSettings() throws Exception {
		FileTreeManager ftm = load("<a z=\"1\" m=\"3\" b=\"2\"/>", "UTF-8");
		FileTreeNode root = ftm.getRootTreeNode();

		// Each settings change is followed by updatePairComparator before the label is read.
		Config.properties.setProperty("ATTR_SORT_CRITERIA", "NAME");
		Config.properties.setProperty("ATTR_SORT_ASC", "true");
		FileTreeNode.updatePairComparator();
		assertEquals("a b=\"2\" m=\"3\" z=\"1\"", root.getLabelText());

		Config.properties.setProperty("ATTR_SORT_CRITERIA", "VALUE");
		Config.properties.setProperty("ATTR_SORT_ASC", "false");
		FileTreeNode.updatePairComparator();
		// By value descending the order is 3, 2, 1, that is m, b, z.
		assertEquals("a m=\"3\" b=\"2\" z=\"1\"", root.getLabelText());

		Config.properties.setProperty("ATTR_SORT_CRITERIA", "NONE");
		FileTreeNode.updatePairComparator();
		// NONE keeps the document order z, m, b.
		assertEquals("a z=\"1\" m=\"3\" b=\"2\"", root.getLabelText());
	}

	/** A file changed on disk is kept when overwriting was refused; a forced save writes it, with the BOM */
	@Test
	public void fileChangedOnDiskKeptWhenRefusedForcedSaveWritesBom() throws Exception {
		FileTreeManager ftm = load("<a/>", "UTF-8");
		File file = ftm.getFileOpened();
		Files.write(file.toPath(), "<b/>".getBytes("UTF-8"));
		// Moving the modification time 5 seconds ahead makes the file look changed since it was
		// loaded.
		file.setLastModified(file.lastModified() + 5000);
		Config.properties.setProperty("OVERWRITE_MODIFIED_FILE", "false"); // the answer No, kept
		// Without force the save returns false and the disk content <b/> stays.
		assertFalse(ftm.saveToFile(null, false));
		assertEquals("<b/>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		Config.properties.setProperty("WRITE_BOM", "true");
		// Forcing writes anyway; with WRITE_BOM the file starts with 0xEF, the first byte of the
		// UTF-8 byte order mark, and ends with <a/> and the configured newline.
		assertTrue(ftm.saveToFile(null, true));
		byte[] saved = Files.readAllBytes(file.toPath());
		assertEquals(0xEF, saved[0] & 0xFF);
		assertTrue(new String(saved, "UTF-8").endsWith("<a/>" + Config.getNewLine()));
	}

	/** An input encoding declared in another case is found in the encoding list */
	@Test
	public void inputEncodingInOtherCaseFoundInEncodingList() throws Exception {
		FileTreeManager ftm = load("<?xml version=\"1.0\" encoding=\"utf-8\"?><a/>", "UTF-8");
		// The lowercase utf-8 declaration is matched to the list entry whose second value is
		// UTF-8.
		assertEquals("UTF-8", Config.getEncoding(ftm.getInputEncoding()).second);
	}
}
