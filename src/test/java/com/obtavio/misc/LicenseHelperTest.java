package com.obtavio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.GregorianCalendar;

import org.junit.Test;

import xmleditor.TestInstall;
import xmleditor.misc.App;

public class LicenseHelperTest {

	@Test
	public void readFileDateReadsTheRecordedDate() throws Exception {
		TestInstall.setUp(new GregorianCalendar(2026, 2, 5, 14, 30, 15));
		GregorianCalendar date = LicenseHelper.readFileDate(App.getLicenseDatFile());
		assertEquals(new GregorianCalendar(2026, 2, 5, 14, 30, 15).getTimeInMillis(), date.getTimeInMillis());
	}

	@Test
	public void readFileDateIsNullWithoutRecord() throws Exception {
		TestInstall.setUp(null);
		assertNull(LicenseHelper.readFileDate(App.getLicenseDatFile()));
		assertNull(LicenseHelper.readFileDate(new File(App.getConfigDir(), "missing.dat")));
	}
}
