/*
 * Marks external storage as mounted, logs a known line, and runs the dump. It then checks that the
 * toast names the file and that the file holds the logged line.
 */
package com.braroto.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The log dump runs `logcat -d -f FILE` (stubs/bin/logcat) and toasts the file's path. */
@RunWith(RobolectricTestRunner.class)
public class FetchLogLoaderTest {

	@Test
	public void fetchLogWritesTheLogFileAndToastsItsPath() throws Exception {
		// Storage is marked mounted so that an external directory is available for the dump's
		// file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Log.i("FetchLogLoaderTest", "a line before the dump");

		FetchLogLoader.getInstance(RuntimeEnvironment.getApplication()).fetchLog();
		// The toast arrives later, so the loop polls up to 100 times, 100 ms apart, idling the
		// main looper each time; after about 10 s it stops and the assertions below fail.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		File log = new File(Environment.getExternalStorageDirectory(), "Lecloud.log");
		assertEquals("写入路径：" + log.getPath(), ShadowToast.getTextOfLatestToast());
		String dumped = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(dumped, dumped.contains("I/FetchLogLoaderTest: a line before the dump"));
	}
}
