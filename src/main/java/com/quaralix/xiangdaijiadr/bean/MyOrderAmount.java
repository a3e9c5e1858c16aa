/*
 * Holds the fee breakdown of one order as a name, a type id and double amounts, all serializable.
 * The full constructor fills ten of the fields, and the short one delegates to it with an empty
 * name and zeros. The remaining fees are set only through setters. No field is computed from
 * another, so totals and parts stay exactly as callers supply them.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.io.Serializable;

public class MyOrderAmount implements Serializable {
    private String name;
    private String typeId;
    private double baseAmount;
    private double distanceAmount; //里程费
    private double timeAmount; //时长费
    /**
     * No constructor sets this, so it reads 0.0 until setAmountMinusCoupon is called, and it does
     * not follow later changes to totalAmount.
     */
    private double amountMinusCoupon; //优惠后的订单总金额
    private double waitAmount;
    private double nightAmount;
    private double peakAmount;
    private double superDistanceAmount; //超里程费
    private double cancelAmount;
    private double totalAmount;

    /**
     * These three, like waitAmount, start at 0.0 and change only through their setters.
     */
    private double roadTollFee;
    private double remoteFee;
    private double otherFees;

    /**
     * Arguments are positional doubles in an order unlike the field order, with totalAmount third,
     * so swapping two of them still compiles; each value is stored as given, while waitAmount,
     * amountMinusCoupon and the three extra fees keep 0.0.
     */
    public MyOrderAmount(String name, String typeId, double totalAmount, double baseAmount, double distanceAmount,
                         double timeAmount, double nightAmount, double peakAmount,
                         double superDistanceAmount, double cancelAmount) {
        this.name = name;
        this.typeId = typeId;
        this.totalAmount = totalAmount;
        this.baseAmount = baseAmount;
        this.distanceAmount = distanceAmount;
        this.timeAmount = timeAmount;
        this.nightAmount = nightAmount;
        this.peakAmount = peakAmount;
        this.superDistanceAmount = superDistanceAmount;
        this.cancelAmount = cancelAmount;
    }
    public MyOrderAmount(String typeId, double totalAmount, double baseAmount, double distanceAmount,
                         double timeAmount) {
        // Example: MyOrderAmount("1", 50, 30, 15, 5) yields name "", typeId "1", total 50, base
        // 30, distance 15, time 5 and zero night, peak, super-distance and cancel fees; the total
        // is not checked against the parts.
        this("", typeId,totalAmount,baseAmount,distanceAmount,timeAmount,0,0,0,0);
    }
    /**
     * Leaves name and typeId null and every amount at 0.0 until setters run.
     */
    public MyOrderAmount() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public double getAmountMinusCoupon() {
        return amountMinusCoupon;
    }

    public void setAmountMinusCoupon(double amountMinusCoupon) {
        this.amountMinusCoupon = amountMinusCoupon;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(double baseAmount) {
        this.baseAmount = baseAmount;
    }

    public double getDistanceAmount() {
        return distanceAmount;
    }

    public void setDistanceAmount(double distanceAmount) {
        this.distanceAmount = distanceAmount;
    }

    public double getTimeAmount() {
        return timeAmount;
    }

    public void setTimeAmount(double timeAmount) {
        this.timeAmount = timeAmount;
    }

    public double getWaitAmount() {
        return waitAmount;
    }

    public void setWaitAmount(double waitAmount) {
        this.waitAmount = waitAmount;
    }

    public double getNightAmount() {
        return nightAmount;
    }

    public void setNightAmount(double nightAmount) {
        this.nightAmount = nightAmount;
    }

    public double getPeakAmount() {
        return peakAmount;
    }

    public void setPeakAmount(double peakAmount) {
        this.peakAmount = peakAmount;
    }

    public double getSuperDistanceAmount() {
        return superDistanceAmount;
    }

    public void setSuperDistanceAmount(double superDistanceAmount) {
        this.superDistanceAmount = superDistanceAmount;
    }

    public double getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(double cancelAmount) {
        this.cancelAmount = cancelAmount;
    }

    public double getRoadTollFee() {
        return roadTollFee;
    }

    public void setRoadTollFee(double roadTollFee) {
        this.roadTollFee = roadTollFee;
    }

    public double getOtherFees() {
        return otherFees;
    }

    public void setOtherFees(double otherFees) {
        this.otherFees = otherFees;
    }

    public double getRemoteFee() {
        return remoteFee;
    }

    public void setRemoteFee(double remoteFee) {
        this.remoteFee = remoteFee;
    }

    /**
     * Doubles print through Double.toString, so 50 appears as 50.0, and a null name or typeId
     * prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MyOrderAmount{" +
                "name='" + name + '\'' +
                ", typeId='" + typeId + '\'' +
                ", totalAmount=" + totalAmount +
                ", baseAmount=" + baseAmount +
                ", distanceAmount=" + distanceAmount +
                ", timeAmount=" + timeAmount +
                ", amountMinusCoupon=" + amountMinusCoupon +
                ", nightAmount=" + nightAmount +
                ", peakAmount=" + peakAmount +
                ", superDistanceAmount=" + superDistanceAmount +
                ", cancelAmount=" + cancelAmount +
                ", roadTollFee=" + roadTollFee +
                ", remoteFee=" + remoteFee +
                ", otherFees=" + otherFees +
                '}';
    }
}
