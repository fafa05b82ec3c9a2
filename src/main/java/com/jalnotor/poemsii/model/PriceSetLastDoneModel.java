/*
 * Holds one last-done row as strings plus a Double total, stored as given with no parsing. Several
 * accessor names do not match their fields, which matters to anything that binds properties by
 * name.
 */
package com.jalnotor.poemsii.model;

public class PriceSetLastDoneModel {
    private String  buy_done;
    private String  buy_volue;
    private String  price;
    private String  sell_done;
    private String  sell_volue;
    private Double totalValue;


    public String getBuy_done() {
        return buy_done;
    }

    public void setBuy_done(String buy_done) {
        this.buy_done = buy_done;
    }

    public String getBuy_volue() {
        return buy_volue;
    }

    /**
     * The setter name differs from the getter's, so bean tools see a write-only buy_volume
     * property and a read-only buy_volue property. The same split applies to sell_volue, and to
     * totalValue, which is read with getPrice_volume and written with setTotalVolume.
     */
    public void setBuy_volume(String buy_volume) {
        this.buy_volue = buy_volume;
    }

    /**
     * get_price and set_price form a bean property named _price.
     */
    public String get_price() {
        return price;
    }

    public void set_price(String price) {
        this.price = price;
    }

    public String getSell_volue() {
        return sell_volue;
    }

    public void setSell_volume(String sell_volume) {
        this.sell_volue = sell_volume;
    }

    public String getSell_done() {
        return sell_done;
    }

    public void setSell_done(String sell_done) {
        this.sell_done = sell_done;
    }

    public Double getPrice_volume() {
        return totalValue;
    }

    public void setTotalVolume(Double totalvalue) {
        this.totalValue = totalvalue;
    }
}
