/*
 * Previews a Printable page by page in a dialog and prints the matching Pageable. The constructor
 * builds the toolbar, restores the stored bounds, shows the first page and makes itself visible,
 * which for a modal dialog waits until it is closed. The page index, kept in range by showPage,
 * drives the label, the arrow buttons and paintPreview, which scales the page to fit the grey area
 * and lets paintPage draw it on white paper.
 */
package xmleditor.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import xml.LogHandler;
import xmleditor.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Shows the pages of the prepared tree or text (see JPanelFile.preparePrint) one by one and
 * hands them to the printer with the print button. Shows itself.
 */
public class JDialogPrintPreview extends JDialog {
	private static final String WINDOW_KEY = "PRINT_PREVIEW_WINDOW";
	private Printable printable;
	private Pageable pageable;
	private int page = 0;

	public JDialogPrintPreview(Frame owner, ObjectMaster om, Printable printable, Pageable pageable, String title, boolean modal) {
		super(owner, title, modal);
		this.printable = printable;
		this.pageable = pageable;
		initComponents();
		initLang();
		Config.restoreWindowBounds(this, WINDOW_KEY, 600, 700);
		showPage(0);
		setVisible(true);
	}

	private void initLang() {
		jButtonPrevious.setText("<");
		jButtonNext.setText(">");
		jButtonPrint.setText(L.get("PRINT"));
		jButtonClose.setText(L.get("CLOSE"));
	}

	public int getPageCount() {
		return pageable.getNumberOfPages();
	}

	/**
	 * Shows the page of the given index (0-based).
	 */
	public void showPage(int index) {
		// Clamps to the existing pages: with 5 pages, index 7 gives 4 and -1 gives 0; with no
		// pages, page stays 0.
		page = Math.max(0, Math.min(index, getPageCount() - 1));
		jLabelPage.setText(L.get("PAGE_OF", (page + 1) + "", getPageCount() + ""));
		jButtonPrevious.setEnabled(page > 0);
		jButtonNext.setEnabled(page < getPageCount() - 1);
		// The page is drawn in paintComponent, so a repaint is enough.
		jComponentPage.repaint();
	}

	/**
	 * Paints one page on white paper, scaled to the given width.
	 */
	public void paintPage(Graphics2D g, int index, double scale) {
		PageFormat format = pageable.getPageFormat(index);
		// Scaling first lets the paper and the printable both work in PageFormat units.
		g.scale(scale, scale);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, (int) format.getWidth(), (int) format.getHeight());
		try {
			printable.print(g, format, index);
		} catch (PrinterException e) {
			// A failing page is only logged; the preview keeps whatever was drawn.
			LogHandler.error(e);
		}
	}

	private void initComponents() {
		jToolBar = new JToolBar();
		jButtonPrevious = new JButton();
		jLabelPage = new JLabel();
		jButtonNext = new JButton();
		jButtonPrint = new JButton();
		jButtonClose = new JButton();
		jComponentPage = new JComponent() {
			@Override
			protected void paintComponent(Graphics g) {
				// A copy of the graphics, so the translate, scale and clip in paintPreview do not
				// carry over to other painting.
				paintPreview((Graphics2D) g.create());
			}
		};

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jToolBar.setFloatable(false);
		jButtonPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showPage(page - 1);
			}
		});
		jToolBar.add(jButtonPrevious);
		jLabelPage.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 8, 0, 8));
		jToolBar.add(jLabelPage);
		jButtonNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showPage(page + 1);
			}
		});
		jToolBar.add(jButtonNext);
		jToolBar.addSeparator();
		jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonPrintActionPerformed(evt);
			}
		});
		jToolBar.add(jButtonPrint);
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});
		jToolBar.add(jButtonClose);
		jComponentPage.setBackground(Color.GRAY);
		jComponentPage.setPreferredSize(new Dimension(500, 700));
		getContentPane().add(jToolBar, BorderLayout.NORTH);
		getContentPane().add(jComponentPage, BorderLayout.CENTER);
	}

	// the page, as large as fits, centred on grey
	private void paintPreview(Graphics2D g) {
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, jComponentPage.getWidth(), jComponentPage.getHeight());
		// Without pages only the grey background is painted.
		if (getPageCount() == 0) {
			return;
		}
		PageFormat format = pageable.getPageFormat(page);
		// Fits the page with 10 pixels free on each side, e.g. a 520 by 720 area and a 595 by 842
		// page give min(500/595, 700/842) ≈ 0.831, so the page is drawn about 495 wide, about 13
		// from the left and 10 from the top.
		double scale = Math.min((jComponentPage.getWidth() - 20) / format.getWidth(), (jComponentPage.getHeight() - 20) / format.getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.translate((jComponentPage.getWidth() - format.getWidth() * scale) / 2, 10);
		// Keeps the printable's drawing inside the page area.
		g.clipRect(0, 0, (int) (format.getWidth() * scale), (int) (format.getHeight() * scale));
		paintPage(g, page, scale);
		g.dispose();
	}

	private void jButtonPrintActionPerformed(ActionEvent evt) {
		PrinterJob job = PrinterJob.getPrinterJob();
		// The printer gets the Pageable; cancelling the print dialog prints nothing, and a print
		// error is logged and shown.
		job.setPageable(pageable);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				LogHandler.error(e);
				JOptionPane.showMessageDialog(this, e.getMessage(), L.get("PRINT"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void close() {
		// The bounds are stored by this Close button; closing by the window frame disposes through
		// DISPOSE_ON_CLOSE without this step.
		Config.storeWindowBounds(getBounds(), WINDOW_KEY);
		dispose();
	}

	private JButton jButtonClose;
	private JButton jButtonNext;
	private JButton jButtonPrevious;
	private JButton jButtonPrint;
	private JComponent jComponentPage;
	private JLabel jLabelPage;
	private JToolBar jToolBar;
}
