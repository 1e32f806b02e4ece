/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, behind static typed getters and
 * setters. Every call goes through getPreferences, which needs the static context to be set first.
 * Preference.initialize sets it, and a call made before that fails on the null context. Each
 * setter writes with commit, so it returns only after the value is saved.
 */
package com.evtato.bgn.bgnplayer.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * SharedPreferencesへのアクセスを行う基底クラス
 *
 */
public class BasePreference
{
    private static final String PREF_NAME = "BGNPlayer";

    /** コンテキスト */
    protected static Context context = null;

    /**
     * Preferenceの取得
     */
    protected static SharedPreferences getPreferences()
    {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * String項目の取得
     */
    protected static String getString(String key, String defaultValue)
    {
        String val = getPreferences().getString(key, defaultValue);
        // An empty stored string counts as missing: with "" saved and default "x", the result is
        // "x".
        if(val == null || val.equals("") == true)
        {
            val = defaultValue;
        }
        return val;
    }

    /**
     * String項目の代入
     */
    protected static void putString(String key, String val)
    {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        getPreferences().edit().putString(key, val).commit();
    }

    /**
     * boolean項目の取得
     */
    protected static boolean getBoolean(String key, boolean defaultValue)
    {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * boolean項目の代入
     */
    protected static void putBoolean(String key, boolean val)
    {
        getPreferences().edit().putBoolean(key, val).commit();
    }

    /**
     * Int項目の取得
     */
    protected static int getInt(String key, int defaultValue)
    {
        return getPreferences().getInt(key, defaultValue);
    }

    /**
     * Int項目の代入
     */
    protected static void putInt(String key, int val)
    {
        getPreferences().edit().putInt(key, val).commit();
    }

    /**
     * Long項目の取得
     */
    protected static long getLong(String key, long defaultValue)
    {
        return getPreferences().getLong(key, defaultValue);
    }

    /**
     * long項目の代入
     */
    protected static void putLong(String key, long val)
    {
        getPreferences().edit().putLong(key, val).commit();
    }

    /**
     * 項目の削除
     */
    protected static void remove(String key)
    {
        getPreferences().edit().remove(key).commit();
    }
}
