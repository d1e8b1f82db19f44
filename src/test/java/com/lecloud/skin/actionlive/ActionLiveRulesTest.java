/*
 * Checks, on a Robolectric activity and with no network, the rules MultLivePlayCenter applies to
 * its action-live view: the watermark's corner and size from ActionLiveConfig, the viewer count
 * from LinePeople, which camera taps start a switch, and how LiveSeekBar turns drags into seek
 * offsets. setUp builds a fresh center for each test and sets its player view as the content, so
 * findViewById and view parents resolve. The helpers feed the center's subLiveHandler through
 * dispatchMessage, which runs the handler on this thread at once, so each assertion sees the
 * result straight after the call. Tests set fields of the center directly to reach each state.
 */
package com.lecloud.skin.actionlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lecloud.skin.R;
import com.lecloud.skin.actionlive.model.ActionInfo;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;
import com.lecloud.skin.actionlive.model.LinePeople;
import com.lecloud.skin.widget.LiveSeekBar;
import com.lecloud.skin.widget.SeekProgressModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the action live rests on: watermark corners and viewer counts, camera switching, seek offset. */
@RunWith(RobolectricTestRunner.class)
public class ActionLiveRulesTest {

    private final Gson gson = new Gson();
    private Activity activity;
    private MultLivePlayCenter center;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        center = new MultLivePlayCenter(activity);
        activity.setContentView(center.getPlayerView());
    }

    private void watermark(String status, String pos) {
        // The config is parsed from JSON so each call varies only status and position; message
        // 4097 makes the center apply actionLiveConfig to watermarkView.
        center.actionLiveConfig = gson.fromJson("{\"watermarkStatus\":\"" + status + "\",\"watermarkPos\":\"" + pos
                + "\",\"watermarkUrl\":\"http://api.example/w.png\"}", ActionLiveConfig.class);
        center.subLiveHandler.dispatchMessage(Message.obtain(center.subLiveHandler, 4097));
    }

    private void assertCorner(boolean right, boolean bottom) {
        // RelativeLayout keeps one slot per verb, 0 when unset and RelativeLayout.TRUE when set;
        // each corner must set one horizontal and one vertical parent alignment and clear the
        // opposite ones, so a rule left over from an earlier call on the same view fails here.
        int[] rules = ((RelativeLayout.LayoutParams) center.watermarkView.getLayoutParams()).getRules();
        assertEquals(right ? 0 : RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(right ? RelativeLayout.TRUE : 0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(bottom ? 0 : RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(bottom ? RelativeLayout.TRUE : 0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(View.VISIBLE, center.watermarkView.getVisibility());
    }

    @Test
    public void watermarkGoesToTheConfiguredCornerOnlyWhenSwitchedOn() {
        // Positions 1 to 4 give top-left, top-right, bottom-left and bottom-right in that order;
        // every call reuses the same view, so each step also proves the previous corner's rules
        // were removed.
        watermark("1", "1");
        assertCorner(false, false);
        watermark("1", "2");
        assertCorner(true, false);
        watermark("1", "3");
        assertCorner(false, true);
        watermark("1", "4");
        assertCorner(true, true);
        // The width is 40 dp rounded to the nearest pixel: at density 1.5, (int) (60 + 0.5) = 60;
        // at 2.0, (int) (80 + 0.5) = 80.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (40 * density + 0.5f), center.watermarkView.getLayoutParams().width);

        // another position adds no rule: RelativeLayout's top-left
        watermark("1", "7");
        // After position 7 every slot of the rule array is 0, not only the four parent alignments.
        int[] rules = ((RelativeLayout.LayoutParams) center.watermarkView.getLayoutParams()).getRules();
        for (int rule : rules) {
            assertEquals(0, rule);
        }

        // Status "0" hides the watermark even with a valid position.
        watermark("0", "2");
        assertEquals(View.GONE, center.watermarkView.getVisibility());
        // a position that is not a number changes nothing
        watermark("1", "top");
        // GONE here is what the status-0 call left, so a non-numeric position does not make the
        // view visible again.
        assertEquals(View.GONE, center.watermarkView.getVisibility());
        // no skin, no watermark
        center.hasSkin = false;
        watermark("1", "2");
        assertEquals(View.GONE, center.watermarkView.getVisibility());
    }

    private void count(String json) {
        // Message 4098 carries the parsed LinePeople as its obj; the count arrives as a string and
        // is expected to show unchanged.
        Message m = Message.obtain(center.subLiveHandler, 4098, gson.fromJson(json, LinePeople.class));
        center.subLiveHandler.dispatchMessage(m);
    }

    @Test
    public void viewerCountShowsInBothBarsWhileTheMultiLiveViewIsOn() {
        // showMultLiveView decides whether the parents of both count views are VISIBLE or
        // INVISIBLE.
        center.showMultLiveView = true;
        count("{\"count\":\"1200\"}");
        assertEquals("1200", center.fullPeopleCountView.getText().toString());
        assertEquals("1200", center.verticalPeopleCountView.getText().toString());
        assertEquals(View.VISIBLE, ((View) center.fullPeopleCountView.getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) center.verticalPeopleCountView.getParent()).getVisibility());

        // A LinePeople with no count leaves the last shown text rather than clearing it.
        count("{}");
        assertEquals("1200", center.fullPeopleCountView.getText().toString());

        center.showMultLiveView = false;
        // With the multi-live view off the text still updates; only the parents' visibility
        // changes.
        count("{\"count\":\"1207\"}");
        assertEquals("1207", center.verticalPeopleCountView.getText().toString());
        // hidden but keeping its place
        assertEquals(View.INVISIBLE, ((View) center.fullPeopleCountView.getParent()).getVisibility());
        assertEquals(View.INVISIBLE, ((View) center.verticalPeopleCountView.getParent()).getVisibility());
    }

    private SubLiveItem item(int liveIndex, boolean signal) {
        // Plain views replace inflated rows; adding the item to subLiveItems lets the click
        // listener and assertSelected reach it, liveIndex points into activityInfo.liveInfos, and
        // visible takes the signal flag.
        SubLiveItem item = new SubLiveItem(center);
        item.view = new FrameLayout(activity);
        item.container = new FrameLayout(activity);
        item.titleView = new TextView(activity);
        item.liveIndex = liveIndex;
        item.visible = signal;
        center.subLiveItems.add(item);
        return item;
    }

    /**
     * The list is reopened before every tap so each test can check that the tap closed it again.
     */
    private void tap(SubLiveItem item) {
        center.isShowSubLiveView(false); // the list is open
        new SubViewClickListener(center).onClick(item.view);
    }

    private void assertSelected(SubLiveItem selected) {
        // The selected item must have the action_mult_live_shape colour and a container
        // background, and every other item opaque white text and no background, so exactly one
        // item is highlighted after any tap.
        int highlight = activity.getResources().getColor(R.color.action_mult_live_shape);
        for (SubLiveItem item : center.subLiveItems) {
            assertEquals(item == selected ? highlight : 0xFFFFFFFF, item.titleView.getCurrentTextColor());
            assertEquals(item == selected, item.container.getBackground() != null);
        }
    }

    @Test
    public void tappingACameraSwitchesOnlyToAnotherCameraWithSignal() {
        // Three liveInfos, so the item with liveIndex 3 has no live behind it.
        center.activityInfo = gson.fromJson("{\"activityName\":\"A\",\"liveInfos\":[{\"liveId\":\"L1\"},"
                + "{\"liveId\":\"L2\"},{\"liveId\":\"L3\"}]}", ActionInfo.class);
        SubLiveItem first = item(0, true);
        SubLiveItem second = item(1, true);
        SubLiveItem noSignal = item(2, false);
        SubLiveItem unknown = item(3, true);
        View list = center.getPlayerView().findViewById(R.id.floating_right_mutl_live_lay);

        tap(first); // the camera already playing
        assertSelected(first);
        // Tapping the camera already playing selects it and closes the list but starts no switch.
        assertFalse(center.pendingPlay);
        assertEquals(View.GONE, list.getVisibility());

        tap(noSignal);
        // A camera without signal is still highlighted, yet no switch starts and
        // currentSubLiveIndex stays 0.
        assertSelected(noSignal);
        assertFalse(center.pendingPlay);
        tap(unknown); // no live behind it
        assertFalse(center.pendingPlay);
        assertEquals(0, center.currentSubLiveIndex);

        // The bar and controller are left 120 s behind live with HLS on and adjustSizeIsSet true,
        // so the switch can be seen resetting each of them.
        center.seekBarListener.offset = -120;
        center.mPlayController.seekTime = -120;
        center.mPlayController.mIsHLS = true;
        center.adjustSizeIsSet = true;
        tap(second);
        assertSelected(second);
        assertEquals(1, center.currentSubLiveIndex);
        assertTrue(center.pendingPlay); // played once the current stream has stopped
        assertFalse(center.adjustSizeIsSet);
        // back to the live edge, on the bar and in the controller
        assertEquals(0, center.seekBarListener.offset);
        assertEquals(0, center.mPlayController.seekTime);
        // mIsHLS goes back to the center's own isHls instead of keeping the time-shift setting.
        assertEquals(center.isHls, center.mPlayController.mIsHLS);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void seekOffsetAddsUpTheDragsAndStaysAtOrBehindLive() {
        // LiveSeekBar is exercised on its own, with a bare SeekBar passed as the thumb and a model
        // that records every seekTo offset.
        LiveSeekBar bar = new LiveSeekBar(activity);
        List<Integer> seeks = new ArrayList<>();
        bar.setProgressModel(new SeekProgressModel() {
            @Override
            public void seekTo(int offset) {
                seeks.add(offset);
            }
        });
        SeekBar thumb = new SeekBar(activity);
        thumb.setMax(4799);

        // The offset adds to - from for each user drag: 2299 - 2399 = -100; then +50 gives -50;
        // then +551 would give 501, ahead of live, so 0 is sent. The last change is not from the
        // user, adds nothing and sends no seek, leaving three recorded offsets.
        drag(bar, thumb, 2399, 2299, true);
        drag(bar, thumb, 2299, 2349, true);
        drag(bar, thumb, 2349, 2900, true); // past live: clamped to 0
        drag(bar, thumb, 2900, 2000, false); // not the user's drag: ignored
        assertEquals(List.of(-100, -50, 0), seeks);
    }

    /**
     * Replays the listener calls a touch drag makes, with the thumb set to from before tracking
     * starts so the bar sees where the drag began.
     */
    private static void drag(LiveSeekBar bar, SeekBar thumb, int from, int to, boolean fromUser) {
        thumb.setProgress(from);
        bar.onStartTrackingTouch(thumb);
        thumb.setProgress(to);
        bar.onProgressChanged(thumb, to, fromUser);
        bar.onStopTrackingTouch(thumb);
    }
}
