/*
 * A Swing text area that paints its own text. Its UI installs plain or wrapped views, and their
 * drawUnselectedText calls drawText. For XML, drawText looks up each character's kind in an array
 * built by tokenize, kept until the next insert or removal, and paints runs of one kind in the
 * style from Config.colorsSyntaxPStyle. A custom line height reaches the views through wrapped
 * FontMetrics returned by getFontMetrics; revalidateLineWrappings makes the views read them again.
 * The constructor wires the undo history, key bindings, context popup and find dialog.
 */
package xmleditor.textedit2.ptextarea;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;
import javax.swing.undo.UndoManager;

import xml.LogHandler;
import xmleditor.interfaces.ITextAreaListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * The text component of the text view: a JTextArea whose views colour XML by
 * Config.colorsSyntaxPStyle, draw tab signs and honour a custom line height. Undo/redo on
 * Ctrl+Z/Ctrl+Y, find on Ctrl+F.
 */
public class PTextArea extends JTextArea {
	// token kinds; the index into Config.colorsSyntaxPStyle
	static final byte ELEMENT = 0, TEXT = 1, ATTRIBUTE = 2, VALUE = 3, COMMENT = 4, OTHER = 5;

	/**
	 * Gets key releases and is told before the popup shows. Both calls are made without a null
	 * check, so it has to be set.
	 */
	private ITextAreaListener listener;
	private JPopupMenu popup;
	/**
	 * Collects every document edit, including those that setText makes before it discards them.
	 */
	private UndoManager undo = new UndoManager();
	private FileType fileType = FileType.PLAIN_TEXT;
	private boolean showTabSigns = false;
	private int customLineHeight = -1;
	private byte[] tokens = null; // token kind of each char, null when stale
	private FindDialog findDialog = null;
	/**
	 * Only one font is cached at a time. A different font or a new height replaces it.
	 */
	private FontMetrics lineMetrics = null; // cached metrics with the custom line height

	public PTextArea(ITextAreaListener listener, JPopupMenu popup) {
		this.listener = listener;
		this.popup = popup;
		// Every edit of the document becomes undoable, both typing and programmatic changes.
		getDocument().addUndoableEditListener(new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				undo.addEdit(e.getEdit());
			}
		});
		// Any insert or removal makes the whole token array stale, and it is rebuilt lazily on the
		// next XML paint. Attribute-only changes leave it as it is.
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				tokens = null;
			}

			public void removeUpdate(DocumentEvent e) {
				tokens = null;
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Forwarded after the document has taken the key, so the listener sees the updated
				// text.
				PTextArea.this.listener.keyReleased(e);
			}
		});
		// Both press and release are handled because the popup trigger comes on press on some
		// platforms and on release on others.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		// These bindings replace the look and feel's own mappings for these keys and act on this
		// area's UndoManager.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK), "pUndo");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK), "pRedo");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), "pFind");
		getActionMap().put("pUndo", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The guards are needed because UndoManager throws when there is nothing to undo
				// or redo.
				if (undo.canUndo()) {
					undo.undo();
				}
			}
		});
		getActionMap().put("pRedo", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (undo.canRedo()) {
					undo.redo();
				}
			}
		});
		getActionMap().put("pFind", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				showFindDialog();
			}
		});
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger() && popup != null) {
			// Called before show, so the listener can enable or fill the menu items for the
			// current state.
			listener.contextMenuAboutToShow();
			popup.show(this, e.getX(), e.getY());
		}
	}

	@Override
	public void updateUI() {
		// Always installs PTextAreaUI, also after a look and feel change, so the custom views
		// survive. The JTextComponent constructor calls this before this class's fields are set,
		// so it must not use them.
		setUI(new PTextAreaUI());
	}

	public void addCaretListener(final PCaretListener l) {
		addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				// Reports each Swing caret event with the selection bounds read at that moment.
				l.caretMoved(PTextArea.this, getSelectionStart(), getSelectionEnd());
			}
		});
	}

	/**
	 * Zero-based line of the offset (lines end at "\n").
	 */
	@Override
	public int getLineOfOffset(int offset) {
		// For an offset before the start or past the end this gives the first or last line instead
		// of throwing BadLocationException.
		return getDocument().getDefaultRootElement().getElementIndex(offset);
	}

	/**
	 * The new text starts a new undo history.
	 */
	@Override
	public void setText(String t) {
		super.setText(t);
		// The edits setText itself made (removing the old text and inserting the new) are
		// discarded, so undo cannot bring back the previous document.
		undo.discardAllEdits();
		setCaretPosition(0);
	}

	@Override
	public void select(int start, int end) {
		super.select(start, end);
		try {
			// Scrolls to the start of the selection. modelToView returns null before layout, and
			// then nothing scrolls.
			Rectangle r = modelToView(getSelectionStart());
			if (r != null) {
				scrollRectToVisible(r);
			}
		} catch (BadLocationException e) {
			LogHandler.error(e);
		}
	}

	public void setWrapLines(boolean wrap) {
		// Word wrapping is switched together with line wrapping.
		setLineWrap(wrap);
		setWrapStyleWord(wrap);
	}

	public void setShowTabSigns(boolean show) {
		this.showTabSigns = show;
		// Tab signs are drawn only when painting, so a repaint shows the change.
		repaint();
	}

	public void setSpacesForTab(int spaces) {
		setTabSize(spaces);
	}

	/**
	 * Height of a line in pixels; -1 for the font's own.
	 */
	public void setCustomLineHeight(int height) {
		// Rebuilding the views is costly, so an unchanged height is ignored. lineMetrics is
		// cleared so getFontMetrics creates it again with the new height.
		if (height != customLineHeight) {
			customLineHeight = height;
			lineMetrics = null;
			revalidateLineWrappings();
		}
	}

	/**
	 * A vertical line after the given column; -1 for none (the only one asked for, so none is drawn).
	 */
	public void showRightHandMarginAt(int column) {
	}

	public void setFileType(FileType type) {
		// The token cache does not depend on the file type, so only a repaint is needed; tokens
		// are computed only while the type is XML.
		this.fileType = type;
		repaint();
	}

	/**
	 * Lays the lines out anew (after a change of wrapping, font or line height).
	 */
	public void revalidateLineWrappings() {
		// the views take the metrics and wrap width afresh from the UI's model
		((PTextAreaUI) getUI()).rebuild();
		// Lays out the component again with the new view heights.
		revalidate();
	}

	public void rewrap() {
		// Keeps the current views and only lays them out and paints them again; unlike
		// revalidateLineWrappings it does not pick up new metrics.
		revalidate();
		repaint();
	}

	@Override
	public FontMetrics getFontMetrics(Font font) {
		FontMetrics fm = super.getFontMetrics(font);
		// A height of 0 or -1 means the font's own metrics.
		if (customLineHeight <= 0) {
			return fm;
		}
		// Checking the font makes a font change build new wrapped metrics instead of returning
		// ones for the old font.
		if (lineMetrics == null || !lineMetrics.getFont().equals(font)) {
			lineMetrics = new LineHeightMetrics(fm, customLineHeight);
		}
		return lineMetrics;
	}

	public void showFindDialog() {
		// the text view moves between the main window and its own window
		if (findDialog == null || findDialog.getOwner() != SwingUtilities.getWindowAncestor(this)) {
			// A new dialog is created whenever the area's window differs from the owner of the
			// existing one.
			findDialog = new FindDialog(SwingUtilities.getWindowAncestor(this));
		}
		String selected = getSelectedText();
		// Only a selection within one line is put into the field, which holds a single line.
		if (selected != null && selected.indexOf('\n') < 0) {
			findDialog.jTextFieldFind.setText(selected);
		}
		findDialog.setLocationRelativeTo(this);
		findDialog.setVisible(true);
		// Selecting all makes typing replace the previous search text.
		findDialog.jTextFieldFind.selectAll();
		findDialog.jTextFieldFind.requestFocusInWindow();
	}

	/**
	 * Selects the next match (case ignored) after the caret, from the start again at the end. False when none.
	 */
	boolean findNext(String what) {
		// An empty search would match at the caret, so it counts as not found.
		if (what.length() == 0) {
			return false;
		}
		String text = getText().toLowerCase();
		what = what.toLowerCase();
		// The search starts at the selection end, so repeating it moves past the current match.
		// For example, in "abXab" with 0..2 selected, "ab" is found at 3; next time nothing is
		// found from 5, so the search restarts at 0.
		int index = text.indexOf(what, getSelectionEnd());
		if (index < 0) {
			index = text.indexOf(what);
		}
		if (index < 0) {
			return false;
		}
		select(index, index + what.length());
		return true;
	}

	/**
	 * Token kinds of the whole text, computed again after each change.
	 */
	private byte[] getTokens() {
		if (tokens == null) {
			// Tokenizes the whole text, not only the part being painted.
			tokens = tokenize(getText());
		}
		return tokens;
	}

	/**
	 * Scans left to right. Each branch gives one kind to a whole run [i, end), so every character
	 * gets exactly one kind; unterminated constructs run to the end of the text. For example, "<a
	 * x='1'>hi</a>" gives "<a" ELEMENT, " " TEXT, "x" ATTRIBUTE, "=" TEXT, "'1'" VALUE, ">"
	 * ELEMENT, "hi" TEXT and "</a>" ELEMENT.
	 */
	static byte[] tokenize(String s) {
		int n = s.length();
		byte[] t = new byte[n];
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			int end;
			// Comments and CDATA are tested before the general "<!" case, because both also start
			// with "<!".
			if (c == '<' && s.startsWith("<!--", i)) {
				end = until(s, i + 4, "-->");
				fill(t, i, end, COMMENT);
			} else if (c == '<' && s.startsWith("<![CDATA[", i)) {
				end = until(s, i + 9, "]]>");
				fill(t, i, end, OTHER);
			} else if (c == '<' && (s.startsWith("<?", i) || s.startsWith("<!", i))) {
				// A processing instruction ends at "?>"; any other declaration goes to
				// declarationEnd.
				end = s.startsWith("<?", i) ? until(s, i + 2, "?>") : declarationEnd(s, i);
				fill(t, i, end, OTHER);
			} else if (c == '<') {
				end = tag(s, t, i);
			} else if (c == '&') {
				end = i + 1;
				// An entity reference spans at most 12 characters and ends at ';', '<' or
				// whitespace. For example, "&amp;" stops at ';', which is then included, giving 5
				// OTHER characters; "& x" marks only the '&'.
				while (end < n && end - i < 12 && s.charAt(end) != ';' && s.charAt(end) != '<' && !Character.isWhitespace(s.charAt(end))) {
					end++;
				}
				if (end < n && s.charAt(end) == ';') {
					end++;
				}
				fill(t, i, end, OTHER);
			} else {
				end = i + 1;
				// Plain text runs up to the next markup or entity start.
				while (end < n && s.charAt(end) != '<' && s.charAt(end) != '&') {
					end++;
				}
				fill(t, i, end, TEXT);
			}
			// Every branch returns an end beyond i, so the loop always advances.
			i = end;
		}
		return t;
	}

	private static int until(String s, int from, String stop) {
		int index = s.indexOf(stop, from);
		// Without a terminator, the construct runs to the end of the text.
		return index < 0 ? s.length() : index + stop.length();
	}

	// "<!DOCTYPE ...[ ... ]>" ends at the first '>' outside the brackets
	private static int declarationEnd(String s, int i) {
		// Scanning starts after "<!". depth counts the brackets of an internal subset, so a '>'
		// inside them does not end the declaration.
		int depth = 0;
		for (int j = i + 2; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '>' && depth <= 0) {
				return j + 1;
			}
		}
		return s.length();
	}

	// a start or end tag: brackets and name, attribute names, values
	private static int tag(String s, byte[] t, int i) {
		int n = s.length();
		int j = i + 1;
		// The name stops at whitespace, '>', '<', or a '/' that is not right after '<'. So "</a"
		// keeps its slash as part of the name, and "<br/>" stops before the slash.
		while (j < n && !Character.isWhitespace(s.charAt(j)) && s.charAt(j) != '>' && s.charAt(j) != '<'
				&& !(s.charAt(j) == '/' && j > i + 1)) {
			j++;
		}
		fill(t, i, j, ELEMENT);
		while (j < n) {
			char c = s.charAt(j);
			if (c == '>') {
				t[j] = ELEMENT;
				return j + 1;
			} else if (c == '<') {
				// A '<' inside a tag ends it without using the '<', so tokenize starts a new
				// construct there, for example while a tag is still being typed.
				return j;
			} else if (c == '"' || c == '\'') {
				int end = s.indexOf(c, j + 1);
				// A quoted value without a closing quote runs to the end of the text.
				end = end < 0 ? n : end + 1;
				fill(t, j, end, VALUE);
				j = end;
			} else if (c == '/') {
				t[j++] = ELEMENT;
			} else if (Character.isWhitespace(c) || c == '=') {
				t[j++] = TEXT;
			} else {
				int start = j;
				// An attribute name runs until whitespace or one of = / > < and the quote
				// characters.
				while (j < n && !Character.isWhitespace(s.charAt(j)) && "=/><\"'".indexOf(s.charAt(j)) < 0) {
					j++;
				}
				fill(t, start, j, ATTRIBUTE);
			}
		}
		// A tag without '>' covers the rest of the text.
		return n;
	}

	private static void fill(byte[] t, int from, int to, byte kind) {
		// Clipped to the array, so an end past the array cannot write out of bounds.
		for (int k = from; k < to && k < t.length; k++) {
			t[k] = kind;
		}
	}

	/**
	 * Draws p0..p1 of the document in runs of one colour, with tab signs; returns the new x.
	 */
	float drawText(View view, TabExpander tabs, Segment seg, Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
		Document doc = getDocument();
		// Only XML is coloured. Plain text is drawn in the foreground colour, or the disabled
		// colour when the area is disabled.
		boolean colour = fileType == FileType.XML;
		byte[] kinds = colour ? getTokens() : null;
		Font font = getFont();
		Color plain = isEnabled() ? getForeground() : getDisabledTextColor();
		int p = p0;
		// Builds runs: a tab is always a one-character run, and any other run grows while the kind
		// stays that of p and no tab comes. In plain mode kinds is null, so "a\tb" is drawn as
		// "a", "\t", "b".
		while (p < p1) {
			int end = p + 1;
			doc.getText(p, 1, seg);
			boolean tab = seg.array[seg.offset] == '\t';
			if (!tab) {
				// If kinds is shorter than the document, a run stops at its end and the rest is
				// drawn without a style.
				while (end < p1 && (kinds == null || (end < kinds.length && kinds[end] == kinds[p]))) {
					doc.getText(end, 1, seg);
					if (seg.array[seg.offset] == '\t') {
						break;
					}
					end++;
				}
			}
			// Positions beyond the token array, or styles without a colour, fall back to the plain
			// colour and base font.
			PStyle style = (kinds != null && p < kinds.length) ? Config.colorsSyntaxPStyle[kinds[p]] : null;
			g.setColor(style != null && style.getColor() != null ? style.getColor() : plain);
			g.setFont(style != null && style.getFontStyle() != Font.PLAIN ? font.deriveFont(style.getFontStyle()) : font);
			doc.getText(p, end - p, seg);
			float newX;
			if (tab || !isPaintingForPrint()) {
				// drawTabbedText moves a tab to the next stop through the view's TabExpander and
				// starts at document offset p.
				newX = Utilities.drawTabbedText(seg, x, y, g, tabs, p);
			} else {
				// drawn as on a printer: the run is squeezed into the width of the unscaled metrics, which
				// the scaled Graphics of the print preview would overrun into the next run
				String run = seg.toString();
				FontRenderContext unscaled = new FontRenderContext(null, false, false);
				newX = x + (float) g.getFont().getStringBounds(run, unscaled).getWidth();
				// getVisibleAdvance leaves out trailing whitespace, so the target width is
				// measured without it too. newX keeps the full unscaled width, so the next run
				// starts where the unscaled metrics place it.
				float visible = (float) g.getFont().getStringBounds(run.replaceAll("\\s+$", ""), unscaled).getWidth();
				TextLayout layout = new TextLayout(run, g.getFont(), new FontRenderContext(g.getTransform(),
						g.getFontRenderContext().getAntiAliasingHint(), RenderingHints.VALUE_FRACTIONALMETRICS_ON));
				(layout.getVisibleAdvance() > visible ? layout.getJustifiedLayout(visible) : layout).draw(g, x, y);
			}
			// The sign is drawn over the tab's space, one pixel to the right, in the base font and
			// light grey.
			if (tab && showTabSigns) {
				g.setColor(Color.LIGHT_GRAY);
				g.setFont(font);
				g.drawString("\u00bb", x + 1, y);
			}
			x = newX;
			p = end;
		}
		// Restores the base font, so the caller's Graphics does not keep a derived style.
		g.setFont(font);
		return x;
	}

	/**
	 * Metrics of the font with another line height; the text is centred in the line.
	 */
	private static class LineHeightMetrics extends FontMetrics {
		private FontMetrics fm;
		private int height;
		private int ascent;

		LineHeightMetrics(FontMetrics fm, int height) {
			super(fm.getFont());
			this.fm = fm;
			this.height = height;
			// The extra height is split evenly above and below the text. For example, with font
			// height 15, ascent 12 and custom height 21, ascent is 12 + 3 = 15 and descent is 6.
			// Math.max keeps the ascent at least 1 for very small heights.
			this.ascent = Math.max(1, fm.getAscent() + (height - fm.getHeight()) / 2);
		}

		public int getHeight() {
			return height;
		}

		public int getAscent() {
			return ascent;
		}

		public int getDescent() {
			return Math.max(0, height - ascent);
		}

		public int getLeading() {
			// Zero leading keeps ascent plus descent equal to the custom height whenever the
			// descent is not clipped at 0.
			return 0;
		}

		public int getMaxAscent() {
			return ascent;
		}

		public int getMaxDescent() {
			return getDescent();
		}

		public int getMaxAdvance() {
			// The width methods delegate to the real metrics, so horizontal layout and wrapping
			// stay as with the plain font.
			return fm.getMaxAdvance();
		}

		public int charWidth(char ch) {
			return fm.charWidth(ch);
		}

		public int charWidth(int codePoint) {
			return fm.charWidth(codePoint);
		}

		public int charsWidth(char[] data, int off, int len) {
			return fm.charsWidth(data, off, len);
		}

		public int stringWidth(String str) {
			return fm.stringWidth(str);
		}

		public int[] getWidths() {
			return fm.getWidths();
		}

		public FontRenderContext getFontRenderContext() {
			return fm.getFontRenderContext();
		}
	}

	/**
	 * A caret that keeps the selection shown while the tree has the focus (select in text).
	 */
	private static class PCaret extends DefaultCaret implements UIResource {
		@Override
		public void setSelectionVisible(boolean visible) {
			// Swing passes false when the focus leaves. Always passing true keeps the selection
			// visible.
			super.setSelectionVisible(true);
		}

		@Override
		public void install(javax.swing.text.JTextComponent c) {
			super.install(c);
			// also before the text area first gets the focus
			setSelectionVisible(true);
		}
	}

	/**
	 * Gives the text area its own views.
	 */
	private static class PTextAreaUI extends BasicTextAreaUI {
		@Override
		protected Caret createCaret() {
			// Installs the caret that keeps the selection shown.
			return new PCaret();
		}

		void rebuild() {
			// Exposes the protected modelChanged, which throws away the views and builds them
			// again through create.
			modelChanged();
		}

		@Override
		public View create(Element elem) {
			// Swing documents mark bidirectional text with this property. Such text gets the
			// default views, without colouring or tab signs.
			if (Boolean.TRUE.equals(elem.getDocument().getProperty("i18n"))) {
				return super.create(elem);
			}
			PTextArea area = (PTextArea) getComponent();
			// The view kind is chosen when the views are built. Changing line wrap makes
			// BasicTextAreaUI rebuild them, so the choice follows the setting.
			if (area.getLineWrap()) {
				return new PWrappedView(elem, area);
			}
			return new PPlainView(elem, area);
		}
	}

	private static class PPlainView extends PlainView {
		private PTextArea area;

		PPlainView(Element elem, PTextArea area) {
			super(elem);
			this.area = area;
		}

		@Override
		protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
			// The view passes itself as the TabExpander and its line buffer as a scratch Segment,
			// which drawText refills for each run.
			return area.drawText(this, this, getLineBuffer(), g, x, y, p0, p1);
		}
	}

	private static class PWrappedView extends WrappedPlainView {
		private PTextArea area;

		PWrappedView(Element elem, PTextArea area) {
			// The word wrap flag is read once here, which is why setWrapLines needs the rebuild
			// that setLineWrap brings.
			super(elem, area.getWrapStyleWord());
			this.area = area;
		}

		@Override
		protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
			return area.drawText(this, this, getLineBuffer(), g, x, y, p0, p1);
		}
	}

	/**
	 * Finds the next match of a text, from the caret on.
	 */
	private class FindDialog extends JDialog {
		/**
		 * Package-visible so showFindDialog can fill it in and focus it.
		 */
		JTextField jTextFieldFind;
		private JButton jButtonFindNext;
		private JButton jButtonClose;
		private JLabel jLabelFind;
		private JLabel jLabelStatus;

		FindDialog(Window owner) {
			super(owner);
			initComponents();
			setTitle(L.get("FIND"));
			jLabelFind.setText(L.get("FIND") + ":");
			jButtonFindNext.setText(L.get("FIND_NEXT"));
			jButtonClose.setText(L.get("CLOSE"));
			// Enter in the field runs Find Next.
			getRootPane().setDefaultButton(jButtonFindNext);
			// Escape only hides the dialog, so it and its search text are reused next time.
			getRootPane().registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			pack();
		}

		/**
		 * Row 0 holds label, field and Find Next; row 1 holds Close under Find Next; row 2 holds
		 * the status across all three columns.
		 */
		private void initComponents() {
			jLabelFind = new JLabel();
			jTextFieldFind = new JTextField(24);
			jButtonFindNext = new JButton();
			jButtonClose = new JButton();
			// The single space gives the status label its height from the start, so a message does
			// not resize the dialog.
			jLabelStatus = new JLabel(" ");

			getContentPane().setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(6, 6, 2, 6);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			getContentPane().add(jLabelFind, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			getContentPane().add(jTextFieldFind, gridBagConstraints);
			gridBagConstraints.gridx = 2;
			gridBagConstraints.weightx = 0;
			getContentPane().add(jButtonFindNext, gridBagConstraints);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 1;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 6, 6, 6);
			gridBagConstraints.gridx = 2;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(jButtonClose, gridBagConstraints);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(0, 6, 6, 6);
			getContentPane().add(jLabelStatus, gridBagConstraints);

			jButtonFindNext.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonFindNextActionPerformed(evt);
				}
			});
			jButtonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					setVisible(false);
				}
			});
		}

		private void jButtonFindNextActionPerformed(ActionEvent evt) {
			String what = jTextFieldFind.getText();
			// A match clears any earlier message; a miss shows the text that was searched for.
			if (findNext(what)) {
				jLabelStatus.setText(" ");
			} else {
				jLabelStatus.setText(L.get("TEXT_NOT_FOUND", what));
			}
		}
	}
}
