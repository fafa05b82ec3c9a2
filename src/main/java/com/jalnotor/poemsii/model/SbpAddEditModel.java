/*
 * Holds a symbol and an amount, both as unchecked strings set and read through plain accessors.
 */
package com.jalnotor.poemsii.model;

public class SbpAddEditModel {
	
	String Symbol,Amount;

	public String getSymbol() {
		return Symbol;
	}

	public void setSymbol(String symbol) {
		Symbol = symbol;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}
	
}
