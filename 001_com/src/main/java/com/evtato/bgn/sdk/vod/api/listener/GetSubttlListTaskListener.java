/*
 * Callback pair receiving subtitle text lines grouped in a map keyed by a string, or an exception
 * instead.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean;

import java.util.List;
import java.util.Map;

public interface GetSubttlListTaskListener {

    void getSubttlListTaskOnResponse(Map<String, List<CaptionResponseBean.TextlineAttr>> subttlMap );
    void getSubttlListTaskOnException(Exception e);
}
