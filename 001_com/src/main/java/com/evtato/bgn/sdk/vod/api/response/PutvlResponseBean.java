/*
 * A response bean that adds one string field, err_msg, with a plain getter and setter; the field
 * is null until it is set.
 */
package com.evtato.bgn.sdk.vod.api.response;

public class PutvlResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 8266805832103172901L;

    private String err_msg;

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
