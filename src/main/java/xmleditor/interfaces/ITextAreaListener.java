package xmleditor.interfaces;

import java.awt.event.KeyEvent;

/** Owner of a text area, told of its key and menu events. */
public interface ITextAreaListener {
	void keyReleased(KeyEvent e);
	boolean applyChangesRequested();
	void contextMenuAboutToShow();
}
