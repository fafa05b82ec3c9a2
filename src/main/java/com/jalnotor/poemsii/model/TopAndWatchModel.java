/*
 * Holds one quote row as display strings, starting from placeholder defaults such as "0.00" and
 * "-". Empty input is replaced by a placeholder either in the setter or lazily in the getter,
 * depending on the field.
 */
package com.jalnotor.poemsii.model;

public class TopAndWatchModel {
	private String symbol = "";
	private String market = "";
	private String prior = "0.00";
	private String settlement = "-";
	private String last = "0.00";
	private String hi = "0.00";
	private String lo = "0.00";
	private String chg = "0.00";
	private String perChg = "0.00";
	private String value = "0.00";
	private String lot = "0";

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	/**
	 * The empty-string replacement happens on read and is written back to the field. So
	 * setPrior("") followed by getPrior() yields "0", not the "0.00" default. A null prior throws
	 * here because equalsIgnoreCase is called on it.
	 */
	public String getPrior() {
		if (prior.equalsIgnoreCase("")) {
			prior = "0";
		}
		return prior;
	}
	
	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}
	
	public String getSettlement() {
		if (settlement.equalsIgnoreCase("")) {
			settlement = "-";
		}
		return settlement;
	}

	public void setPrior(String prior) {
		this.prior = prior;
	}

	public String getLast() {
		if (last.equalsIgnoreCase("")) {
			last = "0";
		}
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getHi() {
		if (hi.equalsIgnoreCase("")) {
			hi = "0";
		}
		return hi;
	}

	public void setHi(String hi) {
		this.hi = hi;
	}

	public String getLo() {
		if (lo.equalsIgnoreCase("")) {
			lo = "0";
		}
		return lo;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

	public String getChg() {
		if (chg.equalsIgnoreCase("")) {
			chg = "0";
		}
		return chg;
	}

	public void setChg(String chg) {
		this.chg = chg;
	}

	public String getPerChg() {
		return perChg;
	}

	public void setPerChg(String perChg) {
		// Normalizes at set time: a null argument throws NullPointerException, and "" becomes
		// "0.00" here while setValue and setLot turn "" into "0".
		this.perChg = perChg.equalsIgnoreCase("") ? "0.00" : perChg;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value.equalsIgnoreCase("") ? "0" : value;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot.equalsIgnoreCase("") ? "0" : lot;
	}
}
