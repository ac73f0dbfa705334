package xmleditor.misc;

/** Keys of the configuration properties for colours and font styles; each index has its own key. */
public class ConfigConstants {

	/** Colours of the change marks (0..5). */
	public static String getKeyForColorIndexChanges(int index) {
		return "COLOR_CHANGES_" + index;
	}

	/** Colours of the syntax highlighting (0..5). */
	public static String getKeyForColorIndexSyntax(int index) {
		return "COLOR_SYNTAX_" + index;
	}

	/** Font styles of the syntax highlighting (0..5), Font.PLAIN/BOLD/ITALIC values. */
	public static String getKeyForFontStyleIndex(int index) {
		return "FONT_STYLE_SYNTAX_" + index;
	}

	/** 0 = text edit background, 1 = tree selection colour. */
	public static String getKeyForSpecials(int index) {
		return "COLOR_SPECIAL_" + index;
	}
}
