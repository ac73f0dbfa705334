/*
 * Keeps the application's settings as static state: one Properties table is loaded from the config
 * file by readConfig, topped up with missing defaults by initDefaults, read through typed getters
 * that fall back to a caller's default, and saved by writeConfig. The color arrays for changes,
 * syntax and specials are first filled from built-in defaults and then overwritten by any hex
 * colors stored in the properties. A recent-files list is kept in memory and mirrored to its own
 * file, one pipe-separated entry per line. Node type texts, links, encodings and help items are
 * built from L, so L must be ready before initLangSpecificValues, initEncodings and initHelpItems
 * run. readConfig has to run before initDefaults, because initDefaults only fills keys that are
 * still absent.
 */
package xmleditor.misc;

import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.ScreenUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.tree.DefaultTreeCellRenderer;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.gui.JDialogOptions;
import xmleditor.lang.L;
import xmleditor.textedit.InsertTextButton;
import xmleditor.textedit2.ptextarea.PStyle;
import xmleditor.tree.FileTreeNode;

public class Config 
{
	public static final String APP_VERSION = "172";
	
	public static final String LINE_SEPARATOR = "¶";
	
	/**
	 * Read once, when the class loads, to size colorsChanges; assigning a new value later does not
	 * resize that array.
	 */
	public static int NUMBER_OF_CHANGES_COLORS = 6;
	/**
	 * Read once, when the class loads, to size colorsSyntax and colorsSyntaxPStyle, so both arrays
	 * have the same length.
	 */
	public static int NUMBER_OF_TEXTEDIT_COLORS = 6;
	
	public static URL iconUrlMain = null;
	public static URL iconUrlTextedit = null;
	
	/**
	 * -1 means the factor has not been computed yet; getFontFactor caches its result here.
	 */
	public static double currentFontFactor = -1;
	
	/**
	 * Holds null until getNewLine runs; addToOpenedRecent writes this after every entry of the
	 * recent file.
	 */
	public static String newline = null;
	
	public static File applicationDir = new File(System.getProperty("user.dir"));
	
	/**
	 * FILE_DEFAULT_XML, _XSD and _XSL are set by readConfig, and isNewFile treats documents opened
	 * from them as unsaved new files.
	 */
	public static File FILE_CURRENT_XML = null;
	public static File FILE_DEFAULT_XML = null;
	public static File FILE_DEFAULT_XSD = null;
	public static File FILE_DEFAULT_XSL = null;
    
	
	public static boolean statOn = false;
	
	public static String titleString = null;
	
	public static String licenseName1 = null;
	public static String licenseName2 = null;
	public static String licenseName3 = null;
	public static String licenseDate = null;
	public static String licenseCount = null;

	
	public static String URL = null;
	public static String URL_ORDER = null;
	public static String URL_CONTACT = null;
	public static String URL_FAQ = null;
	
	/**
	 * Each entry is a list of parts with a type prefix such as "xml?path". The list is null until
	 * readOpenedRecent runs, which addToOpenedRecent triggers lazily, and addToOpenedRecent keeps
	 * it at 10 entries or fewer.
	 */
	public static ArrayList<ArrayList<String>> openedRecent = null;
	
	public static int price = 20;
	
	public static Properties properties = new Properties();
	/**
	 * Pairs of a localized description (first) and a charset name (second), filled by
	 * initEncodings.
	 */
	public static ArrayList<TwoStrings> encodings = new ArrayList<TwoStrings>();
	
	public static String[] nodeTypeTexts = null;
	
	public static ArrayList<HelpItem> helpItems = new ArrayList<HelpItem>();
	public static final Color COLOR_BG_NULL = new Color(230,230,230);

	
	public static final int TYPE_ELEMENT = 0;
	public static final int TYPE_ATTRIBUTE = 1;
	
	public static final int BOTTOM = 0;
	public static final int RIGHT = 1;
	
	public static Color[] colorsChanges = new Color[NUMBER_OF_CHANGES_COLORS];
	public static Color[] colorsSyntax = new Color[NUMBER_OF_TEXTEDIT_COLORS];
	public static Color[] colorsSpecial = new Color[2];
	
	/**
	 * One text style per syntax color. initDefaults creates them without a font style, and
	 * updateColorAndBoldVars rebuilds them with the stored style.
	 */
	public static PStyle[] colorsSyntaxPStyle = new PStyle[NUMBER_OF_TEXTEDIT_COLORS];
	
	
	/**
	 * Taken from a fresh DefaultTreeCellRenderer in initDefaults. Every preset method returns it
	 * for special index 1, so they give null for that key until initDefaults has run.
	 */
	private static Color colorSelectionDefault = null;
	
	public static void updateNewline()
	{
		newline = getNewLine();
	}	
	
	/**
	 * OUTPUT_NEWLINE_MODE 0, or a missing or non-numeric value, gives "\r\n" and mode 1 gives
	 * "\n"; both also update the field. Any other mode returns null and leaves the field as it
	 * was.
	 */
	public static String getNewLine()
	{
		int mode = getIntProperty("OUTPUT_NEWLINE_MODE",0);
		
		if (mode == 0)
			newline = "\r\n";
		else if (mode == 1)
			newline = "\n";
		else
			return null;
		
		return newline;
	}	
	
	public static void initLangSpecificValues()
	{
		nodeTypeTexts = new String[] {L.get("ELEMENT"),L.get("TEXT"),L.get("COMMENT"),L.get("CDATA"),L.get("PROCESSING_INSTRUCTION"),L.get("ENTITY_REF")};
		URL = L.get("URL_HOME");
		URL_ORDER = L.get("URL_ORDER");
		URL_CONTACT = L.get("URL_CONTACT");
		URL_FAQ = L.get("URL_FAQ");		
	}
	

	public static String getStringProperty(String key, String defaultValue)
	{
		String value = (String)properties.get(key);
		if (value == null)
			return defaultValue;
		return value;
	}
	
	/**
	 * Boolean.parseBoolean does not throw, so any stored text other than "true" (ignoring case)
	 * yields false, not the default. For example, "yes" gives false.
	 */
	public static boolean getBooleanProperty(String key, boolean defaultValue)
	{
		String value = (String)properties.get(key);
		if (value == null)
			return defaultValue;
		boolean ret = defaultValue;
		try {
			ret = Boolean.parseBoolean(value);
		} catch (Exception ex) {
			return defaultValue;
		}
		return ret;    		
	} 	
	
	/**
	 * A missing, empty or non-numeric value gives the default; for example, "12a" returns
	 * defaultValue.
	 */
	public static int getIntProperty(String key, int defaultValue)
	{
		String value = (String)properties.get(key);
		if (value == null)
			return defaultValue;
		if (value.length() == 0)
			return defaultValue;
		int ret = defaultValue;
		try {
			ret = Integer.parseInt(value);
		} catch (Exception ex) {
			return defaultValue;
		}
		return ret;
	}
	
	public static void setIntProperty(String key, int value)
	{
		properties.setProperty(key,value + "");
	}	
	
	public static double getDoubleProperty(String key, double defaultValue)
	{
		String value = (String)properties.get(key);
		if (value == null)
			return defaultValue;
		if (value.length() == 0)
			return defaultValue;
    	double ret = defaultValue;
    	try {
    		ret = Double.parseDouble(value);
    	} catch (Exception ex) {
    		return defaultValue;
    	}
    	return ret;
    	
	}	
	
    /**
     * Uses -1 as the marker for a missing value, which getGuiFontSize, getFontFactor and
     * getTreeRowHeightFromConfig test for.
     */
    public static int getIntProperty(String key)
    {
		return getIntProperty(key,-1);
    }	
	
	/**
	 * Returns the default only when the key is absent; a stored empty string gives an empty list.
	 * Blank items are dropped, but the spaces around other items are kept, so "a, b" gives ["a", "
	 * b"].
	 */
	public static ArrayList<String> getListProperty(String key, ArrayList<String> defaultValue)
	{
		String value = (String)properties.get(key);
		if (value == null)
			return defaultValue;
		String[] items = value.split(",");
		ArrayList<String> ret = new ArrayList<String>();
		for (String item:items)
			if (item.trim().length() != 0)
				ret.add(item);
		return ret;
	}
	
	/**
	 * Stores the values joined with commas and skips values that are blank, so getListProperty can
	 * split the result again.
	 */
	public static void setListProperty(String key, ArrayList<String> values)
	{
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String value:values)
		{
			if (!first)
				sb.append(",");
			if (value.trim().length() == 0)
				continue;
			sb.append(value);
			first = false;
		}
		properties.setProperty(key,sb.toString());
	}		
	
	public static boolean getShowModificationsNew()
	{
		return Boolean.parseBoolean(properties.getProperty("showModificationsNew","false"));
	}	
	
	public static boolean getShowModificationsOpened()
	{
		return Boolean.parseBoolean(properties.getProperty("showModificationsOpened","true"));
	}		
	
	/**
	 * Unlike the typed getters, a stored value that is not a number makes Float.parseFloat throw
	 * NumberFormatException.
	 */
	public static float getAutoparseCheckInterval()
	{
		return Float.parseFloat(properties.getProperty("autoparseCheckInterval", "10"));
	}
	
	/**
	 * Stored as "x,y,width,height", for example "10,20,800,600", which getWindowBounds parses
	 * back.
	 */
	public static void storeWindowBounds(Rectangle rect, String key)
	{
    	properties.setProperty(key, rect.x+","+rect.y+","+rect.width+","+rect.height);
	}
	
	/**
	 * Returns null when nothing is stored. A value with fewer than four parts or a part that is
	 * not a number throws instead of returning null.
	 */
	public static Rectangle getWindowBounds(String key)
	{ 		
		String property = properties.getProperty(key);
		if (property == null)
		{
			return null;
		}
    		
		
		String[] splitted = property.split(",");
		return new Rectangle(Integer.parseInt(splitted[0]),Integer.parseInt(splitted[1]),Integer.parseInt(splitted[2]),Integer.parseInt(splitted[3]));
        	
	}
	
	/**
	 * Applies the saved bounds and passes them to ScreenUtils.ensureIsVisible; without saved
	 * bounds it uses the given size and centers the window.
	 */
	public static void restoreWindowBounds(Window window, String key, int defaultWidth, int defaultHeight)
	{
		Rectangle bounds = getWindowBounds(key);
		if (bounds != null)
		{
			window.setBounds(bounds);
			ScreenUtils.ensureIsVisible(window,bounds);
		}
	    else
	    {
	    	window.setSize(defaultWidth,defaultHeight);
	    	ScreenUtils.centerWindowScreen(window);
	    }
	}
	
	/**
	 * Saves the widths under key + "_widths" as comma-separated integers, for example
	 * "120,80,200"; restoreColWidths reads the same key.
	 */
	public static void storeColWidths(JTable table, String key)
	{
    	StringBuilder sb = new StringBuilder();
    	ArrayList<Integer> widths = Utils.getColWidths(table);
    	boolean first = true;
    	for (Integer width:widths)
    	{
    		if (!first)
    			sb.append(",");
    		sb.append(width + "");
    		first = false;    		
    	}
    	properties.setProperty(key + "_widths",sb.toString());
	}
	
	/**
	 * Does nothing when no widths were saved; a part that is not a number makes Integer.parseInt
	 * throw.
	 */
	public static void restoreColWidths(JTable table, String key, int countCols)
	{
		String widths = properties.getProperty(key + "_widths");
    	if (widths == null)
    		return;
    	String[] splitted = widths.split(",");
    	ArrayList<Integer> ints = new ArrayList<Integer>();
    	for (String curr:splitted)
    		ints.add(Integer.parseInt(curr));
    	
    	Utils.setColWidths(table,ints);
	}	
	
	/**
	 * Returns a File only when a path is stored and that file still exists on disk; otherwise
	 * null.
	 */
	public static File getFileProperty(String key)
	{
		String filepath = properties.getProperty(key);
		if (filepath == null)
			return null;
		File file = new File(filepath);
		if (file.exists())
			return file;
		return null;
	}	
	
    /**
     * Records nothing when the tree manager has no opened file.
     */
    public static void addToOpenedRecent(ObjectMaster om)
    {    
    	File fileXml = om.getFileTreeManager().getFileOpened();
    	if (fileXml != null)
    		addToOpenedRecent(fileXml);
    }  
    
    /**
     * Returns the part including its "xml?" prefix, for example "xml?/a.xml" from
     * ["xml?/a.xml","xsd?/a.xsd"], or null when no part has that prefix.
     */
    public static String getXmlFileRecent(ArrayList<String> entry)
    {
    	for (String part:entry)
    		if (part.startsWith("xml?"))
    			return part;
    	return null;
    }
    
    /**
     * Moves the file to the front of the recent list: it removes entries with the same prefixed
     * path, drops the last entry when there are already 10, inserts the new entry at index 0 and
     * then rewrites the whole recent file.
     */
    private static void addToOpenedRecent(File fileXml)
    {
    	ArrayList<String> newEntry = new ArrayList<String>();
    	
    	String pathXml = null;
    	if (fileXml != null)
    	{
    		newEntry.add("xml?" + fileXml.getPath());
    		pathXml = newEntry.get(newEntry.size()-1);
    	}
    	
    	if (openedRecent == null)
    		readOpenedRecent();

    	// Duplicates are matched on the prefixed string, because pathXml holds "xml?" plus the
    	// path.
    	for (int i=0;i<openedRecent.size();i++)
    	{
    		if (Config.getXmlFileRecent(openedRecent.get(i)).equals(pathXml))
    		{
    			openedRecent.remove(i);
    			// Steps back after a removal so the entry that moved into slot i is checked too.
    			i--;
    		}
    	}

		// With 10 entries the last one is dropped first, so after the insert the size is 10 again
		// (10 → 9 → 10).
		if (openedRecent.size() >= 10)
			openedRecent.remove(openedRecent.size()-1); 

		openedRecent.add(0, newEntry);
    	
        try {
			// FileWriter without append replaces the file, so it always holds the current
			// in-memory list.
			BufferedWriter bw = new BufferedWriter(new FileWriter(App.getRecentFile()));

			for (int i=0;i<openedRecent.size();i++)
			{
				ArrayList<String> entry = openedRecent.get(i);
				for (int j=0;j<entry.size();j++)
				{
					if (j != 0)
						bw.append("|");
					bw.append(entry.get(j));
				}
				bw.append(Config.newline); 
			}
			
			bw.close();
			
		} catch (IOException e) {
			LogHandler.error(e);
		}    	
    	
    }

    
	/**
	 * Replaces the in-memory list with the file's contents, and leaves it empty when the file does
	 * not exist. Parts without a "?" get a prefix from their position: the first gets "xml?" and
	 * the second "xsd?". For example, "/a.xml|/a.xsd" becomes ["xml?/a.xml","xsd?/a.xsd"].
	 */
	public static void readOpenedRecent()
	{
		openedRecent = new ArrayList<ArrayList<String>>();
    	
    	if (App.getRecentFile().exists())
    	{
	    	try {
	    		BufferedReader br = new BufferedReader(new FileReader(App.getRecentFile()));
	    		while (br.ready())
	    		{
	    			String line = br.readLine().trim();
	    			// The pipe is escaped because String.split takes a regular expression.
	    			String[] parts = line.split("\\|");
	    			
	    			ArrayList<String> entry = new ArrayList<String>();
	    			for (int i=0;i<parts.length;i++)
	    			{
	    				String part = parts[i];
	    				if ((i == 0) && part.indexOf("?") == -1)
	    					part = "xml?" + part;
	    				if ((i == 1) && part.indexOf("?") == -1)
	    					part = "xsd?" + part;
	    				entry.add(part);
	    			}
	    			openedRecent.add(entry);
	    		}
	    		br.close();
	    	} catch (FileNotFoundException ex) {
				LogHandler.error(ex);
			} catch (IOException ex) {
				LogHandler.error(ex);
			}
    	}		
	}

	/**
	 * Writes minimal XML, XSD and XSL template files into the config directory when they are
	 * missing, then loads the config file if there is one. Because of the early return,
	 * FileTreeNode.updatePairComparator runs only when a config file exists.
	 */
	public static void readConfig()
	{        			
		
			FILE_DEFAULT_XML = new File(App.getConfigDir(),"default.xml");
			FILE_DEFAULT_XSD = new File(App.getConfigDir(),"default.xsd");
			FILE_DEFAULT_XSL = new File(App.getConfigDir(),"default.xsl");
			try {
				if (!FILE_DEFAULT_XML.exists())
					FileIOUtils.writeToFile("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root/>", FILE_DEFAULT_XML, "UTF-8", false);
				if (!FILE_DEFAULT_XSD.exists())
					FileIOUtils.writeToFile("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsd:schema " +
							"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"></xsd:schema>", 
							FILE_DEFAULT_XSD, "UTF-8", false);
				if (!FILE_DEFAULT_XSL.exists())
					FileIOUtils.writeToFile("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"2.0\" " +
							"xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"/></xsl:stylesheet>", 
							FILE_DEFAULT_XSL, "UTF-8", false);
			} catch (IOException ex) {
				LogHandler.error(ex);
			}
			
		    if (!App.getConfigFile().exists())
		    	return;
		    
		try (FileInputStream in = new FileInputStream(App.getConfigFile())) {
			// Properties.load adds to whatever the table already holds, and keys from the file
			// replace keys of the same name.
			properties.load(in);
		} catch (FileNotFoundException ex) {
			LogHandler.error(ex);
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
		
		FileTreeNode.updatePairComparator();
	}
	


	/**
	 * Counts a null file or any of the three default template files as new; File.equals compares
	 * the abstract paths.
	 */
	public static boolean isNewFile(File file)
	{
		if (file == null)
			return true;
		if ((file.equals(Config.FILE_DEFAULT_XML)) || 
			(file.equals(Config.FILE_DEFAULT_XSD)) || 
			(file.equals(Config.FILE_DEFAULT_XSL)))
			return true;
		return false;
	}
	
	
	/**
	 * Maps syntax indexes 0 to 5 and special indexes 0 and 1 to this preset's colors; any other
	 * key gives null. The other preset methods below use the same key layout with different
	 * colors.
	 */
	public static Color getPresetColorWiki(String key)
	{
		if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2)))
			return new Color(0,0,102);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3)))
			return new Color(255,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4)))
			return new Color(128,128,128);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5)))
			return new Color(0,170,0);
		else if (key.equals(ConfigConstants.getKeyForSpecials(0)))
			return new Color(249,249,249);
		else if (key.equals(ConfigConstants.getKeyForSpecials(1)))
			return colorSelectionDefault;
		return null;
	}	
	
	public static Color getPresetColorEasyXML(String key)
	{
		if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0)))
			return new Color(0,0,160);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2)))
			return new Color(255,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3)))
			return new Color(0,0,102);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4)))
			return new Color(0,170,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5)))
			return new Color(128,128,128);
		else if (key.equals(ConfigConstants.getKeyForSpecials(0)))
			return Color.WHITE;
		else if (key.equals(ConfigConstants.getKeyForSpecials(1)))
			return colorSelectionDefault;
		return null;
	}	
	
	public static Color getPresetColorOldStyle(String key)
	{
		if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0)))
			return new Color(155,0,155);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2)))
			return Color.RED;
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3)))
			return Color.BLUE;
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4)))
			return new Color(0,200,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5)))
			return new Color(153,102,102);
		else if (key.equals(ConfigConstants.getKeyForSpecials(0)))
			return Color.WHITE;
		else if (key.equals(ConfigConstants.getKeyForSpecials(1)))
			return colorSelectionDefault;
		return null;
	}	
	
	public static Color getPresetColorAssistant(String key)
	{
		if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0)))
			return new Color(0,0,128);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2)))
			return new Color(0,0,128);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3)))
			return new Color(0,128,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4)))
			return new Color(128,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForSpecials(0)))
			return Color.WHITE;
		else if (key.equals(ConfigConstants.getKeyForSpecials(1)))
			return colorSelectionDefault;
		return null;
	}	
	
	public static Color getPresetColorEclipse(String key)
	{
		if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0)))
			return new Color(63,127,127);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2)))
			return new Color(127,0,127);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3)))
			return new Color(42,0,255);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4)))
			return new Color(63,95,191);
		else if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5)))
			return new Color(0,0,0);
		else if (key.equals(ConfigConstants.getKeyForSpecials(0)))
			return Color.WHITE;
		else if (key.equals(ConfigConstants.getKeyForSpecials(1)))
			return colorSelectionDefault;		
		return null;
	}	
	
	/**
	 * Change-color keys 0 to 5 get their own colors, and every other key falls through to
	 * getPresetColorEasyXML, so the default syntax and special colors are that preset's.
	 */
	public static Color getDefaultColor(String key)
	{
		if (key.equals(ConfigConstants.getKeyForColorIndexChanges(0)))
			return new Color(134,226,116);
		else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(1)))
			return new Color(102,204,0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(2)))
			return new Color(255,184,184);
		else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(3)))
			return new Color(255,128,128);
		else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(4)))
			return new Color(255, 153, 0);
		else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(5)))
			return new Color(255, 153, 51);

		
		return getPresetColorEasyXML(key);
	}
	
	/**
	 * Colors are stored as six hex digits without "#", as toHex writes them; for example, "FF8000"
	 * becomes Color(255,128,0). A value shorter than six characters throws
	 * StringIndexOutOfBoundsException in substring.
	 */
	public static Color getColor(String key)
	{
		String color = (String)properties.get(key);
		if (color == null)
			return null;
		String red = color.substring(0,2);
		String green = color.substring(2,4);
		String blue = color.substring(4,6);
		return Color.decode("#" + color);
	}
	
	/**
	 * Pads each channel to two digits and upper-cases the result, so Color(255,8,0) gives
	 * "FF0800", the format getColor reads.
	 */
	public static String toHex(Color color)
	{
		String r = Integer.toHexString(color.getRed());
		if (r.length() == 1)
			r = "0" + r;
		
		String g = Integer.toHexString(color.getGreen());
		if (g.length() == 1)
			g = "0" + g;

		String b = Integer.toHexString(color.getBlue());
		if (b.length() == 1)
			b = "0" + b;
		
		return (r + g + b).toUpperCase();
	}
	
	/**
	 * A config file without APPVERSION reads as 100, so initDefaults also runs its row-height
	 * adjustment for such files.
	 */
	public static int getAppVersion()
	{
		return getIntProperty("APPVERSION", 100);
	}
	
	/**
	 * Stamps the current APP_VERSION before saving, and FileOutputStream replaces the whole config
	 * file.
	 */
	public static void writeConfig()
	{		
		properties.setProperty("APPVERSION", APP_VERSION);
		
		try (FileOutputStream out = new FileOutputStream(App.getConfigFile())) {
			properties.store(out, null);
		} catch (FileNotFoundException ex) {
			LogHandler.error(ex);
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
    }
	

	/**
	 * Appends to the list, so calling it twice would list every encoding twice.
	 */
	public static void initEncodings()
	{
		encodings.add(new TwoStrings(L.get("ENC_UNICODE"), "UTF-8"));
		encodings.add(new TwoStrings(L.get("ENC_UNICODE16"), "UTF-16"));
		encodings.add(new TwoStrings(L.get("ENC_WEST_EU"), "ISO-8859-1"));
		encodings.add(new TwoStrings(L.get("ENC_EAST_EU"), "ISO-8859-2"));
		encodings.add(new TwoStrings(L.get("ENC_SOUTH_EU"), "ISO-8859-3"));
		encodings.add(new TwoStrings(L.get("ENC_BALTIC1"), "ISO-8859-4"));
		encodings.add(new TwoStrings(L.get("ENC_KYRIL"), "ISO-8859-5"));
		encodings.add(new TwoStrings(L.get("ENC_ARAB"), "ISO-8859-6"));
		encodings.add(new TwoStrings(L.get("ENC_GREEK"), "ISO-8859-7"));
		encodings.add(new TwoStrings(L.get("ENC_HEB"), "ISO-8859-8"));
		encodings.add(new TwoStrings(L.get("ENC_TURKEY"), "ISO-8859-9"));
		encodings.add(new TwoStrings("ENC_THAI", "ISO-8859-11"));
		encodings.add(new TwoStrings(L.get("ENC_BALTIC2"), "ISO-8859-13"));
		encodings.add(new TwoStrings(L.get("ENC_WEST_EU2"), "ISO-8859-15"));
		encodings.add(new TwoStrings(L.get("ENC_W_EAST_EU"), "Windows-1250"));
		encodings.add(new TwoStrings(L.get("ENC_W_KYRIL"), "Windows-1251"));
		encodings.add(new TwoStrings(L.get("ENC_W_LATIN"), "Windows-1252"));
		encodings.add(new TwoStrings(L.get("ENC_W_GREEK"), "Windows-1253"));
		encodings.add(new TwoStrings(L.get("ENC_W_TURKEY"), "Windows-1254"));
		encodings.add(new TwoStrings(L.get("ENC_W_HEB"), "Windows-1255"));
		encodings.add(new TwoStrings(L.get("ENC_W_ARABIC"), "Windows-1256"));
		encodings.add(new TwoStrings(L.get("ENC_W_BALTIC"), "Windows-1257"));
		encodings.add(new TwoStrings(L.get("ENC_W_VIET"), "Windows-1258"));
		encodings.add(new TwoStrings(L.get("ENC_ASCII"), "ASCII"));
		encodings.add(new TwoStrings(L.get("ENC_UKR"), "KOI8-R"));
		encodings.add(new TwoStrings(L.get("ENC_CHINA_SIMPLE"), "GB18030"));
		encodings.add(new TwoStrings(L.get("ENC_CHINA_TRADITIONAL"), "Big5"));
		encodings.add(new TwoStrings(L.get("ENC_THAI"), "TIS-620"));
		encodings.add(new TwoStrings(L.get("ENC_JAPAN"), "ISO-2022-JP"));
		encodings.add(new TwoStrings(L.get("ENC_KOREAN"), "ISO-2022-KR"));
	}	
	
	/**
	 * With descriptionToNameBit true it maps a description to its charset name; with false it maps
	 * a name to its description, for example "UTF-8" to the localized ENC_UNICODE text. The first
	 * match wins, and null means no match.
	 */
	public static String getEncodingString(String text, boolean descriptionToNameBit)
	{
		for (TwoStrings encoding:encodings)
		{
			if ((descriptionToNameBit) && (encoding.first.equals(text)))
				return encoding.second;
			else if ((!descriptionToNameBit) && (encoding.second.equals(text)))
				return encoding.first;
		}
		
		return null;
	}
	
	public static TwoStrings getEncoding(String name)
	{
		for (TwoStrings encoding:encodings)
			if (encoding.second.equals(name))
				return encoding;
		return null;
	}
	
	/**
	 * Falls back to "UTF-8" only when the key is absent.
	 */
	public static String getAppDefaultEncoding()
	{
		String defaultEncoding = properties.getProperty("defaultEncoding"); 
		if (defaultEncoding == null)
			defaultEncoding = "UTF-8";
		return defaultEncoding;
	}
	
	
	/**
	 * Sets each setting only if it is absent, so it must run after readConfig. It fills the color
	 * arrays with defaults and lets updateColorAndBoldVars lay the stored colors over them, then
	 * sets the newline and adjusts configs written by older app versions.
	 */
	public static void initDefaults()
	{
		String excluded = properties.getProperty("encodingsExcluded");
		if (excluded == null)
			properties.setProperty("encodingsExcluded", "KOI8-R,GB18030,X-EUC-CN,Big5,TIS-620,ISO-2022-JP,ISO-2022-KR");
		
		
		if (properties.getProperty("dividerLocation1") == null)
			properties.setProperty("dividerLocation1","550");
		if (properties.getProperty("dividerLocation2") == null)
			properties.setProperty("dividerLocation2","390");
		
		// A null default makes getListProperty return null exactly when the key is absent, so
		// stored layouts, even empty ones, are kept.
		if (getListProperty("layoutParts0",null) == null)
			resetParts();
		
		if (properties.getProperty("ICON0") == null)
		{
			properties.setProperty("ICON0","/xmleditor/gui/img/treedesign/leaf.png");
			properties.setProperty("ICON1","/xmleditor/gui/img/treedesign/element/folder_closed.png");
			properties.setProperty("ICON2","/xmleditor/gui/img/treedesign/element/folder_opened.png");
			properties.setProperty("ICON3","/xmleditor/gui/img/treedesign/comment/comments.png");
			properties.setProperty("ICON4","/xmleditor/gui/img/treedesign/text/text_align_left.png");
			properties.setProperty("ICON5","/xmleditor/gui/img/treedesign/cdata/sum.png");
			properties.setProperty("ICON6","/xmleditor/gui/img/treedesign/pi/cog.png");
		}
		// Without a short-text file, five insert buttons are added to App.insertTextButtons.
		if (!App.getShorttextFile().exists())
		{
			App.insertTextButtons.add(new InsertTextButton("<p>","<p>$t$c</p>",""));
			App.insertTextButtons.add(new InsertTextButton("<br>","<br>$c",""));
			App.insertTextButtons.add(new InsertTextButton("<b>","<b>$t$c</b>",""));
			App.insertTextButtons.add(new InsertTextButton("<i>","<i>$t$c</i>",""));
			App.insertTextButtons.add(new InsertTextButton("<u>","<u>$t$c</u>",""));
		}
		
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		colorSelectionDefault = renderer.getBackgroundSelectionColor();

        // Defaults go in first, so that updateColorAndBoldVars has a value to keep for any slot
        // without a stored color.
        for (int i=0;i<colorsChanges.length;i++)
        	colorsChanges[i] = getDefaultColor(ConfigConstants.getKeyForColorIndexChanges(i));
        
		for (int i=0;i<colorsSyntax.length;i++)
        	colorsSyntax[i] = getDefaultColor(ConfigConstants.getKeyForColorIndexSyntax(i));
		
		for (int i=0;i<colorsSpecial.length;i++)
        	colorsSpecial[i] = getDefaultColor(ConfigConstants.getKeyForSpecials(i));
		
		for (int i=0;i<colorsSyntaxPStyle.length;i++)
			colorsSyntaxPStyle[i] = new PStyle("hallo", getDefaultColor(ConfigConstants.getKeyForColorIndexSyntax(i)));
		
		// Gives font style slot 3 the value "2" only when no value for it is stored.
		String style = (String)properties.get(ConfigConstants.getKeyForFontStyleIndex(3));
		if (style == null)
			properties.setProperty(ConfigConstants.getKeyForFontStyleIndex(3),"2");
		
		updateColorAndBoldVars();
		updateNewline();
		
		// For a config written by version 166 or lower, a stored treeRowHeight is lowered by 3,
		// for example 20 to 17, while 999 marks that none is stored. Once writeConfig has stamped
		// APP_VERSION, which is above 166, the adjustment does not run again.
		int version = getAppVersion();
		if (version <= 166)
		{
			int height = getIntProperty("treeRowHeight", 999);
			if (height != 999)
			{
				height -= 3;
				properties.setProperty("treeRowHeight",height + "");
			}
		}
	}
	
	/**
	 * Writes the four layout lists; layoutParts1 is given no names.
	 */
	public static void resetParts()
	{
		setListProperty("layoutParts0", Utils.fillWith(new ArrayList<String>(), "elements", "tableedit", "search", "history"));
		setListProperty("layoutParts1", Utils.fillWith(new ArrayList<String>()));
		setListProperty("layoutParts2", Utils.fillWith(new ArrayList<String>(), "edit", "copypaste", "patternAssignments"));
		setListProperty("layoutParts3", Utils.fillWith(new ArrayList<String>(), "attributes", "addsimilar"));		
	}
	
	
	/**
	 * For each slot a color stored in the properties wins; otherwise the array keeps its current
	 * value. Syntax slots also get a new PStyle that takes its font style from the matching
	 * property, with 0 when none is stored.
	 */
	public static void updateColorAndBoldVars()
	{
    	Color color = null;
    	
        for (int i=0;i<colorsChanges.length;i++)
        {
        	color = getColor(ConfigConstants.getKeyForColorIndexChanges(i));
        	if (color == null)
        		color = colorsChanges[i];
        	if (color != null)
        		colorsChanges[i] = color;
        }	
    	
        for (int i=0;i<colorsSyntax.length;i++)
        {
        	color = getColor(ConfigConstants.getKeyForColorIndexSyntax(i));
        	if (color == null)
        		color = colorsSyntax[i];
        	if (color != null)
        	{
        		colorsSyntax[i] = color;
        		if (i < colorsSyntaxPStyle.length)
        			colorsSyntaxPStyle[i] = new PStyle("hallo",color,getIntProperty(ConfigConstants.getKeyForFontStyleIndex(i),0));
        	}
        }
        
        for (int i=0;i<colorsSpecial.length;i++)
        {
        	color = getColor(ConfigConstants.getKeyForSpecials(i));
        	if (color == null)
        		color = colorsSpecial[i];
        	if (color != null)
        		colorsSpecial[i] = color;
        }        	
	}
	
	/**
	 * Text-edit fonts default to "Monospaced" and all other settings to "Tahoma" when no face is
	 * stored.
	 */
	public static String getFontFaceConfig(JDialogOptions.FONT_SETTING setting)
	{
		if (setting == JDialogOptions.FONT_SETTING.TEXTEDIT)
			return properties.getProperty(JDialogOptions.getConfigStringFontFace(setting),"Monospaced");
		else
			return properties.getProperty(JDialogOptions.getConfigStringFontFace(setting),"Tahoma");
	}
	
	/**
	 * The default size is 12 for text editing and 11 otherwise; a stored value that is not a
	 * number makes Integer.parseInt throw.
	 */
	public static int getFontSizeConfig(JDialogOptions.FONT_SETTING setting)
	{
		String defaultValue = "11";
		if (setting == JDialogOptions.FONT_SETTING.TEXTEDIT)
			defaultValue = "12";
			
		return Integer.parseInt(properties.getProperty(JDialogOptions.getConfigStringFontSize(setting),defaultValue));
	}
	
	public static void initHelpItems()
	{
		addHelpItem("short_add_node_attr"		, L.get("SHORT_ADD_NODE_ATTR")		, L.get("SHORT_ADD_NODE_ATTR_TEXT"));
		addHelpItem("short_edit_text_multiline"	, L.get("SHORT_EDIT_TEXT_MULTILINE"), L.get("SHORT_EDIT_TEXT_MULTILINE_TEXT"));
		addHelpItem("short_edit_in_tree"		, L.get("SHORT_EDIT_IN_TREE")		, L.get("SHORT_EDIT_IN_TREE_TEXT"));
		addHelpItem("short_edit_panel_node_attr", L.get("SHORT_EDIT_PANEL_NODE_ATTR"), L.get("SHORT_EDIT_PANEL_NODE_ATTR_TEXT"));
		addHelpItem("short_tableedit"			, L.get("SHORT_TABLEEDIT")			, L.get("SHORT_TABLEEDIT_TEXT"));
	}

	/**
	 * Each "__" in the long text becomes a line break inside an HTML wrapper, so "A__B" gives
	 * "<html>A<br>B</html>".
	 */
	private static void addHelpItem(String id, String textShort, String textLong)
	{
		helpItems.add(new HelpItem(id, textShort, "<html>" + textLong.replaceAll("__", "<br>") + "</html>"));
	}
	
	/**
	 * Logs the miss together with a fresh Exception, which carries the caller's stack trace, and
	 * returns null.
	 */
	public static HelpItem getHelpItem(String id)  
	{
		for (HelpItem item:helpItems)
			if (item.getId().equals(id))
				return item;
		
		LogHandler.error("HelpItem not found: " + id, new Exception("HelpItem not found: " + id));
		return null;
	}
	
	/**
	 * True when the id is in the comma-separated "tipsExcluded" list.
	 */
	public static boolean isHelpItemExcluded(String id)
	{
		ArrayList<String> tips = getListProperty("tipsExcluded",new ArrayList<String>());
		if (tips.contains(id))
			return true;
		return false;
		
	}
	
	public static ArrayList<HelpItem> getHelpItems()
	{
		return helpItems;
	}	
	
	/**
	 * Returns -1 when winDefaultGuiFont is missing or not a number.
	 */
	public static int getGuiFontSize()
	{
		return Config.getIntProperty("winDefaultGuiFont");
	}
	
	/**
	 * Divides the GUI font size by 11 and caches the result; for example, 13 gives about 1.18.
	 * When no size is stored it returns -1 without caching, and once a factor is cached, later
	 * property changes have no effect.
	 */
	public static double getFontFactor()
	{
    	if (currentFontFactor != -1)
    		return currentFontFactor;
    	
    	int guiFontSize = getGuiFontSize();
    	
    	if (guiFontSize == -1)
    		return -1;
    	
    	double doubleValue = guiFontSize;
    	doubleValue /= 11;
    	currentFontFactor = doubleValue;
    	
		return currentFontFactor;
	}
	
	/**
	 * A missing treeRowHeight reads as -1, so the font-based minimum below decides the height.
	 */
	public static int getTreeRowHeightFromConfig()
	{
		int rowHeight = Config.getIntProperty("treeRowHeight");
		int fontHeight = getFontSizeConfig(JDialogOptions.FONT_SETTING.TREE);
		
		
		// The row is at least the tree font size plus 5. A font of 12 and a row height of 15 give
		// 17. If no font size is set, the default tree font size 11 gives 16.
		int height = fontHeight + 5;
		if (rowHeight > height)
			height = rowHeight;
		
		return height;
	}
	
	/**
	 * Multiplies by the font factor and truncates toward zero, so 100 with factor 13/11 gives 118.
	 * Values stay unchanged when no GUI font size is set.
	 */
	public static int scale(int value)
	{
		double factor = getFontFactor();
		if (factor == -1) 
			return value;
		else
			return (int)(value * factor);
	}
}
