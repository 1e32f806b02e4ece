/*
 * Sends HTTP and HTTPS requests for the SDK through one shared Apache HttpClient and turns replies
 * into an XML Document, a raw stream, or a response bean parsed from JSON. Each public request
 * method first calls initSetting, which lazily builds the static client with timeouts, a user
 * agent, plain sockets for http and an SNI-aware TLS socket factory for https. The target host is
 * taken from the URI, while the request line carries only the path and query, and the port is
 * fixed by the scheme. Any status other than 200 drains the reply and throws an HttpException
 * carrying the code. I/O failures are retried inside the client's request director.
 */
package com.evtato.bgn.sdk.vod.api.net;

import android.net.SSLCertificateSocketFactory;
import android.net.Uri;
import android.os.Build;

import com.evtato.bgn.sdk.vod.api.request.BaseRequestBean;
import com.evtato.bgn.sdk.vod.api.response.BaseResponseBean;
import com.evtato.bgn.sdk.vod.core.Property;
import com.evtato.bgn.sdk.vod.exception.HttpException;
import com.evtato.bgn.sdk.vod.json.JSONParser;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Only one instance exists, created by getInstance. The client it uses is static, so all callers
 * share one connection pool and one set of settings.
 */
public class HttpController {

	private static HttpController httpController = null;
	/**
	 * Built once by initSetting and reused afterwards; null until the first request or getClient
	 * call.
	 */
	private static DefaultHttpClient httpClient = null;
	
	private static final int MILLISECOND = 1000;
	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized HttpController getInstance() {

		if (httpController == null) {
			httpController = new HttpController();
		}

		return httpController;
	}

	private HttpController() {
		
	}
	
	/**
	 * Synchronized on the single instance, so the client is created at most once even when several
	 * threads make their first request together. Later calls return at once.
	 */
	private synchronized void initSetting() throws Exception {
		
		if (httpClient == null) {
			httpClient = createClient();
		}
	}

	private DefaultHttpClient createClient() throws Exception {

		HttpParams httpParams = new BasicHttpParams();
		// These Property timeouts apply to every request; requestBean may override only the
		// connection timeout, per request.
		HttpConnectionParams.setConnectionTimeout(httpParams, Property.getHttpTimeOut());
		HttpConnectionParams.setSoTimeout(httpParams, Property.getHttpSoTimeOut());
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

		// 多重通信基本設定
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
		 // https goes through TlsSniSocketFactory, so the server name is sent during the handshake
		 // and the certificate's host name is checked.
		 schReg.register(new Scheme("https", new TlsSniSocketFactory(), HTTPS_PORT));

		// HttpClient生成
		DefaultHttpClient httpClient = new RetryableDefaultHttpClient(new ThreadSafeClientConnManager(httpParams,
		schReg), httpParams);
		
	    // The user agent is set on the client params, so every request made with this client sends
	    // it. The thread-safe connection manager above lets concurrent calls share pooled
	    // connections.
	    httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, Property.getUserAgent());
		return httpClient;
	}

	/**
	 * Exposes the shared client, creating it first if needed, for callers that build their own
	 * requests.
	 */
	public static DefaultHttpClient getClient() throws Exception {

		getInstance().initSetting();
		return httpClient;
	}
	
	public Document requestXML(URI uri) throws Exception {
		
		initSetting();
		String host = uri.getHost();
		String schema = uri.getScheme();
		HttpHost httpHost = null;
		
		// The port comes from the scheme, not the URI: http uses 80 and any other scheme uses 443,
		// so an explicit port in the URI is ignored.
		if ("http".equals(schema)) {
			httpHost = new HttpHost(host, HTTP_PORT, schema);
		} else {
			httpHost = new HttpHost(host, HTTPS_PORT, schema);
		}
		
		// The request carries only the path and query; the host goes separately to execute.
		HttpRequest request = createHttpGet(uri);
		HttpResponse httpResponse = null;

		try {
			
			httpResponse = httpClient.execute(httpHost, request);

			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				
				
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				

				String errMsg = "Http Error statusCode[" + statusCode + "]";
				
				final HttpException ex = new HttpException(errMsg, statusCode);
				
				
				// The entity is drained before throwing so the connection can go back to the pool.
				releaseConnection(httpResponse);
				
				throw ex;
			}
		} catch (Throwable e) {
			throw e;
		}

		HttpEntity entity = null;
		InputStream input = null;
		Document doc = null;

		try {
		
			entity = httpResponse.getEntity();
			input = entity.getContent();
			// The body is parsed fully before the finally block closes the stream, whether or not
			// parsing fails.
			doc = getDocumet(input);

		} catch (Throwable e) {
			throw e;
		} finally {
			if (input != null) {
				input.close();
			}
		}
		
		return doc;
	}
	
	/**
	 * Follows the same request path as requestXML, but hands the open content stream to the
	 * caller. The caller owns it and must close it; until then the connection stays in use.
	 */
	public InputStream requestStream(URI uri) throws Exception {
		
		initSetting();
		String host = uri.getHost();
		String schema = uri.getScheme();
		HttpHost httpHost = null;
		
		if ("http".equals(schema)) {
			httpHost = new HttpHost(host, HTTP_PORT, schema);
		} else {
			httpHost = new HttpHost(host, HTTPS_PORT, schema);
		}
		
		HttpRequest request = createHttpGet(uri);
		HttpResponse httpResponse = null;

		try {
			
			httpResponse = httpClient.execute(httpHost, request);
			
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				
				
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				String errMsg = "Http Error statusCode[" + statusCode + "]";
				
				final HttpException ex = new HttpException(errMsg, statusCode);
				
				releaseConnection(httpResponse);
				
				throw ex;
			}
		} catch (Throwable e) {
			throw e;
		}

		HttpEntity entity = null;
		InputStream input = null;

		try {
		
			entity = httpResponse.getEntity();
			input = entity.getContent();
			
		} catch (Throwable e) {
			throw e;
		}
		
		return input;
	}
	
	private static Document getDocumet(InputStream is) throws SAXException, IOException, ParserConfigurationException {
		
		// External general and parameter entities are turned off where the parser supports it;
		// otherwise parsing goes on with the factory defaults.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}
		DocumentBuilder docbuilder = factory.newDocumentBuilder();
		return docbuilder.parse(is);
	}
	
	
	/**
	 * Passes timeout 0, which keeps the client-wide connection timeout.
	 */
	public <E extends BaseResponseBean> E requestBean(Class<E> baseResponseBean, BaseRequestBean baseRequestBean)  throws Exception {
		
		return requestBean(baseResponseBean, baseRequestBean, 0);
	}
	
	public <E extends BaseResponseBean> E requestBean(Class<E> baseResponseBean, BaseRequestBean baseRequestBean, int timeout)  throws Exception {
		
		initSetting();
		// The URI string must parse as a java.net.URI; otherwise URISyntaxException is thrown
		// before any network work.
		URI uri = new URI(baseRequestBean.getRequestURI());
		String host = uri.getHost();
		String schema = uri.getScheme();
		HttpHost httpHost = null;
		
		if ("http".equals(schema)) {
			httpHost = new HttpHost(host, HTTP_PORT, schema);
		} else{
			httpHost = new HttpHost(host, HTTPS_PORT, schema);
		}
				
		HttpRequest request = null;
		BaseRequestBean.RequestMethod method = baseRequestBean.getRequestMethod();
		
		// GET puts the parameter map in the query string; POST sends it as a UTF-8 form body.
		if (method == BaseRequestBean.RequestMethod.HTTP_GET) {
			request = createHttpGet(baseRequestBean);
		}
		
		if (method == BaseRequestBean.RequestMethod.HTTP_POST) {
			request = createHttpPost(baseRequestBean);
		}
		
		HashMap<String, String> requestHeaders = baseRequestBean.getRequestHeader();
		
		if (requestHeaders != null) {
			
			for (String key : requestHeaders.keySet()) {
				final String value = requestHeaders.get(key);
				// setHeader replaces any header of the same name, so each map key yields exactly
				// one header.
				request.setHeader(key, value);
			}
		}
		
		// timeout is in seconds: 5 becomes 5000 ms, set on this request's params only. The socket
		// read timeout is unchanged.
		if (timeout > 0) {
			final HttpParams params = request.getParams();
			HttpConnectionParams.setConnectionTimeout(params, timeout * MILLISECOND);
		}
		
		return requestBean(baseResponseBean, httpHost, request);
	}
	
	/**
	 * Runs the prepared request on the shared client. A 200 reply is read as JSON into beanClass;
	 * any other status is logged and thrown as HttpException after the body is drained.
	 */
	private <E extends BaseResponseBean> E requestBean(Class<E> beanClass, HttpHost httpHost, HttpRequest request) throws Exception {
		
		HttpResponse httpResponse = null;

		try {
			httpResponse = httpClient.execute(httpHost, request);

			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				String errMsg = "Http Error statusCode[" + statusCode + "]";
				
				final HttpException ex = new HttpException(errMsg, statusCode);
				
				releaseConnection(httpResponse);
				BLog.e(errMsg);
				throw ex;
			}
		} catch (Throwable e) {
			throw e;
		}

		E response = null;
		try {
			response = readJSON(httpResponse, beanClass);
		} catch (Throwable e) {

			throw e;
		}

		return response;
	}
	
	/**
	 * エラー応答の接続だけを解放する (共有の接続プールは他の通信中のため閉じない)
	 */
	private static void releaseConnection(HttpResponse httpResponse) throws IOException {
		// A reply without an entity has nothing to drain.
		if (httpResponse.getEntity() != null) {
			httpResponse.getEntity().consumeContent();
		}
	}

	/**
	 * Rebuilds a relative target from the path and the raw query, keeping the query's existing
	 * percent-encoding.
	 */
	private HttpGet createHttpGet(URI uri) throws Exception {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.path(uri.getPath());
		uriBuilder.encodedQuery(uri.getRawQuery());
		
		return new HttpGet(uriBuilder.toString());
	}
	
	private HttpGet createHttpGet(BaseRequestBean baseRequestBean) throws Exception {
		
		BLog.d("GET uri:【%s】 ", baseRequestBean.getRequestURI());
		URI uri = new URI(baseRequestBean.getRequestURI());
		
		// Only the path of the request URI is kept; the query comes solely from the parameter map,
		// whose values appendQueryParameter encodes. HashMap order is unspecified, so parameter
		// order may differ between calls.
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.path(uri.getPath());
		
		if (baseRequestBean != null) {
			
			HashMap<String, String> map = baseRequestBean.getParamMap();
			
			for (String key : map.keySet()) {
				uriBuilder.appendQueryParameter(key, map.get(key));
				BLog.d("key:【%s】 value:【%s】", key, map.get(key));
			}
		}
		
		return new HttpGet(uriBuilder.toString());
	}
	
	private HttpPost createHttpPost(BaseRequestBean baseRequestBean) throws Exception {
		
		BLog.d("POST uri:【%s】 ", baseRequestBean.getRequestURI());
		URI uri = new URI(baseRequestBean.getRequestURI());
		
		// The post targets the path only; the host is supplied at execute time.
		HttpPost post = new HttpPost(uri.getPath());
		
		
		if (baseRequestBean != null) {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			HashMap<String, String> map = baseRequestBean.getParamMap();
			
			for (String key : map.keySet()) {
				params.add(new BasicNameValuePair(key, map.get(key)));
				BLog.d("key:【%s】 value:【%s】", key, map.get(key));
			}
			
			// The pairs are form-encoded as UTF-8 into an application/x-www-form-urlencoded body.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		
		return post;
	}
	
	/**
	 * Reads the whole body as a string, logs it, then hands it to JSONParser to build a bean of
	 * the requested type.
	 */
	private <E extends BaseResponseBean> E readJSON(HttpResponse response, Class<E> beanClass) throws Exception {

		HttpEntity entity = response.getEntity();
		InputStream input = entity.getContent();
		String json = inputStreamToString(input);
		
		BLog.d("JSON:【%s】", json);
		E bean = new JSONParser().getBean(json, beanClass);
		input.close();

		return bean;
	}

	/**
	 * Decodes the stream as UTF-8 line by line and appends \n after each line. For example,
	 * "a\r\nb" becomes "a\nb\n", and an empty body gives an empty string.
	 */
	private String inputStreamToString(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in ,"UTF-8"));

		StringBuffer buf = new StringBuffer();

		String line = "";

		while ((line = reader.readLine()) != null) {
			
			buf.append(line);
			buf.append("\n");
		}

		return buf.toString();
	}
	
	/**
	 * Layered socket factory used for https. The TLS socket is made in createSocket(Socket,
	 * String, int, boolean), which opens its own connection by host name and checks the peer
	 * before returning it.
	 */
	public static class TlsSniSocketFactory implements LayeredSocketFactory {

	    private static final String TAG = "davdroid.SNISocketFactory";
	    static final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

	    @Override
	    public Socket connectSocket(Socket s, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
	        return null;
	    }

	    @Override
	    public Socket createSocket() throws IOException {
	        return null;
	    }

	    @Override
	    public boolean isSecure(Socket socket) throws IllegalArgumentException {
	        // Counts a socket as secure only if it is an SSLSocket that is connected.
	        return (socket instanceof  SSLSocket) ? ((SSLSocket)socket).isConnected() : false;
	    }

	    @Override
	    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        // With autoClose set, the plain socket is closed, because a fresh TLS socket is opened
	        // to the host below.
	        if (autoClose) {
	            // we don't need the plainSocket
	            plainSocket.close();
	        }
	        // A handshake timeout of 0 means the handshake has no timeout.
	        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
			SSLSocket ssl = (SSLSocket)sslSocketFactory.createSocket(InetAddress.getByName(host), port);
	        // All protocols the socket supports are enabled, not just the default set.
	        ssl.setEnabledProtocols(ssl.getSupportedProtocols());
	        // setHostname sends the server name (SNI) in the handshake. Before API 17 the method
	        // is looked up by reflection, and any failure is ignored, so the connection then
	        // proceeds without SNI.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            sslSocketFactory.setHostname(ssl, host);
	        } else {
	            try {
	                Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
	                setHostnameMethod.invoke(ssl, host);
	            } catch (Exception e) {
	            }
	        }

	        // verify hostname and certificate
	        SSLSession session = ssl.getSession();
	        // getSession above completes the handshake. The strict verifier then matches host
	        // against the certificate's names, with a wildcard covering one label only.
	        if (!hostnameVerifier.verify(host, session))
	            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
	        return ssl;
	    }

	}
	
	/**
	 * DefaultHttpClient whose request director retries each execute on IOException, up to
	 * Property.getCommRetryCount extra attempts.
	 */
	public static class RetryableDefaultHttpClient extends DefaultHttpClient {
		
		public RetryableDefaultHttpClient() {
			super();
		}

		public RetryableDefaultHttpClient(HttpParams params) {
			super(params);
		}

		public RetryableDefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
			super(conman, params);
		}

		protected org.apache.http.client.RequestDirector createClientRequestDirector(final org.apache.http.protocol.HttpRequestExecutor requestExec,
				final org.apache.http.conn.ClientConnectionManager conman,
				final org.apache.http.ConnectionReuseStrategy reustrat,
				final org.apache.http.conn.ConnectionKeepAliveStrategy kastrat,
				final org.apache.http.conn.routing.HttpRoutePlanner rouplan,
				final org.apache.http.protocol.HttpProcessor httpProcessor,
				final HttpRequestRetryHandler retryHandler,
				final org.apache.http.client.RedirectHandler redirectHandler,
				final org.apache.http.client.AuthenticationHandler targetAuthHandler,
				final org.apache.http.client.AuthenticationHandler proxyAuthHandler,
				final org.apache.http.client.UserTokenHandler stateHandler,
				final org.apache.http.params.HttpParams params) {
			return new DefaultRequestDirector(requestExec, conman, reustrat, kastrat,
					rouplan, httpProcessor, retryHandler, redirectHandler,
					targetAuthHandler, proxyAuthHandler, stateHandler, params) {
				@Override
				public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws org.apache.http.HttpException, IOException {
					// The count is read on every call, so a change in Property takes effect on the
					// next request. With a count of 2, two IOExceptions are swallowed and the
					// third is thrown, for at most three attempts; a count of 0 or less means no
					// retry.
					int retry = Property.getCommRetryCount();
					HttpResponse response = null;
					do {
						try {
							// Only IOException is retried. Protocol exceptions propagate at once,
							// and any status code, error codes included, is returned without a
							// retry.
							response = super.execute(target, request, context);
							break;
						} catch (IOException e) {
							if (retry > 0) {
								retry--;
							} else {
								throw e;
							}
						}
					} while (true);
					
					return response;
				}
			};
		}
	}
	
	
}
