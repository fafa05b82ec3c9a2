/*
 * Holds one last-done row made of bid, ask, price and the l_done, l_volue, s_volue and s_done
 * strings, plus a Double totalValue. Each accessor pair matches its field name, so bean tools see
 * one read-write property per field.
 */
package com.jalnotor.poemsii.model;

public class PriceTfexLastDoneModel {
    /**
     * All fields start null and are stored exactly as set.
     */
    private String bid;
    private String l_done;
    private String l_volue;
    private String price;
    private String s_volue;
    private String s_done;
    private String ask;
    /**
     * totalValue is boxed and starts null, so a caller must check it before unboxing it to double.
     */
    private Double totalValue;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getL_done() {
        return l_done;
    }

    public void setL_done(String l_done) {
        this.l_done = l_done;
    }

    public String getL_volue() {
        return l_volue;
    }

    public void setL_volue(String l_volue) {
        this.l_volue = l_volue;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getS_volue() {
        return s_volue;
    }

    public void setS_volue(String s_volue) {
        this.s_volue = s_volue;
    }

    public String getS_done() {
        return s_done;
    }

    public void setS_done(String s_done) {
        this.s_done = s_done;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public Double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(Double totalValue) {
        this.totalValue = totalValue;
    }
}
