/*
 * Stores two lock-screen flags, one for whether the screen is locked and one for its orientation,
 * on top of BasePreference. initialize must run before any getter or setter because it supplies
 * the shared static context. Both flags read false until they are set.
 */
package com.evtato.bgn.bgnplayer.preference;

import android.content.Context;

public class Preference extends BasePreference
{
    // ロック画面
    private static final String PREF_LOCK_SCREEN = "PREF_LOCK_SCREEN";
    // ロック画面の向き
    private static final String PREF_LOCK_SCREEN_ORIENTATION = "PREF_LOCK_SCREEN_ORIENTATION";

    /**
     * 初期化
     */
    public static void initialize(Context _context)
    {
        // Keeps the given context in the static field used by every later read and write.
        context = _context;
    }

    /**
     * ロック画面
     */
    public static void setLockScreen(boolean isLock)
    {
        putBoolean(PREF_LOCK_SCREEN, isLock);
    }

    /**
     * ロック画面
     */
    public static boolean getLockScreen()
    {
        return getBoolean(PREF_LOCK_SCREEN, false);
    }

    /**
     * ロック画面の向き
     */
    public static void setLockScreenOrientation(boolean isPortrait)
    {
        putBoolean(PREF_LOCK_SCREEN_ORIENTATION, isPortrait);
    }

    /** ロック画面の向き */
    public static boolean getLockScreenOriantation()
    {
        return getBoolean(PREF_LOCK_SCREEN_ORIENTATION, false);
    }
}
