/*
 * POST request that sends ss_id, user_id, mv_id, sort_date and count as parameters, each as an
 * empty string when unset, with an optional API key header.
 */
package com.evtato.bgn.sdk.vod.api.request;

import java.util.HashMap;

public class VwHstryRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 3235646411377045812L;

    /**
     * BaseRequestBean leaves this field out of getParamMap by name, so the key travels only as a
     * header.
     */
    private HashMap<String, String> requestHeader;

    private String ss_id;
    private String user_id;
    private String mv_id;
    private String sort_date;
    private String count;

    public VwHstryRequestBean(String requestURI, String vwhstryApiKey) {
        setRequestURI(requestURI);
        // With a null key the map is never created, and getRequestHeader returns null, just as the
        // base class default does.
        if (vwhstryApiKey != null) {
            requestHeader = new HashMap<>();
            requestHeader.put("X-API-KEY", vwhstryApiKey);
        }
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    @Override
    public HashMap<String, String> getRequestHeader() {
        return requestHeader;
    }

    public String getSs_id() {
        return ss_id;
    }

    public void setSs_id(String ss_id) {
        this.ss_id = ss_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMv_id() {
        return mv_id;
    }

    public void setMv_id(String mv_id) {
        this.mv_id = mv_id;
    }

    public String getSort_date() {
        return sort_date;
    }

    public void setSort_date(String sort_date) {
        this.sort_date = sort_date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
