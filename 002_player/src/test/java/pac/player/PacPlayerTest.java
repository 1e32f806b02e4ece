/*
 * Tests PacPlayer under Robolectric, with the ServerCalls shadow recording mini-server start and
 * stop and GL initialisation as strings. The cases are a player refused its licence, a playlist
 * source that starts and stops the server, a renderer sized before it gets its player,
 * authentication with no reachable licence host, and a resume position stored and read back
 * through PortalServer.
 */
package pac.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.DeviceNetwork;
import stubs.PortalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacPlayerTest.ServerCalls.class)
public class PacPlayerTest {

    /** Records the calls that reach the engine's mini server. */
    @Implements(AlMediaPlayer.class)
    public static class ServerCalls {
        /**
         * A plain list shared by all tests; each test that reads it clears it first.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void miniserverStart(String port, String path, int isTegra3, int isDown, int maxBand,
                int decMode, int recordFileFlag, int mode, String surface_path, String model, int isIntel,
                int isRelease, String userAgent, String contentID) {
            // Records the port and surface_path arguments; the m3u8 test expects the source URL in
            // both.
            calls.add("start " + port + " " + surface_path);
        }

        @Implementation
        protected static void miniserverStop() {
            calls.add("stop");
        }

        @Implementation
        protected void GlInit(int width, int height) {
            calls.add("gl " + width + "x" + height);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private PacPlayer refusedPlayer() {
        DeviceNetwork.connectWifi(context);
        // With wifi connected and setInit given -1, init returns -2, which these tests treat as
        // the licence being refused.
        PacPlayer.setInit(context, "sp.player.example", -1);
        PacPlayer player = new PacPlayer(context);
        assertEquals(-2, player.init("sp.video-portal.example"));
        return player;
    }

    @Test
    public void initIsRefusedWithoutLicence() {
        PacPlayer player = refusedPlayer();
        assertFalse(player.isPlaying());
        // After the refusal nothing is playing and getHLSMode reads -1.
        assertEquals(-1, player.getHLSMode());
    }

    @Test
    public void m3u8SourceStartsMiniServerAndStopEndsIt() throws Exception {
        ServerCalls.calls.clear();
        PacPlayer player = refusedPlayer();
        String url = "http://api.video-portal.example/movie/1001/playlist.m3u8";
        player.setDataSource(url, false, -1, 0);
        // The server starts off the test thread, so the test polls up to 100 times at 20 ms, about
        // 2 s, for the first call before stopping.
        for (int i = 0; i < 100 && ServerCalls.calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        player.stop();
        player.release();
        assertEquals(List.of("start " + url + " " + url, "stop"), ServerCalls.calls);
    }

    @Test
    public void surfaceSizedBeforeThePlayerIsSetPreparesItAtTheFirstFrame() {
        ServerCalls.calls.clear();
        GLRenderer renderer = new GLRenderer();
        // The surface is sized at 640x360 before any player is set; two frames give a single
        // GlInit with that size, so initialisation runs at the first frame and not again.
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.setPlayer(new AlMediaPlayer());
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(List.of("gl 640x360"), ServerCalls.calls);
    }

    @Test
    public void authenticationRefusedWhenLicenceHostUnreachable() {
        assertFalse(Tool.Authentication("sp.player.example"));
    }

    @Test
    public void resumePositionIsReadBackForItsDeviceAndContent() throws Exception {
        PortalServer.start();
        PacPlayer player = new PacPlayer(context);
        player.setResumeURL("http://api.video-portal.example/resume");
        player.setResume("device-1", "movie-1001", 42000);
        Resume resume = new Resume();
        resume.setResumeURL("http://api.video-portal.example/resume");
        assertEquals(42000, resume.getResume("device-1", "movie-1001"));
        // Positions are kept per device and content: another device asking for the same content
        // gets -1.
        assertEquals(-1, resume.getResume("device-2", "movie-1001"));
    }
}
