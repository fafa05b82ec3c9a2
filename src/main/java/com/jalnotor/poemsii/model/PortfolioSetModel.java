/*
 * Holds one holding row as strings: symbol, avial_q, bal_q, cost, last, per_upl, cost_value,
 * mkt_value, upl and pl, plus three Boolean display flags. Every value is stored exactly as passed
 * to its setter, so any number formatting or arithmetic is done by whoever fills or reads the row.
 */
package com.jalnotor.poemsii.model;

public class PortfolioSetModel {
	/**
	 * The string fields start null, so a getter returns null until its setter has run.
	 */
	private String symbol;
	private String avial_q;
	private String bal_q;
	private String cost;
	private String last;
	private String per_upl;
	private String cost_value;
	private String mkt_value;
	private String upl;
	private String pl;
	/**
	 * The three flags start as true, so their getters return true on a new instance until a setter
	 * changes them. Because they are Boolean objects, the setters also accept null, and a caller
	 * that unboxes the result to boolean must allow for that.
	 */
	private Boolean showAvial = true;
	private Boolean showUPL = true;
	private Boolean showFirstPage = true;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getAvial_q() {
		return avial_q;
	}

	public void setAvial_q(String avial_q) {
		this.avial_q = avial_q;
	}

	public String getBal_q() {
		return bal_q;
	}

	public void setBal_q(String bal_q) {
		this.bal_q = bal_q;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getPer_upl() {
		return per_upl;
	}

	public void setPer_upl(String per_upl) {
		this.per_upl = per_upl;
	}

	public String getCost_value() {
		return cost_value;
	}

	public void setCost_value(String cost_value) {
		this.cost_value = cost_value;
	}

	public String getMkt_value() {
		return mkt_value;
	}

	public void setMkt_value(String mkt_value) {
		this.mkt_value = mkt_value;
	}

	public String getUpl() {
		return upl;
	}

	public void setUpl(String upl) {
		this.upl = upl;
	}

	public String getPl() {
		return pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public Boolean getShowUPL() {
		return showUPL;
	}

	public void setShowUPL(Boolean showUPL) {
		this.showUPL = showUPL;
	}

	public Boolean getShowAvial() {
		return showAvial;
	}

	public void setShowAvial(Boolean showAvial) {
		this.showAvial = showAvial;
	}

	public Boolean getShowFirstPage() {
		return showFirstPage;
	}

	public void setShowFirstPage(Boolean showFirstPage) {
		this.showFirstPage = showFirstPage;
	}

}
