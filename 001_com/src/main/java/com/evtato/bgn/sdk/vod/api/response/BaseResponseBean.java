/*
 * Holds the rcd string that CaptionResponseBean, InitResponseBean and the other beans extending
 * this class inherit.
 */
package com.evtato.bgn.sdk.vod.api.response;

import com.evtato.bgn.sdk.vod.api.BaseBean;

public class BaseResponseBean implements BaseBean {

    private static final long serialVersionUID = 4597957374605346561L;
    
    private String rcd;

    public String getRcd() {
        return rcd;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }
}
