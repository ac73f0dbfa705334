package xmleditor.lang;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JComponent;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import xmleditor.misc.App;

/**
 * The texts shown by the program, read from a language file
 * ({@code <language><text key="K">text</text>...</language>}). Values may hold the
 * placeholders {0}, {1}, ... that the get overloads fill in.
 */
public class L {

	/** Name of an external language file in the config folder; it replaces the bundled one. */
	public static final String EXTERNAL_LANG_FILE = "language.xml";

	private static final HashMap<String, String> texts = new HashMap<String, String>();

	/** The text for the key; the key itself when the language file has none. */
	public static String get(String key) {
		String text = texts.get(key);
		return text != null ? text : key;
	}

	/** The text for the key with {0}, {1}, ... replaced by the values. */
	public static String get(String key, Object... values) {
		String text = get(key);
		for (int i = 0; i < values.length; i++)
			text = text.replace("{" + i + "}", String.valueOf(values[i]));
		return text;
	}

	/** Classpath path of the bundled language file. */
	public static String getLangFile() {
		return "/xmleditor/lang/english.xml";
	}

	/**
	 * Reads the external language file of the config folder, if there is one.
	 * @return false when there is none (the bundled file is then to be read)
	 */
	public static boolean readXmlLanguageFiles() throws IOException {
		File file = new File(App.getConfigDir(), EXTERNAL_LANG_FILE);
		if (!file.isFile())
			return false;
		InputStream is = new FileInputStream(file);
		try {
			readFromInputStream(is);
		} catch (JDOMException ex) {
			throw new IOException("Invalid language file " + file, ex);
		} finally {
			is.close();
		}
		return true;
	}

	/** Reads the texts of a language file; they replace texts of the same keys. */
	public static void readFromInputStream(InputStream is) throws JDOMException, IOException {
		Document doc = new SAXBuilder().build(is);
		for (Element text : doc.getRootElement().getChildren("text")) {
			String key = text.getAttributeValue("key");
			if (key != null)
				texts.put(key, text.getText());
		}
	}

	/**
	 * The texts are English, so Swing's own texts (accelerator keys in menus, option pane and
	 * file chooser buttons) are set to English as well.
	 */
	public static void updateLocaleForShortcuts() {
		Locale.setDefault(Locale.ENGLISH);
		JComponent.setDefaultLocale(Locale.ENGLISH);
	}
}
