/*
 * Exports a file with escaped attribute text, a comment and non-Latin-1 text to HTML in
 * ISO-8859-1, then checks the charset, escaping and well-formedness of the output.
 */
package xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.Test;

import com.obtavio.misc.FileIOUtils;

/**
 * File > HTML export writes getAsHTML in the file's encoding.
 */
public class XmlUtilsHtmlTest {

	@Test
	public void exportIsWellFormedEscapedAndInTheEncodingAsked() throws Exception {
		TestInstall.setUp();
		ObjectMaster om = TestInstall.open(TestInstall.writeFile("h.xml", "<root a=\"x &lt; y &amp; z\"><!-- note --><t>Grüße €</t></root>"));
		File html = new File(TestInstall.home, "h.html");
		FileIOUtils.writeToFile(XmlUtils.getAsHTML(om, om.getFileTreeManager().getRootTreeNode(), "ISO-8859-1"), html, "ISO-8859-1", false);
		om.getJPanelTextedit().onClose();

		String text = new String(Files.readAllBytes(html.toPath()), "ISO-8859-1");
		assertTrue(text, text.contains("charset=ISO-8859-1"));
		assertTrue(text, text.contains("x &lt; y &amp; z"));
		// ü and ß exist in ISO-8859-1 and stay as characters. The euro sign has no ISO-8859-1
		// byte, so it must appear as a numeric character reference.
		assertTrue(text, text.contains("Grüße &#8364;"));
		assertTrue(text, text.contains("&lt;!-- note --&gt;"));
		// SAXBuilder throws if the output is not well-formed XML, which fails the test.
		Document doc = new SAXBuilder().build(new java.io.StringReader(text));
		assertEquals("html", doc.getRootElement().getName());
	}
}
