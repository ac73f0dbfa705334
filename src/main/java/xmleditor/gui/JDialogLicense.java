/*
 * Shows a modal trial-license reminder dialog and tracks how long the unlicensed trial has run.
 * checkLicense must run first: it either copies the license data into Config and marks the app
 * licensed, or works out the trial day from the install date, sets the title and bottom line, and
 * stores daysExpired. incAccount adds usage counts weighted by how far the trial has expired, and
 * at 100 showNext rotates to the next of four HTML texts and shows the dialog, throttled by the
 * time of the last display. OK, the order button and ESC only hide the dialog, so the same
 * instance is reused.
 */
package xmleditor.gui;

import com.obtavio.misc.LicenseHelper;
import com.obtavio.misc.ScreenUtils;
import com.obtavio.misc.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import xml.LogHandler;

import xmleditor.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;

public class JDialogLicense extends JDialog {
	/**
	 * Index of the last shown text; showNext increments it before display, so the first text shown
	 * is the one after this random start.
	 */
	int textShown = -1;
	ArrayList<String> texts = new ArrayList<String>();
	int account = 0; // Konto für Aufwandsgebühr
	/**
	 * Time of the last display, first set at construction, so showNext stays silent for 5 seconds
	 * (2 with over 30 expired days) after the dialog is built.
	 */
	private final GregorianCalendar messageShown = new GregorianCalendar();
	/**
	 * Stays -1 while licensed or within the trial, which makes incAccount add nothing.
	 */
	private int daysExpired = -1;
	public static JDialogLicense inst = null;

	public static int NUMBER_OF_DAYS = 60; // Testzeitraum
	public JDialogLicense(JFrame parent) {
		// true makes the dialog modal, so setVisible(true) in showNext blocks its caller until the
		// dialog is hidden again.
		super(parent, true);
		inst = this;
		initComponents();
		initTexts();
		Random rnd = new Random();
		// initTexts must run before this, because nextInt needs a positive bound.
		textShown = rnd.nextInt(texts.size());
		Dimension dimension = new Dimension(450, 310);
		setPreferredSize(dimension);
		setSize(dimension);
		// ESC for closing dialog:
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		ScreenUtils.centerWindowScreen(this);
		initLang();
	}
	private void initLang() {
		jButtonOk.setText(L.get("OK"));
		jButtonOrder.setText(L.get("ORDER_LICENSE"));
	}
	public void checkLicense(GregorianCalendar installDate) {
		// A non-null result means a valid license; the method returns before any trial math,
		// leaving daysExpired at -1.
		LicenseHelper.LicenseInfo info = LicenseHelper.checkLicense(Config.applicationDir, "LICENSE_KEY_PLACEHOLDER", null, L.get("UNLIMITED"));
		if(info != null) {
			// Valid License exists
			App.validLicense = true;
			Config.licenseName1 = info.name1;
			Config.licenseName2 = info.name2;
			Config.licenseName3 = info.name3;
			Config.licenseDate = info.licenseDate;
			Config.licenseCount = info.licenseCount;
			return;
		}
		if(installDate == null) {
			// With no date from the caller the date is read from the license dat file, and if that
			// fails too the program exits.
			installDate = LicenseHelper.readFileDate(App.getLicenseDatFile());
			if(installDate == null) {
				JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart,
					L.get("INVALID_INSTALLATION"), L.get("INVALID_INSTALLATION_TITLE"),
					JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}
		GregorianCalendar now = new GregorianCalendar();
		long time = now.getTime().getTime() - installDate.getTime().getTime();
		// Milliseconds become whole days rounded to the nearest, e.g. 2.4 days gives 2 and 2.6
		// gives 3.
		long days = Math.round(time / (1000.0 * 60 * 60 * 24));
		// but disallow negative days:
		if (days < 0) {
			JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart,
				L.get("INVALID_INSTALLATION"), L.get("INVALID_INSTALLATION_TITLE"),
				JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		// Installationsdatum = 0 Tage (d.h. +1 wegen inferiorer Rundungsart)
		days++;
		if (days <= NUMBER_OF_DAYS && days > 0) {
			setTitle(L.get("TEST_VERSION_DAYS", (int)days, NUMBER_OF_DAYS));
			jLabelBottomLine.setText(L.get("TEST_VERSION_DAYS_LEFT", (int)(NUMBER_OF_DAYS+1-days)));
		} else {
			// Day 70 gives -(61-70) = 9 expired days, while day 61 gives 0, which still adds
			// nothing in incAccount.
			daysExpired = -(int) (NUMBER_OF_DAYS + 1 - days);
			setTitle(L.get("TEST_VERSION_EXPIRED_TITLE", daysExpired));
			jLabelBottomLine.setText(L.get("TEST_VERSION_EXPIRED", daysExpired));
			ObjectMasterFrame.EDIT_ACTION = 10;
		}
		// The error box only informs; the method then returns normally.
		if (days > NUMBER_OF_DAYS) {
			JOptionPane.showMessageDialog(ObjectMasterFrame.jFrameStart,
				L.get("TEST_VERSION_EXPIRED_CORRUPT", getDaysExpired()),
				L.get("TEST_VERSION_EXPIRED_CORRUPT_TITLE", getDaysExpired()),
				JOptionPane.ERROR_MESSAGE);
		}
	}
	private void initTexts() {
		String vorteile = L.get("BUY_ADVANTAGES");
		String bezahlweisen = L.get("BUY_MODES");
		String fontcolor = "#cb3636";
		// Each text is a heading, the subtitle with %price% replaced by Config.price, then the
		// shared advantages and payment texts.
		texts.add("<html><br><font size=5 color=" + fontcolor + ">" + L.get("LICENSE_HEADING_1") + "</font><br><br>" +
				StringUtils.replaceAllNoRegex(L.get("LICENSE_SUBTITLE_1"),"%price%", Config.price+"") + "<br><br>" + vorteile +
				bezahlweisen + "</html>");
		texts.add("<html><br><font size=5 color=" + fontcolor + ">" + L.get("LICENSE_HEADING_2") + "</font><br><br>" +
				StringUtils.replaceAllNoRegex(L.get("LICENSE_SUBTITLE_2"),"%price%", Config.price+"") + "<br><br>" + vorteile +
				bezahlweisen + "</html>");
		texts.add("<html><br><font size=5 color=" + fontcolor + ">" + L.get("LICENSE_HEADING_3") + "</font><br><br>" +
				StringUtils.replaceAllNoRegex(L.get("LICENSE_SUBTITLE_3"),"%price%", Config.price+"") + "<br><br>" + vorteile +
				bezahlweisen + "</html>");
		texts.add("<html><br><font size=4 color=" + fontcolor + "><b>" + L.get("LICENSE_HEADING_4") + "</b></font><br><br>" +
				StringUtils.replaceAllNoRegex(L.get("LICENSE_SUBTITLE_4"),"%price%", Config.price+"") + "<br><br>" + vorteile +
				bezahlweisen + "</html>");
	}
	private void showNext() {
		GregorianCalendar now = new GregorianCalendar();
		long nowMilli = now.getTimeInMillis();
		long shownMilli = messageShown.getTimeInMillis();
		long diff = nowMilli - shownMilli;
		// Wurde die show-Methode schon innerhalb der letzten 5 Sek. aufgerufen?
		long diffBetweenMessages = 5000;
		if(daysExpired > 30) {
			diffBetweenMessages = 2000;
		}
		// A throttled call returns without resetting account, so the next incAccount call with a
		// total still at or above 100 tries again.
		if (diff < diffBetweenMessages) {
			return;
		}
		// The counter restarts only when a text is actually shown.
		account = 0;
		messageShown.setTime(new java.util.Date());
		textShown = textShown + 1;
		if (textShown >= texts.size()) {
			textShown = 0;
		}
		jLabelInfotext.setText(texts.get(textShown));
		ScreenUtils.centerWindowScreen(this);
		setVisible(true);
	}

	/**
	 * Erhöht das Konto abhängig von den abgelaufenen Tagen; ab 100 wird der
	 * nächste Lizenzhinweis angezeigt.
	 */
	public void incAccount(int count) {

		if (App.validLicense) {
			return;
		}
		int increaseBy = 0;
		// With 20 expired days and count 5 each call adds 10, so ten calls reach 100; past 30 days
		// the same call adds 50, so two calls suffice.
		if(daysExpired > 30) {
			increaseBy += (10 * count);
		} else if(daysExpired > 15) {
			increaseBy += (2 * count);
		} else if(daysExpired > 0) {
			increaseBy += count;
		}
		account += increaseBy;
		if (account >= 100) {
			showNext();
		}
	}

	public int getDaysExpired() {
		return daysExpired;
	}

	private void jButtonOrderActionPerformed(ActionEvent evt) {
		try {
			// The Windows url.dll handler opens the order address in the default program; a
			// failure is only logged and the dialog is hidden anyway.
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " +
				Config.URL_ORDER);
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
		setVisible(false);
	}
	private void jButtonOkActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	private JButton jButtonOk;
	private javax.swing.JButton jButtonOrder;
	private javax.swing.JLabel jLabelBottomLine;
	private javax.swing.JLabel jLabelInfotext;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;

	/**
	 * The info label fills the center with the bottom line below it, and the button panel sits at
	 * the bottom of the content pane; initLang and checkLicense later replace the placeholder
	 * texts.
	 */
	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		jLabelInfotext = new javax.swing.JLabel();
		jLabelBottomLine = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		jButtonOk = new JButton();
		jButtonOrder = new javax.swing.JButton();

		jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 8, 3, 8));
		jPanel1.setLayout(new java.awt.BorderLayout());
		jLabelInfotext.setText(" ");
		jLabelInfotext.setVerticalAlignment(SwingConstants.TOP);
		jPanel1.add(jLabelInfotext, java.awt.BorderLayout.CENTER);

		jLabelBottomLine.setText(" ");
		jPanel1.add(jLabelBottomLine, java.awt.BorderLayout.SOUTH);

		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

		jButtonOk.setText("OK");
		jButtonOk.setPreferredSize(new Dimension(87,23));
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});
		jPanel2.add(jButtonOk);

		jButtonOrder.setText("ORDER_LICENSE");
		jButtonOrder.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jButtonOrderActionPerformed(evt);
			}
		});

		jPanel2.add(jButtonOrder);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		pack();
	}//GEN-END:initComponents
}
