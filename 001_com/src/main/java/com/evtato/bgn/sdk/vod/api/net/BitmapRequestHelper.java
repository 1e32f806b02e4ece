package com.evtato.bgn.sdk.vod.api.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

/** Helper class to get bitmap from HTTP source. */
public class BitmapRequestHelper {


    /**
     * Get bitmap from given URI.
     * @param  uri  server URI path
     * @return  Bitmap decoded from HTTP URI
     */
    public static Bitmap getBitmapFromUri(String uri) throws Exception {
        Bitmap bm;
        InputStream instream = null;
        try {
            instream = getStreamFromUri(uri);
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // returned as is.
            bm = BitmapFactory.decodeStream(instream);
        } finally {
            // Closed in finally so the stream is released even when decoding throws.
            if (instream != null)
                instream.close();
        }
        return bm;
    }

    /**
     * Get stream from given URI.
     * @param  uri  server URI path
     * @return  Stream decoded from HTTP URI
     */
    private static InputStream getStreamFromUri(String uri) throws Exception {
        HttpGet httpRequest = new HttpGet(uri);
        HttpClient httpclient = HttpController.getClient();
        HttpResponse response = httpclient.execute(httpRequest);
        HttpEntity entity = response.getEntity();
        // BufferedHttpEntity holds a non-repeatable body in memory, so the returned stream is read
        // from that buffer.
        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
        return bufHttpEntity.getContent();
    }

}
