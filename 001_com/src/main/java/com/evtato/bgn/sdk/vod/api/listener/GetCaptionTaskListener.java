/*
 * Callback pair reporting either a parsed caption response or the exception that replaced it.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean;

public interface GetCaptionTaskListener {

    void getCaptionTaskOnResponse(CaptionResponseBean response);
    void getCaptionTaskOnException(Exception e);
}
