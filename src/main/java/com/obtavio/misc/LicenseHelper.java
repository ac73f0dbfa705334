package com.obtavio.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Licence and installation data.
 * <p>
 * checkLicense verifies no licence key: no key is made for this build, so it always returns
 * null and the program runs under the trial rules of JDialogLicense.
 * <p>
 * The install date is recorded once by the installation step (see README) in the licence-date
 * file, one line in the format {@link #DATE_FORMAT} (local time), e.g. "2026-12-17T15:30:00"
 * as written by {@code date +%Y-%m-%dT%H:%M:%S}. No code of the program writes it.
 */
public class LicenseHelper {

	/** Format of the install date in the licence-date file. */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/** Data of a valid licence. */
	public static class LicenseInfo {
		public String name1;
		public String name2;
		public String name3;
		public String licenseDate;
		public String licenseCount;
	}

	/**
	 * Verifies no key and returns null (no licence). The arguments name the install folder,
	 * the product key, the licence file (null = default) and the text for an unlimited count.
	 */
	public static LicenseInfo checkLicense(File appDir, String productKey, String licenseFileName, String unlimitedText) {
		return null;
	}

	/** The install date recorded in the file, or null when the file is missing or unreadable. */
	public static GregorianCalendar readFileDate(File file) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"))) {
			String line = br.readLine();
			if (line == null)
				return null;
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			format.setLenient(false);
			Date date = format.parse(line.trim());
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			return cal;
		} catch (IOException | ParseException e) {
			return null;
		}
	}
}
