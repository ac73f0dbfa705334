/*
 * Modal about dialog that shows the application title, a localized heading, a clickable home link,
 * and licence details read from Config. The constructor builds the widgets, fills the labels from
 * Config and L, wires the close paths and restores the saved window bounds. Every close path goes
 * through onClose, which stores the current bounds under WINDOW_KEY. These are the OK button, the
 * Escape key and the window close button. Clicking the link with the left button passes Config.URL
 * to an external system command.
 */
package xmleditor.gui;

import com.obtavio.misc.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import xml.LogHandler;

import xmleditor.lang.L;
import xmleditor.misc.Config;

public class JDialogAbout extends JDialog {

	/**
	 * Key under which Config stores and restores this dialog's bounds.
	 */
	private static String WINDOW_KEY = "ABOUT_WINDOW";
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton jButtonOk;
	private JLabel jLabelCount;
	private JLabel jLabelDate;
	private JLabel jLabelFirst;
	private JLabel jLabelHeading;
	private JLabel jLabelName1;
	private JLabel jLabelName2;
	private JLabel jLabelName3;
	private JLabel jLabelPush1;
	private JLabel jLabelPush2;
	private JLabel jLabelSecond;
	private JLabel jLabelThird;
	private JLabel jLabelTitle;
	private JLabel jLabelUrl;
	private JPanel jPanel2;
	private JPanel jPanelContent;
	private JPanel jPanelContentFrame;
	// End of variables declaration//GEN-END:variables

	public JDialogAbout(JFrame parent) {
		// The true flag makes the dialog modal to its parent frame.
		super(parent, true);
		// Must run first, because every label set below is created in initComponents.
		initComponents();
		setTitle(L.get("ABOUT_TITLE"));

		// A null first licence name counts as unlicensed. All five value labels then show the same
		// localized not-licensed text instead of the Config values.
		if (Config.licenseName1 == null) {
			final String notLicensed = L.get("NOT_LICENZED");
			jLabelName1.setText(notLicensed);
			jLabelName2.setText(notLicensed);
			jLabelName3.setText(notLicensed);
			jLabelDate.setText(notLicensed);
			jLabelCount.setText(notLicensed);
		} else {
			jLabelName1.setText(Config.licenseName1);
			jLabelName2.setText(Config.licenseName2);
			jLabelName3.setText(Config.licenseName3);
			jLabelDate.setText(Config.licenseDate);
			jLabelCount.setText(Config.licenseCount);
		}
		// Replaces the placeholder title text with the configured title plus the localized version
		// string.
		jLabelTitle.setText(Config.titleString + " "
				+ L.get("APP_VERSION"));

		// esc-key handling
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape in any focused part of the window goes to the OK handler, so it saves the bounds
		// and disposes just as the button does.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// esc-key was pressed
				jButtonOkActionPerformed(e);
			}
		}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The window close button disposes the dialog. The windowClosing listener below stores the
		// bounds before that happens.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onClose();
			}
		});
		// Runs after pack() in initComponents, so the restored bounds are not replaced by the
		// packed size.
		Config.restoreWindowBounds(this, WINDOW_KEY, 440, 280);
		// Swaps the placeholder keys that initComponents put on the caption labels for localized
		// text.
		initLang();

		// Widens the OK button according to the font factor. Invalidating it makes the next layout
		// pass use the new size.
		GuiUtils.ensureButtonWidthDefault(Config.getFontFactor(), jButtonOk);
		jButtonOk.invalidate();
	}

	/**
	 * Only the caption and link labels are set here. The licence value labels are filled in the
	 * constructor.
	 */
	private void initLang() {
		jLabelFirst.setText(L.get("LICENSED_FOR"));
		jLabelSecond.setText(L.get("DATE_OF_LICENSING"));
		jLabelThird.setText(L.get("NUMBER_OF_LICENSES"));
		jLabelHeading.setText(L.get("LICENSING_HEADING"));

		// HTML anchor markup makes the localized text look like a link. A click is handled by
		// jLabelUrlMouseClicked, which opens Config.URL rather than the text shown.
		jLabelUrl.setText("<html><a href=\"b\">" + L.get("URL_HOME")
				+ "</a></html>");
		jLabelUrl.setToolTipText(L.get("CLICK_TO_OPEN_URL"));
	}

	/**
	 * Shared by the OK button, the Escape key and the windowClosing listener.
	 */
	private void onClose() {
		Config.storeWindowBounds(this.getBounds(), WINDOW_KEY);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	//GEN-BEGIN:initComponents
	private void initComponents() {
		jPanelContentFrame = new JPanel();
		jPanelContent = new JPanel();
		jLabelTitle = new JLabel();
		jLabelFirst = new JLabel();
		jLabelName1 = new JLabel();
		jLabelSecond = new JLabel();
		jLabelDate = new JLabel();
		jLabelThird = new JLabel();
		jLabelCount = new JLabel();
		jLabelUrl = new JLabel();
		jLabelHeading = new JLabel();
		jLabelName2 = new JLabel();
		jLabelName3 = new JLabel();
		jLabelPush1 = new JLabel();
		jLabelPush2 = new JLabel();
		jPanel2 = new JPanel();
		jButtonOk = new JButton();

		jPanelContentFrame.setLayout(new GridBagLayout());

		// Grid rows in this panel run in this order: title (row 0), heading (1), link (2),
		// licensee names (3 to 5, with the caption in row 3), date (6) and count (7).
		jPanelContent.setLayout(new GridBagLayout());

		jLabelTitle.setFont(new Font("Tahoma", Font.BOLD, 18));
		jLabelTitle.setForeground(new Color(64, 134, 186));
		jLabelTitle.setText("Easy XML Editor");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(22, 18, 3, 10);
		jPanelContent.add(jLabelTitle, gridBagConstraints);

		// Caption labels start with placeholder keys until initLang replaces them.
		jLabelFirst.setText("LICENSED_FOR");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 18, 0, 0);
		jPanelContent.add(jLabelFirst, gridBagConstraints);

		jLabelName1.setText("name1");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 10);
		jPanelContent.add(jLabelName1, gridBagConstraints);

		jLabelSecond.setText("DATE_OF_LICENSING");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 18, 0, 0);
		jPanelContent.add(jLabelSecond, gridBagConstraints);

		jLabelDate.setText("abc");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 10);
		jPanelContent.add(jLabelDate, gridBagConstraints);

		jLabelThird.setText("NUMBER_OF_LICENSES");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The bottom inset of 37 on the count row leaves space before the empty filler row below
		// it.
		gridBagConstraints.insets = new Insets(6, 18, 37, 0);
		jPanelContent.add(jLabelThird, gridBagConstraints);

		jLabelCount.setText("abc");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 37, 10);
		jPanelContent.add(jLabelCount, gridBagConstraints);

		jLabelUrl.setText("<html><a href=\"b\">http://www.product-home.example</a></html>");
		jLabelUrl.setToolTipText("CLICK_TO_OPEN_URL");
		jLabelUrl.setCursor(new Cursor(Cursor.HAND_CURSOR));
		jLabelUrl.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				jLabelUrlMouseClicked(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 18, 0, 10);
		jPanelContent.add(jLabelUrl, gridBagConstraints);

		jLabelHeading.setText("LICENSING_HEADING");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 18, 0, 10);
		jPanelContent.add(jLabelHeading, gridBagConstraints);

		jLabelName2.setText("name2");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 10);
		jPanelContent.add(jLabelName2, gridBagConstraints);

		jLabelName3.setText("name3");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 10);
		jPanelContent.add(jLabelName3, gridBagConstraints);

		// The empty label in column 2 has weightx 1, so it takes extra width and keeps the text
		// columns to the left.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		jPanelContent.add(jLabelPush1, gridBagConstraints);

		// The empty label in row 8 has weighty 1, so it takes extra height and keeps the rows at
		// the top.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.weighty = 1.0;
		jPanelContent.add(jLabelPush2, gridBagConstraints);

		// The content panel fills the outer panel in both directions with a 12-pixel margin on
		// every side.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 12, 12);
		jPanelContentFrame.add(jPanelContent, gridBagConstraints);

		getContentPane().add(jPanelContentFrame, BorderLayout.CENTER);

		jPanel2.setLayout(new GridBagLayout());

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 0, 10, 0);
		jPanel2.add(jButtonOk, gridBagConstraints);

		// The OK button sits in its own panel at the bottom, below the centred content.
		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		// Sizes the dialog to its preferred layout. The constructor may later replace this size
		// with restored bounds.
		pack();
	}//GEN-END:initComponents

	private void jButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
		// The bounds are stored before dispose so the current position and size are saved.
		onClose();
		setVisible(false);
		dispose();
	}//GEN-LAST:event_jButtonOkActionPerformed

	private void jLabelUrlMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabelUrlMouseClicked
		// Only a left-button click opens the link, and other buttons are ignored.
		if (evt.getButton() == MouseEvent.BUTTON1) {
			try {
				// Runs rundll32 with url.dll's FileProtocolHandler on Config.URL. If the process
				// cannot be started, the IOException is logged and the dialog stays open.
				Runtime.getRuntime().exec(
						"rundll32 url.dll,FileProtocolHandler " + Config.URL);
			} catch (IOException ex) {
				LogHandler.error(ex);
			}
		}
	}//GEN-LAST:event_jLabelUrlMouseClicked
}
