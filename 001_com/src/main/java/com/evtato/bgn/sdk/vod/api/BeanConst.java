package com.evtato.bgn.sdk.vod.api;

/**
 * Uses the minimum int so it stays apart from all non-negative values.
 */
@SuppressWarnings("WeakerAccess")
public interface BeanConst {

    /** General invalid value for integer. */
    int INVALID_INT = Integer.MIN_VALUE;
}
