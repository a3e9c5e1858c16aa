/*
 * Converts distances in metres to kilometres for display, rounding to tens of metres first.
 */
package com.quaralix.xiangdaijiadr.utils;

public class AMapUtil {
    /**
     * Metres to kilometres, rounded to two decimals: 1234.5f gives 1.23.
     */
    public static double getKiloLength(float meters) {
        return Math.round(meters / 10.0) / 100.0;
    }
}
