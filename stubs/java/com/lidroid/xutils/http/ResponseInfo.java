/* Stand-in for the xUtils 2 library (not the real library): the result of a finished request. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    /**
     * Takes only the result, unlike xUtils.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
