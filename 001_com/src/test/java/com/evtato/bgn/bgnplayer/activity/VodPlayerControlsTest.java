/*
 * Tests the player's on-screen controls: when they fade in and out, the settings menu, the
 * orientation lock, band and subtitle choices, play and pause, seek-bar thumbnails, and the layout
 * chosen for each device and orientation. PlayerViewCalls shadows BgnSdkVodPlayerView and records
 * the calls the screen makes as strings in a static list; openWithControls clears that list, and
 * the tests compare exact call sequences. passTime moves the main looper clock forward in 50 ms
 * steps so timed hiding takes place. Opening and view helpers are shared with
 * VodPlayerActivityTest.
 */
package com.evtato.bgn.bgnplayer.activity;

import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.openReady;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.selected;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.openController;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.shown;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evtato.bgn.bgnplayer.Host;
import com.evtato.bgn.bgnplayer.R;
import com.evtato.bgn.bgnplayer.preference.Preference;
import com.evtato.bgn.bgnplayer.widget.ToggleButton;
import com.evtato.bgn.sdk.vod.bgnsdkvod.view.BgnSdkVodPlayerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.PortalServer;

/**
 * instrumentedPackages lets Robolectric instrument the SDK view package, which is needed for the
 * shadow below to take effect on that class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VodPlayerControlsTest.PlayerViewCalls.class,
        instrumentedPackages = "com.evtato.bgn.sdk.vod.bgnsdkvod.view")
public class VodPlayerControlsTest {

    /** Records what the screen hands to the player view. */
    @Implements(BgnSdkVodPlayerView.class)
    public static class PlayerViewCalls extends ShadowSurfaceView {
        /**
         * Static and shared by every test in the class; openWithControls clears it before each
         * scenario.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void changeABRBandWidth(int bw) {
            calls.add("changeABRBandWidth " + bw);
        }

        @Implementation
        protected void setABSMode(boolean mode) {
            calls.add("setABSMode " + mode);
        }

        @Implementation
        protected void enableCaption(String lang) {
            calls.add("enableCaption " + lang);
        }

        @Implementation
        protected void disableCaption() {
            calls.add("disableCaption");
        }

        @Implementation
        protected void pause() {
            calls.add("pause");
        }

        @Implementation
        protected void resume() {
            calls.add("resume");
        }

        @Implementation
        protected void seekTo(int pos) {
            calls.add("seekTo " + pos);
        }
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    static void passTime(long ms) {
        // Takes ceil(ms / 50) steps, for example 20 for 1000 ms, running the work posted for each
        // 50 ms slice in order; 0 or less takes no step.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void portraitTapFadesControlsInAndOut() {
        VodPlayerActivity a = openReady("1001", "key1001", null);
        a.findViewById(R.id.videoSurfaceView).performClick();
        assertTrue(shown(a, R.id.playerLayout));
        assertTrue(shown(a, R.id.menuLayout));
        assertTrue(shown(a, R.id.movieTitleBox));
        // The controls are still up after 1 s and are gone, together with the title box, 6 s
        // later.
        passTime(1000);
        assertTrue(shown(a, R.id.playerLayout));
        passTime(6000);
        assertFalse(shown(a, R.id.playerLayout));
        assertFalse(shown(a, R.id.movieTitleBox));
    }

    static Object layoutTag(VodPlayerActivity a) {
        // Relies on the sixth child of parentView carrying a tag that names the inflated layout,
        // such as view_sp_land.
        return ((ViewGroup) a.findViewById(R.id.parentView)).getChildAt(5).getTag();
    }

    /** A movie with autoplay off, ready, its controls shown by a tap on the video. */
    static VodPlayerActivity openWithControls() {
        // Cleared before opening, so each test's expected list also holds anything the screen
        // calls during start-up.
        PlayerViewCalls.calls.clear();
        VodPlayerActivity a = openReady("1001", "key1001", null);
        a.findViewById(R.id.videoSurfaceView).performClick();
        // Gives the controls half a second to finish appearing.
        passTime(500);
        return a;
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTapShowsControlsAndSettingsTogglesMenu() {
        VodPlayerActivity a = openWithControls();
        assertTrue(shown(a, R.id.playerLayout));
        assertTrue(shown(a, R.id.movieTitleBox));
        // In landscape the tap shows the controls but not the menu; the settings button toggles
        // the menu and its own selected state while the controls stay up.
        assertFalse(shown(a, R.id.menuLayout));
        a.findViewById(R.id.settings).performClick();
        passTime(500);
        assertTrue(shown(a, R.id.menuLayout));
        assertTrue(selected(a, R.id.settings));
        a.findViewById(R.id.settings).performClick();
        passTime(500);
        assertFalse(shown(a, R.id.menuLayout));
        assertFalse(selected(a, R.id.settings));
        assertTrue(shown(a, R.id.playerLayout));

        a.findViewById(R.id.settings).performClick();
        // The menu is opened again; the band tap 3 s later still leaves it showing 3 s after the
        // tap, and 3 s after that both the menu and the controls are gone.
        passTime(3000);
        a.findViewById(R.id.bandOnOff).performClick();
        passTime(3000);
        assertTrue(shown(a, R.id.menuLayout));
        passTime(3000);
        assertFalse(shown(a, R.id.menuLayout));
        assertFalse(shown(a, R.id.playerLayout));
    }

    @Test
    @Config(qualifiers = "land")
    public void lockKeepsOrientationForLaterPlayers() {
        VodPlayerActivity a = openWithControls();
        a.findViewById(R.id.lockScreen).performClick();
        // The lock is kept in Preference, which outlives the activity, so the next player below
        // reads it.
        assertTrue(Preference.getLockScreen());
        assertFalse(Preference.getLockScreenOriantation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(selected(a, R.id.lockScreen));

        // Switching to portrait before opening the second player shows that the stored lock, not
        // the device, decides its orientation.
        RuntimeEnvironment.setQualifiers("port");
        ActivityController<VodPlayerActivity> later = openController("1001", "key1001", null);
        VodPlayerActivity b = later.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, b.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("land");
        // Rotating to landscape, as the locked request asks, must give the landscape layout with
        // the lock still selected.
        later.configurationChange();
        assertEquals("view_sp_land", layoutTag(b));
        assertTrue(selected(b, R.id.lockScreen));

        // Waits until initialisation has ended before tapping the controls.
        assertTrue(Host.waitFor(() -> text(b, R.id.movieTitle).length() > 0, 15000));
        b.findViewById(R.id.videoSurfaceView).performClick();
        passTime(500);
        b.findViewById(R.id.lockScreen).performClick();
        assertFalse(Preference.getLockScreen());
        // Unlocking clears the preference and hands orientation back with
        // SCREEN_ORIENTATION_UNSPECIFIED.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, b.getRequestedOrientation());
    }

    @Test
    public void choosingBandSelectsItAndAutoGoesBack() {
        VodPlayerActivity a = openWithControls();
        a.findViewById(R.id.bandOnOff2).performClick();
        assertTrue(selected(a, R.id.bandOnOff2));
        assertFalse(selected(a, R.id.bandOnOff1));
        assertFalse(selected(a, R.id.bandOnOff));
        // Picking a band deselects both the other band and the automatic choice, and shows the
        // progress bar until the switch is reported.
        assertTrue(shown(a, R.id.progressBar));
        // the engine reports the switch done
        a.onKeyEnable(null);
        passTime(100);
        a.findViewById(R.id.bandOnOff).performClick();
        assertTrue(selected(a, R.id.bandOnOff));
        assertFalse(selected(a, R.id.bandOnOff2));
        // The whole recorded sequence must be exactly these two calls, with 800 as the width for
        // the second band of movie 1001.
        assertEquals(List.of("changeABRBandWidth 800", "setABSMode false"), PlayerViewCalls.calls);
    }

    @Test
    public void choosingSubtitleEnablesItAndOffDisables() {
        VodPlayerActivity a = openWithControls();
        a.findViewById(R.id.subtitle1).performClick();
        a.findViewById(R.id.subtitle2).performClick();
        assertTrue(selected(a, R.id.subtitle2));
        assertFalse(selected(a, R.id.subtitle1));
        // Subtitle choices exclude one another; picking a language deselects the off button.
        assertFalse(selected(a, R.id.subtitleOnOff));
        a.findViewById(R.id.subtitleOnOff).performClick();
        assertTrue(selected(a, R.id.subtitleOnOff));
        assertFalse(selected(a, R.id.subtitle2));
        assertFalse(shown(a, R.id.subtitleLayout));
        // Each language pick enables its caption in turn, and off disables captions and hides the
        // subtitle layout.
        assertEquals(List.of("enableCaption ja", "enableCaption en", "disableCaption"), PlayerViewCalls.calls);
    }

    @Test
    public void playPauseTogglesAndCallsPlayer() {
        VodPlayerActivity a = openWithControls();
        a.findViewById(R.id.playPause).performClick();
        assertTrue(selected(a, R.id.playPause));
        assertFalse(shown(a, R.id.startImageBox));
        a.findViewById(R.id.playPause).performClick();
        assertFalse(selected(a, R.id.playPause));
        // The first press resumes and hides the start image; the second pauses, and the selected
        // state follows.
        assertEquals(List.of("resume", "pause"), PlayerViewCalls.calls);
    }

    @Test
    public void toggleButtonDeclaredSelectedShowsItsSelectedBackground() {
        // Declares the button selected, with holo_orange_dark as its selected background, through
        // XML attributes; the button must start selected and show 0xffff8800.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.objectState, "true")
                .addAttribute(R.attr.selectedBackground, "@android:color/holo_orange_dark").build();
        ToggleButton button = new ToggleButton(RuntimeEnvironment.getApplication(), attrs);
        assertTrue(button.getSelected());
        assertEquals(0xffff8800, ((ColorDrawable) button.getBackground()).getColor());
    }

    static void touch(View v, int action, float fraction) {
        // Places the event at the given fraction of the width, for example 0.5 on a 400 px bar
        // gives x = 200, at half the height; dispatchTouchEvent sends it through the view's normal
        // touch handling.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.getWidth() * fraction, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once it has been delivered.
        e.recycle();
    }

    /** The frame shown stands just above the bar, over the thumb: L begins at it, C is centred on it, R ends at it. */
    private static void assertFrameOverThumb(View frame, SeekBar bar, float align) {
        // Lets posted layout work place the frame before it is measured.
        passTime(50);
        int[] f = new int[2];
        int[] b = new int[2];
        frame.getLocationInWindow(f);
        bar.getLocationInWindow(b);
        // The thumb's x in the window: the bar's left edge, plus its left padding, minus the thumb
        // offset, plus the centre of the thumb bounds.
        int thumb = b[0] + bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().centerX();
        float fewDp = 4 * frame.getResources().getDisplayMetrics().density;
        // align 0, 0.5 and 1 compare the frame's left edge, centre and right edge with the thumb;
        // both checks allow 4 dp, and the frame's bottom must meet the bar's top.
        assertEquals(thumb, f[0] + frame.getWidth() * align, fewDp);
        assertEquals(b[1], f[1] + frame.getHeight(), fewDp);
    }

    @Test
    public void seekBarDragShowsThumbnailAndReleaseSeeks() {
        VodPlayerActivity a = openWithControls();
        // Waits until the thumbnail for time 0 has loaded, so the frames below have an image to
        // show.
        assertTrue(Host.waitFor(() -> VodPlayerActivityTest.video(a).getThumbnail(0) != null, 15000));
        SeekBar bar = a.findViewById(R.id.seekBar);
        touch(bar, MotionEvent.ACTION_DOWN, 0f);
        assertTrue(shown(a, R.id.thumbnailLayout));
        assertTrue(shown(a, R.id.thumbnailL));
        assertFrameOverThumb(a.findViewById(R.id.thumbnailL), bar, 0f);
        touch(bar, MotionEvent.ACTION_MOVE, 0.5f);
        assertTrue(shown(a, R.id.thumbnailC));
        assertFalse(shown(a, R.id.thumbnailL));
        // The centre frame shows "00:00" as its time at the midpoint of the drag.
        assertEquals("00:00", text(a, R.id.thumbnailTimeC));
        assertNotNull(((ImageView) a.findViewById(R.id.thumbnailImageC)).getDrawable());
        assertFrameOverThumb(a.findViewById(R.id.thumbnailC), bar, 0.5f);
        touch(bar, MotionEvent.ACTION_MOVE, 1f);
        assertTrue(shown(a, R.id.thumbnailR));
        assertFrameOverThumb(a.findViewById(R.id.thumbnailR), bar, 1f);
        touch(bar, MotionEvent.ACTION_UP, 1f);
        assertFalse(shown(a, R.id.thumbnailLayout));
        // Release hides the thumbnails and makes exactly one seek, to the bar's final progress.
        assertEquals(List.of("seekTo " + bar.getProgress()), PlayerViewCalls.calls);
    }

    @Test
    public void eachDeviceAndOrientationGetsItsLayoutAndRelayoutKeepsControls() {
        // Phone and xlarge qualifiers, each in portrait and landscape, map to four layout tags.
        String[][] cases = {{"port", "view_sp_port"}, {"land", "view_sp_land"},
            {"xlarge-port", "view_tab_port"}, {"xlarge-land", "view_tab_land"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // Only the layout is checked, so each player is opened without waiting for it to be
            // ready.
            assertEquals(c[1], layoutTag(VodPlayerActivityTest.open("1002", "key1002", null)));
        }
        RuntimeEnvironment.setQualifiers("port");
        ActivityController<VodPlayerActivity> controller = VodPlayerActivityTest.openController("1001", "key1001", null);
        VodPlayerActivity a = controller.get();
        assertTrue(Host.waitFor(() -> text(a, R.id.movieTitle).length() > 0, 15000));
        RuntimeEnvironment.setQualifiers("land");
        // Rotating an initialised player must inflate the landscape layout and leave the controls
        // and settings menu working.
        controller.configurationChange();
        assertEquals("view_sp_land", layoutTag(a));
        a.findViewById(R.id.videoSurfaceView).performClick();
        passTime(500);
        assertTrue(shown(a, R.id.playerLayout));
        a.findViewById(R.id.settings).performClick();
        passTime(500);
        assertTrue(shown(a, R.id.menuLayout));
    }
}
