/*
 * Drives the app screen by screen in Robolectric, starting SplashActivity with either a launcher
 * intent or a VIEW intent built from the uri property, then following each next started activity
 * until none with an explicit component remains. For each screen it builds and sets up the
 * activity, creates the video surface when the layout has one, and runs the main looper through
 * Host until the activity finishes or the settle time runs out. It then writes a PNG of the window
 * and prints the visible texts and any alert dialog still showing. The portal server and a Wi-Fi
 * connection are set up before the first activity starts.
 */
package com.evtato.bgn.bgnplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtato.bgn.bgnplayer.activity.SplashActivity;
import com.evtato.bgn.sdk.vod.bgnsdkvod.view.BgnSdkVodPlayerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.DeviceNetwork;
import stubs.NativeLibraryRunner;
import stubs.PortalServer;

/**
 * The start: launches the app in Robolectric as its launcher would (see README), playing the host's part.
 * Not one of the tests: surefire leaves it out unless named with -Dtest=AppStart.
 */
@RunWith(NativeLibraryRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Per-screen wait in milliseconds, read from the settle.ms system property with 8000 as
     * default; a screen that never finishes is reported after about this long.
     */
    private static final long SETTLE_MS = Long.getLong("settle.ms", 8000);

    @Test
    public void start() throws Exception {
        PortalServer.start();
        DeviceNetwork.connectWifi(org.robolectric.RuntimeEnvironment.getApplication());
        String uri = System.getProperty("uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pins the first screen to SplashActivity whatever the action; without a component the
        // loop below would not run at all.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Numbers the screenshots in launch order, for example 1-SplashActivity.png, then
        // 2-VodPlayerActivity.png.
        int n = 1;
        // Ends when nothing further was started or the started intent is implicit (no component),
        // such as a market link.
        while (intent != null && intent.getComponent() != null) {
            // Throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and making it visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            BgnSdkVodPlayerView video = activity.findViewById(R.id.videoSurfaceView);
            if (video != null) {
                Host.createSurface(video);
            }
            Activity shown = activity;
            // The result is ignored: the screen is reported whether it finished or the wait ran
            // out.
            Host.waitFor(() -> shown.isFinishing(), SETTLE_MS);
            report(activity, new File(dir, n++ + "-" + cls.getSimpleName() + ".png"));
            // Pops the next intent this activity started; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void report(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        // A decor view with zero width or height is not drawn, so no PNG is written for that
        // screen.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getPath());
        }
        printTexts(root);
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            if (d.isShowing()) {
                System.out.println("dialog title: " + shadowOf(d).getTitle());
                System.out.println("dialog message: " + shadowOf(d).getMessage());
                // Only the positive and negative buttons are printed; a neutral button never is.
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = d.getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        System.out.println("dialog button: " + button.getText());
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk; isShown() is false when the view or any ancestor is not visible, so a
     * hidden subtree is skipped whole.
     */
    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels print here; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
