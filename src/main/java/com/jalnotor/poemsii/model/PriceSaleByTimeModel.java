/*
 * Holds one sale-by-time trade as five display strings, each with a plain getter and setter; the
 * natural ordering used for sorting compares only the time field.
 */
package com.jalnotor.poemsii.model;

/**
 * One trade of the sale-by-time list, as display text. Sorting orders the trades by their time
 * text (e.g. "09:45:12").
 */
public class PriceSaleByTimeModel implements Comparable<PriceSaleByTimeModel> {
	private String time;
	private String side;
	private String vol;
	private String last;
	private String change;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public String getVol() {
		return vol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	@Override
	public int compareTo(PriceSaleByTimeModel other) {
		// Compares the time texts character by character, which matches clock order only when
		// every text has the same width, as "09:45:12" does; a null time on either side throws
		// NullPointerException.
		return time.compareTo(other.time);
	}
}
