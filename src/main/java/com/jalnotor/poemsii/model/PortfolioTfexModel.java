/*
 * Holds one holding row as strings with the same symbol, cost, last, per_upl, cost_value,
 * mkt_value, upl and pl fields as PortfolioSetModel. It has l and s in place of avial_q and bal_q,
 * and no showAvial flag. Values are stored exactly as set, and nothing here parses or totals them.
 */
package com.jalnotor.poemsii.model;

public class PortfolioTfexModel {
    /**
     * The string fields are null until their setters run, unlike the two flags below.
     */
    private String symbol;
    private String l;
    private String s;
    private String cost;
    private String last;
    private String per_upl;
    private String cost_value;
    private String mkt_value;
    private String upl;
    private String pl;
    /**
     * Both flags start true, so getShowUPL and getShowFirstPage return true for a new row until
     * they are set. As Boolean objects they can also be set to null, which a caller unboxing them
     * to boolean would have to handle.
     */
    private Boolean showUPL = true;
    private Boolean showFirstPage = true;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getPer_upl() {
        return per_upl;
    }

    public void setPer_upl(String per_upl) {
        this.per_upl = per_upl;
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

    public Boolean getShowFirstPage() {
        return showFirstPage;
    }

    public void setShowFirstPage(Boolean showFirstPage) {
        this.showFirstPage = showFirstPage;
    }
}
