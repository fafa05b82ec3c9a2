/*
 * Carries one plan record as string fields, string permission flags, two stock lists parsed from
 * JSON text, and a few booleans. Most setters store their argument unchanged, but three do more.
 * setsOwnerRequest rewrites an "update" request to "Pending", and the two JSON setters parse their
 * text with org.json and skip empty input. The raw text given to setsStockList_JSON is kept and
 * returned by getIsJSON, while the pending list keeps only its parsed array.
 */
package com.jalnotor.poemsii.model;

import org.json.JSONArray;
import org.json.JSONException;

public class SbpPlanModel {
	
	/**
	 * Fields ending in _New sit beside same-named fields without the suffix. Each is stored
	 * separately, and nothing here derives one from its partner or compares them.
	 */
	String iAID,sAcctNo,sStartDate,sEndDate,iPID,sCode,iTradingDay,sNextTradingDate,sDeductDateForNextTradingDate,iRID
		,iMaxStock,nmrInvestAmount,sStatus,sOwnerRequest,sDocOwner,sPendingFor,sOwnerGroup,sApproveGroup,iPID_New
		,sCode_New,iTradingDay_New,iRID_New,iMaxStock_New,nmrInvestAmount_New,iAIPID,nmrComVAT,nmrComVAT_New;
	/**
	 * The isAllowTo fields are strings rather than booleans, so an unset one reads as null and
	 * callers must compare its text.
	 */
	String isAllowToUpdate,isAllowToSuspend,isAllowToClose,isAllowToUnsuspend,isAllowToCancel,
	 isAllowToApprove,isAllowToReturn,isAllowToWithdraw,isAllowToResend,isAllowToEffective;
	 /**
	  * A boxed Boolean that starts null. getisRecommend unboxes it into a primitive, so calling it
	  * before setisRecommend throws NullPointerException.
	  */
	 Boolean isRecommend;
	/**
	 * Both arrays start null and stay null until their setter receives non-empty text, so readers
	 * must handle a null list.
	 */
	JSONArray sStockList_JSON = null,sStockPendingList_JSON = null;
	String isHasPending;
	/**
	 * Written only by setsStockList_JSON and read only through getIsJSON; it has no setter of its
	 * own.
	 */
	private String isJSON;
	String sEffectiveDate;

	/**
	 * Starts true; this class only stores and returns it.
	 */
	boolean addQuoteOneTime = true;
	
	public String getiAID() {
		return iAID;
	}
	public void setiAID(String iAID) {
		this.iAID = iAID;
	}
	public String getsAcctNo() {
		return sAcctNo;
	}
	public void setsAcctNo(String sAcctNo) {
		this.sAcctNo = sAcctNo;
	}
	public String getsStartDate() {
		return sStartDate;
	}
	public void setsStartDate(String sStartDate) {
		this.sStartDate = sStartDate;
	}
	public String getsEndDate() {
		return sEndDate;
	}
	public void setsEndDate(String sEndDate) {
		this.sEndDate = sEndDate;
	}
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
	public String getsNextTradingDate() {
		return sNextTradingDate;
	}
	public void setsNextTradingDate(String sNextTradingDate) {
		this.sNextTradingDate = sNextTradingDate;
	}
	public String getsDeductDateForNextTradingDate() {
		return sDeductDateForNextTradingDate;
	}
	public void setsDeductDateForNextTradingDate(
			String sDeductDateForNextTradingDate) {
		this.sDeductDateForNextTradingDate = sDeductDateForNextTradingDate;
	}
	public String getsPendingFor() {
		return sPendingFor;
	}
	public void setsPendingFor(String sPendingFor) {
		this.sPendingFor = sPendingFor;
	}
	public String getiRID() {
		return iRID;
	}
	public void setiRID(String iRID) {
		this.iRID = iRID;
	}
	public String getiMaxStock() {
		return iMaxStock;
	}
	public void setiMaxStock(String iMaxStock) {
		this.iMaxStock = iMaxStock;
	}
	public String getNmrInvestAmount() {
		return nmrInvestAmount;
	}
	public void setNmrInvestAmount(String nmrInvestAmount) {
		this.nmrInvestAmount = nmrInvestAmount;
	}
	public JSONArray getsStockList_JSON() {
		return sStockList_JSON;
	}
	/**
	 * The raw text is saved before parsing. If new JSONArray throws JSONException on malformed
	 * input, isJSON already holds that text while the array keeps its old value. Null or empty
	 * text also leaves the array untouched rather than clearing it. For example, after a call with
	 * ["A","B"] and then a call with "", getsStockList_JSON still returns the two-element array
	 * while getIsJSON returns "".
	 */
	public void setsStockList_JSON(String isJSON) throws JSONException {
		this.isJSON = isJSON;
		if(isJSON!=null && !isJSON.isEmpty())
			this.sStockList_JSON = new JSONArray(isJSON);
	}
	public String getsStatus() {
		return sStatus;
	}
	public void setsStatus(String sStatus) {
		this.sStatus = sStatus;
	}
	public String getsOwnerRequest() {
		return sOwnerRequest;
	}
	/**
	 * Any casing of "update", such as "UPDATE", is stored as "Pending"; every other value is
	 * stored as given. The argument must not be null, since equalsIgnoreCase is called on it.
	 * Package code that writes the field directly skips this rewrite.
	 */
	public void setsOwnerRequest(String sOwnerRequest) {
		if(sOwnerRequest.equalsIgnoreCase("update"))
		{
			this.sOwnerRequest = "Pending";
		}
		else
			this.sOwnerRequest = sOwnerRequest;
	}
	public String getsDocOwner() {
		return sDocOwner;
	}
	public void setsDocOwner(String sDocOwner) {
		this.sDocOwner = sDocOwner;
	}
	public String getsOwnerGroup() {
		return sOwnerGroup;
	}
	public void setsOwnerGroup(String sOwnerGroup) {
		this.sOwnerGroup = sOwnerGroup;
	}
	public String getsApproveGroup() {
		return sApproveGroup;
	}
	public void setsApproveGroup(String sApproveGroup) {
		this.sApproveGroup = sApproveGroup;
	}
	public String getIsAllowToUpdate() {
		return isAllowToUpdate;
	}
	public void setIsAllowToUpdate(String isAllowToUpdate) {
		this.isAllowToUpdate = isAllowToUpdate;
	}
	public String getIsAllowToSuspend() {
		return isAllowToSuspend;
	}
	public void setIsAllowToSuspend(String isAllowToSuspend) {
		this.isAllowToSuspend = isAllowToSuspend;
	}
	public String getIsAllowToClose() {
		return isAllowToClose;
	}
	public void setIsAllowToClose(String isAllowToClose) {
		this.isAllowToClose = isAllowToClose;
	}
	public String getIsAllowToUnsuspend() {
		return isAllowToUnsuspend;
	}
	public void setIsAllowToUnsuspend(String isAllowToUnsuspend) {
		this.isAllowToUnsuspend = isAllowToUnsuspend;
	}
	public String getIsAllowToCancel() {
		return isAllowToCancel;
	}
	public void setIsAllowToCancel(String isAllowToCancel) {
		this.isAllowToCancel = isAllowToCancel;
	}
	public String getIsAllowToApprove() {
		return isAllowToApprove;
	}
	public void setIsAllowToApprove(String isAllowToApprove) {
		this.isAllowToApprove = isAllowToApprove;
	}
	public String getIsAllowToReturn() {
		return isAllowToReturn;
	}
	public void setIsAllowToReturn(String isAllowToReturn) {
		this.isAllowToReturn = isAllowToReturn;
	}
	public String getIsAllowToWithdraw() {
		return isAllowToWithdraw;
	}
	public void setIsAllowToWithdraw(String isAllowToWithdraw) {
		this.isAllowToWithdraw = isAllowToWithdraw;
	}
	public String getIsAllowToResend() {
		return isAllowToResend;
	}
	public void setIsAllowToResend(String isAllowToResend) {
		this.isAllowToResend = isAllowToResend;
	}
	public String getIsAllowToEffective() {
		return isAllowToEffective;
	}
	public void setIsAllowToEffective(String isAllowToEffective) {
		this.isAllowToEffective = isAllowToEffective;
	}
	public String getiAIPID() {
		return iAIPID;
	}
	public void setiAIPID(String iAIPID) {
		this.iAIPID = iAIPID;
	}
	public String getiPID_New() {
		return iPID_New;
	}
	public void setiPID_New(String iPID_New) {
		this.iPID_New = iPID_New;
	}
	public String getsCode_New() {
		return sCode_New;
	}
	public void setsCode_New(String sCode_New) {
		this.sCode_New = sCode_New;
	}
	public String getiTradingDay_New() {
		return iTradingDay_New;
	}
	public void setiTradingDay_New(String iTradingDay_New) {
		this.iTradingDay_New = iTradingDay_New;
	}
	public String getiRID_New() {
		return iRID_New;
	}
	public void setiRID_New(String iRID_New) {
		this.iRID_New = iRID_New;
	}
	public String getiMaxStock_New() {
		return iMaxStock_New;
	}
	public void setiMaxStock_New(String iMaxStock_New) {
		this.iMaxStock_New = iMaxStock_New;
	}
	public String getNmrInvestAmount_New() {
		return nmrInvestAmount_New;
	}
	public void setNmrInvestAmount_New(String nmrInvestAmount_New) {
		this.nmrInvestAmount_New = nmrInvestAmount_New;
	}
	public JSONArray getsStockPendingList_JSON() {
		return sStockPendingList_JSON;
	}
	/**
	 * Unlike setsStockList_JSON, this setter does not keep the raw text. Malformed JSON throws
	 * JSONException and leaves the earlier array in place. Null or empty input is ignored, so a
	 * pending list, once set, cannot be cleared through this method.
	 */
	public void setsStockPendingList_JSON(String json) throws JSONException {
		if(json!=null && !json.isEmpty())
			this.sStockPendingList_JSON = new JSONArray(json);
	}
	public String getIsHasPending() {
		return isHasPending;
	}
	public void setIsHasPending(String isHasPending) {
		this.isHasPending = isHasPending;
	}
	public boolean getAddQuoteOneTime() {
		return addQuoteOneTime;
	}
	public void setAddQuoteOneTime(boolean addQuoteOneTime) {
		this.addQuoteOneTime = addQuoteOneTime;
	}
	public String getNmrComVAT() {
		return nmrComVAT;
	}
	public void setNmrComVAT(String nmrComVAT) {
		this.nmrComVAT = nmrComVAT;
	}
	public String getNmrComVAT_New() {
		return nmrComVAT_New;
	}
	public void setNmrComVAT_New(String nmrComVAT_New) {
		this.nmrComVAT_New = nmrComVAT_New;
	}
	/**
	 * Returns the text last passed to setsStockList_JSON, including null or empty text that was
	 * never parsed.
	 */
	public String getIsJSON() {
		return isJSON;
	}
	public void setisRecommend(boolean value) { isRecommend = value;}
	public boolean getisRecommend(){ return isRecommend; }
	/**
	 * Stored as text like the other dates; nothing here checks it against sStartDate or sEndDate.
	 */
	public String getsEffectiveDate() {
		return sEffectiveDate;
	}
	public void setsEffectiveDate(String sEffectiveDate) {
		this.sEffectiveDate = sEffectiveDate;
	}
}
