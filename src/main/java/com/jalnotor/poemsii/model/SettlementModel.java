/*
 * Holds one settlement entry as strings stored as given: raw trade and due dates, their display
 * forms, a settlement value and a net balance.
 */
package com.jalnotor.poemsii.model;

public class SettlementModel {

	private String dueDate,tradeDate,settlement,netBalance;
	private String displayTradeDate,displayDueDate;

	public String getDisplayTradeDate() {
		return displayTradeDate;
	}

	/**
	 * This setter and setDisPlayDueDate spell DisPlay with a capital P, unlike their getters. Code
	 * that binds by accessor name must use each spelling exactly as written.
	 */
	public void setDisPlayTradeDate(String displayTradeDate) {
		this.displayTradeDate = displayTradeDate;
	}

	public String getDisplayDueDate() {
		return displayDueDate;
	}

	public void setDisPlayDueDate(String displayDueDate) {
		this.displayDueDate = displayDueDate;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getSettlement() {
		return settlement;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	public String getNetBalance() {
		return netBalance;
	}

	public void setNetBalance(String netBalance) {
		this.netBalance = netBalance;
	}
}
