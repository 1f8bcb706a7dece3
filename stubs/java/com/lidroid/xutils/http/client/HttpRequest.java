// Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods the app sends with HttpUtils.send.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
