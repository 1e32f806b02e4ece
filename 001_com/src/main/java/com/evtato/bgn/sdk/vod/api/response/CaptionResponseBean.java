/*
 * Holds a caption result: the caption languages, a map from country to its caption lines, the
 * caption DOM document and a second country list, plus the inherited rcd. Lists and maps can be
 * set whole or filled one entry at a time. The getters return the stored objects themselves, and
 * each gives null until something is set or added.
 */
package com.evtato.bgn.sdk.vod.api.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class CaptionResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = -5479373882883879284L;

    // 字幕列表内的各个字幕语言
    private List<String> cntryList;
    public void setCntryList(List<String> cntryList) {
        this.cntryList = cntryList;
    }
    public List<String> getCntryList() {
        return this.cntryList;
    }
    /**
     * Creates the list on first use. Duplicates are kept, so adding the same language twice lists
     * it twice.
     */
    public void addCntryList(String cntry) {
        if (this.cntryList == null) {
            cntryList = new ArrayList<>();
        }
        this.cntryList.add(cntry);
    }

    // <国家, 字幕行列表>
    private Map<String, List<TextlineAttr>> subttlMap;
    public Map<String, List<TextlineAttr>> getSubttlMap() {
        return this.subttlMap;
    }
    public void setSubttlMap(Map<String, List<TextlineAttr>> subttlMap) {
        this.subttlMap = subttlMap;
    }
    /**
     * Creates the map on first use; a second call for the same country replaces that country's
     * earlier line list.
     */
    public void addSubttlMap(String cntry, List<TextlineAttr> textlineList) {
        if (this.subttlMap == null) {
            subttlMap = new HashMap<>();
        }
        this.subttlMap.put(cntry, textlineList);
    }

    private Document subttlDoc;
    public Document getSubttlDoc() {
        return this.subttlDoc;
    }
    public void setSubttlDoc(Document subttlDoc) {
        this.subttlDoc = subttlDoc;
    }

    //字幕灰色显示时国家列表
    private List<String> displayCntryList;

    public List<String> getDisplayCntryList() {
        return this.displayCntryList;
    }
    public void setDisplayCntryList(List<String> displayCntryList) {
        this.displayCntryList = displayCntryList;
    }

    /**
     * One caption line: start and end are kept as raw strings, and lineCnt reads 0 until set.
     */
    public static class TextlineAttr {
        private String start;
        private String end;
        private String textline;
        private int lineCnt;

        public String getStart() {
            return start;
        }
        public void setStart(String start) {
            this.start = start;
        }
        public String getEnd() {
            return end;
        }
        public void setEnd(String end) {
            this.end = end;
        }
        public String getTextline() {
            return textline;
        }
        public void setTextline(String textline) {
            this.textline = textline;
        }
        public int getLineCnt() {
            return lineCnt;
        }
        public void setLineCnt(int lineCnt) {
            this.lineCnt = lineCnt;
        }
    }
}
