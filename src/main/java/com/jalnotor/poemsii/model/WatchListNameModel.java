/*
 * Holds a watch-list name and its market, removing every "@XBKK" occurrence from the name when it
 * is set.
 */
package com.jalnotor.poemsii.model;

public class WatchListNameModel {

   private String Name;
   private String Market;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name.replace("@XBKK","");
    }

    public String getMarket() {
        return Market;
    }

    public void setMarket(String market) {
        this.Market = market;
    }
}
