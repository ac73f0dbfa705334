package xmleditor.tableedit;

import java.io.File;
import java.util.ArrayList;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import xml.LogHandler;

/**
 * A table definition: its title, the name of the row elements and its columns. The columns are
 * kept in a file of their own and read on demand (readData).
 */
public class PatternFlexible {

	public String title;
	/** Name of the repeated child elements shown as rows; null: the most frequent one. */
	public String rowName = null;
	ArrayList<ColumnDefinition> columns = null;
	/** File of this definition in the config folder; null until saved. */
	File file = null;

	public PatternFlexible(String title, String rowName, ArrayList<ColumnDefinition> columns) {
		this.title = title;
		this.rowName = rowName;
		this.columns = columns;
	}

	PatternFlexible(String title, File file) {
		this.title = title;
		this.file = file;
	}

	/** Reads the columns from the definition's file, once. */
	public void readData() {
		if (columns != null) {
			return;
		}
		columns = new ArrayList<ColumnDefinition>();
		if (file == null || !file.exists()) {
			return;
		}
		try {
			Document doc = new SAXBuilder().build(file);
			Element root = doc.getRootElement();
			rowName = root.getAttributeValue("rows");
			for (Element col : root.getChildren("column")) {
				columns.add(new ColumnDefinition(col.getAttributeValue("title"),
						ColumnDefinition.typeOf(col.getAttributeValue("type")), col.getAttributeValue("name")));
			}
		} catch (Exception e) {
			LogHandler.error(e);
		}
	}

	public ArrayList<ColumnDefinition> getColumns() {
		readData();
		return columns;
	}

	Element toElement() {
		Element root = new Element("tabledef");
		root.setAttribute("title", title);
		if (rowName != null) {
			root.setAttribute("rows", rowName);
		}
		for (ColumnDefinition col : getColumns()) {
			Element e = new Element("column");
			e.setAttribute("title", col.getTitle());
			e.setAttribute("type", ColumnDefinition.TYPE_NAMES[col.getType()]);
			if (col.getName() != null) {
				e.setAttribute("name", col.getName());
			}
			root.addContent(e);
		}
		return root;
	}

	@Override
	public String toString() {
		return title;
	}
}
