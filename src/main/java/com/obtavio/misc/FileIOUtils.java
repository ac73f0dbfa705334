package com.obtavio.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** File reading and writing. */
public class FileIOUtils {

	/** Writes text to file in the given encoding; appends when append is true. */
	public static void writeToFile(String text, File file, String encoding, boolean append) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(file, append), encoding);
		try {
			w.write(text);
		} finally {
			w.close();
		}
	}
}
