// Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.exception;

/**
 * A failed request: an I/O error, or an HTTP status of 300 or more (the message then starts with
 * the status code).
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
