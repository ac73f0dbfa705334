/*
 * Puts plain text on the system clipboard.
 */
package com.obtavio.misc;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/** System clipboard access. */
public class ClipboardUtils {

	public static void setClipboard(String text) {
		StringSelection selection = new StringSelection(text);
		// The selection is passed as its own clipboard owner, so it also receives the
		// lost-ownership notice.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
