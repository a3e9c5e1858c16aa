/*
 * A bank name and id pair, set once in the constructor, with no getters.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * A bank for withdrawals.
 */
public class BankInfo {
    private String bankName;
    private String bankId;

    public BankInfo(String bankName, String bankId) {
        this.bankName = bankName;
        this.bankId = bankId;
    }
}
