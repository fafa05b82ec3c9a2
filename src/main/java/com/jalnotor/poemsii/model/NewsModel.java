/*
 * Holds one news entry as four strings plus a selection flag, all set and read through accessors
 * with no checks.
 */
package com.jalnotor.poemsii.model;

public class NewsModel {
    private String new_no;
    private String news_header;
    private String news_id;
    private String news_time;

    /**
     * Starts false on every new instance and changes only through setbSelect.
     */
    private boolean bSelect = false;

    public NewsModel()
    {

    }

    public String getNew_no() {
        return new_no;
    }

    /**
     * Writes new_no, the same field that getNew_no returns, even though the two accessor names
     * differ.
     */
    public void setNews_no(String new_no) {
        this.new_no = new_no;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_header() {
        return news_header;
    }

    public void setNews_header(String news_header) {
        this.news_header = news_header;
    }

    public String getNews_time() {
        return news_time;
    }

    public void setNews_time(String news_time) {
        this.news_time = news_time;
    }

    public boolean isbSelect() {
        return bSelect;
    }
    public void setbSelect(boolean bSelect) {
        this.bSelect = bSelect;
    }

}
