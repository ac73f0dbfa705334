package xmleditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.obtavio.misc.LicenseHelper;

import xmleditor.gui.JPanelFile;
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

	/** Writes the text (UTF-8) as a file of the temporary home folder. */
	public static File writeFile(String name, String text) throws IOException {
		File file = new File(home, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** The file opened in a file panel, as a tab of the main window holds it. */
	public static ObjectMaster open(File file) throws Exception {
		return onEdt(() -> new JPanelFile(null, file).om);
	}

	/** Runs c on the event thread and gives its result. */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** All components of the type inside c. */
	public static <T> ArrayList<T> find(Container c, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** The value of the (private) field of o, e.g. a NetBeans-built control. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first shown dialog that passes the test, waited for up to 10 seconds; null if none came. */
	public static JDialog waitForDialog(Predicate<JDialog> test) {
		try {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w))
						return (JDialog) w;
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
		}
		return null;
	}
}
