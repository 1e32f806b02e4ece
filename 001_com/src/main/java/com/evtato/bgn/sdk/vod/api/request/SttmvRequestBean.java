/*
 * A request bean that reports HTTP_GET. The constructor stores the URI, and setS fills its one
 * field, which stays null until it is called.
 */
package com.evtato.bgn.sdk.vod.api.request;

public class SttmvRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 3235646411377045805L;

    private String s;

    public SttmvRequestBean(String requestURI) {
        setRequestURI(requestURI);
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }

    public void setS(String s) {
        this.s = s;
    }
}
