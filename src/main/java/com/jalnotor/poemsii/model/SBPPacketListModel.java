/*
 * Carries one row of packet settings as twenty-one string fields, each with a getter and setter
 * that do no parsing, validation or defaulting. Every value stays text, including those whose
 * names start with i or dt, so any numeric or date handling happens in the code that fills or
 * reads the object. The fields have no access modifier, so classes in the same package can read
 * and write them without going through the accessors.
 */
package com.jalnotor.poemsii.model;

public class SBPPacketListModel {

	/**
	 * Trading and custody accounts each appear twice, once plain and once with a Front prefix. The
	 * class stores all four independently and never copies one into another.
	 */
	String iPID,sCode,iTradingDay,iCashDeductDay,iCashPreDeductDay,sInvestType,sTradingAcct,sCustodyAcct,
	sFrontTradingAcct,sFrontCustodyAcct,iFeePeriod,sRemark,sUpdatedBy,dtLastUpdated,sInvestStatus,commissionID;
	/**
	 * isSBP and isClientEditable are strings, not booleans, so callers must compare their text
	 * rather than test them directly. An unset value reads back as null, not false.
	 */
	String isSBP,isClientEditable,sNextTradingDate,sPreDeductDate,sDeductDate;
	
	/**
	 * Accessor names keep the field's lowercase prefix (getiPID, getsCode, setiTradingDay), so any
	 * code that finds accessors by name must use that exact spelling.
	 */
	public String getiPID() {
		return iPID;
	}
	public void setiPID(String iPID) {
		this.iPID = iPID;
	}
	public String getsCode() {
		return sCode;
	}
	public void setsCode(String sCode) {
		this.sCode = sCode;
	}
	public String getiTradingDay() {
		return iTradingDay;
	}
	public void setiTradingDay(String iTradingDay) {
		this.iTradingDay = iTradingDay;
	}
	public String getiCashDeductDay() {
		return iCashDeductDay;
	}
	public void setiCashDeductDay(String iCashDeductDay) {
		this.iCashDeductDay = iCashDeductDay;
	}
	public String getiCashPreDeductDay() {
		return iCashPreDeductDay;
	}
	public void setiCashPreDeductDay(String iCashPreDeductDay) {
		this.iCashPreDeductDay = iCashPreDeductDay;
	}
	public String getsInvestType() {
		return sInvestType;
	}
	public void setsInvestType(String sInvestType) {
		this.sInvestType = sInvestType;
	}
	public String getsTradingAcct() {
		return sTradingAcct;
	}
	public void setsTradingAcct(String sTradingAcct) {
		this.sTradingAcct = sTradingAcct;
	}
	public String getsCustodyAcct() {
		return sCustodyAcct;
	}
	public void setsCustodyAcct(String sCustodyAcct) {
		this.sCustodyAcct = sCustodyAcct;
	}
	public String getsFrontTradingAcct() {
		return sFrontTradingAcct;
	}
	public void setsFrontTradingAcct(String sFrontTradingAcct) {
		this.sFrontTradingAcct = sFrontTradingAcct;
	}
	public String getsFrontCustodyAcct() {
		return sFrontCustodyAcct;
	}
	public void setsFrontCustodyAcct(String sFrontCustodyAcct) {
		this.sFrontCustodyAcct = sFrontCustodyAcct;
	}
	public String getiFeePeriod() {
		return iFeePeriod;
	}
	public void setiFeePeriod(String iFeePeriod) {
		this.iFeePeriod = iFeePeriod;
	}
	public String getsRemark() {
		return sRemark;
	}
	public void setsRemark(String sRemark) {
		this.sRemark = sRemark;
	}
	public String getsUpdatedBy() {
		return sUpdatedBy;
	}
	public void setsUpdatedBy(String sUpdatedBy) {
		this.sUpdatedBy = sUpdatedBy;
	}
	public String getDtLastUpdated() {
		return dtLastUpdated;
	}
	public void setDtLastUpdated(String dtLastUpdated) {
		this.dtLastUpdated = dtLastUpdated;
	}
	public String getsInvestStatus() {
		return sInvestStatus;
	}
	public void setsInvestStatus(String sInvestStatus) {
		this.sInvestStatus = sInvestStatus;
	}
	public String getCommissionID() {
		return commissionID;
	}
	public void setCommissionID(String commissionID) {
		this.commissionID = commissionID;
	}
	public String getIsSBP() {
		return isSBP;
	}
	public void setIsSBP(String isSBP) {
		this.isSBP = isSBP;
	}
	public String getIsClientEditable() {
		return isClientEditable;
	}
	public void setIsClientEditable(String isClientEditable) {
		this.isClientEditable = isClientEditable;
	}
	public String getsNextTradingDate() {
		return sNextTradingDate;
	}
	public void setsNextTradingDate(String sNextTradingDate) {
		this.sNextTradingDate = sNextTradingDate;
	}
	/**
	 * The deduct and pre-deduct dates are held apart from iCashDeductDay and iCashPreDeductDay;
	 * setting one pair never updates the other.
	 */
	public String getsDeductDate() {
		return sDeductDate;
	}
	public void setsDeductDate(String sDeductDate) {
		this.sDeductDate = sDeductDate;
	}
	public String getsPreDeductDate() {
		return sPreDeductDate;
	}
	public void setsPreDeductDate(String sPreDeductDate) {
		this.sPreDeductDate = sPreDeductDate;
	}

	
}
