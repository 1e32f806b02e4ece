/*
 * Checks SplashActivity's start paths: the version update dialog with and without a required
 * version, the version label, a launch from home that shows the usage box, and VIEW intents that
 * either start VodPlayerActivity with the s, a, d and vwhstryApiKey extras or fall back to the
 * usage box. Version figures are passed as system properties before launch and cleared after each
 * test. Outcomes appear only after main looper work, so the tests poll through Host.waitFor with a
 * 10 s limit.
 */
package com.evtato.bgn.bgnplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evtato.bgn.bgnplayer.Host;
import com.evtato.bgn.bgnplayer.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pac.player.PacPlayer;
import stubs.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        // Started once for the whole class, before any activity is built.
        PortalServer.start();
    }

    @After
    public void resetVersionFigures() {
        // Clearing both figures keeps a test that set them from changing what the next test's
        // launch sees.
        System.clearProperty("portal.requireVersionCode");
        System.clearProperty("portal.latestVersionCode");
    }

    private static AlertDialog versionDialog(SplashActivity a) {
        // Fails the test if no alert dialog appears within 10 s, so the caller never gets null.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.versionup_title), shadowOf(d).getTitle().toString());
        assertEquals("新しいバージョンがあります。", shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void newerLatestVersionOffersUpdateAndNoGoesOn() {
        // Only the latest figure is raised, so the dialog must still offer the negative button,
        // and pressing it leads on to the usage box.
        System.setProperty("portal.latestVersionCode", "2");
        SplashActivity a = launch(new Intent(Intent.ACTION_MAIN));
        AlertDialog d = versionDialog(a);
        assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitFor(() -> usageShown(a), 10000));
    }

    @Test
    public void newerRequiredVersionAsksForUpdateOnly() {
        // With the required figure also raised, the negative button is GONE and the positive one
        // is the only way forward: it finishes the splash and opens the market page for the app's
        // package id.
        System.setProperty("portal.requireVersionCode", "2");
        System.setProperty("portal.latestVersionCode", "2");
        SplashActivity a = launch(new Intent(Intent.ACTION_MAIN));
        AlertDialog d = versionDialog(a);
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(a::isFinishing, 10000));
        assertEquals("market://details?id=com.evtato.bgn.bgnplayer",
                shadowOf(a).getNextStartedActivity().getData().toString());
        // The usage box is never reached on this path.
        assertFalse(usageShown(a));
    }

    private SplashActivity launch(Intent intent) {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent);
        return c.setup().get();
    }

    /**
     * Checks the usage box's own visibility only, not its ancestors'.
     */
    private static boolean usageShown(SplashActivity a) {
        return a.findViewById(R.id.usagebox).getVisibility() == View.VISIBLE;
    }

    @Test
    public void versionTextShowsAppAndPlayerVersions() {
        SplashActivity a = launch(new Intent(Intent.ACTION_MAIN));
        String text = ((TextView) a.findViewById(R.id.versiontext)).getText().toString();
        // The label is expected to be app_version formatted with the version name "1.0" and the
        // player library's version.
        assertEquals(a.getString(R.string.app_version, "1.0", PacPlayer.getPlayerVersion()), text);
    }

    @Test
    public void launchedFromHomeShowsUsageAndFinishButtonCloses() {
        // Clears any dialog kept from an earlier test so the assertNull below sees only this
        // launch.
        ShadowAlertDialog.reset();
        SplashActivity a = launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(Host.waitFor(() -> usageShown(a), 10000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.findViewById(R.id.appfinishbutton).performClick();
        // The finish button acts at once: isFinishing is checked without pumping the looper.
        assertTrue(a.isFinishing());
    }

    private static void assertPlayerStarted(SplashActivity a, String s, String an, String d, String key) {
        // Waits for the splash to finish, then pops the intent it started and compares it with
        // VodPlayerActivity and each of the four extras; a null expectation means the extra is
        // absent.
        assertTrue(Host.waitFor(a::isFinishing, 10000));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(s, next.getStringExtra(VodPlayerActivity.INTENT_PARAM_S));
        assertEquals(an, next.getStringExtra(VodPlayerActivity.INTENT_PARAM_A));
        assertEquals(d, next.getStringExtra(VodPlayerActivity.INTENT_PARAM_D));
        assertEquals(key, next.getStringExtra(VodPlayerActivity.INTENT_PARAM_VWHSTRYAPIKEY));
    }

    @Test
    public void viewIntentWithExtrasStartsPlayer() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.putExtra("s", "1001").putExtra("a", "key1").putExtra("d", "example.com").putExtra("vwhstryApiKey", "api");
        assertPlayerStarted(launch(i), "1001", "key1", "example.com", "api");
    }

    @Test
    public void viewUriStartsPlayer() {
        // The parameters ride in the URI itself; it has no vwhstryApiKey, so that extra is
        // expected to be null.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("bgnplayer://s=1002&a=key2&d=example.com"));
        assertPlayerStarted(launch(i), "1002", "key2", "example.com", null);
    }

    @Test
    public void viewUriWithoutDomainShowsUsage() {
        // Without d the player is not started: the usage box shows and no activity is started.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("bgnplayer://s=1002&a=key2"));
        SplashActivity a = launch(i);
        assertTrue(Host.waitFor(() -> usageShown(a), 10000));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
