/*
 * Holds fixed HTTP settings and builds the user agent from device build values; initialize stores
 * the Context in the static field inherited from BaseProperty, so it must run before anything
 * reads that field.
 */
package com.evtato.bgn.sdk.vod.core;

import android.content.Context;
import android.os.Build;

/**
 *
 * @see BaseProperty
 */
public class Property extends BaseProperty {

    // User Agent
    private static final String PROP_USER_AGENT = "BgnPlayer/AndroidSdkVod 2.0/({model}/{product}/{sdk})";

    private static final int PROP_HTTP_TIME_OUT = 30000;
    private static final int PROP_HTTP_SO_TIME_OUT = 30000;

    private static final int PROP_COMM_RETRY_COUNT = 2;

    /**
     * Private declaration.
     */
    private Property()
    {
    }

    /**
     * Initialize.
     * @param _context Context
     */
    public static void initialize(final Context _context)
    {
        BaseProperty.context = _context;
    }

    /**
     * ユーザーエージェントを返却します。
     * @return ユーザーエージェント。
     */
    public static String getUserAgent()
    {
        String ua = PROP_USER_AGENT;
        // Each placeholder in the template is replaced in turn, so the result is the fixed prefix
        // followed by the device model, product and SDK level, with the level written as a number.
        ua = ua.replace("{model}", Build.MODEL);
        ua = ua.replace("{product}", Build.PRODUCT);
        ua = ua.replace("{sdk}", String.valueOf(Build.VERSION.SDK_INT));
        return ua;
    }

    /**
     * HTTPタイムアウト値を返却します。
     * @return HTTPタイムアウト値
     */
    public static int getHttpTimeOut()
    {
        return PROP_HTTP_TIME_OUT;
    }

    /**
     * Socketタイムアウト値を返却します。
     * @return Socketタイムアウト値
     */
    public static int getHttpSoTimeOut()
    {
        return PROP_HTTP_SO_TIME_OUT;
    }

    /**
     * 通信失敗時のリトライ回数。
     * @return リトライ回数
     */
    public static int getCommRetryCount() {
        return PROP_COMM_RETRY_COUNT;
    }
}
