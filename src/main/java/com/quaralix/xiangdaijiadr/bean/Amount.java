/*
 * Groups seven fee amounts of an order as serializable double fields, each 0.0 when the object is
 * created.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.io.Serializable;

public class Amount implements Serializable {
    private double baseAmount;
    private double nightAmount;
    private double peakAmount;
    private double cancelAmount;
    private double totalAmount;
    private double distanceAmount; //里程费
    private double superDistanceAmount; //超里程费
}
