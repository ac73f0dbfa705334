package xmleditor.misc;

/** A help tip: id, short title and long (HTML) text. */
public class HelpItem {
	private final String id;
	private final String textShort;
	private final String textLong;

	public HelpItem(String id, String textShort, String textLong) {
		this.id = id;
		this.textShort = textShort;
		this.textLong = textLong;
	}

	public String getId() {
		return id;
	}

	public String getTextShort() {
		return textShort;
	}

	public String getTextLong() {
		return textLong;
	}
}
