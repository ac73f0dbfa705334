/*
 * Starts the whole editor once through JFrameStart.main with start.xml given on the command line,
 * then drives the live main window in each test. All tests share the static
 * ObjectMasterFrame.jPanelFiletabs and JFrameStart.inst, so each test that opens a file closes it
 * again, and start.xml stays as the first file pane. Swing work runs through TestInstall.onEdt.
 * Dialogs that would block the event thread are answered from helper threads, which wait for the
 * dialog to appear and then act on it through invokeLater.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static xmleditor.TestInstall.find;
import static xmleditor.TestInstall.onEdt;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

import org.jdom2.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.TestInstall;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.FileDropHandler;

/**
 * The main window as JFrameStart.main starts it, with a file from the command line.
 */
public class JFrameStartTest {

	/**
	 * Runs once for the class, so every test sees the same window.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestInstall.setUp();
		// the install folder as an earlier start wrote it (the jar is not in the working folder)
		FileWriter fw = new FileWriter(new File(App.getConfigDir(), ".easyxmleditor_path.cfg"));
		// The config file holds the application folder, so startup finds the install folder
		// without the jar in the working folder.
		fw.write(Config.applicationDir.getAbsolutePath());
		fw.close();
		// main returns before the window is built, so the loop below polls up to 200 times at 100
		// ms, about 20 seconds, until a file is selected.
		JFrameStart.main(new String[] { write("start.xml").getAbsolutePath() });
		for (int i = 0; i < 200 && onEdt(() -> ObjectMasterFrame.jPanelFiletabs == null
				|| ObjectMasterFrame.jPanelFiletabs.getFileSelected() == null); i++)
			Thread.sleep(100);
	}

	private static File write(String name) throws Exception {
		// The non-ASCII "Käse" lets the save test check the encoding; the second item has no
		// content.
		return TestInstall.writeFile(name, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<shop><item id=\"1\">Käse</item><item id=\"2\"/></shop>\n");
	}

	private static JPanelFiletabs tabs() {
		return ObjectMasterFrame.jPanelFiletabs;
	}

	@Test
	public void startShowsTheFileOfTheCommandLineAsTree() throws Exception {
		onEdt(() -> {
			JPanelFile file = tabs().getFilePanes().get(0);
			assertEquals("start.xml", file.getTitleStrings().getFirst());
			JTree tree = file.om.getJPanelTree().getJTree();
			assertTrue(tree.getPathForRow(0).getLastPathComponent().toString().startsWith("shop"));
			file.om.getJPanelTree().expandAll();
			// With everything expanded, the rows are shop, the first item, its text node and the
			// empty second item.
			assertEquals(4, tree.getRowCount());	// shop, item, text, item
			file.om.getJPanelTree().collapseAll();
			// After collapseAll, the root still shows its two item children.
			assertEquals(3, tree.getRowCount());	// the root keeps its children shown
			return null;
		});
	}

	@Test
	public void editNameInTreeUndoSaveInOtherEncodingAndClose() throws Exception {
		final File f = write("edit.xml");
		// openFile gives the JPanelFile of the new tab; its ObjectMaster is used for the rest of
		// the test.
		final ObjectMaster om = onEdt(() -> tabs().openFile(f.getAbsolutePath()).om);
		// The JDOM element of the first item, held so that rename and undo can be checked on the
		// document itself.
		final Element item = om.getFileTreeManager().getDocument().getRootElement().getChildren().get(0);
		onEdt(() -> {
			JTree tree = om.getJPanelTree().getJTree();
			TreePath path = tree.getPathForRow(1);
			tree.startEditingAtPath(path);
			// The tree's cell editor is found as a JTextField inside the tree.
			JTextField field = find(tree, JTextField.class).get(0);
			assertEquals("item", field.getText());
			field.setText("article");
			tree.stopEditing();
			assertEquals("article", item.getName());
			// A modified file gets " *" after its tab title.
			assertEquals("edit.xml *", om.jPanelFile.getTitleStrings().getFirst());
			return null;
		});
		// Ctrl+Z as the key dispatcher of the main window gets it
		onEdt(() -> {
			// The key event is posted to the system queue rather than sent to a component, so it
			// goes through the window's key dispatcher just as a real Ctrl+Z would.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(JFrameStart.inst, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		onEdt(() -> {
			assertEquals("item", item.getName());
			om.getFileTreeManager().setEncoding("ISO-8859-1");
			// After the undo the file is saved in ISO-8859-1; the save leaves it unmodified, so
			// the close below needs no question.
			JFrameStart.inst.doSaveSelected();
			assertTrue(tabs().closeFileSelected());
			assertFalse(tabs().getFilePanes().contains(om.jPanelFile));
			return null;
		});
		// Decoded as ISO-8859-1, the umlaut only reads back as "Käse" if it was written as that
		// encoding's single byte.
		String saved = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertTrue(saved, saved.contains("encoding=\"ISO-8859-1\""));
		assertTrue(saved, saved.contains("<item id=\"1\">Käse</item>"));
	}

	@Test
	public void closeOfModifiedFileAsksAndCancelKeepsIt() throws Exception {
		final File f = write("close.xml");
		final ObjectMaster om = onEdt(() -> tabs().openFile(f.getAbsolutePath()).om);
		onEdt(() -> {
			om.getFileTreeManager().setToDirty();
			return null;
		});
		// the question to save: closed without an answer
		new Thread(() -> {
			// Any dialog matches, as the save question is the only one expected.
			JDialog question = TestInstall.waitForDialog(d -> true);
			SwingUtilities.invokeLater(question::dispose);
		}).start();
		onEdt(() -> {
			// Disposing the question without an answer is treated as cancel: the close fails and
			// the tab stays.
			assertFalse(tabs().closeFileSelected());
			assertTrue(tabs().getFilePanes().contains(om.jPanelFile));
			om.getFileTreeManager().setNotDirty();
			// Once the file is clean, it closes without a question.
			assertTrue(tabs().closeFileSelected());
			return null;
		});
	}

	/** Closing a selected tab that is not the last one sets the view toggles of the file shown next */
	@Test
	public void closeOfTabBeforeAnotherShowsTheNextFilesViewMode() throws Exception {
		final File first = write("first.xml"), second = write("second.xml");
		onEdt(() -> {
			JPanelFile one = tabs().openFile(first.getAbsolutePath());
			// Each file gets a different view mode, so the toggles show which file's mode is
			// applied after the close.
			one.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
			JPanelFile two = tabs().openFile(second.getAbsolutePath());
			two.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
			tabs().selectFile(one);
			assertTrue(tabs().closeFileSelected());
			assertEquals(two, tabs().getFileSelected());
			assertTrue(((JToggleButton) TestInstall.field(tabs(), "jToggleButtonTreeOnly")).isSelected());
			assertFalse(((JToggleButton) TestInstall.field(tabs(), "jToggleButtonTextOnly")).isSelected());
			assertTrue(tabs().closeFileSelected());
			return null;
		});
	}

	/** With encodings excluded from the menu, the encoding chosen for the file is the one ticked */
	@Test
	public void encodingMenuTicksTheChosenEncodingWhenOthersAreExcluded() throws Exception {
		final File f = write("east.xml");
		// UTF-16 is left out of the encoding menu for this test only; the finally block removes
		// the list again.
		Config.setListProperty("encodingsExcluded", new ArrayList<String>(Arrays.asList("UTF-16")));
		try {
			onEdt(() -> {
				// ISO-8859-5 is a different encoding from UTF-16, so it stays in the menu after
				// the exclusion.
				tabs().openFile(f.getAbsolutePath()).om.getFileTreeManager().setEncoding("ISO-8859-5");
				JMenu menu = TestInstall.field(JFrameStart.inst, "jMenuEncoding");
				// Calling the menu listeners directly does what opening the menu does, filling
				// menuItemsEncodings and setting their ticks.
				for (MenuListener l : menu.getMenuListeners())
					l.menuSelected(new MenuEvent(menu));
				ArrayList<JRadioButtonMenuItem> items = TestInstall.field(JFrameStart.inst, "menuItemsEncodings");
				JRadioButtonMenuItem ticked = items.stream().filter(JRadioButtonMenuItem::isSelected).findFirst().get();
				// The item text starts with the encoding name followed by a space, so "ISO-8859-5"
				// alone would also match longer names.
				assertTrue(ticked.getText(), ticked.getText().startsWith("ISO-8859-5 "));
				// Cleared so the close does not stop at the save question.
				tabs().getFileSelected().om.getFileTreeManager().setNotDirty();
				assertTrue(tabs().closeFileSelected());
				return null;
			});
		} finally {
			Config.properties.remove("encodingsExcluded");
		}
	}

	/** A triggered tip is shown in the tips bar; disabling it excludes it and clears the bar */
	@Test
	public void tipShownThenDisabled() throws Exception {
		onEdt(() -> {
			String tip = L.get("SHORT_EDIT_TEXT_MULTILINE");
			// The help key is lower case, while the label text comes from the upper-case language
			// key.
			JFrameStart.triggerHelp("short_edit_text_multiline");
			assertTrue(find(tabs(), JLabel.class).stream().anyMatch(l -> tip.equals(l.getText())));
			// The disable button is found by its tooltip, since it carries no text.
			for (JButton b : find(tabs(), JButton.class))
				if (L.get("DISABLE_HELP_ITEM_TT").equals(b.getToolTipText()))
					b.doClick();
			assertTrue(Config.isHelpItemExcluded("short_edit_text_multiline"));
			assertFalse(find(tabs(), JLabel.class).stream().anyMatch(l -> tip.equals(l.getText())));
			return null;
		});
	}

	@Test
	public void partMovedToSecondBottomPaneAndBack() throws Exception {
		onEdt(() -> {
			tabs().selectFile(tabs().getFilePanes().get(0));
			ObjectMaster om = tabs().getFileSelected().om;
			// Moving "search" to bottom pane 1 stores it in the layoutParts1 list and gives it its
			// own tabbed pane, apart from history.
			JFrameStart.inst.relocateTo("search", 1);
			ArrayList<String> second = Config.getListProperty("layoutParts1", null);
			assertEquals("[search]", second.toString());
			Component searchPane = om.jPanelSearch.getParent();
			assertTrue(searchPane instanceof JTabbedPane);
			assertFalse(searchPane == om.jPanelHistory.getParent());
			// resetParts clears the layout in Config; updateParts rebuilds the file's panes,
			// putting search back beside history.
			Config.resetParts();
			om.jPanelFile.updateParts();
			assertTrue(om.jPanelSearch.getParent() == om.jPanelHistory.getParent());
			return null;
		});
	}

	@Test
	public void viewModesShowTextBesideTreeAndInWindow() throws Exception {
		onEdt(() -> {
			ObjectMaster om = tabs().getFilePanes().get(0).om;
			JPanelContentContainer container = om.jPanelContentContainer;
			// In horizontal split mode, both the text view and the tree sit inside the content
			// container.
			container.initMode(JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_HORZ);
			assertTrue(SwingUtilities.isDescendingFrom(om.getJPanelTextedit(), container));
			assertTrue(SwingUtilities.isDescendingFrom(om.getJPanelTree(), container));
			// In text-in-window mode, the text view moves into a dialog owned by the ObjectMaster.
			container.initMode(JPanelContentContainer.MODE_TEXT_IN_WINDOW, -1);
			assertNotNull(om.jDialogTextedit);
			assertTrue(SwingUtilities.isDescendingFrom(om.getJPanelTextedit(), om.jDialogTextedit));
			// Switching to tree only discards that dialog and hides the text view.
			container.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
			assertNull(om.jDialogTextedit);
			assertFalse(container.isTexteditVisible());
			return null;
		});
	}

	@Test
	public void droppedFileIsOpened() throws Exception {
		final File f = write("dropped.xml");
		// Offers only the Java file list flavour, holding the one written file.
		final Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(f);
			}
		};
		onEdt(() -> {
			// An unattached DropTarget, here only to give the event a drop target context on the
			// main window's root pane.
			DropTarget target = new DropTarget();
			target.setComponent(JFrameStart.inst.getRootPane());
			// a drop as the window's drop target gets it from the system
			DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY) {
				public DataFlavor[] getCurrentDataFlavors() {
					return files.getTransferDataFlavors();
				}
				public Transferable getTransferable() {
					return files;
				}
				// These do nothing, because no drag from the system is in progress to accept or
				// complete.
				public void acceptDrop(int action) {
				}
				public void dropComplete(boolean success) {
				}
			};
			// handleDrop returns true once it has opened the dropped file, which then becomes the
			// selected tab.
			assertTrue(FileDropHandler.handleDrop(drop));
			assertEquals(f, tabs().getFileSelected().om.getFileTreeManager().getFileOpened());
			assertTrue(tabs().closeFileSelected());
			return null;
		});
	}

	/** clicks the button with the text in the next dialog shown, as a user would */
	private static void clickInNextDialog(final String text) {
		// The thread waits for a dialog that has a button with this text and clicks it on the
		// event thread; it must be started before the dialog opens, because the opening call
		// blocks.
		new Thread(() -> {
			JDialog dialog = TestInstall.waitForDialog(d -> find(d, JButton.class).stream().anyMatch(b -> text.equals(b.getText())));
			for (JButton b : find(dialog, JButton.class))
				if (text.equals(b.getText()))
					SwingUtilities.invokeLater(b::doClick);
		}).start();
	}

	/** Each template of the new-file dialog opens as an unmodified new file */
	@Test
	public void newFileFromEachTemplate() throws Exception {
		String[] roots = { "root", "xsd:schema", "xsl:stylesheet" };
		for (int i = 0; i < roots.length; i++) {
			// Template i + 1 matches roots[i]: NEW_XML1 gives root, NEW_XML2 xsd:schema and
			// NEW_XML3 xsl:stylesheet.
			clickInNextDialog(L.get("NEW_XML" + (i + 1)));
			onEdt(() -> {
				tabs().showNewFileDialog();
				return null;
			});
			// Copies of the loop values, since the lambda needs effectively final variables.
			final int mode = i + 1;
			final String root = roots[i];
			onEdt(() -> {
				ObjectMaster om = tabs().getFileSelected().om;
				assertEquals(root, om.getFileTreeManager().getDocument().getRootElement().getQualifiedName());
				// The completion list mode matches the template number, 1 to 3.
				assertEquals(mode, om.completionListMode);
				// A template file has no file on disk and starts out unmodified, so it closes
				// without a question.
				assertNull(om.getFileTreeManager().getFileOpened());
				assertFalse(om.getFileTreeManager().isDirty());
				assertTrue(tabs().closeFileSelected());
				return null;
			});
		}
	}

	/** About tells the licence state; System info copies its text to the clipboard */
	@Test
	public void aboutShowsNoLicenceAndSystemInfoIsCopied() throws Exception {
		onEdt(() -> {
			JDialogAbout about = new JDialogAbout(JFrameStart.inst);
			// Without a licence, the About dialog shows the not-licensed text in five labels.
			assertEquals(5, find(about, JLabel.class).stream().filter(l -> L.get("NOT_LICENZED").equals(l.getText())).count());
			about.dispose();
			JDialogSystemInfo info = new JDialogSystemInfo(JFrameStart.inst);
			for (JButton b : find(info, JButton.class))
				if (L.get("COPY_TO_CLIPBOARD").equals(b.getText()))
					b.doClick();
			info.dispose();
			return null;
		});
		// Read after the event-thread step, by which time the copy button has put its text on the
		// system clipboard.
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.contains("Java version: " + System.getProperty("java.version")));
	}

	@Test
	public void parseErrorGivesTheLine() throws Exception {
		File bad = TestInstall.writeFile("bad.xml", "<a>\n<b>\n</a>\n");
		try {
			new JPanelFile(null, bad);
		} catch (Exception ex) {
			String text = JPanelFile.getErrorForFileOpenException(ex);
			assertTrue(text, text.contains("3"));
			return;
		}
		// Reached only if the file opened without an error.
		throw new AssertionError("no parse error");
	}
}
