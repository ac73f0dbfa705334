package xmleditor.textedit;

/**
 * A button of the text edit dialog that inserts text: in text, "$t" stands for the selected
 * text and "$c" for the caret position afterwards.
 */
public class InsertTextButton {
	public String caption;
	public String text;
	public String shortcut;

	public InsertTextButton() {
	}

	public InsertTextButton(String caption, String text, String shortcut) {
		this.caption = caption;
		this.text = text;
		this.shortcut = shortcut;
	}
}
