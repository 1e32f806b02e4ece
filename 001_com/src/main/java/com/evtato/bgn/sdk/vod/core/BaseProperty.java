package com.evtato.bgn.sdk.vod.core;

import android.content.Context;

/**
 *
 * @see Property
 */
public class BaseProperty {

    /** Context */
    protected static Context context = null;
}
