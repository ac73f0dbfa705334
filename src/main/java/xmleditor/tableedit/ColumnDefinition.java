package xmleditor.tableedit;

/**
 * One column of a table definition: its title, its type and the name of the attribute or child
 * element it shows.
 */
public class ColumnDefinition {

	/** The row's position (read only). */
	public static final int TYPE_PATH = 0;
	/** An attribute of the row element. */
	public static final int TYPE_ATTRIBUTE = 1;
	/** The text of a child element of the row element. */
	public static final int TYPE_ELEMENT = 2;
	/** The row element's own text. */
	public static final int TYPE_TEXT = 3;

	static final String[] TYPE_NAMES = {"path", "attribute", "element", "text"};

	private String title;
	private int type;
	private String name;

	public ColumnDefinition(String title, int type, String name) {
		this.title = title;
		this.type = type;
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	/** Attribute or child element name (qualified, as in the document); null for path and text. */
	public String getName() {
		return name;
	}

	static int typeOf(String typeName) {
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(typeName)) {
				return i;
			}
		}
		return TYPE_TEXT;
	}
}
