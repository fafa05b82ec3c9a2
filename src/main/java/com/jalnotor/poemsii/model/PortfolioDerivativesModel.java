/*
 * Holds eight derivatives-account values, from cash to mm, as strings with one getter and one
 * setter each. No field is derived from another.
 */
package com.jalnotor.poemsii.model;

public class PortfolioDerivativesModel {
    /**
     * Every field starts null; because the values stay text, they must be parsed before comparing
     * or summing, since joining "10" and "5" as strings gives "105".
     */
    private String cash;
    private String buy_limit;
    private String eb;
    private String ee;
    private String upl;
    private String real_pl;
    private String im;
    private String mm;

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getBuy_limit() {
        return buy_limit;
    }

    public void setBuy_limit(String buy_limit) {
        this.buy_limit = buy_limit;
    }

    public String getEb() {
        return eb;
    }

    public void setEb(String eb) {
        this.eb = eb;
    }

    public String getEe() {
        return ee;
    }

    public void setEe(String ee) {
        this.ee = ee;
    }

    public String getUpl() {
        return upl;
    }

    public void setUpl(String upl) {
        this.upl = upl;
    }

    public String getReal_pl() {
        return real_pl;
    }

    public void setReal_pl(String real_pl) {
        this.real_pl = real_pl;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }
}
