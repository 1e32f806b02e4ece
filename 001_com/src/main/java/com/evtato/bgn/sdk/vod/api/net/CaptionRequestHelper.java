/*
 * Downloads a subtitle XML document and builds a caption bean listing the xml:lang attribute of
 * each div element, keeping the parsed document in the bean for later use. It returns null when
 * the document has no div at all. Timestamps are logged on entry and, through the finally block,
 * on every exit, including when the fetch or parse throws.
 */
package com.evtato.bgn.sdk.vod.api.net;

import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CaptionRequestHelper {

    public static CaptionResponseBean getSubtitleLanguages(String subttlUrl) throws Exception {
        try {
            BLog.v("-----> start getSubtitleLanguages()");
            long now = System.currentTimeMillis();
            BLog.v("★★★★★%d", now);

            List<String> languages = new ArrayList<>();
            Document doc = HttpController.getInstance().requestXML(new URI(subttlUrl));
            // Matches div elements at any depth in document order, so nested divs each add their
            // own entry.
            NodeList cntryNodeList = doc.getElementsByTagName("div");
            if (cntryNodeList.getLength() > 0) {
                for (int cIndex = 0; cIndex < cntryNodeList.getLength(); cIndex++) {
                    Element cntryNode = (Element)cntryNodeList.item(cIndex);
                    // Per DOM rules, a div without xml:lang yields an empty string rather than
                    // null, so it still takes a slot in the list.
                    String cntry = cntryNode.getAttribute( "xml:lang" );
                    languages.add(cntry);
                }
                CaptionResponseBean bean = new CaptionResponseBean();
                // The display list starts empty; only the raw language codes are filled in here.
                bean.setDisplayCntryList(new ArrayList<>());
                bean.setCntryList(languages);
                bean.setSubttlDoc( doc );
                return bean;
            } else {
                return null;
            }
        } finally {
            long now = System.currentTimeMillis();
            BLog.v("★★★★★%d", now);
            BLog.v("<----- end getSubtitleLanguages()");
        }
    }
}
