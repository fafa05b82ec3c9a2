/*
 * Holds one account-level summary as strings (acc_type, cost_value, mkt_value, upl, pl,
 * customer_id) plus a showUPL flag. Values are stored as given, with no parsing or totals computed
 * here.
 */
package com.jalnotor.poemsii.model;

public class PortfolioSummaryModel {
    private String acc_type;
    private String cost_value;
    private String mkt_value;
    private String upl;
    private String pl;
    private String customer_id;

    /**
     * Starts true, so getShowUPL returns true until setShowUPL is called; null can also be stored.
     */
    private Boolean showUPL = true;

    public String getAcc_type() {
        return acc_type;
    }

    public void setAcc_type(String acc_type) {
        this.acc_type = acc_type;
    }

    public String getCost_value() {
        return cost_value;
    }

    public void setCost_value(String cost_value) {
        this.cost_value = cost_value;
    }

    public String getMkt_value() {
        return mkt_value;
    }

    public void setMkt_value(String mkt_value) {
        this.mkt_value = mkt_value;
    }

    public String getUpl() {
        return upl;
    }

    public void setUpl(String upl) {
        this.upl = upl;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public Boolean getShowUPL() {
        return showUPL;
    }

    public void setShowUPL(Boolean showUPL) {
        this.showUPL = showUPL;
    }

    /**
     * The accessors are named CustomerID rather than after the field, so bean-based tools see a
     * property called customerID, not customer_id.
     */
    public String getCustomerID() { return customer_id; }

    public void setCustomerID(String customer_id) { this.customer_id = customer_id; }
}
