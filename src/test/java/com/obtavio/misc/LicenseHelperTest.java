/*
 * Checks that, in an installation with no recorded install date, reading the licence-date file
 * yields null.
 */
package com.obtavio.misc;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import xmleditor.TestInstall;
import xmleditor.misc.App;

public class LicenseHelperTest {

	@Test
	public void readFileDateIsNullWithoutRecord() throws Exception {
		TestInstall.setUp(null);
		assertNull(LicenseHelper.readFileDate(App.getLicenseDatFile()));
	}
}
