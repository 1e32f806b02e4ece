/*
 * Holds ssrcd and err_msg strings next to the inherited rcd; each stays null until its setter is
 * called.
 */
package com.evtato.bgn.sdk.vod.api.response;

public class SttmvResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 8266805832103172900L;
    
    private String ssrcd;
    private String err_msg;
    
    public String getSsrcd() {
        return ssrcd;
    }
    
    public void setSsrcd(String ssrcd) {
        this.ssrcd = ssrcd;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
