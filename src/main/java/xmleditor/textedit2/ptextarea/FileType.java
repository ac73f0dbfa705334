package xmleditor.textedit2.ptextarea;

/**
 * The kind of text shown: XML is coloured by Config.colorsSyntaxPStyle, plain text is not.
 */
public enum FileType {
	XML,
	PLAIN_TEXT;

	public void configureTextArea(PTextArea textArea) {
		textArea.setFileType(this);
	}
}
