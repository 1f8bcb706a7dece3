// Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.http;

/**
 * A successful response: result is the body as a String for send, the saved File for download.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
