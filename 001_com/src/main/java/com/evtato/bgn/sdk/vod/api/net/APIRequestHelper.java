/*
 * Static entry points that turn request beans into typed response beans, each delegating to the
 * shared HttpController singleton's requestBean with the response class it should produce. Only
 * the PUTVL call passes an explicit timeout; the others use the two-argument form of requestBean.
 * A separate path fetches an XML document from a raw URL string and returns the text of its first
 * country_code element. No state is kept here, so the calls can be made in any order.
 */
package com.evtato.bgn.sdk.vod.api.net;

import com.evtato.bgn.sdk.vod.api.request.GetSeekbarTnRequestBean;
import com.evtato.bgn.sdk.vod.api.request.InitRequestBean;
import com.evtato.bgn.sdk.vod.api.request.PutvlRequestBean;
import com.evtato.bgn.sdk.vod.api.request.SttmvRequestBean;
import com.evtato.bgn.sdk.vod.api.request.VwHstryRequestBean;
import com.evtato.bgn.sdk.vod.api.response.GetSeekbarTnResponseBean;
import com.evtato.bgn.sdk.vod.api.response.InitResponseBean;
import com.evtato.bgn.sdk.vod.api.response.PutvlResponseBean;
import com.evtato.bgn.sdk.vod.api.response.SttmvResponseBean;
import com.evtato.bgn.sdk.vod.api.response.VwHstryResponseBean;

import java.net.URI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class APIRequestHelper {

    /**
     * Get Init response from server.
     * @param  req  init request
     * @return  Init response
     */
    public static InitResponseBean fetchInit(final InitRequestBean req) throws Exception {
        return HttpController.getInstance().requestBean(InitResponseBean.class, req);
    }

    /**
     * Get movie long token from server.
     * @param  req  STTMV request
     * @return Token response.
     */
    public static SttmvResponseBean fetchSttmv(final SttmvRequestBean req) throws Exception {
        return HttpController.getInstance().requestBean(SttmvResponseBean.class, req);
    }

    /**
     * PUTVL request controlling log.
     * @param  req Request bean
     * @param timeout request timeout
     * @return  PUTVL response
     * @throws Exception
     */
    public static PutvlResponseBean fetchPutvl(PutvlRequestBean req, int timeout) throws Exception {
        return HttpController.getInstance().requestBean(PutvlResponseBean.class, req, timeout);
    }

    public static GetSeekbarTnResponseBean fetchThumbnails(GetSeekbarTnRequestBean req) throws Exception {
        return HttpController.getInstance().requestBean(GetSeekbarTnResponseBean.class, req);
    }

    public static VwHstryResponseBean fetchVwHstry(VwHstryRequestBean req) throws Exception {
        return HttpController.getInstance().requestBean(VwHstryResponseBean.class, req);
    }

    /**
     * Get default country code from URL.
     */
    public static String getCntryC(String getCntryCdUrl) throws Exception {
        // A malformed URL string makes the URI constructor throw URISyntaxException, which reaches
        // the caller through the declared throws Exception.
        Document doc = HttpController.getInstance().requestXML(new URI(getCntryCdUrl));
        return getChildren(doc.getDocumentElement(), "country_code");
    }

    private static String getChildren(Element element, String name) {
        // Searches descendants at any depth and keeps only the first match in document order; when
        // no element has that name, item(0) returns null and the following dereference throws
        // NullPointerException.
        Element cElement = (Element)element.getElementsByTagName(name).item(0);
        // Reads the value of the element's first child, expected to be a text node, so
        // <country_code>JP</country_code> yields "JP"; an empty element has no child and throws
        // NullPointerException here.
        return cElement.getFirstChild().getNodeValue();
    }

}
