package xmleditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import com.obtavio.misc.LicenseHelper;

import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;

/**
 * Test helper: an installation in a temporary home folder, as the README's install step makes
 * it (config folder with the recorded install date), with the language, config and defaults read
 * as at a start. Not a test itself.
 */
public class TestInstall {

	/** The temporary home folder of the last setUp. */
	public static File home;

	/** Installation with the install date recorded now. */
	public static File setUp() throws Exception {
		return setUp(new GregorianCalendar());
	}

	/** Installation with the given install date (null: none recorded). */
	public static File setUp(GregorianCalendar installDate) throws Exception {
		home = Files.createTempDirectory("xmleditor-home").toFile();
		home.deleteOnExit();
		System.setProperty("user.home", home.getAbsolutePath());
		File appDir = new File(home, "app");
		appDir.mkdirs();
		Config.applicationDir = appDir;

		// reset what an earlier setUp in the same JVM left
		Config.properties.clear();
		Config.encodings.clear();
		Config.openedRecent = null;
		Config.currentFontFactor = -1;
		App.insertTextButtons.clear();

		App.getConfigDir().mkdirs();
		if (installDate != null)
			recordInstallDate(installDate);

		InputStream is = TestInstall.class.getResourceAsStream(L.getLangFile());
		try {
			L.readFromInputStream(is);
		} finally {
			is.close();
		}
		Config.initLangSpecificValues();
		App.initDirs();
		Config.readConfig();
		Config.initDefaults();
		Config.initEncodings();
		return home;
	}

	/** Writes the install date to the licence-date file as the README's install step does. */
	public static void recordInstallDate(GregorianCalendar date) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(App.getLicenseDatFile()), "ISO-8859-1");
		try {
			w.write(new SimpleDateFormat(LicenseHelper.DATE_FORMAT).format(date.getTime()) + "\n");
		} finally {
			w.close();
		}
	}
}
