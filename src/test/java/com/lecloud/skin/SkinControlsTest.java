/*
 * Taps, drags and broadcasts against a live that is already playing, and checks the player state,
 * the audio and window values, and which of the skin's bars and notices show. The @Before method
 * starts one known live in a fresh SkinHost and waits for the play state, so each test begins with
 * one play state already counted; that is why later waits look for a count of 2. Popups and their
 * seek bars are read through SkinHost.field by name. drag fakes a finger as a down, four moves and
 * an up on the floating layer, and the host is closed after each test.
 */
package com.lecloud.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lecloud.skin.widget.StreamsPopup;
import com.lecloud.skin.widget.VerticalSeekBar;
import com.lecloud.skin.widget.VolumePopup;
import com.lecloud.stub.LiveAuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The skin's controls on a playing live, as a user taps and drags them. */
@RunWith(RobolectricTestRunner.class)
public class SkinControlsTest {
    private SkinHost h;

    @Before
    public void play() throws Exception {
        h = new SkinHost();
        h.center.playVideo("201501", "Harbour");
        h.waitFor("play", () -> h.states.contains(PlayerStateCallback.PLAYER_VIDEO_PLAY));
    }

    @After
    public void tearDown() {
        LiveAuthService.clear();
        h.close();
    }

    @Test
    public void pauseAndPlayButtons() throws Exception {
        // tap clicks and then runs 10 ms of the main looper, so posted view changes are visible to
        // the asserts.
        h.tap(R.id.iv_pip_pause);
        assertEquals(PlayerStateCallback.PLAYER_VIDEO_PAUSE, h.center.getCurrentPlayState());
        assertEquals(View.VISIBLE, h.view(R.id.iv_pip_play).getVisibility());
        assertEquals(View.GONE, h.view(R.id.iv_pip_pause).getVisibility());
        assertTrue(!h.center.mPlayController.isPlaying());

        h.tap(R.id.iv_pip_play);
        // Resuming adds a resume state and a second play state.
        h.waitFor("playing again", () -> h.count(PlayerStateCallback.PLAYER_VIDEO_PLAY) == 2);
        assertTrue(h.states.contains(PlayerStateCallback.PLAYER_VIDEO_RESUME));
        assertEquals(View.VISIBLE, h.view(R.id.iv_pip_pause).getVisibility());
    }

    @Test
    public void definitionPopupListsAndSwitches() throws Exception {
        h.tap(R.id.full_hd);
        // The popup is the StreamsPopup instance for this activity that the full_hd tap showed.
        StreamsPopup popup = StreamsPopup.getInstance(h.activity);
        assertTrue(popup.isShowing());
        LinearLayout rows = (LinearLayout) ((PopupWindow) SkinHost.field(popup, "popupWindow"))
                .getContentView().findViewById(R.id.streamLayout);
        assertEquals(2, rows.getChildCount()); // 350 and 800; 1300 is off
        View standard = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows carry their rate type as a tag, so the 800 row is found by tag, not by
            // position.
            if ("800".equals(rows.getChildAt(i).getTag())) {
                standard = rows.getChildAt(i);
            }
        }
        assertEquals("标清", ((TextView) standard.findViewById(R.id.item_stream)).getText().toString());

        // Clicking a row closes the popup and replays at that rate, which records the second play
        // state awaited below.
        standard.performClick();
        assertTrue(!popup.isShowing());
        h.waitFor("switched", () -> h.count(PlayerStateCallback.PLAYER_VIDEO_PLAY) == 2);
        assertEquals("800", h.center.getCurrentRateType());
        assertEquals("800", h.center.mPlayController.getDefinition());
        assertEquals("标清", ((TextView) h.view(R.id.full_hd)).getText().toString());
        assertEquals(View.GONE, h.view(R.id.layout_notice).getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void definitionRowsShowTheirTextSizeInPixels() throws Exception {
        h.tap(R.id.full_hd);
        PopupWindow window = (PopupWindow) SkinHost.field(StreamsPopup.getInstance(h.activity), "popupWindow");
        TextView label = window.getContentView().findViewById(R.id.item_stream);
        assertEquals(label.getResources().getDimension(R.dimen.letv_dimens_text_5), label.getTextSize(), 0.5f);
    }

    @Test
    public void volumePopupSetsTheVolume() throws Exception {
        h.tap(R.id.full_sound_icon);
        VolumePopup popup = VolumePopup.getInstance(h.activity);
        assertTrue(popup.isShowing());
        VerticalSeekBar bar = (VerticalSeekBar) SkinHost.field(popup, "volumeSeekBar");
        // Gives the bar a 200-pixel height, so a touch's y value maps to a definite fraction of
        // the bar.
        bar.layout(0, 0, 40, 200);
        long t = SystemClock.uptimeMillis();
        // a touch a quarter of the way down the bar: 75 %
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 50, 0));
        AudioManager audio = (AudioManager) h.activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division: if the maximum were 15, 75 * 15 / 100 = 1125 / 100 = 11.
        assertEquals(75 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The sound icon's drawable level carries the volume percentage.
        assertEquals(75, ((ImageView) h.view(R.id.full_sound_icon)).getDrawable().getLevel());
    }

    @Test
    public void volumeBarThumbSitsWhereTheTouchIs() throws Exception {
        h.tap(R.id.full_sound_icon);
        VerticalSeekBar bar = (VerticalSeekBar) SkinHost.field(VolumePopup.getInstance(h.activity), "volumeSeekBar");
        bar.layout(0, 0, 40, 200);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        Drawable thumb = bar.getThumb();
        // The thumb's travel is the height less the paddings and the thumb's intrinsic width, plus
        // twice the thumb offset. With no padding, a 30-pixel thumb and offset 0, that is 170, and
        // 75 % puts the thumb's left bound at (int) (0.75 * 170) = 127.
        int track = 200 - bar.getPaddingTop() - bar.getPaddingBottom() - thumb.getIntrinsicWidth() + 2 * bar.getThumbOffset();
        assertEquals((int) (0.75f * track), thumb.getBounds().left);
    }

    @Test
    public void fullAndHalfScreen() throws Exception {
        // Entering full screen requests landscape orientation at once; the layout changes are
        // checked only after the looper has run.
        h.tap(R.id.iv_pip_full_seletor);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, h.activity.getRequestedOrientation());
        // Advances the main looper clock by 600 ms, so anything posted with a delay up to that
        // runs before the checks.
        h.idle(600);
        assertEquals(View.VISIBLE, h.view(R.id.floating_top).getVisibility());
        assertEquals(View.VISIBLE, h.center.mFullBottomLayout.getVisibility());
        assertEquals(View.GONE, h.center.mHalfBottomLayout.getVisibility());
        // The player spans the display's long side in full screen and the short side in half
        // screen, whichever way the display metrics report it.
        int longSide = Math.max(h.activity.getResources().getDisplayMetrics().widthPixels,
                h.activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(longSide, h.view(R.id.layout_player_view).getLayoutParams().width);

        h.tap(R.id.iv_full_half_selected);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, h.activity.getRequestedOrientation());
        h.idle(600);
        assertEquals(View.GONE, h.view(R.id.floating_top).getVisibility());
        assertEquals(View.VISIBLE, h.center.mHalfBottomLayout.getVisibility());
        assertEquals(View.GONE, h.center.mFullBottomLayout.getVisibility());
        assertEquals(Math.min(h.activity.getResources().getDisplayMetrics().widthPixels,
                h.activity.getResources().getDisplayMetrics().heightPixels), h.view(R.id.layout_player_view).getLayoutParams().width);
    }

    @Test
    public void dragsInFullScreenSetVolumeAndBrightnessAndBarsHide() throws Exception {
        h.tap(R.id.iv_pip_full_seletor);
        h.idle(600);
        int height = h.activity.getResources().getDisplayMetrics().heightPixels;
        int width = h.activity.getResources().getDisplayMetrics().widthPixels;
        // up the left half: volume from 0 by the share of the screen height dragged
        drag(20, height * 3 / 4, height / 4);
        // The drag covers half the height, so 50 %, passed through the integer stream volume: with
        // a maximum of 15, 50 * 15 / 100 = 7 and 7 * 100 / 15 = 46.
        assertEquals(50 * maxVolume() / 100 * 100 / maxVolume(), h.center.getVolume());
        // down the right half: brightness from full (255) to 70 %
        drag(width - 20, height / 4, height / 4 + height * 30 / 100);
        // A drag of 30 % of the height down from 255: 70 * 255 / 100 = 178, and 178 / 255 ≈ 0.698,
        // within 0.01 of the window brightness.
        assertEquals(70 * 255 / 100 / 255f, h.activity.getWindow().getAttributes().screenBrightness, 0.01f);

        // the bars hide 8 s after they last showed
        h.center.showFloatingView();
        // 7.9 s after showing the bars are still up, and by 8.1 s they are hidden; the two idles
        // bracket the 8-second delay.
        h.idle(7900);
        assertEquals(View.VISIBLE, h.view(R.id.floating_bottom).getVisibility());
        h.idle(200);
        assertEquals(View.INVISIBLE, h.view(R.id.floating_bottom).getVisibility());
        assertEquals(View.INVISIBLE, h.view(R.id.floating_top).getVisibility());
    }

    @Test
    public void lostNetworkShowsNoticeAndItsReturnReplays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) h.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // No active network stands for a lost connection; the broadcast tells the skin's receiver.
        shadowOf(cm).setActiveNetworkInfo(null);
        h.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.idle(100);
        assertEquals(View.VISIBLE, h.view(R.id.layout_notice).getVisibility());
        assertEquals("错误代码: 1024", ((TextView) h.view(R.id.tv_error_code)).getText().toString());
        assertTrue(h.states.contains(PlayerStateCallback.PLAYER_STOP));
        // Auth calls so far, so the replay can be shown to make exactly one more.
        int asked = LiveAuthService.requests().size();

        // Puts back the network that was active before, and the same broadcast triggers the
        // replay.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        h.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.waitFor("replay", () -> h.count(PlayerStateCallback.PLAYER_VIDEO_PLAY) == 2);
        assertEquals(View.GONE, h.view(R.id.layout_notice).getVisibility());
        assertEquals(asked + 1, LiveAuthService.requests().size());
    }

    @Test
    public void resumeAfterStartAndAfterPauseKeepsOneNetworkReceiver() {
        // Resuming a live that is already playing must not register a second receiver; pausing
        // removes the one there is.
        h.center.resumeVideo();
        assertEquals(1, networkReceivers());
        h.center.pauseVideo();
        assertEquals(0, networkReceivers());
        h.center.resumeVideo();
        assertEquals(1, networkReceivers());
    }

    private int networkReceivers() {
        int n = 0;
        // Counts only NetworkReceiver instances among the application's receivers that match a
        // connectivity intent.
        for (BroadcastReceiver r : shadowOf(h.activity.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            n += r instanceof NetworkReceiver ? 1 : 0;
        }
        return n;
    }

    private int maxVolume() {
        return ((AudioManager) h.activity.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** A vertical drag on the floating layer from (x, fromY) to (x, toY), then the finger lifts. */
    private void drag(int x, int fromY, int toY) {
        // Touches go to the floating layer, which handles the drag.
        View layer = h.view(R.id.layout_floating);
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            // The four moves split the path into quarters: from 300 to 100 they land at 250, 200,
            // 150 and 100.
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 4f, 0));
        }
        // The up comes at the end point, 100 ms after the down, and a 10 ms idle then runs
        // whatever the gesture posted.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        h.idle(10);
    }
}
