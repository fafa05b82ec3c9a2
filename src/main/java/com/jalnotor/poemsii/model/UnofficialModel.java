package com.jalnotor.poemsii.model;

/**
 * One row of an unofficial confirmation: quote (or TFEX category), side, volume, price, amount,
 * commission, VAT and net. showFirstPage picks which of the row's two pages is shown.
 */
public class UnofficialModel {
	private String quote;
	private String side;
	private double volume;
	private double price;
	private double amount;
	private double comm;
	private double vat;
	private double net;
	private boolean showFirstPage;

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getSide() {
		return side;
	}

	public double getVolume() {
		return volume;
	}

	public double getPrice() {
		return price;
	}

	public double getAmount() {
		return amount;
	}

	public double getComm() {
		return comm;
	}

	public void setComm(double comm) {
		this.comm = comm;
	}

	public double getVat() {
		return vat;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public double getNet() {
		return net;
	}

	public boolean getShowFirstPage() {
		return showFirstPage;
	}
}
