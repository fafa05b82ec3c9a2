/*
 * Holds one match entry as three strings for time, volume and price. Every value is stored and
 * returned unchanged, so any number parsing or formatting is left to callers.
 */
package com.jalnotor.poemsii.model;

public class OrderDetailMatchModel {

    /**
     * All three fields stay null until their setters are called.
     */
    private String order_match_time;
    private String order_match_volume;
    private String order_match_price;

    public String getOrder_match_time() {
        return order_match_time;
    }

    public void setOrder_match_time(String order_match_time) {
        this.order_match_time = order_match_time;
    }

    public String getOrder_match_volume() {
        return order_match_volume;
    }

    public void setOrder_match_volume(String order_match_volume) {
        this.order_match_volume = order_match_volume;
    }

    public String getOrder_match_price() {
        return order_match_price;
    }

    public void setOrder_match_price(String order_match_price) {
        this.order_match_price = order_match_price;
    }
}
