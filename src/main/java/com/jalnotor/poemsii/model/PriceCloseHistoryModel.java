package com.jalnotor.poemsii.model;

/**
 * One day of the close history. The values are kept as display text; prior is the previous
 * close the change is measured from, and colShow is the column the row shows (0 volume,
 * 1 value, 2 high/low).
 */
public class PriceCloseHistoryModel {
	private String time;
	private String close;
	private String chg;
	private String vol;
	private String val;
	private String high;
	private String low;
	private double prior;
	private int colShow;
	private boolean checkIpo;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getChg() {
		return chg;
	}

	public void setChg(String chg) {
		this.chg = chg;
	}

	public String getVol() {
		return vol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public double getPrior() {
		return prior;
	}

	public void setPrior(double prior) {
		this.prior = prior;
	}

	public int getColShow() {
		return colShow;
	}

	public void setColShow(int colShow) {
		this.colShow = colShow;
	}

	public void setCheckIpo(boolean checkIpo) {
		this.checkIpo = checkIpo;
	}
}
