/*
 * Holds one trade of the unofficial confirmation detail: the channel text, six double amounts and
 * the page flag, each with a plain getter and setter. Nothing is derived here, so net is stored as
 * given rather than computed from amount, commission and VAT.
 */
package com.jalnotor.poemsii.model;

/**
 * One trade of the unofficial confirmation detail. showFirstPage picks which of the row's two
 * pages is shown.
 */
public class UnofficialDetailModel {
	private String channel;
	private double volume;
	private double price;
	private double amount;
	private double comm;
	private double vat;
	private double net;
	/**
	 * A new object starts with false here, and with 0.0 in each number, until the setters run.
	 */
	private boolean showFirstPage;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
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

	public void setNet(double net) {
		this.net = net;
	}

	public boolean getShowFirstPage() {
		return showFirstPage;
	}

	public void setShowFirstPage(boolean showFirstPage) {
		this.showFirstPage = showFirstPage;
	}
}
