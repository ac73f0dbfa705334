package xmleditor.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import xml.LogHandler;
import xmleditor.textedit.InsertTextButton;

/** Files, folders and application-wide state. */
public class App {

	/** Tree icons: 0 leaf element, 1 collapsed element, 2 expanded element, 3 comment, 4 text, 5 CDATA, 6 PI, 7 entity ref. */
	public static ArrayList<ImageIcon> icons = new ArrayList<ImageIcon>();

	/** The insert-text buttons of the text edit dialog, kept in the short-texts file. */
	public static ArrayList<InsertTextButton> insertTextButtons = new ArrayList<InsertTextButton>();

	public static boolean isWindows7 = false;
	/** The look and feel uses the Windows 7 selection colour. */
	public static boolean isWindows7Style = false;
	public static boolean validLicense = false;

	/** Names offered by the completion list in XSD files (completion mode 2). */
	public static String[] xsdElemente = { "xsd:all", "xsd:annotation", "xsd:any", "xsd:anyAttribute", "xsd:appinfo",
			"xsd:attribute", "xsd:attributeGroup", "xsd:choice", "xsd:complexContent", "xsd:complexType",
			"xsd:documentation", "xsd:element", "xsd:enumeration", "xsd:extension", "xsd:field", "xsd:fractionDigits",
			"xsd:group", "xsd:import", "xsd:include", "xsd:key", "xsd:keyref", "xsd:length", "xsd:list",
			"xsd:maxExclusive", "xsd:maxInclusive", "xsd:maxLength", "xsd:minExclusive", "xsd:minInclusive",
			"xsd:minLength", "xsd:notation", "xsd:pattern", "xsd:redefine", "xsd:restriction", "xsd:schema",
			"xsd:selector", "xsd:sequence", "xsd:simpleContent", "xsd:simpleType", "xsd:totalDigits", "xsd:union",
			"xsd:unique", "xsd:whiteSpace" };
	public static String[] xsdAttribute = { "abstract", "attributeFormDefault", "base", "block", "blockDefault",
			"default", "elementFormDefault", "final", "finalDefault", "fixed", "form", "id", "itemType", "maxOccurs",
			"memberTypes", "minOccurs", "mixed", "name", "namespace", "nillable", "processContents", "ref", "refer",
			"schemaLocation", "source", "substitutionGroup", "targetNamespace", "type", "use", "value", "version",
			"xpath" };
	/** Names offered by the completion list in XSL files (completion mode 3). */
	public static String[] xslElemente = { "xsl:analyze-string", "xsl:apply-imports", "xsl:apply-templates",
			"xsl:attribute", "xsl:attribute-set", "xsl:call-template", "xsl:character-map", "xsl:choose",
			"xsl:comment", "xsl:copy", "xsl:copy-of", "xsl:decimal-format", "xsl:document", "xsl:element",
			"xsl:fallback", "xsl:for-each", "xsl:for-each-group", "xsl:function", "xsl:if", "xsl:import",
			"xsl:import-schema", "xsl:include", "xsl:key", "xsl:matching-substring", "xsl:message",
			"xsl:namespace", "xsl:namespace-alias", "xsl:next-match", "xsl:non-matching-substring", "xsl:number",
			"xsl:otherwise", "xsl:output", "xsl:output-character", "xsl:param", "xsl:perform-sort",
			"xsl:preserve-space", "xsl:processing-instruction", "xsl:result-document", "xsl:sequence", "xsl:sort",
			"xsl:strip-space", "xsl:stylesheet", "xsl:template", "xsl:text", "xsl:transform", "xsl:value-of",
			"xsl:variable", "xsl:when", "xsl:with-param" };
	public static String[] xslAttribute = { "as", "case-order", "cdata-section-elements", "count", "data-type",
			"disable-output-escaping", "doctype-public", "doctype-system", "elements", "encoding", "exclude-result-prefixes",
			"extension-element-prefixes", "format", "from", "group-by", "group-starting-with", "href", "indent",
			"lang", "letter-value", "level", "match", "media-type", "method", "mode", "name", "namespace",
			"omit-xml-declaration", "order", "priority", "regex", "select", "separator", "standalone", "terminate",
			"test", "use", "use-attribute-sets", "value", "version" };

	/** The config folder, absolute; follows user.home at each call. */
	public static File getConfigDir() {
		return new File(System.getProperty("user.home"), ".easyxmleditor").getAbsoluteFile();
	}

	public static File getConfigFile() {
		return new File(getConfigDir(), "config.properties");
	}

	public static File getRecentFile() {
		return new File(getConfigDir(), "recent.txt");
	}

	public static File getShorttextFile() {
		return new File(getConfigDir(), "shorttexts.xml");
	}

	public static File getLogFile() {
		return new File(getConfigDir(), "log.txt");
	}

	/** The install date, recorded once by the installation step (see LicenseHelper). */
	public static File getLicenseDatFile() {
		return new File(getConfigDir(), "license.dat");
	}

	/** The launch4j settings file (.l4j.ini, e.g. "-Xmx512m") beside the exe of the install folder. */
	public static File getLaunch4jFile() {
		return new File(Config.applicationDir, "EasyXMLEditor.l4j.ini");
	}

	/** Creates the config folder. */
	public static void initDirs() {
		File dir = getConfigDir();
		if (!dir.exists() && !dir.mkdirs())
			LogHandler.error("Cannot create config folder " + dir, new IOException());
	}

	/**
	 * Reads the insert-text buttons from the short-texts file:
	 * {@code <insertTextButtons><button caption=".." shortcut="..">text</button>...}.
	 */
	public static void loadInsertTextButtons() {
		File file = getShorttextFile();
		if (!file.exists())
			return;
		try {
			Document doc = new SAXBuilder().build(file);
			insertTextButtons.clear();
			for (Element e : doc.getRootElement().getChildren("button")) {
				insertTextButtons.add(new InsertTextButton(e.getAttributeValue("caption", ""), e.getText(),
						e.getAttributeValue("shortcut", "")));
			}
		} catch (JDOMException ex) {
			LogHandler.error("Cannot read " + file, ex);
		} catch (IOException ex) {
			LogHandler.error("Cannot read " + file, ex);
		}
	}

	/** Markers of the graph view: expand a collapsed box, collapse a box's children. */
	public static java.awt.Image imageVizExpand = null;
	public static java.awt.Image imageVizCollapse = null;

	/** Loads the images of the graph view (once). */
	public void initImages() {
		if (imageVizExpand != null)
			return;
		imageVizExpand = new ImageIcon(getClass().getResource("/xmleditor/gui/img/viz_expand.png")).getImage();
		imageVizCollapse = new ImageIcon(getClass().getResource("/xmleditor/gui/img/viz_collapse.png")).getImage();
	}

	/** Writes the insert-text buttons to the short-texts file. */
	public static void saveInsertTextButtons() {
		Element root = new Element("insertTextButtons");
		for (InsertTextButton b : insertTextButtons) {
			Element e = new Element("button");
			e.setAttribute("caption", b.caption);
			e.setAttribute("shortcut", b.shortcut);
			e.setText(b.text);
			root.addContent(e);
		}
		File file = getShorttextFile();
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				new XMLOutputter(Format.getRawFormat().setEncoding("UTF-8")).output(new Document(root), os);
			} finally {
				os.close();
			}
		} catch (IOException ex) {
			LogHandler.error("Cannot write " + file, ex);
		}
	}
}
