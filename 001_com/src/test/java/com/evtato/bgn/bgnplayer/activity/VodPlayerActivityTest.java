/*
 * Tests VodPlayerActivity against the portal server with the engine's miniserverStart shadowed, so
 * each start is recorded as the stream URL plus the decMode value instead of running the engine.
 * The helpers open the player as the splash does: Wi-Fi connected, the s, a, d and history-key
 * extras set, the activity set up, and then its video surface created through Host; openReady then
 * waits until the title is filled. The tests cover the movie's title, bands and captions, the
 * start image and autoplay, error dialogs, the thumbnail cache, caption cues and the offer to
 * continue from a saved position. EngineCalls.started is static and shared by all tests, so each
 * test clears it before the action it checks.
 */
package com.evtato.bgn.bgnplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.bgn.bgnplayer.Host;
import com.evtato.bgn.bgnplayer.R;
import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean;
import com.evtato.bgn.sdk.vod.bgnsdkvod.view.BgnSdkVodPlayerView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import pac.player.AlMediaPlayer;
import stubs.DeviceNetwork;
import stubs.PortalServer;

/**
 * Registering EngineCalls makes every AlMediaPlayer.miniserverStart call in this class land in the
 * shadow below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VodPlayerActivityTest.EngineCalls.class)
public class VodPlayerActivityTest {

    /** Records the URLs that reach the player engine's mini server. */
    @Implements(AlMediaPlayer.class)
    public static class EngineCalls {
        static final List<String> started = new ArrayList<>();

        @Implementation
        protected static void miniserverStart(String port, String path, int isTegra3, int isDown, int maxBand,
                int decMode, int recordFileFlag, int mode, String surface_path, String model, int isIntel,
                int isRelease, String userAgent, String contentID) {
            // Only the URL passed as surface_path and the decMode value are kept; the tests expect
            // decMode 0 for a start from the beginning and 95000 for a continued one.
            started.add(surface_path + " @" + decMode);
        }
    }

    /**
     * Upper bound in milliseconds for each Host.waitFor in these tests.
     */
    static final long WAIT = 15000;
    static final String MOVIE_1001 = "http://api.video-portal.example/hls/1001/playlist.m3u8";

    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    /** Opens the player as SplashActivity does, and plays the window's part: the video surface is created. */
    static VodPlayerActivity open(String s, String a, String historyKey) {
        return openController(s, a, historyKey).get();
    }

    static ActivityController<VodPlayerActivity> openController(String s, String a, String historyKey) {
        // Connected before every build, so each opened player sees Wi-Fi.
        DeviceNetwork.connectWifi(RuntimeEnvironment.getApplication());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VodPlayerActivity.class)
                .putExtra("s", s).putExtra("a", a).putExtra("d", "example.com").putExtra("vwhstryApiKey", historyKey);
        ActivityController<VodPlayerActivity> controller = Robolectric.buildActivity(VodPlayerActivity.class, i).setup();
        // The surface can only be created after setup(), because the video view exists only once
        // the layout is inflated.
        Host.createSurface(video(controller.get()));
        // The controller is returned so callers can drive configuration changes on the same
        // activity.
        return controller;
    }

    static BgnSdkVodPlayerView video(VodPlayerActivity a) {
        return a.findViewById(R.id.videoSurfaceView);
    }

    static String text(VodPlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks at the view's own visibility only, not at whether its parents are shown.
     */
    static boolean shown(VodPlayerActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for init to end: the title is set. */
    static VodPlayerActivity openReady(String s, String a, String historyKey) {
        VodPlayerActivity activity = open(s, a, historyKey);
        // A non-empty title is the sign that initialisation has ended; the test fails if it does
        // not appear within WAIT.
        assertTrue(Host.waitFor(() -> text(activity, R.id.movieTitle).length() > 0, WAIT));
        return activity;
    }

    @Test
    public void movieSetUpShowsTitleBandsAndCaptions() {
        VodPlayerActivity a = openReady("1001", "key1001", null);
        assertEquals("世界の鉄道 第1話 山を越える列車", text(a, R.id.movieTitle));
        int[] bands = {R.id.bandOnOff1, R.id.bandOnOff2, R.id.bandOnOff3};
        String[] labels = {"低画質", "中画質", "高画質"};
        for (int i = 0; i < bands.length; i++) {
            assertTrue(shown(a, bands[i]));
            assertEquals(labels[i], text(a, bands[i]));
        }
        // Movie 1001 has three bands, so the fourth band slot stays hidden.
        assertFalse(shown(a, R.id.bandOnOff4));
        // bandOnOff is the automatic choice and starts out selected.
        assertTrue(selected(a, R.id.bandOnOff));
        assertEquals("日本語", text(a, R.id.subtitle1));
        assertEquals("English", text(a, R.id.subtitle2));
        // Two captions mean the third slot stays hidden.
        assertFalse(shown(a, R.id.subtitle3));
    }

    static boolean selected(VodPlayerActivity a, int id) {
        View v = a.findViewById(id);
        // Any view that is neither ToggleTextView nor ToggleButton makes the cast throw
        // ClassCastException.
        return v instanceof com.evtato.bgn.bgnplayer.widget.ToggleTextView
                ? ((com.evtato.bgn.bgnplayer.widget.ToggleTextView) v).getSelected()
                : ((com.evtato.bgn.bgnplayer.widget.ToggleButton) v).getSelected();
    }

    @Test
    public void startImageShowsAndTapStartsMovie() {
        VodPlayerActivity a = openReady("1001", "key1001", null);
        ImageView image = a.findViewById(R.id.startImage);
        assertTrue(shown(a, R.id.startImageBox));
        assertFalse(shown(a, R.id.progressBar));
        // The start image loads in the background, so the test waits for its drawable before
        // tapping.
        assertTrue(Host.waitFor(() -> image.getDrawable() != null, WAIT));
        // Cleared just before the tap so only the start that the tap causes is counted.
        EngineCalls.started.clear();
        image.performClick();
        assertFalse(shown(a, R.id.startImageBox));
        assertTrue(shown(a, R.id.progressBar));
        assertTrue(Host.waitFor(() -> !EngineCalls.started.isEmpty(), WAIT));
        // Exactly one start, at decMode 0.
        assertEquals(List.of(MOVIE_1001 + " @0"), EngineCalls.started);
    }

    @Test
    public void autoplayMovieGoesToLicenceCheckAndClosesCleanly() {
        // Cleared before opening because movie 1002 starts the engine by itself during
        // initialisation, without a tap.
        EngineCalls.started.clear();
        VodPlayerActivity a = openReady("1002", "key1002", null);
        assertTrue(Host.waitFor(() -> !EngineCalls.started.isEmpty(), WAIT));
        assertEquals(List.of("http://api.video-portal.example/hls/1002/playlist.m3u8 @0"), EngineCalls.started);
        // The engine was started but the view is not playing yet, and the progress bar stays up.
        assertFalse(video(a).isPlaying());
        assertTrue(shown(a, R.id.progressBar));
        video(a).close();
        // Closing the video view does not finish the activity.
        assertFalse(a.isFinishing());
    }

    private static void assertErrorDialogClosesPlayer(String s, String key) {
        // Resetting first stops a dialog from the previous call passing the wait below.
        ShadowAlertDialog.reset();
        // Uses open() rather than openReady(), since the title is not expected to be set on this
        // path.
        VodPlayerActivity a = open(s, key, null);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Both bad cases show the same unknown-error message, and its positive button finishes the
        // player.
        assertEquals(a.getString(R.string.error_message_unknown), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(a::isFinishing, WAIT));
    }

    @Test
    public void unknownMovieOrWrongKeyShowsErrorThatClosesPlayer() {
        assertErrorDialogClosesPlayer("9999", "key1001");
        assertErrorDialogClosesPlayer("1001", "wrong");
    }

    @Test
    public void thumbnailsAreCachedPerTime() {
        VodPlayerActivity a = openReady("1001", "key1001", null);
        // The centre thumbnail spinner shows while thumbnails are loading.
        assertTrue(Host.waitFor(() -> shown(a, R.id.thumbnailProgressBarC), WAIT));
        assertTrue(Host.waitFor(() -> video(a).getThumbnail(200000) != null, WAIT));
        Bitmap tile = video(a).getThumbnail(200000);
        assertEquals(128, tile.getWidth());
        // Thumbnails are 128 pixels wide, and the tile colours identify which tile came back: tile
        // 198 for 200000, tile 0 for 1000.
        assertEquals(PortalServer.tileColor(198), tile.getPixel(2, 2));
        assertEquals(PortalServer.tileColor(0), video(a).getThumbnail(1000).getPixel(2, 2));
    }

    @Test
    public void movieWithoutThumbnailsReportsNotFound() {
        VodPlayerActivity a = openReady("1002", "key1002", null);
        ImageView background = a.findViewById(R.id.thumbnailBackgroundC);
        assertTrue(Host.waitFor(() -> background.getDrawable() != null, WAIT));
        // Movie 1002 has no thumbnails, so the background falls back to the thumbnail_mini_c
        // drawable and the spinner is hidden.
        assertEquals(R.drawable.thumbnail_mini_c, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertFalse(shown(a, R.id.thumbnailProgressBarC));
    }

    @Test
    public void choosingCaptionLoadsItsCues() {
        VodPlayerActivity a = openReady("1001", "key1001", null);
        BgnSdkVodPlayerView video = video(a);
        // Reads the view's private subttlXmlBean field by reflection; it stays null until the
        // caption list has loaded.
        assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(video, "subttlXmlBean") != null, WAIT));
        CaptionResponseBean captions = ReflectionHelpers.getField(video, "subttlXmlBean");
        assertEquals(List.of("ja", "en"), captions.getCntryList());
        assertEquals(List.of("日本語", "English"), captions.getDisplayCntryList());

        // Taps the video first, as a user opens the controls, then chooses English.
        video.performClick();
        a.findViewById(R.id.subtitle2).performClick();
        // The cue map stays null until the chosen caption's cues have loaded.
        assertTrue(Host.waitFor(() -> captions.getSubttlMap() != null, WAIT));
        List<CaptionResponseBean.TextlineAttr> cues = captions.getSubttlMap().get("en");
        assertEquals(3, cues.size());
        assertEquals("00:00:04.000", cues.get(1).getStart());
        // The second English cue starts at 4 s and keeps its CRLF line break.
        assertEquals("The train\r\nstarts", cues.get(1).getTextline());
    }

    /** Taps the start image of movie 1001 opened with the history key; answers the dialog shown, if any. */
    private static AlertDialog tapStart(VodPlayerActivity a) {
        ImageView image = a.findViewById(R.id.startImage);
        // Waits for the start box to show, then clears old dialogs and engine starts so the return
        // value reflects only this tap.
        assertTrue(Host.waitFor(() -> shown(a, R.id.startImageBox), WAIT));
        ShadowAlertDialog.reset();
        EngineCalls.started.clear();
        image.performClick();
        // The condition is never true, so this always pumps the looper for about 200 ms; its
        // result is ignored.
        Host.waitFor(() -> false, 200);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void watchPositionOffersToContinue() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        String[] starts = {MOVIE_1001 + " @95000", MOVIE_1001 + " @0"};
        // Runs twice on a fresh activity each time: the positive button continues from the saved
        // position (decMode 95000), and the negative button starts from the beginning (decMode 0).
        for (int i = 0; i < buttons.length; i++) {
            VodPlayerActivity a = openReady("1001", "key1001", "hk-0001");
            AlertDialog d = tapStart(a);
            assertNotNull(d);
            assertEquals(a.getString(R.string.continue_title), shadowOf(d).getTitle().toString());
            // The engine must not start while the continue dialog is open.
            assertTrue(EngineCalls.started.isEmpty());
            d.getButton(buttons[i]).performClick();
            assertTrue(Host.waitFor(() -> !EngineCalls.started.isEmpty(), WAIT));
            assertEquals(List.of(starts[i]), EngineCalls.started);
        }
    }

    @Test
    public void wrongHistoryKeyStartsFromBeginning() {
        VodPlayerActivity a = openReady("1001", "key1001", "wrong-key");
        // A history key the portal does not know brings no dialog, and playback starts at 0.
        assertNull(tapStart(a));
        assertTrue(Host.waitFor(() -> !EngineCalls.started.isEmpty(), WAIT));
        assertEquals(List.of(MOVIE_1001 + " @0"), EngineCalls.started);
    }
}
