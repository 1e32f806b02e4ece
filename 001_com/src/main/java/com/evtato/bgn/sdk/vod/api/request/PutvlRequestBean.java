/*
 * A request bean that reports HTTP_GET. The constructor hands the URI to setRequestURI, and
 * setters fill the string s, the int c and the longs p and k, which stay null or 0 until set.
 */
package com.evtato.bgn.sdk.vod.api.request;

public class PutvlRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 3235646411377045804L;

    private String s;
    private int c;
    private long p;
    private long k;

    public PutvlRequestBean(String requestURI) {
        setRequestURI(requestURI);
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setP(long p) {
        this.p = p;
    }

    public void setK(long k) {
        this.k = k;
    }
}
