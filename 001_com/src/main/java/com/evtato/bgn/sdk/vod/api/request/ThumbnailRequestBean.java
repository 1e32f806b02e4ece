/*
 * Holds the inputs for one thumbnail step, all fixed at construction: a shared index-to-string
 * map, an interval, an index, a URL and a cache directory. It is not a BaseRequestBean, so nothing
 * here becomes parameters.
 */
package com.evtato.bgn.sdk.vod.api.request;

import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailRequestBean {

    /**
     * Stored by reference, so entries others add to the passed map are visible here.
     */
    private ConcurrentHashMap<Integer, String> thumbnails;
    private int interval;
    private int index;
    private String url;
    private String cacheDir;

    public ThumbnailRequestBean(ConcurrentHashMap<Integer, String> thumbnails, int interval, int index, String url, String cacheDir) {
        this.thumbnails = thumbnails;
        this.interval = interval;
        this.index = index;
        this.url = url;
        this.cacheDir = cacheDir;
    }

    public ConcurrentHashMap<Integer, String> getThumbnails() {
        return thumbnails;
    }

    public int getInterval() {
        return interval;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheDir() {
        return cacheDir;
    }
}
