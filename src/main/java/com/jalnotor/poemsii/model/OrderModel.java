/*
 * Holds one order's dates, times, status, identifiers, volumes and prices as strings, plus two
 * booleans, orderEdit and cancel. Each value is set and read through its own accessor with no
 * checks, so numeric text stays unparsed and any value never set stays null.
 */
package com.jalnotor.poemsii.model;

public class OrderModel {

    /**
     * sSendDate2 and sSendDate are separate fields with their own accessors; setting one never
     * changes the other.
     */
    private String sSendDate2;
    private String sSendDate;
    private String sEntryTime;

    private String sLastUpdTime;
    private String status;
    private String orderNo;
    private String symbol;
    private String side;
    private String nmrVol;
    private String nmrPrice;
    /**
     * avgMatVol and avgExecPrice are plain strings stored beside nmrVol and nmrPrice; the class
     * does no arithmetic between them, so any average is worked out before it is set.
     */
    private String avgMatVol;
    private String avgExecPrice;
    /**
     * orderEdit and cancel both start false and change only through setOrderEdit and setCancel;
     * nothing here ties either flag to the status string.
     */
    private boolean orderEdit;
    private boolean cancel;

    public boolean isOrderEdit() {return orderEdit;}
    public void setOrderEdit(boolean orderEdit) {this.orderEdit = orderEdit;}


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getNmrPrice() {
        return nmrPrice;
    }

    public void setNmrPrice(String nmrPrice) {
        this.nmrPrice = nmrPrice;
    }

    public String getAvgExecPrice() {
        return avgExecPrice;
    }

    public void setAvgExecPrice(String avgExecPrice) {
        this.avgExecPrice = avgExecPrice;
    }

    public String getNmrVol() {
        return nmrVol;
    }

    public void setNmrVol(String nmrVol) {
        this.nmrVol = nmrVol;
    }

    public String getAvgMatVol() {
        return avgMatVol;
    }

    public void setAvgMatVol(String avgMatVol) {
        this.avgMatVol = avgMatVol;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getsSendDate() {
        return sSendDate;
    }

    public void setsSendDate(String sSendDate) {
        this.sSendDate = sSendDate;
    }

    public String getsSendDate2() {
        return sSendDate2;
    }

    public void setsSendDate2(String sSendDate2) {
        this.sSendDate2 = sSendDate2;
    }

    public String getsEntryTime() {
        return sEntryTime;
    }

    public void setsEntryTime(String sEntryTime) {
        this.sEntryTime = sEntryTime;
    }


    public String getsLastUpdTime() {
        return sLastUpdTime;
    }

    public void setsLastUpdTime(String sLastUpdTime) {
        this.sLastUpdTime = sLastUpdTime;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
