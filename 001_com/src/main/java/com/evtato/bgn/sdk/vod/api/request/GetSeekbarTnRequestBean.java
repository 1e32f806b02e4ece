/*
 * GET request whose only serialized parameter is init_id, sent as an empty string when unset; the
 * URI comes from the constructor.
 */
package com.evtato.bgn.sdk.vod.api.request;

public class GetSeekbarTnRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 3235646411377045802L;

    private String init_id;

    public String getInit_id() {
        return init_id;
    }

    public void setInit_id(String init_id) {
        this.init_id = init_id;
    }

    public GetSeekbarTnRequestBean(String requestURI) {
        setRequestURI(requestURI);
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }
    
}
