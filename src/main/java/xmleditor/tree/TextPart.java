package xmleditor.tree;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Label model of a tree row, painted by MyTreeCellRenderer. The root part holds the runs in
 * children and the row settings (background, pattern, strike-through of the whole row); each child
 * is a run of text or a line break.
 */
public class TextPart {

	public String text = "";

	public Color color = Color.BLACK;

	public boolean strikethrough = false;

	public boolean newline = false;

	/** row background, null for the tree's own */
	public Color bgColor = null;

	/** hatched background */
	public boolean pattern = false;

	public ArrayList<TextPart> children = null;

	public TextPart() {
	}

	public TextPart(String text, Color color, boolean strikethrough) {
		this.text = text;
		this.color = color;
		this.strikethrough = strikethrough;
	}

	/** adds a run of text to this root part */
	public TextPart add(String text, Color color, boolean strikethrough) {
		TextPart tp = new TextPart(text, color, strikethrough);
		addPart(tp);
		return tp;
	}

	/** adds a line break to this root part */
	public void addNewline() {
		TextPart tp = new TextPart();
		tp.newline = true;
		addPart(tp);
	}

	private void addPart(TextPart tp) {
		if (children == null)
			children = new ArrayList<TextPart>();
		children.add(tp);
	}

	/** width of the widest row; g may be null */
	public double getFullWidth(Graphics g, FontMetrics fm) {
		double max = 0;
		double row = 0;
		if (children != null) {
			for (TextPart tp : children) {
				if (tp.newline) {
					row = 0;
					continue;
				}
				row += fm.getStringBounds(tp.text, g).getWidth();
				max = Math.max(max, row);
			}
		}
		return max;
	}

	/** 1 plus the number of line breaks */
	public int getRowCount() {
		int n = 1;
		if (children != null) {
			for (TextPart tp : children) {
				if (tp.newline)
					n++;
			}
		}
		return n;
	}
}
