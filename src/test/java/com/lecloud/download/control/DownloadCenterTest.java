package com.lecloud.download.control;

import static com.lecloud.download.control.LeDownloadManagerTest.freshManager;
import static com.lecloud.download.control.LeDownloadManagerTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.stub.DownloadService;
import com.lecloud.stub.GpcService;
import com.lecloud.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** Downloads from DownloadCenter: the address from the GPC stand-in, retries, refusals. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {

    private Context context;
    private DownloadCenter center;
    private LeDownloadManager manager;
    private final LeDownloadManagerTest.Recorder events = new LeDownloadManagerTest.Recorder();

    /**
     * The stub server is started and recorded GPC requests are cleared. The static instance is
     * nulled by reflection so getInstances builds a new center for this test's context. Messages
     * are kept from being shown on screen, though the recorder still receives them, as the "msg"
     * event below shows.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        GpcService.clear();
        context = RuntimeEnvironment.getApplication();
        Field field = DownloadCenter.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        center = DownloadCenter.getInstances(context);
        center.allowShowMsg(false);
        manager = freshManager(context);
        manager.registerDownloadObserver(events);
    }

    @Test
    public void downloadVideoThenARetryAfterThreeStartsOver() throws Exception {
        center.setUserKey("9f2c47e1d3b8a6f0");
        center.downloadVideo("", "u1a2b3", "v20150101");
        waitFor("progress", () -> events.has("progress v20150101"));
        assertTrue(GpcService.requests().get(0).contains("playid=2"));
        LeDownloadInfo info = manager.findDownloadInfo("v20150101");
        assertEquals(DownloadService.address("v20150101", "mp4_1300"), info.getDownloadUrl());
        assertTrue(info.getFileSavePath().endsWith("/v20150101_mp4_1300.mp4.tmp"));
        assertNull(DownloadService.lastRange());

        manager.stopDownload(info);
        // A retry count of 3 sends retryDownload down the start-over path checked below.
        info.setRetryCount(3);
        File partial = new File(info.getFileSavePath());
        assertTrue(partial.length() > 0);

        // The entry is cancelled and its partial file deleted. A second address request is made
        // and the file is fetched again from byte 0. Success resets the retry count to 0, sets
        // state 3 and drops the ".tmp" suffix, and the saved bytes match the served content.
        manager.retryDownload(info);
        assertTrue(events.has("cancel v20150101"));
        assertFalse("the entry's partial file is dropped", partial.exists());
        waitFor("success", () -> events.has("success v20150101"));
        assertNull("started over from the first byte", DownloadService.lastRange());
        assertEquals(2, GpcService.requests().size());
        List<LeDownloadInfo> list = manager.getDownloadInfoList();
        assertEquals(1, list.size());
        LeDownloadInfo again = list.get(0);
        assertEquals(0, again.getRetryCount());
        assertEquals(3, again.getDownloadState());
        assertTrue(again.getFileSavePath().endsWith("/v20150101_mp4_1300.mp4"));
        assertArrayEquals(DownloadService.content("v20150101", "mp4_1300"), Files.readAllBytes(new File(again.getFileSavePath()).toPath()));

        // Asking again for a video already in the list produces a message and no new entry.
        center.downloadVideo("", "u1a2b3", "v20150101");
        assertTrue(events.has("msg v20150101 is already in the download list"));
    }

    @Test
    public void refusedAddressesReachTheObservers() throws Exception {
        center.setUserKey("c0ffee42beef1337");
        center.downloadVideo("", "u7k8m9", "v20150404");
        waitFor("not downloadable", () -> events.has("urlFailed v20150404: this video may not be downloaded"));
        center.downloadVideo("", "u7k8m9", "v20150101");
        waitFor("not this user's", () -> events.has("urlFailed v20150101: download address refused, code 10020"));
        center.setUserKey("wrong");
        center.downloadVideo("", "u7k8m9", "v20150303");
        waitFor("bad signature", () -> events.has("urlFailed v20150303: download address refused, code 10011"));
        assertTrue(manager.getDownloadInfoList().isEmpty());
    }
}
