/*
 * Writes log lines to the daily file and trims old files. Both methods are synchronized on the
 * logger, so cleanup cannot delete a file mid-write and lines from different threads never
 * interleave. The directory is resolved again for every line, so a context set later takes effect
 * at once.
 */
package com.lecloud.common.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The file half of LeLog: appends "MM-dd HH:mm:ss.SSS L/tag: message" lines to one file per day,
 * lecloud_log/yyyyMMdd.log under the app's external files dir (internal files dir without external
 * storage) of LeConstants' context. With no context set, lines are dropped.
 */
public class LeFileLogger {

	static final String DIR = "lecloud_log";
	static final int MAX_FILES = 7;

	public void v(String tag, String msg) {
		write('V', tag, msg);
	}

	public void d(String tag, String msg) {
		write('D', tag, msg);
	}

	public void i(String tag, String msg) {
		write('I', tag, msg);
	}

	public void w(String tag, String msg) {
		write('W', tag, msg);
	}

	public void e(String tag, String msg) {
		write('E', tag, msg);
	}

	/**
	 * Keeps the newest MAX_FILES day files and deletes the rest.
	 */
	public synchronized void checkAndFreeLogFiles() {
		File dir = getLogDir();
		File[] files = dir == null ? null : dir.listFiles();
		// listFiles gives null when the directory is missing, and seven or fewer files need no
		// cleanup.
		if (files == null || files.length <= MAX_FILES)
			return;
		// day files are named yyyyMMdd.log, so name order is date order
		Arrays.sort(files);
		// e.g. 10 files: after the sort, indices 0 to 2, the three oldest days, are deleted and
		// seven remain.
		for (int i = 0; i < files.length - MAX_FILES; i++)
			files[i].delete();
	}

	File getLogDir() {
		Context context = LeConstants.getContext();
		if (context == null)
			return null;
		File dir = FileHelper.hasSDCard() ? FileHelper.getSdPath(context, DIR) : null;
		return dir != null ? dir : FileHelper.getDirPath(context, DIR);
	}

	private synchronized void write(char level, String tag, String msg) {
		File dir = getLogDir();
		if (dir == null || !FileHelper.createDir(dir))
			return;
		Date now = new Date();
		// The day file is picked per line, so lines written after midnight go to the next day's
		// file; Locale.US keeps the digits ASCII.
		File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
		String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": "
				+ msg + "\n";
		// Opened in append mode and closed after each line, so nothing is held open between calls.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			out.write(line);
		} catch (IOException e) {
			// a log line that cannot be written is lost; logging must not fail the caller
		}
	}
}
