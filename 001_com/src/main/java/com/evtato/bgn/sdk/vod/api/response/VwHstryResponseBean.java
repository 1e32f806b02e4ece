/*
 * Holds a view-history response: an int returnCode beside the inherited rcd string, and a
 * DataAttr. The DataAttr wraps a count, an ss_id, a user_id and a list of HistoryAttr records.
 * Each record keeps dates both as strings and as long timestamps, plus durations and identifiers.
 * All types are plain getter-and-setter holders with no checks, so primitive fields read 0 when
 * never set.
 */
package com.evtato.bgn.sdk.vod.api.response;

import java.util.List;

public class VwHstryResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 8266805832103173000L;
    
    /**
     * An int, so an unset code reads 0 and cannot be told apart from a real 0; it is separate from
     * the inherited rcd string.
     */
    private int returnCode;
    /**
     * Null until set, so getData().getHistory() throws when no data was stored.
     */
    private DataAttr data;

    /**
     * One history record; it is a static nested class, so it can be built without an enclosing
     * response.
     */
    public static class HistoryAttr
    {
        private String user_id; // User Id
        private String begin_date; // 用户开始播放时间
        /**
         * begin_date and begin_timestamp are set independently; nothing here derives one from the
         * other or keeps them consistent.
         */
        private long begin_timestamp; // begin date的UNIX时间戳
        private String last_date; // 最近记录播放状态的时间
        private long last_timestamp; // last date的UNIX时间戳
        /**
         * total_sec is a whole-second long while player_sec is a double. A position such as 12.5
         * keeps its fraction, but the duration cannot.
         */
        private long total_sec; // 总的视频播放时间，秒为单位
        private double player_sec; // 用户实际看到的第几秒，秒为单位
        private String session_id; // session ID
        private String ss_mv_id; // movie ID
        /**
         * ss_ser_c is an int, so it reads 0 when never set.
         */
        private int ss_ser_c;
        private String ss_id; // ss ID
        private String device_code; // device code
        private String area_code; // 区域代码
        private String remote_ip4; // 播放的IP

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getBegin_date() {
            return begin_date;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        public long getBegin_timestamp() {
            return begin_timestamp;
        }

        public void setBegin_timestamp(long begin_timestamp) {
            this.begin_timestamp = begin_timestamp;
        }

        public String getLast_date() {
            return last_date;
        }

        public void setLast_date(String last_date) {
            this.last_date = last_date;
        }

        public long getLast_timestamp() {
            return last_timestamp;
        }

        public void setLast_timestamp(long last_timestamp) {
            this.last_timestamp = last_timestamp;
        }

        public long getTotal_sec() {
            return total_sec;
        }

        public void setTotal_sec(long total_sec) {
            this.total_sec = total_sec;
        }

        public double getPlayer_sec() {
            return player_sec;
        }

        public void setPlayer_sec(double player_sec) {
            this.player_sec = player_sec;
        }

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public String getSs_mv_id() {
            return ss_mv_id;
        }

        public void setSs_mv_id(String ss_mv_id) {
            this.ss_mv_id = ss_mv_id;
        }

        public int getSs_ser_c() {
            return ss_ser_c;
        }

        public void setSs_ser_c(int ss_ser_c) {
            this.ss_ser_c = ss_ser_c;
        }

        public String getSs_id() {
            return ss_id;
        }

        public void setSs_id(String ss_id) {
            this.ss_id = ss_id;
        }

        public String getDevice_code() {
            return device_code;
        }

        public void setDevice_code(String device_code) {
            this.device_code = device_code;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public String getRemote_ip4() {
            return remote_ip4;
        }

        public void setRemote_ip4(String remote_ip4) {
            this.remote_ip4 = remote_ip4;
        }
    }

    public static class DataAttr
    {
        /**
         * count is stored apart from history, and nothing here keeps it equal to history.size(),
         * so a count of 10 can come with fewer records.
         */
        private long count; // 这个用户播放记录的个数
        private String ss_id; // 输入的SS ID
        private String user_id; // 用户ID
        /**
         * Returned as stored: it may be null, and edits made through getHistory change this
         * object.
         */
        private List<HistoryAttr> history; // 历史数据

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

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public List<HistoryAttr> getHistory() {
            return history;
        }

        public void setHistory(List<HistoryAttr> history) {
            this.history = history;
        }
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public DataAttr getData() {
        return data;
    }

    /**
     * Replaces the whole DataAttr, including its history list.
     */
    public void setData(DataAttr data) {
        this.data = data;
    }

}
