/*
 * Checks when LeLog writes to the console, to the daily log file or to both, depending on mode and
 * developer mode. It also checks that freeLogFiles prunes old files. Console output is read
 * through Robolectric's ShadowLog, and file output by reading every file in LeFileLogger's log
 * directory.
 */
package com.lecloud.common.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lecloud.common.base.util.LeLog.LeLogMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** LeLog's modes and developer gate, and the log-file upkeep. */
@RunWith(RobolectricTestRunner.class)
public class LeLogTest {

	private File dir;

	/**
	 * The context is set before the log directory is resolved. Deleting the directory makes each
	 * test start with no log files.
	 */
	@Before
	public void setUp() {
		LeConstants.setContext(RuntimeEnvironment.getApplication());
		dir = new LeFileLogger().getLogDir();
		FileHelper.deleteFileOrDir(dir);
	}

	@After
	public void tearDown() {
		// Developer mode is reset after each test so the next test starts outside it.
		LeConstants.setDeveloperMode(false);
	}

	/**
	 * Returns an empty string when the directory does not exist, because listFiles then returns
	 * null.
	 */
	private String fileText() throws IOException {
		StringBuilder sb = new StringBuilder();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			sb.append(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
		return sb.toString();
	}

	private static String console(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			sb.append(item.type).append(':').append(item.msg).append('\n');
		return sb.toString();
	}

	@Test
	public void outsideDeveloperModeOnlyErrorsAreLogged() throws IOException {
		LeConstants.setDeveloperMode(false);
		LeLog.d("T", "debug");
		LeLog.w("T", "warning");
		LeLog.e(LeLogMode.KLogConsoleFile, "T", "boom");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg.endsWith("boom"));
		assertFalse(logs.get(0).msg.contains("<br>"));
		String file = fileText();
		assertTrue(file.contains("E/T: <br>"));
		assertFalse(file.contains("warning"));
	}

	@Test
	public void eachModeWritesToConsoleFileOrBoth() throws IOException {
		// File lines start with level, tag and the thread name in brackets, for example "I/T:
		// [main". FileOnly and ConsoleOnly each reach only their own target.
		LeConstants.setDeveloperMode(true);
		LeLog.i(LeLogMode.KLogFileOnly, "T", "file-only");
		LeLog.d(LeLogMode.KLogConsoleOnly, "T", "console-only");
		LeLog.w(LeLogMode.KLogConsoleFile, "T", "both");
		String console = console("T");
		String file = fileText();
		assertFalse(console.contains("file-only"));
		assertTrue(file.contains("I/T: [" + Thread.currentThread().getName()));
		assertTrue(console.contains("console-only"));
		assertFalse(file.contains("console-only"));
		assertTrue(console.contains("both"));
		assertTrue(file.contains("both"));
	}

	@Test
	public void freeLogFilesKeepsTheNewestDays() throws IOException {
		FileHelper.createDir(dir);
		for (int day = 1; day <= 9; day++)
			FileHelper.writeFile("x", new File(dir, "2020010" + day + ".log"));
		LeLog.freeLogFiles();
		assertEquals(7, dir.list().length);
		assertFalse(new File(dir, "20200102.log").exists());
		assertTrue(new File(dir, "20200103.log").exists());
	}
}
