/*
 * Callback pair delivering a country code string or the failure exception.
 */
package com.evtato.bgn.sdk.vod.api.listener;

public interface GetCntryCdTaskListener {
    void getCntryCdOnResponse(String cntryCd);
    void getCntryCdOnException(Exception e);
}
