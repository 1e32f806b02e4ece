/*
 * Callbacks for a thumbnail result: a response bean, a separate HTTP 404 signal, or an exception.
 */
package com.evtato.bgn.sdk.vod.api.listener;

import com.evtato.bgn.sdk.vod.api.response.ThumbnailResponseBean;

public interface ThumbnailCacheManagerListener {

    void thumbnailOnResponse(ThumbnailResponseBean resp);
    void thumbnailOn404();
    void thumbnailOnException(Exception e);
}
