package xmleditor.textedit2.ptextarea;

import java.awt.Color;
import java.awt.Font;

/**
 * A text style of the text area: a name, a colour and a font style (Font.PLAIN, BOLD, ITALIC).
 */
public class PStyle {
	private String name;
	private Color color;
	private int fontStyle;

	public PStyle(String name, Color color) {
		this(name, color, Font.PLAIN);
	}

	public PStyle(String name, Color color, int fontStyle) {
		this.name = name;
		this.color = color;
		this.fontStyle = fontStyle;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public int getFontStyle() {
		return fontStyle;
	}
}
