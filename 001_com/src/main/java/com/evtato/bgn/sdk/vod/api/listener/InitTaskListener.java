/*
 * Callback pair receiving either an init response bean or an exception.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.InitResponseBean;

public interface InitTaskListener {

    void initOnResponse(InitResponseBean res);
    void initOnException(Exception e);
}
