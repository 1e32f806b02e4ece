/*
 * Holds the result of an init call: an error message, an uncrypted string and an Rtn object whose
 * fields carry the playback values. All of them are plain properties with getters and setters.
 * Most values are kept as strings, even those that look numeric or boolean, so a caller must parse
 * them; only bw_value and adque_msec hold Integer lists. Nothing is validated or defaulted, so any
 * field stays null until set.
 */
package com.evtato.bgn.sdk.vod.api.response;

import java.util.List;
import java.util.Map;

public class InitResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 8266805832103172900L;

    private String err_msg;
    private String uncrypted;
    /**
     * Null until setRtn is called, so getRtn().getPlay_url() throws a NullPointerException when
     * rtn was never set.
     */
    private Rtn rtn;
    
    /**
     * Groups the playback values; it is a static nested class, so it can be created without an
     * InitResponseBean.
     */
    public static class Rtn{
        
        private String ssrcd;
        private String init_id;
        private String play_url;
        private String sttmv_url;
        /**
         * vl_enable_f is a String, not a boolean, so any check has to compare text.
         */
        private String vl_enable_f;
        private String vl_url;
        /**
         * vl_interval_sec, vl_timeout_sec and vl_errlimit_cnt are Strings. For example, "30" must
         * be parsed with Integer.parseInt before use, which throws on null or on text such as "".
         */
        private String vl_interval_sec;
        private String vl_timeout_sec;
        private String vl_errlimit_cnt;
        /**
         * bw_label and bw_value are two separate lists; nothing here keeps their lengths or orders
         * in step.
         */
        private List<String> bw_label;
        private List<Integer> bw_value;
        /**
         * Elements are boxed Integers, so a null element throws when unboxed to int.
         */
        private List<Integer> adque_msec;
        private String caption_url;
        /**
         * Each caption language entry is a string-to-string map. The getter returns the list
         * itself, so changes made through it alter this object.
         */
        private List<Map<String,String>> caption_lang;
        private String copyright_str;
        private String preimg_url;
        /**
         * autoplay_flag is text as well, so any flag test has to compare strings.
         */
        private String autoplay_flag;
        private String series_str;
        private String title_str;
        private String ss_id;
        private String ss_mv_id;
        private String ss_uid;

        public String getSsrcd() {
            return ssrcd;
        }

        public void setSsrcd(String ssrcd) {
            this.ssrcd = ssrcd;
        }

        public String getInit_id() {
            return init_id;
        }

        public void setInit_id(String init_id) {
            this.init_id = init_id;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public String getSttmv_url() {
            return sttmv_url;
        }

        public void setSttmv_url(String sttmv_url) {
            this.sttmv_url = sttmv_url;
        }

        public String getVl_enable_f() {
            return vl_enable_f;
        }

        public void setVl_enable_f(String vl_enable_f) {
            this.vl_enable_f = vl_enable_f;
        }

        public String getVl_url() {
            return vl_url;
        }

        public void setVl_url(String vl_url) {
            this.vl_url = vl_url;
        }

        public String getVl_interval_sec() {
            return vl_interval_sec;
        }

        public void setVl_interval_sec(String vl_interval_sec) {
            this.vl_interval_sec = vl_interval_sec;
        }

        public String getVl_timeout_sec() {
            return vl_timeout_sec;
        }

        public void setVl_timeout_sec(String vl_timeout_sec) {
            this.vl_timeout_sec = vl_timeout_sec;
        }

        public String getVl_errlimit_cnt() {
            return vl_errlimit_cnt;
        }

        public void setVl_errlimit_cnt(String vl_errlimit_cnt) {
            this.vl_errlimit_cnt = vl_errlimit_cnt;
        }

        public List<String> getBw_label() {
            return bw_label;
        }

        public void setBw_label(List<String> bw_label) {
            this.bw_label = bw_label;
        }

        public List<Integer> getBw_value() {
            return bw_value;
        }

        public void setBw_value(List<Integer> bw_value) {
            this.bw_value = bw_value;
        }

        public List<Integer> getAdque_msec() {
            return adque_msec;
        }

        public void setAdque_msec(List<Integer> adque_msec) {
            this.adque_msec = adque_msec;
        }

        public String getCaption_url() {
            return caption_url;
        }

        public void setCaption_url(String caption_url) {
            this.caption_url = caption_url;
        }

        public List<Map<String, String>> getCaption_lang() {
            return caption_lang;
        }

        public void setCaption_lang(List<Map<String, String>> caption_lang) {
            this.caption_lang = caption_lang;
        }

        public String getCopyright_str() {
            return copyright_str;
        }

        public void setCopyright_str(String copyright_str) {
            this.copyright_str = copyright_str;
        }

        public String getPreimg_url() {
            return preimg_url;
        }

        public void setPreimg_url(String preimg_url) {
            this.preimg_url = preimg_url;
        }

        public String getAutoplay_flag() {
            return autoplay_flag;
        }

        public void setAutoplay_flag(String autoplay_flag) {
            this.autoplay_flag = autoplay_flag;
        }

        public String getSeries_str() {
            return series_str;
        }

        public void setSeries_str(String series_str) {
            this.series_str = series_str;
        }

        public String getTitle_str() {
            return title_str;
        }

        public void setTitle_str(String title_str) {
            this.title_str = title_str;
        }

        public String getSs_id() {
            return ss_id;
        }

        public void setSs_id(String ss_id) {
            this.ss_id = ss_id;
        }

        public String getSs_mv_id() {
            return ss_mv_id;
        }

        public void setSs_mv_id(String ss_mv_id) {
            this.ss_mv_id = ss_mv_id;
        }

        public String getSs_uid() {
            return ss_uid;
        }

        public void setSs_uid(String ss_uid) {
            this.ss_uid = ss_uid;
        }
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getUncrypted() {
        return uncrypted;
    }

    public void setUncrypted(String uncrypted) {
        this.uncrypted = uncrypted;
    }

    /**
     * Returns the stored Rtn itself, not a copy.
     */
    public Rtn getRtn() {
        return rtn;
    }

    /**
     * Replaces the whole Rtn; nothing is merged with a previous one.
     */
    public void setRtn(Rtn rtn) {
        this.rtn = rtn;
    }

}
