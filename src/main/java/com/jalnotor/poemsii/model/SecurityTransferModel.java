/*
 * Holds one transfer line as nine strings, each with a plain getter and setter: two symbol fields,
 * sCustId, sITrusNo, Purpose, and the Unit, BoughtToday, BoughtPreviousDay and Transferable
 * values.
 */
package com.jalnotor.poemsii.model;

public class SecurityTransferModel {

	/**
	 * Quantities such as Unit and Transferable are kept as text. This class does not check that
	 * Transferable fits within Unit or relate the Bought fields to either of them.
	 */
	String Symbol,sCustId,SymbolFmt2,sITrusNo,Purpose,Unit,BoughtToday,BoughtPreviousDay,Transferable;
	public String getSymbol() {
		return Symbol;
	}
	public void setSymbol(String symbol) {
		Symbol = symbol;
	}
	public String getsCustId() {
		return sCustId;
	}
	public void setsCustId(String sCustId) {
		this.sCustId = sCustId;
	}
	public String getSymbolFmt2() {
		return SymbolFmt2;
	}
	public void setSymbolFmt2(String symbolFmt2) {
		SymbolFmt2 = symbolFmt2;
	}
	public String getsITrusNo() {
		return sITrusNo;
	}
	public void setsITrusNo(String sITrusNo) {
		this.sITrusNo = sITrusNo;
	}
	public String getPurpose() {
		return Purpose;
	}
	public void setPurpose(String purpose) {
		Purpose = purpose;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getBoughtToday() {
		return BoughtToday;
	}
	public void setBoughtToday(String boughtToday) {
		BoughtToday = boughtToday;
	}
	public String getBoughtPreviousDay() {
		return BoughtPreviousDay;
	}
	public void setBoughtPreviousDay(String boughtPreviousDay) {
		BoughtPreviousDay = boughtPreviousDay;
	}
	public String getTransferable() {
		return Transferable;
	}
	public void setTransferable(String transferable) {
		Transferable = transferable;
	}
	
	
}
