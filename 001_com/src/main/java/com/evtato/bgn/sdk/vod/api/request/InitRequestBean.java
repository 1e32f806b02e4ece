/*
 * Holds the values of one request whose method is always HTTP_GET. The constructor hands the
 * request URI to the inherited setRequestURI, and seven string fields are filled only through
 * their setters. Each field stays null until its setter is called.
 */
package com.evtato.bgn.sdk.vod.api.request;

public class InitRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 3235646411377045803L;

    /**
     * This class declares no getter for any of these fields.
     */
    private String s;
    private String a;
    private String d;
    private String c;
    private String e;
    private String o;
    private String bw_value;

    public InitRequestBean(String requestURI) {
        setRequestURI(requestURI);
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setO(String o) {
        this.o = o;
    }

    public void setBw_value(String bw_value) {
        this.bw_value = bw_value;
    }
}
