/*
 * Drives the VOD player screen through real playback under Robolectric, with the native engine
 * replaced by the Engine shadow, which keeps its state in static fields and records seek and
 * server-start calls. Each test runs inside licensed and opens movie 1003 (or 1004) through start
 * or the shared helpers. It then feeds engine events with Engine.post, moves the reported position
 * by setting Engine.position, and reads the screen's views and dialogs. resetEngine clears the
 * shadow's state before each test, and closePlayers closes every player a test opened, so neither
 * engine state nor open players carry over from one test to the next.
 */
package com.evtato.bgn.bgnplayer.activity;

import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.WAIT;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.openController;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.selected;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.shown;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.text;
import static com.evtato.bgn.bgnplayer.activity.VodPlayerActivityTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evtato.bgn.bgnplayer.Host;
import com.evtato.bgn.bgnplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pac.player.AlMediaPlayer;
import pac.player.PacPlayer;
import stubs.NativeLibraryRunner;
import stubs.PortalServer;

/** Playing, behind the licence check: each test sets the check's result itself. */
@RunWith(NativeLibraryRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VodPlayerPlaybackTest.Engine.class)
public class VodPlayerPlaybackTest {

    /** The engine's natives, answering as an engine playing a 320 s movie; the engine's calls are recorded. */
    @Implements(AlMediaPlayer.class)
    public static class Engine {
        /**
         * The player object handed to createEngine; post passes it back to postEventFromNative, so
         * events can only be posted once the engine has been created.
         */
        static volatile Object player;
        /**
         * Volatile because the player reads and sets it from its own threads while the test thread
         * checks it; it holds whatever the player last set.
         */
        static volatile boolean playing;
        /**
         * Milliseconds that GetPosition reports; tests set it to move playback, e.g. 3000 is shown
         * as 00:03.
         */
        static volatile int position;
        /**
         * Copy-on-write because entries are added from the player's threads while the test thread
         * polls and compares the whole list.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected void createEngine(Object mediaPlayerRef, String manufacturer, int sdk, boolean mediacodecFlag) {
            player = mediaPlayerRef;
        }

        /**
         * Always succeeds, so opening a movie never fails at stream creation.
         */
        @Implementation
        protected static boolean createStreamingMediaPlayer(String file) {
            return true;
        }

        @Implementation
        protected static void setPlayingStreamingMediaPlayer(boolean isPlaying) {
            playing = isPlaying;
        }

        @Implementation
        protected static boolean nativeisPlaying() {
            return playing;
        }

        @Implementation
        protected static int GetPosition() {
            return position;
        }

        /**
         * Fixed at 320000 ms, that is 320 s: the screen shows it as 05:20 and uses it as the seek
         * bar's max.
         */
        @Implementation
        protected static int GetDuration() {
            return 320000;
        }

        /**
         * Recorded as "seek <ms>", e.g. "seek 160000" for a drop at the middle of the bar.
         */
        @Implementation
        protected static void SeekTo(int time) {
            calls.add("seek " + time);
        }

        @Implementation
        protected static void miniserverStart(String port, String path, int isTegra3, int isDown, int maxBand,
                int decMode, int recordFileFlag, int mode, String surface_path, String model, int isIntel,
                int isRelease, String userAgent, String contentID) {
            calls.add("start @" + decMode);
        }

        /** The engine posts an event to the player, as its native code does. */
        static void post(int what, int arg1, int arg2) {
            ReflectionHelpers.callStaticMethod(AlMediaPlayer.class, "postEventFromNative",
                    ClassParameter.from(Object.class, player), ClassParameter.from(int.class, what),
                    ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                    ClassParameter.from(Object.class, null));
            // Idling the main looper delivers the message the player's handler was sent, so the
            // event's effect on the screen is done when post returns.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The portal server answers the screens' requests and is started once for the whole class.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    /** The players a test opened: the engine's state is shared, as the native engine's is. */
    static final List<VodPlayerActivity> opened = new ArrayList<>();

    /**
     * The Engine fields are static, so each test starts with no player, not playing, position 0
     * and no recorded calls.
     */
    @Before
    public void resetEngine() {
        Engine.player = null;
        Engine.playing = false;
        Engine.position = 0;
        Engine.calls.clear();
    }

    @After
    public void closePlayers() {
        // Closes the video of every player the test opened, then forgets them, so the next test
        // starts with an empty list.
        for (VodPlayerActivity a : opened) {
            video(a).close();
        }
        opened.clear();
    }

    /** Runs the test as if the player's licence check had passed: sets its result, and puts it back after. */
    static void licensed(ThrowingRunnable test) throws Throwable {
        // The previous values are read first and written back in finally, so even a failing test
        // leaves PacPlayer's static licence state as it found it for the other tests.
        boolean checked = ReflectionHelpers.getStaticField(PacPlayer.class, "isAuthenticationCheck");
        boolean enabled = ReflectionHelpers.getStaticField(PacPlayer.class, "isPlayerEnable");
        try {
            ReflectionHelpers.setStaticField(PacPlayer.class, "isAuthenticationCheck", true);
            ReflectionHelpers.setStaticField(PacPlayer.class, "isPlayerEnable", true);
            test.run();
        } finally {
            ReflectionHelpers.setStaticField(PacPlayer.class, "isAuthenticationCheck", checked);
            ReflectionHelpers.setStaticField(PacPlayer.class, "isPlayerEnable", enabled);
        }
    }

    /** Opens movie 1003 and taps its start image, answering the continue dialog with the button given (0: none). */
    static ActivityController<VodPlayerActivity> start(String historyKey, int button) {
        ActivityController<VodPlayerActivity> c = openController("1003", "key1003", historyKey);
        VodPlayerActivity a = c.get();
        opened.add(a);
        // The start image box has to be on screen before the start image can be tapped.
        assertTrue(Host.waitFor(() -> shown(a, R.id.startImageBox), WAIT));
        // Resetting the dialog shadow makes getLatestAlertDialog return the continue dialog this
        // tap opens, not one left from earlier.
        ShadowAlertDialog.reset();
        // Clearing here keeps only the calls made by this start, so tests can compare the whole
        // list.
        Engine.calls.clear();
        a.findViewById(R.id.startImage).performClick();
        // 0 means no dialog is expected; the DialogInterface button constants are negative
        // (BUTTON_POSITIVE is -1), so 0 can never be a button.
        if (button != 0) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(d);
            d.getButton(button).performClick();
        }
        // Starting happens off the test thread, so this returns only once the engine has recorded
        // its first call.
        assertTrue(Host.waitFor(() -> !Engine.calls.isEmpty(), WAIT));
        return c;
    }

    /** Movie 1003 started and prepared by the engine. */
    static ActivityController<VodPlayerActivity> playing() {
        ActivityController<VodPlayerActivity> c = start(null, 0);
        // what 1 is the prepared event.
        Engine.post(1, 0, 0);
        return c;
    }

    /** The user leaves the player: the screen pauses and stops, and the window destroys the surface. */
    static void leave(ActivityController<VodPlayerActivity> c) {
        c.pause().stop();
        // The surface is destroyed after the stop, the way the window does it when the user
        // leaves.
        Host.destroySurface(video(c.get()));
    }

    @Test
    public void preparedMovieStartsPlayingWithItsTimes() throws Throwable {
        licensed(() -> {
            VodPlayerActivity a = start(null, 0).get();
            // With no history key there is no continue dialog and the server starts from 0; the
            // progress bar stays until the engine reports prepared.
            assertEquals(List.of("start @0"), Engine.calls);
            assertTrue(shown(a, R.id.progressBar));
            Engine.post(1, 0, 0);
            assertFalse(shown(a, R.id.progressBar));
            assertTrue(Engine.playing);
            assertTrue(selected(a, R.id.playPause));
            assertEquals("00:00", text(a, R.id.currentTime));
            // 320000 ms is 5 min 20 s, so the end time reads 05:20 while the current time at
            // position 0 reads 00:00.
            assertEquals("05:20", text(a, R.id.endTime));
            assertEquals(320000, ((SeekBar) a.findViewById(R.id.seekBar)).getMax());
        });
    }

    @Test
    public void playingShowsTimeAndTheCaptionCueOfThePosition() throws Throwable {
        licensed(() -> {
            VodPlayerActivity a = playing().get();
            // Tapping the surface shows the controls, so the caption button subtitle1 can be
            // tapped.
            a.findViewById(R.id.videoSurfaceView).performClick();
            a.findViewById(R.id.subtitle1).performClick();
            // At 3 s the first cue and the time 00:03 show; at 5 s no cue covers the position, so
            // the caption layout hides; at 6.5 s the next cue shows.
            Engine.position = 3000;
            assertTrue(Host.waitFor(() -> shown(a, R.id.subtitleLayout), WAIT));
            assertEquals("海辺の朝", text(a, R.id.subTitle));
            assertEquals("00:03", text(a, R.id.currentTime));
            Engine.position = 5000;
            assertTrue(Host.waitFor(() -> !shown(a, R.id.subtitleLayout), WAIT));
            Engine.position = 6500;
            assertTrue(Host.waitFor(() -> shown(a, R.id.subtitleLayout), WAIT));
            assertEquals("列車が駅に着く", text(a, R.id.subTitle));
            // the last cue of the language
            Engine.position = 11000;
            // At 11 s the caption shows the language's last cue.
            assertTrue(Host.waitFor(() -> "列車が駅を出る".equals(text(a, R.id.subTitle)), WAIT));
        });
    }

    @Test
    public void viewLogPositionIsOfferedToContinueFrom() throws Throwable {
        licensed(() -> {
            // played to 125 s: the timed view log sends the position
            ActivityController<VodPlayerActivity> c = playing();
            Engine.position = 125000;
            // A request count above 1 means a timed view log went out after the one sent at the
            // start, by then carrying the 125000 ms position.
            assertTrue(Host.waitFor(() -> (int) ReflectionHelpers.getField(video(c.get()), "putvlRequestCnt") > 1, WAIT));
            leave(c);
            // continued from there and left at once: only the view log sent at the start holds the position
            ActivityController<VodPlayerActivity> again = start("hk-0001", DialogInterface.BUTTON_POSITIVE);
            assertEquals(List.of("start @125000"), Engine.calls);
            Engine.post(1, 0, 0);
            leave(again);
            // Leaving right after prepared sends no timed view log, so the third opening still
            // continues from 125000.
            start("hk-0001", DialogInterface.BUTTON_POSITIVE);
            assertEquals(List.of("start @125000"), Engine.calls);
        });
    }

    @Test
    public void seekWhilePlayingSeeksTheEngineAndWaitsForIt() throws Throwable {
        licensed(() -> {
            VodPlayerActivity a = playing().get();
            Engine.position = 2000;
            // Waits until the video reports keys enabled before the controls and seek bar are
            // used.
            assertTrue(Host.waitFor(() -> video(a).isKeyEnable(), WAIT));
            a.findViewById(R.id.videoSurfaceView).performClick();
            VodPlayerControlsTest.passTime(500);
            SeekBar bar = a.findViewById(R.id.seekBar);
            // A touch at 0.5 of the bar maps to half of 320000 ms, 160000 ms, which the thumbnail
            // shows as 02:40.
            VodPlayerControlsTest.touch(bar, MotionEvent.ACTION_DOWN, 0.5f);
            assertTrue(shown(a, R.id.thumbnailC));
            assertEquals("02:40", text(a, R.id.thumbnailTimeC));
            VodPlayerControlsTest.touch(bar, MotionEvent.ACTION_UP, 0.5f);
            // Idling the main looper runs the work the release posted, after which the progress
            // bar is shown.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(a, R.id.progressBar));
            assertTrue(Host.waitFor(() -> Engine.calls.contains("seek 160000"), WAIT));
            Engine.position = 160000;
            // what 4 is seek completion; with the position already at 160000, the current time
            // reads 02:40 and the progress bar hides.
            Engine.post(4, 0, 0);
            assertFalse(shown(a, R.id.progressBar));
            assertEquals("02:40", text(a, R.id.currentTime));
        });
    }

    @Test
    public void playPauseWhilePlayingPausesAndResumesTheEngine() throws Throwable {
        licensed(() -> {
            ActivityController<VodPlayerActivity> c = playing();
            VodPlayerActivity a = c.get();
            a.findViewById(R.id.videoSurfaceView).performClick();
            a.findViewById(R.id.playPause).performClick();
            assertFalse(Engine.playing);
            assertFalse(selected(a, R.id.playPause));
            a.findViewById(R.id.playPause).performClick();
            assertTrue(Engine.playing);
            assertTrue(selected(a, R.id.playPause));
            // paused by the screen pausing, resumed by its resuming: the button follows, and the next tap pauses
            Engine.position = 20000;
            c.pause();
            assertFalse(selected(a, R.id.playPause));
            c.resume();
            assertTrue(selected(a, R.id.playPause));
            a.findViewById(R.id.playPause).performClick();
            assertFalse(Engine.playing);
        });
    }

    @Test
    public void endOfMovieClosesThePlayer() throws Throwable {
        licensed(() -> {
            VodPlayerActivity a = playing().get();
            // what 2 ends the movie: the screen finishes at once and the video is disabled.
            Engine.post(2, 0, 0);
            assertTrue(a.isFinishing());
            assertFalse(video(a).isEnabled());
        });
    }

    @Test
    public void engineErrorShowsTheErrorThatClosesThePlayer() throws Throwable {
        licensed(() -> {
            VodPlayerActivity a = playing().get();
            ShadowAlertDialog.reset();
            // what 100 with arg1 1 and arg2 -1 is an engine error; it is shown with the
            // unknown-error message, and the positive button finishes the screen.
            Engine.post(100, 1, -1);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.error_message_unknown), shadowOf(d).getMessage().toString());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(a.isFinishing());
        });
    }

    @Test
    public void backgroundAndBackStartsTheEngineWhereItWas() throws Throwable {
        licensed(() -> {
            ActivityController<VodPlayerActivity> c = playing();
            // The view-log timer is taken before leaving, so it can still be checked after the
            // screen comes back.
            Timer viewLogs = ReflectionHelpers.getField(video(c.get()), "putvlTimer");
            Engine.position = 20000;
            leave(c);
            assertFalse(Engine.playing);
            Engine.calls.clear();
            // Coming back means restarting and resuming the screen, then creating the surface
            // again; the engine restarts at the 20000 ms where it was left.
            c.restart().resume();
            Host.createSurface(video(c.get()));
            assertTrue(Host.waitFor(() -> !Engine.calls.isEmpty(), WAIT));
            assertEquals(List.of("start @20000"), Engine.calls);
            // prepared again: the view logs are timed once, not twice
            Engine.post(1, 0, 0);
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so this proves the timer held before leaving has been cancelled.
            assertThrows(IllegalStateException.class, () -> viewLogs.schedule(new TimerTask() {
                public void run() {
                }
            }, 0));
        });
    }

    @Test
    public void refusedViewLogsPastTheLimitStopPlayingWithTheirCount() throws Throwable {
        licensed(() -> {
            ShadowAlertDialog.reset();
            // No start image is tapped here: the test only waits for the engine's first call after
            // opening movie 1004.
            VodPlayerActivity a = VodPlayerActivityTest.open("1004", "key1004", null);
            opened.add(a);
            assertTrue(Host.waitFor(() -> !Engine.calls.isEmpty(), WAIT));
            Engine.post(1, 0, 0);
            assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The message is error_message_cause_putvl formatted with 4, the count of refused view
            // logs, and by then the engine is no longer playing.
            assertEquals(a.getString(R.string.error_message_cause_putvl, 4), shadowOf(d).getMessage().toString());
            assertFalse(Engine.playing);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.waitFor(a::isFinishing, WAIT));
        });
    }
}
