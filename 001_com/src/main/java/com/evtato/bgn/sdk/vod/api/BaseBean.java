package com.evtato.bgn.sdk.vod.api;

import java.io.Serializable;

/** Base interface for Java Beans used in networking. */
public interface BaseBean extends Serializable {
}
