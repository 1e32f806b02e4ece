/*
 * Callback pair receiving either a PUTVL response bean or an exception.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.PutvlResponseBean;

public interface PutvlTaskListener {

    void putvlOnResponse(PutvlResponseBean res);
    void putvlOnException(Exception e);
}
