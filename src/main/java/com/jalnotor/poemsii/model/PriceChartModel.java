/*
 * Holds one data point for a price chart: a time, a price, a volume and a count, plus a
 * QuoteInfoModel fixed at construction. setdTime parses the raw time text according to a market
 * code. compareTo orders points by that time, so a list of them sorts chronologically once every
 * point has had its time set.
 */
package com.jalnotor.poemsii.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PriceChartModel implements Comparable {
    private Integer iCount;
    private Date dTime;
    private Double dPrice;
    private Double dVolume;
    private final QuoteInfoModel actQuoteInfoModel;

    public PriceChartModel(QuoteInfoModel actQuoteInfoModel) {
        this.actQuoteInfoModel = actQuoteInfoModel;
    }

    /**
     * setiCount must run first, because the Integer field starts null and unboxing it for the int
     * return throws NullPointerException.
     */
    public int getiCount() {
        return iCount;
    }

    public void setiCount(int iCount) {
        this.iCount = iCount;
    }

    public Date getdTime() {
        return dTime;
    }


    /**
     * Any market code other than 9 and 15 reaches the date branch through default. That branch
     * reads the day from characters 0-2, the month from 3-5 and the year from 6 onward, so the
     * separator characters can be anything.
     */
    public void setdTime(String timeString, int iMarket) {
        try {
            switch (iMarket) {
                default:
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // timeString is dd?MM?yyyy
                    SimpleDateFormat dtFmt = new SimpleDateFormat("yyyyMMdd");
                    Date date = dtFmt.parse(timeString.substring(6) + timeString.substring(3, 5) + timeString.substring(0, 2));
                    dTime = date;
                    break;
                case 9:
                case 15:
                    // timeString is HHmm, applied to today's date
                    SimpleDateFormat df = new SimpleDateFormat("H:mm:ss");
                    // Starts from the current date and time and replaces only hour, minute and
                    // second, so "0930" becomes 09:30:00 today while the current milliseconds are
                    // kept.
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeString.substring(0, 2)));
                    tomorrow.set(Calendar.MINUTE, Integer.parseInt(timeString.substring(2, 4)));
                    tomorrow.set(Calendar.SECOND, 0);
                    Date date2 = tomorrow.getTime();
                    dTime = date2;
                    break;
            }
        } catch (ParseException e) {
            // Only the date branch's ParseException is caught, and on failure dTime keeps its
            // earlier value. A NumberFormatException from the HHmm branch, or a string too short
            // for either branch, still propagates to the caller.
            e.printStackTrace();
        }
    }

    public Double getdPrice() {
        return dPrice;
    }

    public void setdPrice(double dPrice) {
        this.dPrice = dPrice;
    }

    public Double getdVolume() {
        return dVolume;
    }

    public void setdVolume(double dVolume) {
        this.dVolume = dVolume;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for an object that is not a PriceChartModel, and
        // NullPointerException if either point's time was never set.
        PriceChartModel other = (PriceChartModel) o;
        return this.getdTime().compareTo(other.getdTime());
    }

}
