/*
 * Holds three limit values as strings: trd_limit, app_limit and start_limit. They are stored and
 * returned unchanged, so callers must parse them before doing any arithmetic.
 */
package com.jalnotor.poemsii.model;

public class PortfolioCashModel {
    private String trd_limit;
    private String app_limit;
    private String start_limit;

    public String getTrd_limit() {
        return trd_limit;
    }

    public void setTrd_limit(String trd_limit) {
        this.trd_limit = trd_limit;
    }

    public String getApp_limit() {
        return app_limit;
    }

    public void setApp_limit(String app_limit) {
        this.app_limit = app_limit;
    }

    public String getStart_limit() {
        return start_limit;
    }

    public void setStart_limit(String start_limit) {
        this.start_limit = start_limit;
    }

}
