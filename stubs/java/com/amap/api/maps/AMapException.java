/* Stand-in for the AMap 3D map SDK (not the real library): error raised by map operations. */
package com.amap.api.maps;

public class AMapException extends Exception {

    private static final long serialVersionUID = 1L;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
