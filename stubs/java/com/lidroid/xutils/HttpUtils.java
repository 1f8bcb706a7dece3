// Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * HTTP client of the app. Each instance owns one DefaultHttpClient (getHttpClient); requests run
 * on a pool shared by all instances and report to their RequestCallBack on the main thread.
 * configCookieStore makes later requests of this instance send and store cookies in the given
 * store; without one (or after configCookieStore(null)) the client's own store is used.
 * No responses are cached: every request goes to the network.
 * When the system properties http.proxyHost/http.proxyPort are set, every request, http or https,
 * is sent to that proxy as a plain request with the absolute URL.
 */
public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final int DEFAULT_POOL_SIZE = 3;
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final DefaultHttpClient httpClient;
    private CookieStore cookieStore;

    public HttpUtils() {
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        connectionManager.setDefaultMaxPerRoute(10);
        connectionManager.setMaxTotal(30);
        httpClient = new DefaultHttpClient(connectionManager);
        httpClient.setRoutePlanner(new ProxyRoutePlanner(httpClient.getRoutePlanner()));
        configTimeout(DEFAULT_TIMEOUT);
        configSoTimeout(DEFAULT_TIMEOUT);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /**
     * Kept for the callers; as no response is cached, every expiry (0 included) reads fresh data.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    /**
     * Connect timeout (and the wait for a pooled connection), in ms.
     */
    public HttpUtils configTimeout(int timeout) {
        httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
        httpClient.getParams().setLongParameter(ConnManagerPNames.TIMEOUT, timeout);
        return this;
    }

    /**
     * Read timeout, in ms.
     */
    public HttpUtils configSoTimeout(int timeout) {
        httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
        return this;
    }

    /**
     * Number of requests (of all instances) that run at the same time.
     */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        synchronized (EXECUTOR) {
            if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(threadPoolSize);
                EXECUTOR.setCorePoolSize(threadPoolSize);
            } else {
                EXECUTOR.setCorePoolSize(threadPoolSize);
                EXECUTOR.setMaximumPoolSize(threadPoolSize);
            }
        }
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /**
     * params are the POST body (ignored for GET). The result handed to the callback is the
     * response body as a String.
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpRequestBase request;
        if (method == HttpRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(toUri(url));
            if (params != null) {
                post.setEntity(params.getEntity());
            }
            request = post;
        } else {
            request = new HttpGet(toUri(url));
        }
        HttpHandler<T> handler = new HttpHandler<T>(httpClient, request, newContext(), callBack, null, false, false);
        EXECUTOR.execute(handler);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, false, callback);
    }

    /**
     * GETs url into the file target. autoResume continues a partly saved file with a Range request
     * (the file is rewritten when the server sends the whole body); autoRename renames the saved
     * file to the name in the response's Content-Disposition header.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        File file = new File(target);
        HttpGet request = new HttpGet(toUri(url));
        if (autoResume && file.exists() && file.length() > 0) {
            request.setHeader("Range", "bytes=" + file.length() + "-");
        }
        HttpHandler<File> handler = new HttpHandler<File>(httpClient, request, newContext(), callback, file,
                autoResume, autoRename);
        EXECUTOR.execute(handler);
        return handler;
    }

    private HttpContext newContext() {
        HttpContext context = new BasicHttpContext();
        if (cookieStore != null) {
            context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        }
        return context;
    }

    /**
     * The URL as a URI. The app builds URLs by hand, with raw non-ASCII text, spaces and %uXXXX
     * escapes in query values; such characters are percent-encoded (a '%' not starting a valid
     * escape becomes %25) so the server receives the text the app wrote.
     */
    static URI toUri(String url) {
        StringBuilder sb = new StringBuilder();
        Charset utf8 = Charset.forName("UTF-8");
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '%') {
                if (i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                    sb.append(c);
                } else {
                    sb.append("%25");
                }
            } else if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append(c);
            } else {
                int end = i + 1;
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                for (byte b : url.substring(i, end).getBytes(utf8)) {
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
                i = end - 1;
            }
        }
        return URI.create(sb.toString());
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /**
     * Routes through the proxy named by http.proxyHost/http.proxyPort when they are set (read at
     * each request), otherwise as the client would by default.
     */
    private static class ProxyRoutePlanner implements HttpRoutePlanner {

        private final HttpRoutePlanner direct;

        ProxyRoutePlanner(HttpRoutePlanner direct) {
            this.direct = direct;
        }

        @Override
        public HttpRoute determineRoute(HttpHost target, org.apache.http.HttpRequest request, HttpContext context)
                throws org.apache.http.HttpException {
            String proxyHost = System.getProperty("http.proxyHost");
            if (proxyHost == null || proxyHost.length() == 0) {
                return direct.determineRoute(target, request, context);
            }
            String proxyPort = System.getProperty("http.proxyPort");
            int port = proxyPort == null || proxyPort.length() == 0 ? 80 : Integer.parseInt(proxyPort);
            return new HttpRoute(target, null, new HttpHost(proxyHost, port), false);
        }
    }
}
