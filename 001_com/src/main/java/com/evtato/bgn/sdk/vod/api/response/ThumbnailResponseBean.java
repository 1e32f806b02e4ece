/*
 * Pairs an index with a shared index-to-string map.
 */
package com.evtato.bgn.sdk.vod.api.response;

import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailResponseBean {

    private int index; // 到第几张了
    private ConcurrentHashMap<Integer, String> thumbnails;

    public ThumbnailResponseBean(int index, ConcurrentHashMap<Integer, String> thumbnails) {
        this.index = index;
        this.thumbnails = thumbnails;
    }

    /**
     * Converts the stored int to text on each call, e.g. 7 gives "7", so callers get a String,
     * never an int.
     */
    public String getIndex() {
        return String.valueOf(this.index);
    }

    public ConcurrentHashMap<Integer, String> getThumbnails() {
        return this.thumbnails;
    }
}
