/* Stand-in for the xUtils 2 library (not the real library): error of an HTTP request. */
package com.lidroid.xutils.exception;

/**
 * Carries no exception code, unlike xUtils.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
