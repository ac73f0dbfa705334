/*
 * Saves one insert-text button to the short-texts file, clears the list and loads it back,
 * checking that caption, text and shortcut return unchanged.
 */
package xmleditor.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import xmleditor.TestInstall;
import xmleditor.textedit.InsertTextButton;

public class AppTest {

	/** Insert-text buttons edited in the text dialog come back at the next start. */
	@Test
	public void insertTextButtonsRoundTripThroughShortTextsFile() throws Exception {
		TestInstall.setUp();
		App.insertTextButtons.clear();
		// The text holds markup, a newline, indentation and a bare ampersand, so saving and
		// loading must escape and restore these characters exactly.
		App.insertTextButtons.add(new InsertTextButton("<li>", "<ul>\n  <li>$t$c</li>\n</ul> & more", "L"));
		App.saveInsertTextButtons();

		App.insertTextButtons.clear();
		App.loadInsertTextButtons();

		assertEquals(1, App.insertTextButtons.size());
		InsertTextButton b = App.insertTextButtons.get(0);
		assertEquals("<li>", b.caption);
		assertEquals("<ul>\n  <li>$t$c</li>\n</ul> & more", b.text);
		assertEquals("L", b.shortcut);
	}
}
