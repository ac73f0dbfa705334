/*
 * Tests the trial licence check of JDialogLicense by backdating the install date through
 * TestInstall.setUp and then reading the dialog's title, its count of expired days and the static
 * ObjectMasterFrame.EDIT_ACTION. Because that static is shared by all tests, each instance keeps
 * its starting value and tearDown puts it back.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import xmleditor.ObjectMasterFrame;
import xmleditor.TestInstall;
import xmleditor.lang.L;

public class JDialogLicenseTest {

	/**
	 * Read when the test instance is created, before any licence check can raise it.
	 */
	private final int editAction = ObjectMasterFrame.EDIT_ACTION;

	@After
	public void tearDown() {
		ObjectMasterFrame.EDIT_ACTION = editAction;
	}

	/**
	 * Today's date moved back by the given number of days; the calendar rolls over month and year
	 * borders, so daysAgo(70) always lands 70 days back.
	 */
	private static GregorianCalendar daysAgo(int days) {
		GregorianCalendar date = new GregorianCalendar();
		date.add(GregorianCalendar.DAY_OF_MONTH, -days);
		return date;
	}

	@Test
	public void withinTrialCountsTheDays() throws Exception {
		TestInstall.setUp(daysAgo(10));
		JDialogLicense dialog = new JDialogLicense((JFrame) null);
		dialog.checkLicense(null);
		// Installed ten days ago, the expected title is built from 11 and 60, so the day of
		// install counts as the first trial day.
		assertEquals(L.get("TEST_VERSION_DAYS", 11, 60), dialog.getTitle());
		// -1 marks a trial that has not run out.
		assertEquals(-1, dialog.getDaysExpired());
		assertEquals(editAction, ObjectMasterFrame.EDIT_ACTION);
		dialog.dispose();
	}

	@Test
	public void expiredTrialCountsExpiredDaysAndRaisesTheCost() throws Exception {
		// Seventy days back with a 60-day trial leaves 70 - 60 = 10 days expired, the number
		// checked below.
		TestInstall.setUp(daysAgo(70));
		final JDialogLicense dialog = new JDialogLicense((JFrame) null);
		// the expired trial shows a modal error box: check on a thread and close the box
		Thread check = new Thread(new Runnable() {
			public void run() {
				dialog.checkLicense(null);
			}
		});
		check.start();
		// Any dialog other than the licence dialog itself is taken as the expiry message.
		final JDialog box = TestInstall.waitForDialog(d -> d != dialog);
		assertNotNull("no expiry message", box);
		assertEquals(L.get("TEST_VERSION_EXPIRED_CORRUPT_TITLE", 10), box.getTitle());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				box.dispose();
			}
		});
		// The timeout keeps a check that never returns from hanging the test run.
		check.join(10000);

		assertEquals(10, dialog.getDaysExpired());
		assertEquals(L.get("TEST_VERSION_EXPIRED_TITLE", 10), dialog.getTitle());
		// The expired-day count is written into the shared static, which tearDown restores.
		assertEquals(10, ObjectMasterFrame.EDIT_ACTION);
		dialog.dispose();
	}
}
