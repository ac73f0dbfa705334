package xmleditor.textedit2.ptextarea;

/**
 * Told of every caret move, with the selection as offsets (start == end when nothing is selected).
 */
public interface PCaretListener {
	void caretMoved(PTextArea textArea, int selectionStart, int selectionEnd);
}
