/*
 * Holds a single order's number, time, symbol, side, volume and price, all as strings. The
 * accessors neither validate nor convert, so volume and price come back exactly as they were set.
 */
package com.jalnotor.poemsii.model;

public class OrderDetailModel {

    /**
     * There is no constructor that fills these fields, so each one is null until its setter runs.
     */
    private String order_no;
    private String order_time;
    private String order_symbol;
    private String order_side;
    private String order_volume;
    private String order_price;

    public String getOrder_no() { return order_no; }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_symbol() {
        return order_symbol;
    }

    public void setOrder_symbol(String order_symbol) {
        this.order_symbol = order_symbol;
    }

    public String getOrder_side() {
        return order_side;
    }

    public void setOrder_side(String order_side) {
        this.order_side = order_side;
    }

    public String getOrder_volume() {
        return order_volume;
    }

    public void setOrder_volume(String order_volume) {
        this.order_volume = order_volume;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }
}
