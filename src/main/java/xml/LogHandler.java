package xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Central error log. Before initLogHandler is called, errors go to System.err only; afterwards
 * they are appended with their stack traces to the log file as well.
 */
public class LogHandler {

	private static String newline = System.getProperty("line.separator");
	private static File logFile = null;

	/** Logs every uncaught exception of any thread. */
	public static Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread t, Throwable e) {
			error("Uncaught exception in thread " + t.getName(), e);
		}
	};

	public static void initLogHandler(String newline, File logFile) {
		if (newline != null)
			LogHandler.newline = newline;
		LogHandler.logFile = logFile;
	}

	public static void error(Throwable e) {
		error(null, e);
	}

	public static synchronized void error(String message, Throwable e) {
		StringBuilder sb = new StringBuilder();
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append(" ERROR");
		if (message != null)
			sb.append(": ").append(message);
		sb.append(newline);
		if (e != null) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			// the stack trace in the configured newline
			sb.append(sw.toString().replace(System.getProperty("line.separator"), newline));
		}
		System.err.print(sb.toString());
		if (logFile != null) {
			Writer w = null;
			try {
				File dir = logFile.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.exists())
					dir.mkdirs();
				w = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
				w.write(sb.toString());
			} catch (IOException ex) {
				System.err.println("Cannot write log file " + logFile + ": " + ex);
			} finally {
				if (w != null) {
					try {
						w.close();
					} catch (IOException ex) {
						// nothing more to do
					}
				}
			}
		}
	}
}
