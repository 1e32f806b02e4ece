package com.evtato.bgn.bgnplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.function.BooleanSupplier;

/** Plays the host's part that Robolectric leaves out: runs the main looper while the app's background work ends. */
public final class Host {

    /**
     * Static helpers only.
     */
    private Host() {
    }

    /** Runs the main looper until the condition holds or the time runs out; answers the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // Background work runs on real threads, so the deadline is wall-clock time, not looper
        // time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs only the tasks due now. Delayed tasks wait until their time comes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked at least once, even with a zero timeout.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and answers false, as on a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** A device's window creates the surface once the screen shows: calls the view's SurfaceHolder callbacks. */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Only callbacks already registered are called, so this has to come after setup.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
    }

    /** The window destroys the surface when the screen goes to the background. */
    public static void destroySurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceDestroyed(holder);
        }
    }
}
