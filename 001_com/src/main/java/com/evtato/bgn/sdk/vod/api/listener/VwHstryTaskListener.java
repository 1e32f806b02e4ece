/*
 * Callback pair receiving either a VwHstry response bean or an exception.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.VwHstryResponseBean;

public interface VwHstryTaskListener {

    void VwHstryOnResponse(VwHstryResponseBean res);
    void VwHstryOnException(Exception e);
}
