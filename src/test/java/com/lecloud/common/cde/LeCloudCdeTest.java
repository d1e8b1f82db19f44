/*
 * Checks the CDE life cycle. LeCloud.init starts the service, and the ready broadcast marks it
 * initialised and notifies the helper's observers. Once ready, the helper returns a play URL.
 * LeCloud.destory stops the service and unregisters the receiver, so a later broadcast has no
 * effect.
 */
package com.lecloud.common.cde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** LeCloud.init starts the CDE service, its ready broadcast marks it initialised, destory stops it. */
@RunWith(RobolectricTestRunner.class)
public class LeCloudCdeTest {

    /**
     * Observer callbacks in the order they arrived.
     */
    private final List<String> heard = new ArrayList<String>();

    private final CDEHelper.CallBack observer = new CDEHelper.CallBack() {
        @Override
        public void onCDEInitSuceeful() {
            heard.add("ready");
        }

        @Override
        public void onCDEInitFailed(int errorcode) {
            heard.add("failed " + errorcode);
        }

        @Override
        public void getUrlSuceeful(String url) {
            heard.add(url);
        }

        @Override
        public void getUrlFailed(int errorcode) {
            heard.add("url failed " + errorcode);
        }
    };

    @Test
    public void initStartsServiceAndDestroyStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        CDEHelper helper = CDEHelper.newInstance(app);
        // The helper is created and the observer registered before init, and init must reuse that
        // same helper.
        helper.registerCallBack(observer);

        LeCloud.init(app);
        assertSame(helper, LeCloud.getCDEHelper());
        shadowOf(Looper.getMainLooper()).idle(); // the ready broadcast is delivered
        // After the broadcast the init flag is set, the observer has heard "ready" exactly once
        // and the service port reads 6990.
        assertTrue(LeCloud.isInitCDE);
        assertEquals("[ready]", heard.toString());
        assertTrue(helper.isReady());
        assertEquals(6990L, helper.getServicePort());

        // once ready, a play URL comes back through the observers
        helper.getUrl("http://api.example/play/v.m3u8?tss=ios", true, false, "0", "42", "");
        // The URL arrives as the second entry without idling the looper, with uuid added after the
        // existing query and vid=42 at the end.
        assertTrue(heard.get(1), heard.get(1).startsWith("http://api.example/play/v.m3u8?tss=ios&uuid="));
        assertTrue(heard.get(1), heard.get(1).endsWith("&vid=42"));

        // After destory the flag and readiness are cleared and the port reads -1.
        LeCloud.destory();
        assertFalse(LeCloud.isInitCDE);
        assertFalse(helper.isReady());
        assertEquals(-1L, helper.getServicePort());

        // the receiver is gone: a late ready broadcast reaches nobody
        app.sendBroadcast(new Intent("com.letv.pp.action.cde_ready"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LeCloud.isInitCDE);
        // Only "ready" and the URL were ever heard.
        assertEquals(2, heard.size());
    }
}
