/*
 * Holds nine credit-account values, from credit_limit to mr, all as strings with plain accessors.
 * Nothing here computes one value from another, so any relation among them is up to the code that
 * fills the object.
 */
package com.jalnotor.poemsii.model;

public class PortfolioCreditModel {

    /**
     * Each field starts null and changes only through its setter; numeric text is kept exactly as
     * given, so a value such as "1,000.00" keeps its comma.
     */
    private String credit_limit;
    private String ee;
    private String pp;
    private String cash;
    private String loan;
    private String call;
    private String force;
    private String equity;
    private String mr;

    public String getCredit_limit() {
        return credit_limit;
    }

    public void setCredit_limit(String credit_limit) {
        this.credit_limit = credit_limit;
    }

    public String getEe() {
        return ee;
    }

    public void setEe(String ee) {
        this.ee = ee;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getEquity() {
        return equity;
    }

    public void setEquity(String equity) {
        this.equity = equity;
    }

    public String getMr() {
        return mr;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getLoan() {
        return loan;
    }

    public void setLoan(String loan) {
        this.loan = loan;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

}
