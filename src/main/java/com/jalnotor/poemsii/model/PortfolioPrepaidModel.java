/*
 * Plain mutable holder for three string values, app_limit, trd_limit and withdrawal, each read and
 * written through its own getter and setter with no parsing or checks.
 */
package com.jalnotor.poemsii.model;

public class PortfolioPrepaidModel {
    /**
     * All three fields stay null until their setters are called.
     */
    private String app_limit;
    private String trd_limit;
    private String withdrawal;

    public String getTrd_limit() {
        return trd_limit;
    }

    public void setTrd_limit(String trd_limit) {
        this.trd_limit = trd_limit;
    }

    public String getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(String withdrawal) {
        this.withdrawal = withdrawal;
    }

    public String getApp_limit() {
        return app_limit;
    }

    public void setApp_limit(String app_limit) {
        this.app_limit = app_limit;
    }

}
