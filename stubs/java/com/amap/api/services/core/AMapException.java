/* Stand-in for the AMap search SDK (not the real library): result codes of search calls. */
package com.amap.api.services.core;

public class AMapException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int CODE_AMAP_SUCCESS = 1000;

    private AMapException() {
    }
}
