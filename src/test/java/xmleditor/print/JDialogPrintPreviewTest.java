/*
 * Opens a file in a start window, prepares either the tree or the text area for printing, opens
 * the print preview and checks its page count and that every page draws something. Each test calls
 * open, which resets the test install and writes p.xml. tearDown disposes the preview, closes the
 * text editor of the selected file and disposes the window, in that order, inside one event-thread
 * task.
 */
package xmleditor.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import xmleditor.TestInstall;
import xmleditor.ObjectMasterFrame;
import xmleditor.gui.JFrameStart;
import xmleditor.gui.JPanelContentContainer;
import xmleditor.gui.JPanelFile;
import xmleditor.lang.L;

/**
 * The preview of the prepared tree or text, as File > Print opens it.
 */
public class JDialogPrintPreviewTest {
	private JFrameStart frame;
	private JDialogPrintPreview preview;

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			preview.dispose();
			ObjectMasterFrame.jPanelFiletabs.getFileSelected().om.getJPanelTextedit().onClose();
			frame.dispose();
		});
	}

	private JPanelFile open(String xml) throws Exception {
		TestInstall.setUp();
		File file = TestInstall.writeFile("p.xml", xml);
		SwingUtilities.invokeAndWait(() -> frame = new JFrameStart(new String[] { file.getPath() }));
		return ObjectMasterFrame.jPanelFiletabs.getFileSelected();
	}

	/** number of pixels of the page not left white */
	private int ink(JPanelFile file, int index) throws Exception {
		// Renders a page at scale 1.0 into an image the size of that page's format and counts the
		// non-white pixels; a blank page gives 0.
		BufferedImage image = new BufferedImage((int) file.getPageFormat(index).getWidth(), (int) file.getPageFormat(index).getHeight(),
				BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = image.createGraphics();
			preview.paintPage(g, index, 1.0);
			g.dispose();
		});
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) != Color.WHITE.getRGB())
					n++;
		return n;
	}

	@Test
	public void treeOfSmallFileIsOnePageThatPaints() throws Exception {
		JPanelFile file = open("<root><a x=\"1\">text</a></root>");
		SwingUtilities.invokeAndWait(() -> {
			file.preparePrint(file.om.getJPanelTree().getJTree());
			preview = new JDialogPrintPreview(frame, file.om, file, file, L.get("PRINT_PREVIEW"), false);
		});
		assertTrue(preview.isVisible());
		assertEquals(1, preview.getPageCount());
		assertTrue(ink(file, 0) > 0);
	}

	@Test
	public void longTextIsCutIntoPagesThatAllPaint() throws Exception {
		StringBuilder xml = new StringBuilder("<root>");
		// 150 one-line elements make a text long enough to need more than one page.
		for (int i = 0; i < 150; i++)
			xml.append("<line n=\"" + i + "\"/>");
		JPanelFile file = open(xml.append("</root>").toString());
		SwingUtilities.invokeAndWait(() -> file.om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1));
		// Polls up to 50 times with 100 ms pauses, about 5 seconds, until the text area holds the
		// last element with n="149".
		for (int i = 0; i < 50 && !file.om.getJPanelTextedit().getTextArea().getText().contains("n=\"149\""); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
			file.preparePrint(file.om.getJPanelTextedit().getTextArea());
			preview = new JDialogPrintPreview(frame, file.om, file, file, L.get("PRINT_PREVIEW"), false);
		});
		int pages = preview.getPageCount();
		// The message carries the page count so a failure shows how many pages were made.
		assertTrue("pages " + pages, pages > 1);
		for (int i = 0; i < pages; i++)
			assertTrue("page " + i, ink(file, i) > 0);
	}
}
