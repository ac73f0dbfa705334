package com.obtavio.misc;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/** Applies GUI sizes (font size, factor relative to an 11 pt font) to components. */
public class GuiUtils {

	/** Default width of a dialog button at factor 1. */
	public static final int DEFAULT_BUTTON_WIDTH = 80;
	/** Default row height of a table at factor 1. */
	public static final int DEFAULT_TABLE_ROW_HEIGHT = 16;

	/** Font factor -1 means: no GUI font set, keep the sizes. */
	public static void applyIconSize(double factor, AbstractButton... buttons) {
		if (factor <= 0)
			return;
		for (AbstractButton button : buttons) {
			Icon icon = button.getIcon();
			if (!(icon instanceof ImageIcon))
				continue;
			ImageIcon imageIcon = (ImageIcon) icon;
			// always scale from the original image, kept as client property
			Object orig = button.getClientProperty("GuiUtils.originalIcon");
			if (orig instanceof ImageIcon)
				imageIcon = (ImageIcon) orig;
			else
				button.putClientProperty("GuiUtils.originalIcon", imageIcon);
			int w = (int) Math.round(imageIcon.getIconWidth() * factor);
			int h = (int) Math.round(imageIcon.getIconHeight() * factor);
			if (w == imageIcon.getIconWidth() && h == imageIcon.getIconHeight())
				button.setIcon(imageIcon);
			else
				button.setIcon(new ImageIcon(imageIcon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH)));
		}
	}

	/** Makes the buttons at least the default width scaled by factor, all the same width. */
	public static void ensureButtonWidthDefault(double factor, JButton... buttons) {
		double f = factor <= 0 ? 1 : factor;
		int width = (int) (DEFAULT_BUTTON_WIDTH * f);
		for (JButton b : buttons)
			width = Math.max(width, b.getPreferredSize().width);
		for (JButton b : buttons) {
			Dimension d = new Dimension(width, b.getPreferredSize().height);
			b.setPreferredSize(d);
			b.setMinimumSize(d);
		}
	}

	/** Sets the font size (-1 = keep) of a text area. */
	public static void applyGuiFont(int fontSize, JTextArea textArea) {
		if (fontSize <= 0)
			return;
		textArea.setFont(textArea.getFont().deriveFont((float) fontSize));
	}

	/** Row height of a tree for the GUI font size (-1 = keep). */
	public static void applyTreeRowHeight(int fontSize, JTree tree) {
		if (fontSize <= 0)
			return;
		tree.setRowHeight(fontSize + 5);
	}

	/** Row height of a tree as configured (already a height in pixels). */
	public static void applyTreeRowHeightFromConfig(int rowHeight, JTree tree) {
		if (rowHeight <= 0)
			return;
		tree.setRowHeight(rowHeight);
	}

	/** Row height of a table for the font factor (-1 = keep). */
	public static void initLineHeights(JTable table, double factor) {
		if (factor <= 0)
			return;
		table.setRowHeight((int) (DEFAULT_TABLE_ROW_HEIGHT * factor));
	}

	/** Sets one UIManager font property to the size. */
	public static void setFontProperty(String property, int fontSize) {
		Font font = UIManager.getFont(property);
		if (font == null || fontSize <= 0)
			return;
		UIManager.put(property, new FontUIResource(font.deriveFont((float) fontSize)));
	}

	/**
	 * Sets the default font size of all Swing components: newSize if it is not -1, otherwise
	 * the GUI font size of the configuration (configSize); -1 for both keeps the look and feel's
	 * sizes.
	 */
	public static void setDefaultGUIFont(int newSize, int configSize) {
		int size = newSize != -1 ? newSize : configSize;
		if (size <= 0)
			return;
		for (Object key : Collections.list(UIManager.getDefaults().keys())) {
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource)
				UIManager.put(key, new FontUIResource(((FontUIResource) value).deriveFont((float) size)));
		}
	}
}
