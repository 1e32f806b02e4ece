/*
 * Callback pair receiving an STTMV response together with a resume flag, or an exception.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.SttmvResponseBean;

public interface SttmvTaskListener {

    void sttmvOnResponse(SttmvResponseBean res, boolean isResume);
    void sttmvOnException(Exception e);
}
