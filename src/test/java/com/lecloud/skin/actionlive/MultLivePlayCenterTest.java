/*
 * Drives MultLivePlayCenter end to end against StubServer as a host app would: build it on an
 * activity after LeCloud.init and HostDevice.prepare, show its view, call playAction, then follow
 * the player-state callbacks and the views. Network answers and player events post to the main
 * looper, so waitFor alternates running the paused looper with real sleeps until a condition
 * holds. states is a CopyOnWriteArrayList so it can be read while callbacks append to it. tearDown
 * destroys the center's video before LeCloud.destory, and each test starts with LiveAuthService
 * cleared.
 */
package com.lecloud.skin.actionlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.R;
import com.lecloud.skin.widget.LiveSeekBar;
import com.lecloud.stub.ActivityService;
import com.lecloud.stub.HostDevice;
import com.lecloud.stub.LiveAuthService;
import com.lecloud.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A caller builds MultLivePlayCenter, shows its view and calls playAction(activityId). */
@RunWith(RobolectricTestRunner.class)
public class MultLivePlayCenterTest {

    private final List<Object[]> states = new CopyOnWriteArrayList<>();
    private Activity activity;
    private MultLivePlayCenter center;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; every test talks to the same server.
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Clearing auth records before each test keeps one test's authorisations from counting in
        // the next.
        LiveAuthService.clear();
    }

    @After
    public void tearDown() {
        if (center != null) {
            center.destroyVideo();
        }
        LeCloud.destory();
    }

    private void playAction(String activityId) {
        // Every call builds a new activity; the state callback is set before playAction so the
        // first states are recorded.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeCloud.init(activity);
        HostDevice.prepare(activity);
        center = new MultLivePlayCenter(activity);
        center.setPlayerStateCallback((type, msg) -> states.add(new Object[] {type, msg}));
        activity.setContentView(center.getPlayerView());
        center.playAction(activityId);
    }

    /** Runs the main thread's posted work while real time passes (network answers, player). */
    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each advancing the looper clock 50 ms and sleeping 50 ms, so about
        // 15 s of real time; on time-out the failure lists every recorded state and the
        // controller's live id.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        StringBuilder seen = new StringBuilder();
        for (Object[] state : states) {
            seen.append(' ').append(state[0]).append(Arrays.deepToString((Object[]) state[1]));
        }
        fail("timed out waiting for " + what + "; states" + seen + ", live " + center.mPlayController.getLiveId());
    }

    /** The controller plays this live, and has reported "playing" since its last auth. */
    private boolean playing(String liveId) {
        // Scans newest first: a PLAYER_INIT or PLAYER_STOP newer than any PLAYER_VIDEO_PLAY means
        // playback restarted and is not playing yet, so false; the first PLAYER_VIDEO_PLAY met
        // decides by the controller's current live id; an empty list gives false.
        for (int i = states.size() - 1; i >= 0; i--) {
            Object type = states.get(i)[0];
            if (type.equals(PlayerStateCallback.PLAYER_INIT) || type.equals(PlayerStateCallback.PLAYER_STOP)) {
                return false;
            }
            if (type.equals(PlayerStateCallback.PLAYER_VIDEO_PLAY)) {
                return liveId.equals(center.mPlayController.getLiveId());
            }
        }
        return false;
    }

    /** The text of the view with this id under root, or of root's first child for id 0. */
    private static String text(View root, int id) {
        // Id 0 reads root as a ViewGroup and takes its first child, for views that have no id.
        View view = id == 0 ? ((ViewGroup) root).getChildAt(0) : root.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void actionPlaysItsCamerasWithWatermarkCountLockReportAndTimeShift() throws Exception {
        playAction("A2024001");
        waitFor("first camera", () -> playing("201501"));
        View root = center.getPlayerView();
        assertEquals("Action Live Demo", text(root, R.id.full_title));
        // the configured corner: 2 is top right
        waitFor("watermark", () -> center.watermarkView.getVisibility() == View.VISIBLE);
        int[] rules = ((RelativeLayout.LayoutParams) center.watermarkView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);

        // the 30 s refresh task, run twice: the count shows and moves
        new RefreshTimerTask(center).run();
        // A non-empty text means the first count answer has reached the view.
        waitFor("viewer count", () -> center.fullPeopleCountView.length() > 0);
        int first = Integer.parseInt(center.fullPeopleCountView.getText().toString());
        new RefreshTimerTask(center).run();
        // Waits on the vertical bar's text while the first value came from the full bar, so both
        // bars are shown to update; the new count must be higher.
        waitFor("count refresh", () -> !String.valueOf(first).equals(center.verticalPeopleCountView.getText().toString()));
        assertTrue(Integer.parseInt(center.fullPeopleCountView.getText().toString()) > first);

        // time shift allowed for this live: the seek bar shows
        assertEquals(View.VISIBLE, center.halfSeekBarLayout.getVisibility());

        // a drag back on the seek bar replays the camera with a negative seek time
        LiveSeekBar seekBar = (LiveSeekBar) center.halfSeekBarLayout.getChildAt(0);
        // The bar's first child is its SeekBar; moving progress back 300 between start and stop is
        // one drag of -300, which the center hands to the controller as seekTime with HLS on.
        SeekBar thumb = (SeekBar) seekBar.getChildAt(0);
        seekBar.onStartTrackingTouch(thumb);
        thumb.setProgress(thumb.getProgress() - 300);
        seekBar.onProgressChanged(thumb, thumb.getProgress(), true);
        seekBar.onStopTrackingTouch(thumb);
        assertEquals(-300, center.mPlayController.seekTime);
        assertTrue(center.mPlayController.mIsHLS);
        // The time-shifted stream of the same camera must reach PLAYER_VIDEO_PLAY again.
        waitFor("time-shifted replay", () -> playing("201501"));

        // full screen: the camera button opens the list with a preview per camera
        center.changeOrientation(2);
        View button = root.findViewById(R.id.mutl_live_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ViewGroup list = root.findViewById(R.id.floating_right_mutl_live_lay);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One preview row per camera, three in all; the second row's title text is checked as
        // given.
        assertEquals(3, list.getChildCount());
        assertEquals("机位二", center.subLiveItems.get(1).titleView.getText().toString());
        // The third camera's visible flag turns false only after its preview answer arrives, so it
        // is waited for.
        waitFor("no-signal camera", () -> !center.subLiveItems.get(2).visible);

        center.subLiveItems.get(1).view.performClick();
        waitFor("second camera", () -> playing("201502"));
        assertEquals(1, center.currentSubLiveIndex);
        assertEquals(View.GONE, list.getVisibility());
        // this camera plays live, and has no time shift
        assertEquals(0, center.mPlayController.seekTime);
        assertEquals(View.GONE, center.fullSeekBarLayout.getVisibility());

        // locked: the screen toggles do nothing
        View fullScreen = root.findViewById(R.id.iv_full_half_selected);
        // While locked, the full/half toggle leaves the LANDSCAPE request made by
        // changeOrientation(2); after unlocking, the same click asks for PORTRAIT.
        center.lockButton.performClick();
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        center.lockButton.performClick();
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // report: the dialog sends it and a confirmation shows
        int reports = ActivityService.reports().size();
        root.findViewById(R.id.iv_video_inform).performClick();
        assertTrue(center.informDialog.isShowing());
        center.informDialog.findViewById(R.id.btn_confirm_inform).performClick();
        waitFor("report", () -> ActivityService.reports().size() > reports);
        Map<String, String> report = ActivityService.reports().get(reports);
        assertEquals("A2024001", report.get("activityId"));
        // Waits until a dialog newer than informDialog exists; its text sits in the first child of
        // the content's first child.
        waitFor("report done", () -> ShadowDialog.getLatestDialog() != center.informDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        ViewGroup content = done.findViewById(android.R.id.content);
        assertEquals("举报成功", text(content.getChildAt(0), 0));
        // The confirmation closes by itself without a click.
        waitFor("report done closes", () -> !done.isShowing());
    }

    @Test
    public void destroyStopsTheSeekBarTicks() throws Exception {
        playAction("A2024001");
        // tick is read after destroyVideo and must not change over 1.5 s of real time, with the
        // looper not run in between.
        center.destroyVideo();
        int tick = center.seekBarListener.tick;
        Thread.sleep(1500);
        assertEquals(tick, center.seekBarListener.tick);
    }

    @Test
    public void unknownActivityReportsEvent97With4() throws Exception {
        // An activity id the server does not know ends in PLAYER_ERROR whose first argument is 4.
        playAction("NO-SUCH-ACTIVITY");
        waitFor("error", () -> states.stream().anyMatch(s -> s[0].equals(PlayerStateCallback.PLAYER_ERROR)));
        Object[] error = states.stream().filter(s -> s[0].equals(PlayerStateCallback.PLAYER_ERROR)).findFirst().get();
        assertEquals(4, ((Object[]) error[1])[0]);
    }
}
