/*
 * Runs LeDownloadManager through real downloads from StubServer and checks what it leaves on disk,
 * in its database and in observer calls. Each test gets its manager from freshManager, which
 * clears the singleton by reflection so the next getInstance reads the stored database as a new
 * process would. Tests reopen the manager this way to prove state was written, not just held in
 * memory. waitFor spins the main looper so work the manager posts to the main thread runs while
 * background download threads proceed. The Recorder keeps every observer call as text and every
 * stopped info as an object.
 */
package com.lecloud.download.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lecloud.stub.DownloadService;
import com.lecloud.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Downloads through LeDownloadManager against the stand-in file server, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LeDownloadManagerTest {

    /**
     * Only used as the URL stored for an entry registered as already downloaded; no test here
     * fetches it.
     */
    static final String FILE_URL = "http://download.example/download/";

    private Context context;
    private File dir;
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty Recorder.
     */
    private final Recorder events = new Recorder();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getFilesDir(), "videos");
        // Turned off before any manager exists in a test, so every test runs with
        // allowShowMsg(false) on the DownloadCenter.
        DownloadCenter.getInstances(context).allowShowMsg(false);
    }

    /** A manager as a fresh process would make it: the singleton dropped, the database kept. */
    static LeDownloadManager freshManager(Context context) throws Exception {
        // getDeclaredField finds the field whatever its access, and setAccessible lets the test
        // write it; the null target works because the field is static.
        Field field = LeDownloadManager.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        // With the field null, getInstance builds a new manager, which loads whatever entries the
        // previous one stored.
        return LeDownloadManager.getInstance(context);
    }

    /**
     * The deadline is 20 s of wall-clock time. Each round runs the tasks the main looper has due,
     * then sleeps 10 ms so download threads can move on. A timeout fails with the name of what was
     * awaited.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadStopResumeReloadAndCancel() throws Exception {
        LeDownloadManager manager = freshManager(context);
        manager.registerDownloadObserver(events);
        // The download is written to a .tmp path; after success the info points at the same name
        // without .tmp, and the .tmp file is gone.
        String tmp = new File(dir, "vu1.mp4.tmp").getPath();

        LeDownloadInfo info = manager.addDownload("uu1", "vu1", DownloadService.address("v20150101", "mp4_350"), "Video one", tmp, true, false);
        // Waiting for some progress makes the stop land mid-file, so the partial length checked
        // below is strictly between 0 and the full length.
        waitFor("progress", () -> info.getProgress() > 0);
        manager.stopDownload(info);
        waitFor("stop", () -> events.has("stop vu1"));
        long partial = new File(tmp).length();
        assertTrue(partial > 0 && partial < DownloadService.LENGTH);
        // In these asserts the state reads 2 after a stop and 3 once the download is complete.
        assertEquals(2, info.getDownloadState());

        manager.resumeDownload(info);
        waitFor("success", () -> events.has("success vu1"));
        // the writer may end its last chunk after the stop: the rest is asked from where the file ends
        String range = DownloadService.lastRange();
        // Strips the "bytes=" prefix and the trailing "-": for example, "bytes=40960-" gives
        // 40960.
        long from = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
        assertTrue(range, range.endsWith("-") && from >= partial && from < DownloadService.LENGTH);
        File done = new File(dir, "vu1.mp4");
        assertEquals(done.getPath(), info.getFileSavePath());
        assertFalse(new File(tmp).exists());
        assertArrayEquals(DownloadService.content("v20150101", "mp4_350"), Files.readAllBytes(done.toPath()));
        assertEquals(3, info.getDownloadState());
        assertEquals(DownloadService.LENGTH, info.getProgress());
        assertTrue(events.has("start vu1") && events.has("progress vu1") && events.has("stop vu1"));

        // Everything checked from here on comes from the database, through a new manager.
        LeDownloadManager reopened = freshManager(context);
        List<LeDownloadInfo> list = reopened.getDownloadInfoList();
        assertEquals(1, list.size());
        LeDownloadInfo stored = list.get(0);
        // Relies on LeDownloadInfo.equals matching the in-memory info with the one read back.
        assertEquals(info, stored);
        assertEquals("uu1", stored.getUu());
        assertEquals(done.getPath(), stored.getFileSavePath());
        assertEquals(3, stored.getDownloadState());
        assertEquals(com.a.a.d.e.SUCCESS, stored.getState());
        assertEquals(DownloadService.LENGTH, stored.getFileLength());

        reopened.registerDownloadObserver(events);
        // Cancelling with true removes the finished file as well as the entry, as the next asserts
        // check.
        reopened.cancelDownload(stored, true);
        assertFalse(done.exists());
        assertTrue(events.has("cancel vu1"));
        // A further new manager finds no entries, so the cancel also deleted the database row.
        assertTrue(freshManager(context).getDownloadInfoList().isEmpty());
    }

    @Test
    public void cancelAfterRestartStartsNoDownloadThatReportsAStop() throws Exception {
        File file = new File(dir, "c.mp4");
        // Registers C with a path to which no file is ever written, then reopens the manager so C
        // exists only as a database entry.
        freshManager(context).exsitDownloadFileUpdateDB("uu", "C", DownloadService.address("v20150101", "mp4_350"), file.getPath(), "C", 1);
        LeDownloadManager reopened = freshManager(context);
        reopened.registerDownloadObserver(events);
        reopened.cancelDownload(reopened.findDownloadInfo("C"), true);
        // Exactly one event may be seen: no start and no stop, so cancelling a reloaded entry must
        // not begin a download.
        assertEquals(Collections.singletonList("cancel C"), events.seen);
    }

    @Test
    public void renameDownloadFileLeavesAMissingFileAlone() throws Exception {
        // A bare info whose path names a file this test never creates.
        LeDownloadInfo missing = new LeDownloadInfo();
        String absent = new File(dir, "absent.mp4.tmp").getPath();
        missing.setFileSavePath(absent);
        freshManager(context).renameDownloadFile(missing);
        // The path keeps its .tmp suffix, so the rename did nothing for a file that does not
        // exist.
        assertEquals(absent, missing.getFileSavePath());
    }

    @Test
    public void stopAllSkipsCompleteEntriesAndCompletionHoldsPerVideo() throws Exception {
        LeDownloadManager manager = freshManager(context);
        manager.registerDownloadObserver(events);
        File kept = new File(dir, "a.mp4");
        // assertTrue needs mkdirs to create the directory, so the videos directory must not exist
        // yet in this test.
        assertTrue(dir.mkdirs());
        // A one-byte file; the length check below shows that stopAllDownload left it untouched.
        Files.write(kept.toPath(), new byte[]{9});
        manager.exsitDownloadFileUpdateDB("uu", "A", FILE_URL + "a.mp4", kept.getPath(), "A", 1);
        // A second entry for the same vu A, fetching another definition into its own .tmp file
        // next to the complete one.
        LeDownloadInfo again = manager.addDownload("uu", "A", DownloadService.address("v20150101", "mp4_800"), "A", new File(dir, "a2.mp4.tmp").getPath(), true, false);
        LeDownloadInfo other = manager.addDownload("uu", "B", DownloadService.address("v20150303", "mp4_350"), "B", new File(dir, "b.mp4.tmp").getPath(), true, false);
        waitFor("both running", () -> again.getProgress() > 0 && other.getProgress() > 0);

        // The asserts that follow run without waiting, so the stored states and the stop callbacks
        // must both exist by the time stopAllDownload returns.
        manager.stopAllDownload();
        List<LeDownloadInfo> reloaded = freshManager(context).getDownloadInfoList();
        assertEquals(3, reloaded.size());
        // The reloaded list is in the order the entries were added, so index 0 is the complete
        // entry for A.
        LeDownloadInfo complete = reloaded.get(0);
        assertEquals(3, complete.getDownloadState());
        assertEquals(com.a.a.d.e.SUCCESS, complete.getState());
        assertEquals(1, kept.length());
        // contains uses LeDownloadInfo.equals, comparing the reloaded entry with the infos the
        // observer received.
        assertFalse("no stop for the complete entry", events.stopped.contains(complete));
        assertTrue(events.stopped.contains(again) && events.stopped.contains(other));
        assertEquals(2, reloaded.get(1).getDownloadState());
        assertEquals(2, reloaded.get(2).getDownloadState());

        LeDownloadManager reopened = freshManager(context);
        // A still has a stopped entry, yet the complete one decides. C was never added in this
        // test.
        assertTrue("one complete entry of A is enough", reopened.isDownloadCompleted("A"));
        assertFalse(reopened.isDownloadCompleted("B"));
        assertFalse(reopened.isDownloadCompleted("C"));
        assertNotNull(reopened.findDownloadInfo("B"));
    }

    /** Records observer calls as "event vu". */
    static final class Recorder implements LeDownloadObserver {
        /**
         * Callbacks may come from download threads while the test reads, hence the synchronized
         * list.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

        boolean has(String prefix) {
            // The copy is taken under the list's lock, so iterating it cannot fail while callbacks
            // keep adding.
            for (String s : new ArrayList<>(seen)) {
                if (s.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Kept as objects so tests can check which infos were stopped, using equals.
         */
        final List<LeDownloadInfo> stopped = Collections.synchronizedList(new ArrayList<LeDownloadInfo>());

        public void onDownloadStart(LeDownloadInfo info) {
            seen.add("start " + info.getVu());
        }

        public void onDownloadProgress(LeDownloadInfo info) {
            seen.add("progress " + info.getVu());
        }

        public void onDownloadStop(LeDownloadInfo info) {
            seen.add("stop " + info.getVu());
            stopped.add(info);
        }

        public void onDownloadSuccess(LeDownloadInfo info) {
            seen.add("success " + info.getVu());
        }

        public void onDownloadFailed(LeDownloadInfo info, HttpException error) {
            // The failure text ends with the exception's code.
            seen.add("failed " + info.getVu() + " " + error.getExceptionCode());
        }

        public void onDownloadCancel(LeDownloadInfo info) {
            seen.add("cancel " + info.getVu());
        }

        public void onDownloadMsg(String msg) {
            seen.add("msg " + msg);
        }

        public void onRequestDownloadUrlFailed(String msg, String videoId, String result) {
            seen.add("urlFailed " + videoId + ": " + msg);
        }
    }
}
