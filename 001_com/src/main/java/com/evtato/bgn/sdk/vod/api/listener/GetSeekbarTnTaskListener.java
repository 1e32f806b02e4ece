/*
 * Callback pair that receives either a seekbar thumbnail response bean or an exception instead.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.GetSeekbarTnResponseBean;

public interface GetSeekbarTnTaskListener {

    void getSeekbarTnOnResponse(GetSeekbarTnResponseBean response);
    void getSeekbarTnOnException(Exception e);
}
