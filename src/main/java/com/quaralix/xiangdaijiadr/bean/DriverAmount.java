/*
 * Immutable set of four money values stored as doubles, fixed in the constructor and read by
 * getters.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * The driver's balance (ye) and incomes.
 */
public class DriverAmount {
    private double ye;
    private double today;
    private double yesterday;
    private double month;

    /**
     * Argument order: ye first, then today, yesterday and month.
     */
    public DriverAmount(double ye, double today, double yesterday, double month) {
        this.ye = ye;
        this.today = today;
        this.yesterday = yesterday;
        this.month = month;
    }

    public double getYe() {
        return ye;
    }

    public double getToday() {
        return today;
    }

    public double getYesterday() {
        return yesterday;
    }

    public double getMonth() {
        return month;
    }
}
