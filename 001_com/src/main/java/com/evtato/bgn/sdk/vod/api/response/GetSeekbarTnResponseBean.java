/*
 * Holds a seekbar thumbnail response as nested objects: body holds a map from string keys to
 * entries, and each entry carries one sqnscn_url string.
 */
package com.evtato.bgn.sdk.vod.api.response;

import java.util.Map;

public class GetSeekbarTnResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 8266805832103172901L;
    
    private BodyAttr body;

    public static class SqnscnsAttr{
        private String sqnscn_url;

        public String getSqnscn_url() {
            return sqnscn_url;
        }

        public void setSqnscn_url(String sqnscn_url) {
            this.sqnscn_url = sqnscn_url;
        }
    }
    
    public static class BodyAttr{
        /**
         * getSqnscns returns this map itself, and both body and this map stay null until set.
         */
        private Map<String, SqnscnsAttr> sqnscns;

        public Map<String, SqnscnsAttr> getSqnscns() {
            return sqnscns;
        }

        public void setSqnscns(Map<String, SqnscnsAttr> sqnscns) {
            this.sqnscns = sqnscns;
        }
    }

    public BodyAttr getBody() {
        return body;
    }

    public void setBody(BodyAttr body) {
        this.body = body;
    }

}
